/*
 * Binds a flat list of GroupOrderProduct items into a caller-supplied layout, showing image, name,
 * spec text, price with an optional deposit line, and quantity. The deposit rule reads each item's
 * own Flag field instead of an adapter-wide mode, so one list can mix group-buy and presale
 * products.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 类描述：GroupOrderProductAdapter 订单多状态列表商品适配器类
 **/
public class GroupOrderProductAdapter extends BaseQuickAdapter<GroupOrderProduct, BaseViewHolder> {

    public GroupOrderProductAdapter(Context mContext, int layoutResId, List<GroupOrderProduct> data) {
        super(layoutResId, data);
        // Stores the context in the inherited mContext field, which convert needs for the
        // dp-to-pixel conversion.
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupOrderProduct item) {
        SquareDraweeView draweeView = helper.getView(R.id.simple_view);
        CommonUtils.setDraweeViewImage(draweeView, item.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
        helper.setText(R.id.tv_name, item.ProductName);
        // Empty values and the placeholders "无", "-" and "null" become a blank spec.
        String spec = !StringUtils.isEmpty(item.SpecValue) && !item.SpecValue.equals("无") && !item.SpecValue.equals("-") && !item.SpecValue.equals("null") ? item.SpecValue : "";
        helper.setText(R.id.tv_spec, spec);
        String priceStr = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.GroupPrice);
        // The deposit line is dropped only when the item's Flag is 2 and GroupType is 1; the whole
        // text is made red, then everything after priceStr is recolored grey #666666.
        SpannableString priceSpan = new SpannableString(priceStr + (item.Flag == 2 && item.GroupType == 1 ? "" : ("\n含定金：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(item.Earnest))));
        priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), priceStr.length(), priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_price, priceSpan);
        helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(item.Quantity));
    }
}
