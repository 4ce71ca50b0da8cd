/*
 * Shows the order that settlement saved through ShoppingBiz.saveOrderJson, then submits it.
 * initView parses that JSON once into mOrder and adds one TextView per Items entry, plus a totals
 * line. The submit button sends the order's LogIds. On success it removes each ordered goods from
 * the local store, updates the product's count, and posts UpdateProductEvent with quantity 0 so
 * product lists clear their added amounts; then it returns RESULT_OK. Both response paths switch
 * to the UI thread with runOnUiThread before they touch views or dialogs.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.utils.MoneyUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认订单：结算得到的订单（商品、数量、合计），提交后返回 RESULT_OK
 */
public class GenOrderActivity extends BaseActivity {
    @InjectView(R.id.tv_order_store)
    TextView mTvStore;
    @InjectView(R.id.layout_order_items)
    LinearLayout mLayoutItems;
    @InjectView(R.id.tv_order_total)
    TextView mTvTotal;

    private ShoppingBiz mShoppingBiz;
    /**
     * The parsed order, kept so submit can reuse its Items and LogIds.
     */
    private JsonObject mOrder;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_gen_order;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        super.initView(bind);
        mShoppingBiz = ShoppingBiz.getInstance(mContext);
        // Expects saveOrderJson to have run before this screen opens; the stored text must be a
        // JSON object with StoreName, Items, ProductNum, TotalPrice, TotalIntegral and LogIds.
        mOrder = JsonParser.parseString(mShoppingBiz.getOrderJson()).getAsJsonObject();
        mTvStore.setText("客户：" + mOrder.get("StoreName").getAsString());
        for (JsonElement element : mOrder.getAsJsonArray("Items")) {
            JsonObject item = element.getAsJsonObject();
            TextView tvItem = new TextView(mContext);
            tvItem.setPadding(0, 10, 0, 10);
            // Each line shows name, quantity with unit, then amount and points as formatted by
            // getPriceRules.
            tvItem.setText(item.get("Name").getAsString()
                    + "  X" + MoneyUtil.convertQuantityFormat(item.get("Quantity").getAsDouble()) + item.get("Unit").getAsString()
                    + "  " + mShoppingBiz.getPriceRules(item.get("Amount").getAsDouble(), item.get("Integral").getAsInt()));
            mLayoutItems.addView(tvItem);
        }
        // Totals come from the order JSON as the server sent them, not from the items added up
        // here.
        mTvTotal.setText("共" + MoneyUtil.convertQuantityFormat(mOrder.get("ProductNum").getAsDouble()) + "件  合计："
                + mShoppingBiz.getPriceRules(mOrder.get("TotalPrice").getAsDouble(), mOrder.get("TotalIntegral").getAsInt()));
    }

    @OnClick(R.id.btn_submit_order)
    public void onClick(View view) {
        // The dialog stays up until one of the two callbacks dismisses it.
        showSweetAlertDialog("提交中……");
        // LogIds is already a joined string, so it is passed on unchanged.
        mShoppingBiz.submitOrder(mOrder.get("LogIds").getAsString(), new MyResponseListener<String>() {
            @Override
            public void onResponse(final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        showToast(data);
                        // 已下单的商品离开了购物车
                        for (JsonElement element : mOrder.getAsJsonArray("Items")) {
                            JsonObject item = element.getAsJsonObject();
                            int supplierId = item.get("SupplierId").getAsInt();
                            int productId = item.get("ProductId").getAsInt();
                            mShoppingBiz.deleteGoods(supplierId, productId, item.get("GoodsId").getAsInt());
                            // Runs after the goods is deleted, so the product count no longer
                            // includes it.
                            CategoryBiz.getInstance(mContext).updateProductNum(supplierId, productId);
                            // GenProductFragment sets ProductNum from this quantity, so its rows
                            // show nothing added.
                            EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), supplierId, productId, 0));
                        }
                        // Set before finishing so the caller gets RESULT_OK.
                        setResult(RESULT_OK);
                        finishActivityWithAnimaion();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the screen stays open with the same order, so the user can
                        // press submit again.
                        dismissSweetAlertDialog();
                        showToast(error);
                    }
                });
            }
        });
    }
}
