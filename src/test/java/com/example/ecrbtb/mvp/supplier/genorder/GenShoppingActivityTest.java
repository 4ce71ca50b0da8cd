/*
 * Tests the screen a supplier uses to order for a customer. open logs the supplier in, lists the
 * customers and presses the order button of one row; the tests then drive the product list, the
 * cart rows and the bottom bar, checking texts and the server's JSON data. Several tests edit that
 * data (cart lines, product flags) before open, so the screen loads the edited cart. The last test
 * calls the presenter directly with a proxy view that records method names.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.Host;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenShoppingPresenter;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.example.ecrbtb.server.B2BServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

//supplier01 为客户代下单，购物车见 data/cart.json
@RunWith(RobolectricTestRunner.class)
public class GenShoppingActivityTest {
    /**
     * The ordering screen reached by open, read by row and bar.
     */
    private Activity mScreen;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        // Granted so scanning and image access run without a prompt.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    //客户列表第 index 行的代下单
    private void open(int index) {
        UserBiz.getInstance(Host.app()).login("supplier01", "123456", BaseBiz.ROLE_SUPPLIER, new MyResponseListener<String>() {
            @Override
            public void onResponse(String data) {
            }

            @Override
            public void onError(String error) {
            }
        });
        Host.settle();
        RecyclerView stores = (RecyclerView) Host.launch(StoreListActivity.class).findViewById(R.id.recycler_view);
        // The customer row is found by adapter position, so it must be laid out when the list
        // opens; the screen current after the click is the ordering screen.
        click(stores.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.btn_gen_order));
        mScreen = Host.current();
    }

    private static void click(View view) {
        view.performClick();
        Host.settle();
    }

    private View row(int position) {
        RecyclerView recycler = (RecyclerView) mScreen.findViewById(R.id.recycler);
        // Scrolling and settling first lays the row out, since findViewHolderForAdapterPosition
        // returns null for positions not laid out.
        recycler.scrollToPosition(position);
        Host.settle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return Host.texts(view).trim();
    }

    private String bar(int id) {
        return text(mScreen.findViewById(id));
    }

    private static JsonObject item(String array, int index) {
        return Host.server.data.getAsJsonArray(array).get(index).getAsJsonObject();
    }

    private static void addLine(int storeId, int productId, int quantity) {
        JsonArray carts = Host.server.data.getAsJsonArray("carts");
        // New lines get logId 10 plus the current line count, GoodsId 100 plus the product id,
        // AuxQty equal to the quantity at rate 1, and start checked; e.g. with three lines
        // already, addLine(1, 5, 2) adds logId 13 with GoodsId 105.
        carts.add(JsonParser.parseString("{logId:" + (10 + carts.size()) + ",StoreId:" + storeId + ",ProductId:" + productId
                + ",GoodsId:" + (100 + productId) + ",Quantity:" + quantity + ",AuxUnit:'',AuxQty:" + quantity + ",AuxRate:1,IsChecked:true}"));
    }

    @Test
    public void ordersForACustomer() {
        open(0);
        View root = mScreen.getWindow().getDecorView();
        CaptureActivity.setScanResult("6901234567892");
        Host.clickText(root, "扫码");
        // The scan result is set before scanning, so adding from the scan uses that barcode.
        Host.clickText(root, "扫码加入购物车");
        click(((RecyclerView) mScreen.findViewById(R.id.rv_products)).getChildAt(1).findViewById(R.id.btn_add));
        click(mScreen.findViewById(R.id.btn_cart));
        //农夫山泉 1 箱改为 24 瓶再加 1，可口可乐 6 罐加为 7，五常大米不选，删除金龙鱼调和油
        click(row(1).findViewById(R.id.counter_unit));
        // Picks the first entry of the unit dialog.
        shadowOf((AlertDialog) Host.dialog()).clickOnItem(0);
        Host.settle();
        click(row(1).findViewById(R.id.counter_plus));
        click(row(5).findViewById(R.id.cb_check));
        //行的 seller 为空时也能删除
        ((Product) ((ShoppingAdapter) ((RecyclerView) mScreen.findViewById(R.id.recycler)).getAdapter()).getItem(4)).seller = null;
        // The delete asks for confirmation before removing the line.
        click(row(4).findViewById(R.id.iv_delete));
        Host.clickText(Host.dialog().getWindow().getDecorView(), "确定");
        assertEquals("4", bar(R.id.tv_cart_num));
        assertEquals("合计：¥74.50\n+7积分", bar(R.id.tv_totup));
        click(mScreen.findViewById(R.id.tv_settlement));
        // The confirmation screen shows the same total as the cart bar, for 32 items.
        assertTrue(Host.texts(Host.current().getWindow().getDecorView()).contains("共32件  合计：¥74.50+7积分"));
        Host.clickText(Host.current().getWindow().getDecorView(), "提交订单");
        JsonArray orders = Host.server.data.getAsJsonArray("supplierOrders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // The newest server order holds the customer's name and the payable amount.
        assertEquals("阳光便利店 74.5", order.get("UserName").getAsString() + " " + order.get("Payables"));
        //下单的行离开购物车，余下未选的五常大米和下架的行
        assertEquals("2 3 5", Host.server.data.getAsJsonArray("carts").size() + " " + item("carts", 0).get("logId")
                + " " + item("carts", 1).get("logId"));
        // After ordering, nothing is left selected.
        assertEquals("选好了(0)", bar(R.id.tv_settlement));
    }

    @Test
    public void rowsSelectionAndTotals() {
        // Sets two boxes (48 bottles) on the first line and 12 on the second, removes purchase
        // rights from one product and adds a line for product 5, all before the screen loads.
        item("carts", 0).addProperty("AuxQty", 2);
        item("carts", 0).addProperty("Quantity", 48);
        item("carts", 1).addProperty("Quantity", 12);
        item("products", 4).addProperty("PurchasePower", false);
        addLine(1, 5, 2);
        open(0);
        click(mScreen.findViewById(R.id.btn_cart));
        //阶梯价 48×1.8，折扣 12×3.5×0.95，积分 12×1；失效的行不计
        assertSelection(true, "选好了(60)", "合计：¥126.30\n+12积分");
        assertTrue(Host.texts(row(1)).contains("满48瓶 ¥1.80\n¥1.80"));
        assertTrue(Host.texts(row(2)).contains("[赠品]可乐杯 X1\n▪满12罐享9.5折\n▪满24罐享9折"));
        String[] labels = {"已下架", "无货", "无权限"};
        // Rows 3 to 5 are invalid, each showing its reason with the checkbox hidden.
        for (int i = 3; i <= 5; i++) {
            assertEquals(labels[i - 3], text(row(i).findViewById(R.id.tv_invalid)));
            assertEquals(View.GONE, row(i).findViewById(R.id.cb_check).getVisibility());
        }
        assertTrue(Host.texts(row(5)).contains("[特价]五常大米"));
        // Unchecking the seller box clears every row.
        click(row(0).findViewById(R.id.seller_check));
        assertSelection(false, "选好了(0)", "合计：¥0.00");
        click(mScreen.findViewById(R.id.cb_all));
        assertSelection(true, "选好了(60)", "合计：¥126.30\n+12积分");
        click(row(2).findViewById(R.id.cb_check));
        // With the second line unchecked only the first line counts, and the points, which come
        // from the second line, disappear.
        assertSelection(false, "选好了(48)", "合计：¥86.40");
        // The check state is saved to the server's cart lines.
        assertEquals("true false", item("carts", 0).get("IsChecked") + " " + item("carts", 1).get("IsChecked"));
    }

    private void assertSelection(boolean all, String settlement, String total) {
        // The all box and the seller box are expected to agree whenever every valid row or none is
        // checked.
        assertEquals(all, ((CheckBox) mScreen.findViewById(R.id.cb_all)).isChecked());
        assertEquals(all, ((CheckBox) row(0).findViewById(R.id.seller_check)).isChecked());
        assertEquals(settlement, bar(R.id.tv_settlement));
        assertEquals(total, bar(R.id.tv_totup));
    }

    @Test
    public void counterKeepsLimits() {
        item("carts", 0).addProperty("AuxQty", 25);
        item("carts", 0).addProperty("Quantity", 600);
        item("carts", 1).addProperty("Quantity", 60);
        item("carts", 1).addProperty("AuxQty", 60);
        item("products", 3).addProperty("ZeroStockBuy", 1);
        addLine(1, 5, 30);
        open(0);
        click(mScreen.findViewById(R.id.btn_cart));
        //库存 480 瓶即 20 箱；限购 50 罐；特价只到库存 20 袋；无库存可购不限量
        String[] counts = {"20", "50", "20", "3"};
        int[] rows = {1, 2, 5, 4};
        for (int i = 0; i < 4; i++) {
            click(row(rows[i]).findViewById(R.id.counter_plus));
            assertEquals(counts[i], text(row(rows[i]).findViewById(R.id.counter_count)));
        }
        assertEquals(3, item("carts", 3).get("Quantity").getAsInt());
        // 553 is 480 bottles (20 boxes of 24) plus 50, 20 and 3.
        assertEquals("选好了(553)", bar(R.id.tv_settlement));
    }

    @Test
    public void emptyCartAndFailedPromotions() {
        open(1);
        click(mScreen.findViewById(R.id.btn_cart));
        // Customer 1 starts with an empty cart.
        assertTrue(bar(R.id.layout_shopping_cart).contains("购物车还是空的"));
        assertEquals("合计：¥0.00", bar(R.id.tv_totup));
        assertEquals(View.GONE, mScreen.findViewById(R.id.tv_cart_num).getVisibility());
        //赠品、折扣、优惠券依次失败，加载仍然结束
        addLine(2, 1, 1);
        final List<String> calls = new ArrayList<>();
        IGenerationOrderView view = (IGenerationOrderView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IGenerationOrderView.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        // Every method answers with the application object, so a call expecting a
                        // context gets one; results of void calls are ignored.
                        return Host.app();
                    }
                });
        for (String kind : new String[]{"gifts", "discounts", "coupons"}) {
            // Routes are added one per pass and not removed, so by the last pass all three
            // requests are refused.
            Host.server.route("api/cart/" + kind, new B2BServer.Route() {
                @Override
                public Object handle(B2BServer.Req req) throws B2BServer.Refusal {
                    throw new B2BServer.Refusal("系统繁忙");
                }
            });
            calls.clear();
            new GenShoppingPresenter(view).loadShoppingData(false, false);
            Host.settle();
            // The message names the failing kind and the calls seen.
            assertTrue(kind + calls, calls.contains("getShoppingData") && calls.contains("getGiftAndDiscountSuccess"));
        }
    }
}
