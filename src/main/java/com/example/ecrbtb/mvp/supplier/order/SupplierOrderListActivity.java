/*
 * Lists supplier orders through BaseListActivity. Rows come from OrderBiz.requestSupplierOrders
 * and are shown by SupplierOrderListAdapter, which calls back here through ISupplierOrderListener.
 * Every order action except price adjustment asks for confirmation, then sends an action code and
 * the order number to requestSupplierOrderAction with no value; adjustment sends the typed amount
 * as the value. An OrderUpdateSuccessEvent reloads the list. Permission checks compare the store
 * manager's bit mask for a module with the bits required.
 */
package com.example.ecrbtb.mvp.supplier.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.BaseListActivity;
import com.example.ecrbtb.mvp.grouporder_list.biz.OrderBiz;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.order.adapter.ISupplierOrderListener;
import com.example.ecrbtb.mvp.supplier.order.adapter.SupplierOrderListAdapter;
import com.example.ecrbtb.utils.MoneyUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商订单列表
 */
public class SupplierOrderListActivity extends BaseListActivity<MultiItemEntity> implements ISupplierOrderListener {

    @Override
    protected BaseQuickAdapter<MultiItemEntity, BaseViewHolder> createAdapter() {
        SupplierOrderListAdapter adapter = new SupplierOrderListAdapter(new ArrayList<MultiItemEntity>());
        // The listener is set before the adapter is returned, so rows can call back from their
        // first bind.
        adapter.setSupplierOrderListener(this);
        return adapter;
    }

    @Override
    protected void requestData(MyResponseListener<List<MultiItemEntity>> listener) {
        OrderBiz.getInstance(mContext).requestSupplierOrders(listener);
    }

    @Subscribe
    public void onOrderUpdateSuccessEvent(OrderUpdateSuccessEvent event) {
        // Reloads the whole list rather than patching the one order that changed.
        loadData();
    }

    @Override
    public void onStartDetail(Order order) {
        // The detail screen gets only the order number, under "order_num".
        startActivityWithAnimation(new Intent(mContext, SupplierOrderDetailActivity.class).putExtra("order_num", order.OddNumber));
    }

    @Override
    public String getOrderItemPrice(OrderItem orderItem) {
        return "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(orderItem.Price);
    }

    @Override
    public String getOrderPrice(Order order) {
        return "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(order.Payables);
    }

    @Override
    public boolean checkAuthority(String module, String right) {
        // 管理员的权限：模块 → 权限位，所需的位都有才算有权限
        StoreManager manager = UserBiz.getInstance(mContext).getStoreManager();
        // Null when no manager is stored or the manager has no entry for the module; both cases
        // deny.
        Long rights = manager == null ? null : manager.Rights.get(module);
        // right is a decimal bit mask, and every bit in it must be held. Example: rights 6 (binary
        // 110) with need 4 gives 6 & 4 = 4, allowed; with need 5 it gives 6 & 5 = 4, which is not
        // 5, denied. A non-numeric right throws NumberFormatException.
        long need = Long.parseLong(right);
        return rights != null && (rights & need) == need;
    }

    @Override
    public void onCancelOrder(Order order) {
        confirmOrderAction("确定要作废该订单吗？", "cancel", order);
    }

    @Override
    public void onAuditCancel(Order order) {
        confirmOrderAction("确定同意该订单的取消申请吗？", "auditcancel", order);
    }

    @Override
    public void onAdjustPrice(final Order order) {
        final EditText editText = new EditText(mContext);
        // Numeric keyboard with a decimal point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Prefilled with the current payable amount.
        editText.setText(MoneyUtil.formatBigDecimalByRoundHalfUp(order.Payables));
        new AlertDialog.Builder(mContext)
                .setTitle("请输入调整后的订单金额")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed text is sent as the value of the adjustprice action.
                        OrderBiz.getInstance(mContext).requestSupplierOrderAction("adjustprice", order.OddNumber, editText.getText().toString().trim(), actionListener());
                    }
                })
                .show();
    }

    @Override
    public void onConfirmDelivery(Order order) {
        confirmOrderAction("确定该订单已发货吗？", "delivery", order);
    }

    @Override
    public void onConfirmReceiving(Order order) {
        confirmOrderAction("确定该订单已收货吗？", "receiving", order);
    }

    @Override
    public void onConfirmCashier(Order order) {
        confirmOrderAction("确定已收到该订单的货款吗？", "cashier", order);
    }

    @Override
    public void onConfirmAccount(Order order) {
        confirmOrderAction("确定该订单的款项已到账吗？", "account", order);
    }

    /**
     * Shared path for the confirm-then-send actions; the action code selects what the server does
     * with the order.
     */
    private void confirmOrderAction(String content, final String action, final Order order) {
        confirmAction(content, new Runnable() {
            @Override
            public void run() {
                // These actions send no value; only adjustprice sends one.
                OrderBiz.getInstance(mContext).requestSupplierOrderAction(action, order.OddNumber, null, actionListener());
            }
        });
    }
}
