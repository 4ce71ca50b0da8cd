/*
 * Checks the supplier order list reached through a web link, using static helpers shared from
 * GroupOrderListTest to log in, open the link, read rows, confirm dialogs and leave for a detail
 * screen. The tests cover opening, voiding and repricing one order; the status tag and buttons per
 * order for two managers; and a view holder rebound from a tagged header to an untagged one.
 */
package com.example.ecrbtb.mvp.supplier.order;

import static com.example.ecrbtb.mvp.grouporder_list.GroupOrderListTest.brief;
import static com.example.ecrbtb.mvp.grouporder_list.GroupOrderListTest.confirm;
import static com.example.ecrbtb.mvp.grouporder_list.GroupOrderListTest.leave;
import static com.example.ecrbtb.mvp.grouporder_list.GroupOrderListTest.openLink;
import static com.example.ecrbtb.mvp.grouporder_list.GroupOrderListTest.row;
import static com.example.ecrbtb.mvp.grouporder_list.GroupOrderListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.Host;
import com.example.ecrbtb.R;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupplierOrderListTest {
    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static String adjustPrice(String amount) {
        // The amount field is found by its current text 36.00, so this only works on the row
        // showing that amount.
        assertTrue(Host.clickText(row(5), "修改价格"));
        ((EditText) Host.findText(Host.dialog().getWindow().getDecorView(), "36.00")).setText(amount);
        return confirm();
    }

    @Test
    public void ordersLoadOpenCancelAndAdjustPrice() {
        openLink("supplier01", BaseBiz.ROLE_SUPPLIER, "WebSupplier/Order/List.aspx");
        row(0).performClick();
        Host.settle();
        // Opening a row leads to the detail screen with the order number as its order_num extra.
        assertEquals("SupplierOrderDetailActivity SO20240301001", leave("order_num"));
        assertTrue(Host.clickText(row(2), "作废订单"));
        assertEquals("确定要作废该订单吗？ 订单已作废", confirm());
        assertTrue(rows(-1).startsWith("订单号：SO20240301001|已作废|阳光便利店|APP|五常大米 5kg|5kg|X2袋|¥59.90|2024-03-01 09:10:11|共2件货品|¥119.80\n"));
        // A lone dot is refused as an amount, while 80 is accepted and shown with two decimals.
        assertEquals("请输入调整后的订单金额 请输入正确的订单金额", adjustPrice("."));
        assertEquals("请输入调整后的订单金额 订单金额已改为¥80.00", adjustPrice("80"));
        assertTrue(brief().contains("|¥80.00|作废订单|修改价格\n"));
    }

    @Test
    public void statusTagAndButtonsOfEachStateAndRight() {
        openLink("supplier01", BaseBiz.ROLE_SUPPLIER, "WebSupplier/Order/List.aspx");
        assertEquals("SO20240301001|待提交|阳光便利店|APP|¥119.80|作废订单|修改价格\n"
                + "SO20240302002|【自配】|待付款|好邻居超市|PC|¥36.00|作废订单|修改价格\n"
                + "SO20240303003|【统配】|待确认|阳光便利店|APP|¥59.90\n"
                + "SO20240304004|待打印|阳光便利店|代下单|¥75.00|确认发货\n"
                + "SO20240305005|待发货|好邻居超市|APP|¥59.90|作废订单|确认发货|确认收款\n"
                + "SO20240306006|待收货|阳光便利店|APP|¥50.00|确认收货\n"
                + "SO20240208008|已作废|好邻居超市|APP|¥59.90\n"
                + "SO20240309009|部分发货|阳光便利店|APP|¥72.00|确认发货\n"
                + "SO20240310010|待打印|好邻居超市|APP|买错了商品|¥25.00|审核取消\n"
                + "SO20240311011|已完成|阳光便利店|APP|¥59.90|确认到账\n", brief());
        // a manager without the rights to deliver (256) and to confirm payment (1024)
        openLink("supplier02", BaseBiz.ROLE_SUPPLIER, "WebSupplier/Order/List.aspx");
        // supplier02 sees only its own order, with no delivery or payment buttons.
        assertEquals("SO20240314202|待打印|阳光便利店|APP|¥60.00|作废订单|修改价格\n", brief());
    }

    @Test
    public void recycledHeaderOfAStateWithoutTagShowsNone() {
        for (JsonElement order : Host.server.data.getAsJsonArray("supplierOrders")) {
            if (order.getAsJsonObject().get("OddNumber").getAsString().equals("SO20240306006")) {
                // Gives this order status 9, a state without a tag, before the list loads.
                order.getAsJsonObject().addProperty("Status", 9);
            }
        }
        openLink("supplier01", BaseBiz.ROLE_SUPPLIER, "WebSupplier/Order/List.aspx");
        RecyclerView list = (RecyclerView) Host.current().findViewById(R.id.recycler_view);
        // A type-0 holder is first bound to position 0, whose header shows a status tag.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertTrue(Host.texts(holder.itemView).contains("待提交"));
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            // Only type 0 rows are headers; the one for this order is rebound into the same
            // holder, as recycling would.
            if (list.getAdapter().getItemViewType(i) == 0 && Host.texts(row(i)).contains("SO20240306006")) {
                list.getAdapter().bindViewHolder(holder, i);
            }
        }
        // The rebound header keeps only the order number, store and channel, with no leftover tag.
        assertEquals("订单号：SO20240306006\n阳光便利店\nAPP\n", Host.texts(holder.itemView));
    }
}
