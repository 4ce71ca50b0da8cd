/*
 * Renders a flat list of group-buy or presale order entries as three row kinds: type 0 header rows
 * with seller, number and a status label; type 1 product rows with image, price, spec and
 * quantity; type 2 footer rows with time, total amount and action buttons. The groupFlag passed at
 * construction switches labels and status rules between the two modes for every row. Clicks on
 * product rows and footer buttons are forwarded to the IGroupOrderListListener given through
 * setGroupOrderListListener, and do nothing while none is set. getItemCountByType counts rows of
 * one kind in the current data.
 */
package com.example.ecrbtb.mvp.grouporder_list.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * 类描述：GroupOrderListAdapter 订单多状态列表适配器类
 **/
public class GroupOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Mode switch read throughout convert: 1 selects group-buy labels and rules, 2 selects presale
     * ones.
     */
    private int groupFlag = 1;//1是拼团，2是预售
    /**
     * May stay null; every click handler checks it before calling.
     */
    private IGroupOrderListListener mListener;

    public GroupOrderListAdapter(int flag, List<MultiItemEntity> data) {
        super(data);
        this.groupFlag = flag;
        // The type numbers must match getItemType of the data items, because convert casts by type
        // (0 to GroupOrderHeader, 1 to GroupOrderProduct, 2 to GroupOrder), and a mismatch throws
        // ClassCastException.
        addItemType(0, R.layout.item_grouporder_header);
        addItemType(1, R.layout.item_grouporder_content);
        addItemType(2, R.layout.item_grouporder_footer);
    }

    public void setGroupOrderListListener(IGroupOrderListListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final GroupOrderHeader orderHeader = (GroupOrderHeader) item;
                helper.setText(R.id.tv_seller, StringUtils.isEmpty(orderHeader.SellerName) ? "" : orderHeader.SellerName);
                helper.setText(R.id.tv_number, (groupFlag == 1 ? "拼团单号：" : "预售单号：") + (StringUtils.isEmpty(orderHeader.GroupNumber) ? "" : orderHeader.GroupNumber));
                if (groupFlag == 1) {//如果是拼团列表
                    helper.setText(R.id.tv_status, orderHeader.GroupStatus);
                    // GroupStatus must be non-null here since equals is called on it; only the
                    // exact text "交易成功" turns green, any other status is red.
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(orderHeader.GroupStatus.equals("交易成功") ? R.color.text_green : R.color.text_red));
                } else {//如果是预售列表
                    GroupOrder groupOrder = orderHeader.GroupOrder;
                    // All six conditions must hold for the awaiting-final-payment label, e.g.
                    // OrderPayStatus 3, OrderId 5, OrderStatus 0, GroupType 2, PayStatus 1, Status
                    // 2 shows "待付尾款" in red; the header's GroupOrder must be non-null.
                    if (groupOrder.OrderPayStatus == 3 && groupOrder.OrderId > 0 && groupOrder.OrderStatus != -1 && groupOrder.GroupType == 2 && groupOrder.PayStatus == 1 && groupOrder.Status == 2) {
                        helper.setText(R.id.tv_status, "待付尾款");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    } else {
                        // Without an order id the label comes from the presale fields alone, and
                        // the check order matters: Status -1 is tested first, so a cancelled entry
                        // shows as cancelled even if PayStatus is non-zero.
                        if (groupOrder.OrderId <= 0) {
                            //这种情况有四种(1.Status==-1为交易取消;2.PayStatus!=0&&GroupType==1状态为已付款;3.PayStatus!=0状态为已付定金;4.PayStatus==0状态为预售中)
                            if (groupOrder.Status == -1) {
                                helper.setText(R.id.tv_status, "交易取消");
                                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                            } else if (groupOrder.PayStatus != 0 && groupOrder.GroupType == 1) {
                                helper.setText(R.id.tv_status, "已付款");
                                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                            } else if (groupOrder.PayStatus != 0) {
                                helper.setText(R.id.tv_status, "已付定金");
                                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                            } else {
                                helper.setText(R.id.tv_status, "预售中");
                                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                            }
                        } else {
                            // Once an order id exists, the server's status text is used exactly as
                            // in group-buy mode.
                            helper.setText(R.id.tv_status, orderHeader.GroupStatus);
                            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(orderHeader.GroupStatus.equals("交易成功") ? R.color.text_green : R.color.text_red));
                        }
                    }
                }
                break;
            case 1:
                final GroupOrderProduct orderProduct = (GroupOrderProduct) item;
                SquareDraweeView draweeView = helper.getView(R.id.simple_view);
                // The image is requested as an 80dp square converted to pixels for this device.
                CommonUtils.setDraweeViewImage(draweeView, orderProduct.DefaultPic, CommonUtils.dip2px(mContext, 80), CommonUtils.dip2px(mContext, 80));
                helper.setText(R.id.tv_name, orderProduct.ProductName);
                String priceStr = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderProduct.GroupPrice);
                // The deposit line is appended unless the list is in presale mode and the
                // product's GroupType is 1, so in group-buy mode it always appears.
                SpannableString priceSpan = new SpannableString(priceStr + (groupFlag == 2 && orderProduct.GroupType == 1 ? "" : ("\n含定金：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderProduct.Earnest))));
                // The whole text is colored red first, then the next span recolors everything
                // after priceStr grey, leaving only the price red; with no deposit line that
                // second span covers an empty range.
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), priceStr.length(), priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_price, priceSpan);
                // Empty values and the placeholders "无", "-" and "null" are shown as a blank spec.
                String spec = !StringUtils.isEmpty(orderProduct.SpecValue) && !orderProduct.SpecValue.equals("无") && !orderProduct.SpecValue.equals("-") && !orderProduct.SpecValue.equals("null") ? orderProduct.SpecValue : "";
                helper.setText(R.id.tv_spec, spec);
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(orderProduct.Quantity));
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//点击跳转到详情界面
                        if (mListener != null) {
                            // Passes the product's own groupOrder reference, so the detail screen
                            // opens for the order this product belongs to.
                            mListener.startGroupDetail(orderProduct.groupOrder);
                        }
                    }
                });
                break;
            case 2:
                final GroupOrder groupOrder = (GroupOrder) item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString7(groupOrder.AddTime));
                if (groupFlag == 2) {//如果是预售订单
                    // With an order id the payable amount is shown, otherwise OrderAmount; indices
                    // 0 to 6 cover the six-character label "订单总金额：" in grey, and the rest from "¥"
                    // on is red.
                    String orderAmountStr = "订单总金额：¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(groupOrder.OrderId > 0 ? groupOrder.Payables : groupOrder.OrderAmount);
                    SpannableString orderAmountSpan = new SpannableString(orderAmountStr);
                    orderAmountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    orderAmountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4242")), 6, orderAmountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_orderamount, orderAmountSpan);
                    helper.setVisible(R.id.tv_orderamount, true);
                } else {//如果是拼团订单
                    // Group-buy mode hides the amount entirely.
                    helper.setText(R.id.tv_orderamount, "订单总金额：¥0.00");
                    helper.setVisible(R.id.tv_orderamount, false);
                }
                // All buttons are hidden first because view holders are recycled; without this
                // reset a previous row's buttons would remain visible.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_payment, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_orderinfo, false);
                // Unpaid and in progress (PayStatus 0, Status 1): offer immediate payment with tag
                // 1 and a cancel button.
                if (groupOrder.PayStatus == 0 && groupOrder.Status == 1) {//如果是拼团中（预售中）未付款的订单
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setText(R.id.btn_payment, "立即付款");
                    // The tag is read back in the click handler as the payFlag: 1 for immediate
                    // payment, 2 for final payment.
                    helper.setTag(R.id.btn_payment, 1);
                    helper.setVisible(R.id.btn_payment, true);
                    helper.setText(R.id.btn_cancel, groupFlag == 1 ? "取消拼团" : "取消预售");
                    helper.setVisible(R.id.btn_cancel, true);
                } else {
                    // Final payment needs an order id, OrderPayStatus 3, and neither the order nor
                    // the group cancelled; presale mode additionally requires GroupType 2,
                    // PayStatus 1 and Status 2.
                    if (groupOrder.OrderPayStatus == 3 && groupOrder.OrderId > 0 && groupOrder.OrderStatus != -1 && groupOrder.Status != -1) {//如果是有订单id且订单没有取消的情况下
                        if (groupFlag == 1) {//拼团订单显示支付尾款功能
                            helper.setVisible(R.id.layout_order_btn, true);
                            helper.setText(R.id.btn_payment, "支付尾款");
                            helper.setTag(R.id.btn_payment, 2);
                            helper.setVisible(R.id.btn_payment, true);
                        } else {//预售商品如果是已付定金且是预售中状态显示支付尾款功能
                            if (groupOrder.GroupType == 2 && groupOrder.PayStatus == 1 && groupOrder.Status == 2) {
                                helper.setVisible(R.id.layout_order_btn, true);
                                helper.setText(R.id.btn_payment, "支付尾款");
                                helper.setTag(R.id.btn_payment, 2);
                                helper.setVisible(R.id.btn_payment, true);
                            }
                        }
                    }
                }
                // The order-info button depends only on an order id, independently of the payment
                // branches, and also reveals the button layout.
                if (groupOrder.OrderId > 0) {//有订单信息才显示
                    helper.setVisible(R.id.layout_order_btn, true);
                    helper.setVisible(R.id.btn_orderinfo, true);
                }
                // Listeners are set on every bind so they capture this row's groupOrder rather
                // than a recycled row's.
                helper.setOnClickListener(R.id.btn_payment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//立即支付回调
                        if (mListener != null) {
                            // A missing or empty tag defaults to 1; otherwise the tag's text is
                            // parsed as the integer flag.
                            int payFlag = v.getTag() != null && !StringUtils.isEmpty(v.getTag().toString()) ? Integer.parseInt(v.getTag().toString()) : 1;
                            mListener.immediatelyPay(groupOrder, payFlag);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//取消订单回调
                        if (mListener != null) {
                            mListener.cancelGroupOrder(groupOrder);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_orderinfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//查看订单详情回调
                        if (mListener != null) {
                            mListener.startOrderDetail(groupOrder);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan over the current data; returns 0 for null or empty data.
     */
    public int getItemCountByType(int type) {
        int itemCount = 0;
        List<MultiItemEntity> list = getData();
        if (list != null && !list.isEmpty()) {
            for (MultiItemEntity iItem : list) {
                if (iItem.getItemType() == type) {
                    itemCount += 1;
                }
            }
        }
        return itemCount;
    }
}
