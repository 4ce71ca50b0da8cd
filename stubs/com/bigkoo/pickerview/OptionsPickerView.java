// Stand-in for Bigkoo Android-PickerView's OptionsPickerView in the (Context, ViewGroup parent) form
// the app calls, which the published library does not have: a one-column picker shown as an overlay
// inside the given parent, with its title, the rows (the selected one marked) and 确定/取消.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
    private ArrayList<String> mItems = new ArrayList<>();
    private String mTitle;
    private int mSelected;
    private int mChecked;
    private OnOptionsSelectListener mListener;
    private LinearLayout mOverlay;
    private LinearLayout mRows;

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
        if (mOverlay != null) return;
        mChecked = mSelected;
        mOverlay = new LinearLayout(mContext);
        mOverlay.setOrientation(LinearLayout.VERTICAL);
        mOverlay.setBackgroundColor(Color.WHITE);
        mOverlay.setClickable(true);

        TextView title = new TextView(mContext);
        title.setText(mTitle);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        mOverlay.addView(title);

        ScrollView scroll = new ScrollView(mContext);
        mRows = new LinearLayout(mContext);
        mRows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mRows);
        mOverlay.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            TextView row = new TextView(mContext);
            row.setText(mItems.get(i));
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChecked = index;
                    markRows();
                }
            });
            mRows.addView(row);
        }
        markRows();

        LinearLayout buttons = new LinearLayout(mContext);
        Button cancel = new Button(mContext);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(mContext);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected = mChecked;
                dismiss();
                if (mListener != null) mListener.onOptionsSelect(mSelected, 0, 0);
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mOverlay.addView(buttons);

        mParent.addView(mOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        mParent.removeView(mOverlay);
        mOverlay = null;
    }

    // The checked row is drawn red and marked selected
    private void markRows() {
        for (int i = 0; i < mRows.getChildCount(); i++) {
            TextView row = (TextView) mRows.getChildAt(i);
            row.setSelected(i == mChecked);
            row.setTextColor(i == mChecked ? Color.RED : Color.DKGRAY);
        }
    }
}
