/*
 * Renders a flat list of supplier orders as three kinds of rows: a header built from a
 * SupplierOrder, one row per OrderItem, and a footer built from the Order itself. The constructor
 * maps item types 0, 1 and 2 to their layouts, and convert casts each entity to the class its type
 * implies and binds it. The listener field is shared by all rows. It formats prices, answers
 * authority checks and receives every click, so it must be set before item or footer rows are
 * bound. getItemCountByType counts list entries of one type.
 */
package com.example.ecrbtb.mvp.supplier.order.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.SquareDraweeView;

import java.util.List;

/**
 * Each entity's getItemType decides its row: 0 header, 1 product line, 2 footer with action
 * buttons.
 */
public class SupplierOrderListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    // 供货商订单Listener
    private ISupplierOrderListener supplierOrderListener;

    /**
     * The ids registered here are the values convert switches on, so an entity type and its layout
     * must change together.
     */
    public SupplierOrderListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_supplier_order_header);
        addItemType(1, R.layout.item_saleorder_content);
        addItemType(2, R.layout.item_saleorder_footer);
    }

    public void setSupplierOrderListener(ISupplierOrderListener supplierOrderListener) {
        this.supplierOrderListener = supplierOrderListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        // Rows are recycled, so every branch sets each field it owns, including empty or hidden
        // states.
        switch (helper.getItemViewType()) {
            case 0: {
                // A type-0 entity must be a SupplierOrder; the header reads everything from its
                // wrapped Order.
                final SupplierOrder supplierOrder = (SupplierOrder) item;
                final Order order = supplierOrder.Order;

                // CancelStatus 0 marks a pending cancellation; the footer uses the same test to
                // show btn_audit_cancel.
                helper.setVisible(R.id.tv_cancelreason, order.CancelStatus == 0);
                helper.setText(R.id.tv_cancelreason, order.CancelReason);
                helper.setText(R.id.tv_number, "订单号：" + order.OddNumber);

                // The delivery tag appears only for Proprietor 3, and IsAlone 1 picks 自配 over 统配.
                if (order.Proprietor == 3) {
                    if (order.IsAlone == 1) {
                        helper.setText(R.id.tv_distribution, "【自配】");
                    } else {
                        helper.setText(R.id.tv_distribution, "【统配】");
                    }
                    helper.setVisible(R.id.tv_distribution, true);
                } else {
                    helper.setVisible(R.id.tv_distribution, false);
                }
                // Because && binds tighter than ||, this reads as (PayStatus neither 0 nor 3) or
                // PayTypeId 1 or Status 8 or Status ≤ 0. Otherwise the order counts as awaiting
                // payment. Example: Status 4, PayStatus 0, PayTypeId 2 fails every clause and
                // shows 待付款; with PayStatus 1 it enters and shows 待打印.
                if (order.PayStatus != 0 && order.PayStatus != 3 || order.PayTypeId == 1 || order.Status == 8
                        || order.Status <= 0) {
                    // If Status matches none of these values (for example 1, 2 or 9), tv_status is
                    // cleared, so a recycled view shows no status of the previous order.
                    if (order.Status == 0) {
                        helper.setText(R.id.tv_status, "待提交");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    } else if (order.Status == 3) {
                        helper.setText(R.id.tv_status, "待确认");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    } else if (order.Status == 4 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                        helper.setText(R.id.tv_status, "待打印");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    } else if (order.Status == 5 && (order.PayStatus == 1 || order.PayTypeId == 1)) {
                        helper.setText(R.id.tv_status, "待发货");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    } else if (order.Status == 6) {
                        helper.setText(R.id.tv_status, "待收货");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    } else if (order.Status == 7) {
                        helper.setText(R.id.tv_status, "已完成");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_green));
                    } else if (order.Status == 8) {
                        helper.setText(R.id.tv_status, "已作废");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                    } else if (order.Status == 10) {
                        helper.setText(R.id.tv_status, "部分发货");
                        helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_blue));
                    } else {
                        helper.setText(R.id.tv_status, "");
                    }
                } else {
                    // Colored red like the other pending states that need action.
                    helper.setText(R.id.tv_status, "待付款");
                    helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.text_red));
                }

                helper.setText(R.id.tv_user_name, order.UserName);
                helper.setText(R.id.tv_source_name, order.SourceName);
                // The whole header opens the order's detail screen.
                helper.setOnClickListener(R.id.header_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onStartDetail(supplierOrder.Order);
                        }
                    }
                });
                break;
            }
            case 1: {
                // A type-1 entity must be an OrderItem, and its order field is what the row's
                // click opens.
                final OrderItem orderItem = (OrderItem) item;

                SquareDraweeView simpleDraweeView = helper.getView(R.id.simple_view);
                // 80dp is converted to pixels for the requested image size, so the decoded image
                // fits the square view.
                int width = CommonUtils.dip2px(mContext, 80);
                int height = CommonUtils.dip2px(mContext, 80);
                CommonUtils.setDraweeViewImage(simpleDraweeView, orderItem.DefaultPic, width, height);
                helper.setText(R.id.tv_name, orderItem.Name);

                // Price text comes from the listener, so the screen decides which price field
                // applies.
                helper.setText(R.id.tv_price, supplierOrderListener.getOrderItemPrice(orderItem));


                String strSpec = "";
                // Placeholder specs are blanked: an empty value, 无, - and the literal string null
                // all display nothing.
                if (!StringUtils.isEmpty(orderItem.SpecValue) && !orderItem.SpecValue.equals("无") && !orderItem.SpecValue.equals("-") && !orderItem.SpecValue.equals("null")) {
                    strSpec = orderItem.SpecValue;
                }
                helper.setText(R.id.tv_spec, strSpec);

                String strAuxUnit = "";
                // The ordered auxiliary quantity is appended only when one auxiliary unit holds
                // more than one base unit.
                if (orderItem.AuxRate > 1) {
                    strAuxUnit = "(下单数量：" + MoneyUtil.convertQuantityFormat(orderItem.AuxQty) + orderItem.AuxUnit + ")";
                }
                // A non-positive Quantity is shown as 0, followed by the base unit and any
                // auxiliary suffix.
                helper.setText(R.id.tv_number, "X" + MoneyUtil.convertQuantityFormat(orderItem.Quantity > 0 ? orderItem.Quantity : 0) + orderItem.Unit + strAuxUnit);
                helper.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onStartDetail(orderItem.order);
                        }
                    }
                });
                break;
            }
            case 2: {
                // A type-2 entity must be the Order itself, not a SupplierOrder.
                final Order order = (Order) item;
                helper.setText(R.id.tv_ordertime, DateUtils.dateToString8(order.AddTime));
                helper.setText(R.id.tv_quantity, "共" + MoneyUtil.convertQuantityFormat(order.ProductNum) + "件货品");
                helper.setText(R.id.tv_price, supplierOrderListener.getOrderPrice(order));

                // Everything is hidden first so a recycled footer never keeps another order's
                // buttons. Each rule below then turns on its button together with the container.
                helper.setVisible(R.id.layout_order_btn, false);
                helper.setVisible(R.id.btn_cancel, false);
                helper.setVisible(R.id.btn_audit_cancel, false);
                helper.setVisible(R.id.btn_adjust_price, false);
                helper.setVisible(R.id.btn_delivery, false);
                helper.setVisible(R.id.btn_receiving, false);
                helper.setVisible(R.id.btn_cashier, false);
                helper.setVisible(R.id.btn_account, false);
                // Only orders with IsAlone 1 get any action buttons; all others keep the footer's
                // info only.
                if (order.IsAlone == 1) {
                    // Delivery needs Status 4, 5 or 10, payment settled or PayTypeId 1, no pending
                    // cancellation and authority code 256. Short-circuiting means checkAuthority
                    // runs only once the order fields pass.
                    if ((order.Status == 4 || order.Status == 5 || order.Status == 10) && (order.PayStatus == 1 || order.PayTypeId == 1) && order.CancelStatus != 0 && supplierOrderListener.checkAuthority("订单处理", "256")) {// 确认发货，需要判断订单是否已付款
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_delivery, true);
                    }
                    // Unpaid orders up to Status 5 can be cancelled; price adjustment is further
                    // limited to OrderTypeId 0.
                    if (order.Status <= 5 && order.PayStatus == 0) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_cancel, true);
                        if (order.OrderTypeId == 0) {
                            helper.setVisible(R.id.btn_adjust_price, true);
                        }
                    }
                    // Collecting payment needs an unpaid order, PayTypeId other than 3, Status 4
                    // to 7, a positive amount due and authority code 1024. Example: Status 6,
                    // PayStatus 0, PayTypeId 2, Payables 50 shows this button and also
                    // btn_receiving.
                    if (order.PayStatus == 0 && order.PayTypeId != 3 && order.Status > 3 && order.Status < 8 && order.Payables > 0) { // 确认收款
                        if (supplierOrderListener.checkAuthority("订单处理", "1024")) {
                            helper.setVisible(R.id.layout_order_btn, true);
                            helper.setVisible(R.id.btn_cashier, true);
                        }
                    }
                    if (order.Status == 6) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_receiving, true);
                    }
                    // IsAlone is already 1 in this block, so this effectively tests Proprietor 2
                    // with PayStatus 2.
                    if (order.Proprietor == 2 && order.IsAlone == 1 && order.PayStatus == 2) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_account, true);
                    }
                    // Matches the header's cancel-reason visibility, so an order that shows a
                    // reason also offers its review.
                    if (order.CancelStatus == 0) {
                        helper.setVisible(R.id.layout_order_btn, true);
                        helper.setVisible(R.id.btn_audit_cancel, true);
                    }
                }

                // Listeners are attached even to hidden buttons; each captures this row's final
                // order, so a recycled view always reports the order it currently shows.
                helper.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onCancelOrder(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_audit_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onAuditCancel(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_adjust_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onAdjustPrice(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_delivery, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmDelivery(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_receiving, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmReceiving(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_cashier, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmCashier(order);
                        }
                    }
                });
                helper.setOnClickListener(R.id.btn_account, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (supplierOrderListener != null) {
                            supplierOrderListener.onConfirmAccount(order);
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * A linear scan of the adapter data counting entries whose getItemType equals itemType. A null
     * or empty list gives 0, and passing 0 counts header rows.
     */
    public int getItemCountByType(int itemType) {
        int count = 0;
        List<MultiItemEntity> data = getData();
        if (data == null || data.isEmpty()) {
            return count;
        }
        for (MultiItemEntity entity : data) {
            if (entity.getItemType() == itemType) {
                count++;
            }
        }
        return count;
    }

}
