/*
 * Quantity stepper whose count is in the current unit. mRadix is the number of base units in one
 * current unit, while the minimum, batch and maximum are in base units, so minCount and maxCount
 * convert them into whole current units. Minus and plus move the count by one within those bounds
 * and report through IChangeCoutCallback. Tapping the unit label lists the base unit and each
 * auxiliary unit, with the current quantity converted into each. The callback must be set before
 * any click, since every click checks it first.
 */
package com.example.ecrbtb.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.IChangeCoutCallback;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.MoneyUtil;

import java.util.List;

/**
 * 数量控件：−、数量、+，有辅助单位时可选单位。数量按当前单位计，每单位含 radix 个基本单位；
 * 最小值、起订批量和最大值按基本单位计
 */
public class CounterView extends LinearLayout implements View.OnClickListener {
    private TextView mTvCount;
    private TextView mTvUnit;
    private double mMinValue;
    private double mBatchNumber;
    /**
     * With no maximum set, the upper bound is effectively unlimited.
     */
    private double mMaxValue = Integer.MAX_VALUE;
    /**
     * A radix of 1 means the current unit is the base unit.
     */
    private double mRadix = 1;
    private double mCount = 1;
    private String mUnit;
    private String mBaseUnit;
    private List<Product.AuxiliaryUnit> mAuxiliaryUnits;
    private IChangeCoutCallback mCallback;

    public CounterView(Context context) {
        this(context, null);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_counter, this);
        mTvCount = (TextView) findViewById(R.id.counter_count);
        mTvUnit = (TextView) findViewById(R.id.counter_unit);
        findViewById(R.id.counter_minus).setOnClickListener(this);
        findViewById(R.id.counter_plus).setOnClickListener(this);
        mTvUnit.setOnClickListener(this);
    }

    public void setMinValue(double minValue) {
        mMinValue = minValue;
    }

    public void setBatchNumber(double batchNumber) {
        mBatchNumber = batchNumber;
    }

    public void setMaxValue(double maxValue) {
        mMaxValue = maxValue;
    }

    public void setRadixValue(double radix) {
        mRadix = radix;
    }

    public void setUnit(String unit) {
        mUnit = unit;
        mTvUnit.setText(unit);
    }

    public void setBaseUnit(String baseUnit) {
        mBaseUnit = baseUnit;
    }

    public void setAuxiliaryUnits(List<Product.AuxiliaryUnit> auxiliaryUnits) {
        mAuxiliaryUnits = auxiliaryUnits;
        // The label is hidden when there are no auxiliary units, so the unit dialog only opens
        // when the list is non-empty.
        mTvUnit.setVisibility(auxiliaryUnits != null && !auxiliaryUnits.isEmpty() ? VISIBLE : GONE);
    }

    public void setCallback(IChangeCoutCallback callback) {
        mCallback = callback;
    }

    public void setCountValue(double count) {
        mCount = count;
        // The display drops trailing zeros: 3.0 shows as "3".
        mTvCount.setText(MoneyUtil.convertQuantityFormat(count));
    }

    /**
     * 把数量（整单位）限制在最小值、起订批量和最大值之间，显示并返回
     */
    public double setVilidateValue(double count) {
        // The count is rounded to whole units, capped, then raised to the minimum, so the minimum
        // wins if it exceeds the maximum. Example: minimum 5, batch 12, maximum 100, radix 6 gives
        // minCount max(1, ceil(12/6)) = 2 and maxCount floor(100/6) = 16, so 20.4 becomes 16 and 0
        // becomes 2.
        double value = Math.min(Math.round(count), maxCount(mRadix));
        value = Math.max(value, minCount(mRadix));
        setCountValue(value);
        return value;
    }

    private double minCount(double radix) {
        // The larger of the minimum and the batch, rounded up to whole units, and never below 1.
        // Radix 10 with minimum 5 gives ceil(0.5) = 1.
        return Math.max(1, Math.ceil(Math.max(mMinValue, mBatchNumber) / radix));
    }

    private double maxCount(double radix) {
        // Rounds down so a partial unit cannot exceed the maximum: maximum 25 at radix 10 gives 2.
        return Math.floor(mMaxValue / radix);
    }

    @Override
    public void onClick(View v) {
        if (!mCallback.checkCanChange()) {
            return;
        }
        if (v.getId() == R.id.counter_unit) {
            showUnits();
            return;
        }
        // Steps by one current unit. A step outside the bounds is ignored with no feedback.
        double count = mCount + (v.getId() == R.id.counter_plus ? 1 : -1);
        if (count > maxCount(mRadix) || count < minCount(mRadix)) {
            return;
        }
        setCountValue(count);
        // The callback gets the unit name, the count and the radix, so the base quantity is count
        // times radix.
        mCallback.changeCount(mUnit, count, mRadix);
    }

    //基本单位和各辅助单位及其单价，选中后按新单位重新计数
    private void showUnits() {
        // Index 0 is the base unit with rate 1; index i from 1 up is auxiliary unit i-1.
        final int size = mAuxiliaryUnits.size() + 1;
        final String[] names = new String[size];
        final double[] rates = new double[size];
        final double[] counts = new double[size];
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = i == 0 ? mBaseUnit : mAuxiliaryUnits.get(i - 1).Name;
            rates[i] = i == 0 ? 1 : mAuxiliaryUnits.get(i - 1).Rate;
            // Converts the current base quantity into the target unit, rounds it, raises it to the
            // minimum, then caps it at the maximum. Example: 3 units of radix 12 is 36 base; at
            // rate 6 that is 6, and at rate 24, round(1.5) gives 2, or 1 if the maximum is 30
            // base.
            counts[i] = Math.min(Math.max(Math.round(mCount * mRadix / rates[i]), minCount(rates[i])), maxCount(rates[i]));
            // Each auxiliary row shows its rate in base units, such as "(12" plus the base name
            // ")", then the price the callback gives for that quantity.
            items[i] = names[i] + (i == 0 ? "" : "(" + MoneyUtil.convertQuantityFormat(rates[i]) + mBaseUnit + ")")
                    + "  " + mCallback.getUnitPrice(counts[i] * rates[i], rates[i]);
        }
        new AlertDialog.Builder(getContext()).setTitle("选择单位").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //库存或限购不足一个该单位时不能选
                if (counts[which] < minCount(rates[which])) {
                    // Because the cap is applied last, a count below the minimum means the maximum
                    // cannot cover one order's minimum in this unit, so the row is refused.
                    return;
                }
                // The radix is updated before the unit and count change, so the callback receives
                // the new unit's values.
                mRadix = rates[which];
                setUnit(names[which]);
                setCountValue(counts[which]);
                mCallback.changeCount(mUnit, mCount, mRadix);
            }
        }).show();
    }
}
