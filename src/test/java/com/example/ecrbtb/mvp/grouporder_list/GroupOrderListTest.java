/*
 * Robolectric tests of the native order list opened from the merchant web screen, both in its
 * plain mode and with flag=2. Each test logs a store user in and steers the web view to the list
 * page. It then reads rows by binding them through the list's adapter, squeezes each order onto
 * one line, opens rows or buttons, leaves the screens they start and confirms dialogs. Host.settle
 * after each step lets requests to the server replacement and started screens finish before
 * asserting.
 */
package com.example.ecrbtb.mvp.grouporder_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.Host;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupOrderListTest {
    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * The login answer is ignored; settling before the launch lets the login request finish first.
     */
    public static void openLink(String user, int role, String page) {
        UserBiz.getInstance(Host.app()).login(user, "123456", role, new MyResponseListener<String>() {
            public void onResponse(String s) {
            }

            public void onError(String error) {
            }
        });
        Host.settle();
        Host.launch(MerchantWebActivity.class, new Intent().putExtra("merchant_url", "Member.aspx"));
        WebView view = (WebView) ((ViewGroup) Host.current().findViewById(R.id.web_view)).getChildAt(0);
        // Asking the web view's client to override the link acts like a tapped link, and the
        // screen it opens is the one that list() reads afterwards.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, Constants.BASE_URL + page);
        Host.settle();
    }

    private static RecyclerView list() {
        return (RecyclerView) Host.current().findViewById(R.id.recycler_view);
    }

    public static View row(int i) {
        // A fresh holder is created and bound for position i, so rows beyond the laid-out ones can
        // be read too; each call returns a new view.
        RecyclerView.ViewHolder holder = list().getAdapter().createViewHolder(list(), list().getAdapter().getItemViewType(i));
        list().getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    public static String text(int i) {
        return Host.texts(row(i)).trim().replace('\n', '|');
    }

    /** The rows but those of view type skip, an order a line. */
    public static String rows(int skip) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            int type = list().getAdapter().getItemViewType(i);
            // Rows of type 2 end an order's line with a newline, and other kept rows end with |; a
            // skip of -1 keeps every type.
            if (type != skip) out.append(text(i)).append(type == 2 ? '\n' : '|');
        }
        return out.toString();
    }

    public static String leave(String key) {
        Activity screen = Host.current();
        // With no key, the left screen's own recycler rows are recorded, e.g. "GroupDetailActivity
        // 五常大米 5kg|...|X1|", whose trailing | shows that its row is not of type 2. Finishing and
        // settling lets Host end the screen and resume the list below it.
        String seen = screen.getClass().getSimpleName() + " " + (key == null ? rows(-1) : screen.getIntent().getStringExtra(key));
        screen.finish();
        Host.settle();
        return seen;
    }

    /** The orders a line, without products, seller, time and count. */
    public static String brief() {
        // Removes the seller name, any text up to a 号： label (keeping the number after it), a |
        // followed by a 16 to 19 character time such as |2024-03-01 10:20, the total label and
        // |共N件货品; type 1 rows are already skipped by rows(1).
        return rows(1).replaceAll("华南食品供应商\\||[^|\n]*号：|\\|[-: \\d]{16,19}|订单总金额：|\\|共\\d+件货品", "");
    }

    /** Confirms the dialog: its first text and the toast that follows. */
    public static String confirm() {
        View dialog = Host.dialog().getWindow().getDecorView();
        // The first text line is read before the click closes the dialog, and the toast is read
        // after clickText has settled.
        String content = Host.texts(dialog).split("\n")[0];
        assertTrue(Host.clickText(dialog, "确定"));
        return content + " " + ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void groupOrdersLoadOpenAndCancel() {
        openLink("13800000001", BaseBiz.ROLE_STORE, "WebStore/Supplier/GroupOrderList.aspx");
        assertEquals("拼团中|PT20240301001|取消拼团|立即付款\n待付尾款|PT20240302002|查看订单|支付尾款\n"
                + "交易成功|PT20240215003|查看订单\n", brief());
        // The positions assume three rows per order: row 1 is the first order's product, row 2 its
        // button row, and row 8 the third order's button row.
        row(1).performClick();
        Host.settle();
        assertEquals("GroupDetailActivity 五常大米 5kg|5kg|¥59.90|含定金：¥10.00|X1|", leave(null));
        assertTrue(Host.clickText(row(8), "查看订单"));
        assertEquals("BuyOrderDetailActivity DD20240215102", leave("order_num"));
        assertTrue(Host.clickText(row(2), "取消拼团"));
        assertEquals("确定要取消该拼团吗？ 已取消拼团", confirm());
        assertTrue(rows(1).startsWith("华南食品供应商|交易取消|拼团单号：PT20240301001|2024-03-01 10:20\n"));
    }

    @Test
    public void presaleStatusDepositAndButtons() {
        openLink("13800000001", BaseBiz.ROLE_STORE, "WebStore/Supplier/GroupOrderList.aspx?flag=2");
        assertEquals("预售中|YS20240301001|¥298.00|取消预售|立即付款\n"
                + "已付定金|YS20240302002|¥596.00\n"
                + "已付款|YS20240303003|¥168.00\n"
                + "交易取消|YS20240304004|¥298.00\n"
                + "待付尾款|YS20240305005|¥248.00|查看订单|支付尾款\n"
                + "待付款|YS20240306007|¥168.00|查看订单\n",
                brief());
        assertEquals("大闸蟹礼盒|8只装|¥298.00|含定金：¥50.00|X1", text(1));
        assertEquals("明前龙井 250g|¥168.00|X1", text(7));
        row(7).performClick();
        Host.settle();
        assertEquals("PreSaleDetailActivity 明前龙井 250g|¥168.00|X1|", leave(null));
        assertTrue(Host.clickText(row(2), "立即付款"));
        // The first order pays with pay_flag=1 under its own number, while the fifth order's 支付尾款
        // uses pay_flag=2 and a DD order number instead.
        assertEquals("MerchantWebActivity Pay/Cashier.aspx?order_num=YS20240301001&pay_flag=1", leave("merchant_url"));
        assertTrue(Host.clickText(row(14), "支付尾款"));
        assertEquals("MerchantWebActivity Pay/Cashier.aspx?order_num=DD20240305201&pay_flag=2", leave("merchant_url"));

        // paid elsewhere: the event reloads the list
        Host.server.data.getAsJsonArray("groupOrders").get(3).getAsJsonObject().addProperty("PayStatus", 1);
        // No screen is opened here, so the list on top must react to the posted event itself, and
        // settle lets its request finish.
        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
        Host.settle();
        assertTrue(brief().startsWith("已付定金|YS20240301001|¥298.00\n"));
    }
}
