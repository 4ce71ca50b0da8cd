// Stand-in for Bigkoo Android-PickerView's OptionsPickerView in the (Context, ViewGroup parent) form
// the app calls, which the published library does not have: a one-column list shown over the given
// parent under its title, the selected row in red; tapping a row chooses it and closes the list.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context mContext;
    private final ViewGroup mParent;
    private ArrayList<String> mItems;
    private String mTitle;
    private int mSelected;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
    }

    public void setPicker(ArrayList<String> items) {
        mItems = items;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** A plain list has no wheel to wrap around. */
    public void setCyclic(boolean cyclic) {
    }

    public void setSelectOptions(int option) {
        mSelected = option;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        final ScrollView overlay = new ScrollView(mContext);
        overlay.setBackgroundColor(Color.WHITE);
        overlay.setClickable(true);
        LinearLayout rows = new LinearLayout(mContext);
        rows.setOrientation(LinearLayout.VERTICAL);
        overlay.addView(rows);
        TextView title = new TextView(mContext);
        title.setText(mTitle);
        rows.addView(title);
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            TextView row = new TextView(mContext);
            row.setText(mItems.get(i));
            row.setPadding(48, 24, 48, 24);
            row.setTextColor(i == mSelected ? Color.RED : Color.DKGRAY);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected = index;
                    mParent.removeView(overlay);
                    // Always reports 0 for options 2 and 3, where the library passes the other
                    // wheels' picks.
                    mListener.onOptionsSelect(index, 0, 0);
                }
            });
            rows.addView(row);
        }
        mParent.addView(overlay);
    }
}
