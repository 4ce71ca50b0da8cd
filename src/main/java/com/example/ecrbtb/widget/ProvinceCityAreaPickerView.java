/*
 * Three-column province, city and district picker, drawn as a white overlay added to the parent
 * ViewGroup. The constructor loads the region tree from assets/region.json. mSelected holds one
 * row index per column. Tapping a row updates its index, resets the lower levels to 0 and rebuilds
 * all three columns. Both buttons remove the overlay, and confirm passes the selected chain to the
 * listener, with null for any level that has no entries.
 */
package com.example.ecrbtb.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.mvp.order.bean.ProvinceBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 省市区选择：省、市、区三列显示在 parent 之上，数据来自 assets/region.json
 */
public class ProvinceCityAreaPickerView {

    public interface OnProvinceCityAreaSelectListener {
        void onProvinceCityAreaSelect(ProvinceBean province, ProvinceBean city, ProvinceBean area);
    }

    private final Context mContext;
    private final ViewGroup mParent;
    /**
     * Top level of the tree; each bean's Children list is the next level down.
     */
    private final List<ProvinceBean> mProvinces;
    // 各列选中的行
    private final int[] mSelected = new int[3];
    private final LinearLayout[] mColumns = new LinearLayout[3];
    private OnProvinceCityAreaSelectListener mListener;
    private LinearLayout mOverlay;

    public ProvinceCityAreaPickerView(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("region.json"), "UTF-8")) {
            mProvinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() {}.getType());
        } catch (IOException e) {
            // A missing or unreadable asset makes construction fail instead of producing an empty
            // picker.
            throw new IllegalStateException(e);
        }
    }

    public void setProvinceCityAreaSelectListener(OnProvinceCityAreaSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        mOverlay = new LinearLayout(mContext);
        mOverlay.setOrientation(LinearLayout.VERTICAL);
        mOverlay.setBackgroundColor(Color.WHITE);
        // Clickable so taps on the overlay do not reach the views beneath it.
        mOverlay.setClickable(true);
        LinearLayout columns = new LinearLayout(mContext);
        for (int i = 0; i < 3; i++) {
            mColumns[i] = new LinearLayout(mContext);
            mColumns[i].setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 gives the three columns equal widths.
            columns.addView(mColumns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        mOverlay.addView(columns);
        fillColumns();
        addButton("取消", false);
        addButton("确定", true);
        mParent.addView(mOverlay);
    }

    private void addButton(String text, final boolean ok) {
        Button button = new Button(mContext);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed before the listener runs, for both buttons.
                mParent.removeView(mOverlay);
                if (!ok) return;
                ProvinceBean province = get(mProvinces, mSelected[0]);
                ProvinceBean city = province == null ? null : get(province.Children, mSelected[1]);
                // The listener must be set before confirming. A province with no cities yields
                // null for both city and district.
                mListener.onProvinceCityAreaSelect(province, city, city == null ? null : get(city.Children, mSelected[2]));
            }
        });
        mOverlay.addView(button);
    }

    // 市列为选中省的下级，区列为选中市的下级
    private void fillColumns() {
        // The selection is read before filling, so the lower columns show the children of the
        // current upper picks.
        ProvinceBean province = get(mProvinces, mSelected[0]);
        ProvinceBean city = province == null ? null : get(province.Children, mSelected[1]);
        fillColumn(0, mProvinces);
        fillColumn(1, province == null ? null : province.Children);
        fillColumn(2, city == null ? null : city.Children);
    }

    private void fillColumn(final int level, List<ProvinceBean> items) {
        mColumns[level].removeAllViews();
        for (int i = 0; items != null && i < items.size(); i++) {
            final int index = i;
            TextView row = new TextView(mContext);
            row.setText(items.get(i).getPickerViewText());
            row.setPadding(24, 24, 24, 24);
            // The selected row of each column is drawn in red.
            row.setTextColor(i == mSelected[level] ? Color.RED : Color.DKGRAY);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 换了上一级，下级从第一项开始
                    mSelected[level] = index;
                    // For example, picking province 4 while city 7 was selected resets city and
                    // district to 0, so they point to the first entries of the new lists.
                    for (int j = level + 1; j < 3; j++) mSelected[j] = 0;
                    fillColumns();
                }
            });
            mColumns[level].addView(row);
        }
    }

    private static ProvinceBean get(List<ProvinceBean> list, int index) {
        // A null list or an index past the end gives null instead of throwing; indexes here are
        // never negative.
        return list == null || index >= list.size() ? null : list.get(index);
    }
}
