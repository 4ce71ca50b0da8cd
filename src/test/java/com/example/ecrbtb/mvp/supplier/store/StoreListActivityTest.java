/*
 * Robolectric tests that drive a supplier's customer list and its add/edit form against the local
 * server that Host starts before each test and stops after it. openList logs in as a supplier and
 * then opens StoreListActivity. The tests type into fields, click views and read the toast that
 * each click leaves. They then check two things: the texts the list shows, and the "stores"
 * records in Host.server.data, which store() reads and which some tests also change directly.
 */
package com.example.ecrbtb.mvp.supplier.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.Host;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Customers of a supplier: StoreListActivity and AddStoreActivity's form against the server. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

    @Before
    public void setUp() throws Exception {
        // The tests read and change Host.server.data, and openList logs in over the network, so
        // the server must be up before any test body runs.
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static void openList(String supplier) {
        // Logs in with the shared password "123456" as a supplier; onError throws an
        // AssertionError that carries the server's refusal message.
        UserBiz.getInstance(Host.app()).login(supplier, "123456", BaseBiz.ROLE_SUPPLIER, new MyResponseListener<String>() {
            @Override
            public void onResponse(String s) {
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        // Lets the login answer be handled before the list opens, so the list loads as the
        // logged-in supplier.
        Host.settle();
        Host.launch(StoreListActivity.class);
    }

    private static View root() {
        return Host.current().getWindow().getDecorView();
    }

    private static View view(int id) {
        // Looks the id up in whichever activity is current, so after the form closes the same ids
        // resolve on the list screen.
        return Host.current().findViewById(id);
    }

    private static String text(int id) {
        // Casts to TextView, so it only suits ids of text views and their subclasses, not of
        // layouts.
        return ((TextView) view(id)).getText().toString();
    }

    private static void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Clicks the view and answers the latest toast. */
    private static String click(int id) {
        // Reset first so that a toast from an earlier step is never returned as the answer of this
        // click.
        ShadowToast.reset();
        view(id).performClick();
        // Settles after the click so a server reply, and any toast it causes, arrives before the
        // toast is read.
        Host.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens a picker and clicks the given text on it. */
    private static void pick(int id, String text) {
        click(id);
        // The picker is expected as the newest child of fl_root, so the last child is the list
        // that this click just opened.
        ViewGroup frame = (ViewGroup) view(R.id.fl_root);
        assertTrue(Host.clickText(frame.getChildAt(frame.getChildCount() - 1), text));
    }

    private static JsonObject store(int index) {
        JsonArray stores = Host.server.data.getAsJsonArray("stores");
        // A negative index counts from the end: with 5 stores, store(-1) reads stores.get(4), the
        // last record, where a customer just added is expected.
        return stores.get(index < 0 ? stores.size() + index : index).getAsJsonObject();
    }

    @Test
    public void addedCustomerIsListed() {
        openList("supplier01");
        assertTrue(Host.clickText(root(), "新增客户"));
        type(R.id.et_store_name, "新客户");
        type(R.id.et_store_mobile, "13912345678");
        type(R.id.et_store_password, "654321");
        pick(R.id.layout_store_type, "超市");
        pick(R.id.layout_store_area, "确定");
        type(R.id.et_store_address, "中山路2号");
        assertEquals("添加成功", click(R.id.btn_ok));

        assertEquals(StoreListActivity.class, Host.current().getClass());
        // A list row's texts come out as the name, then the mobile, each followed by a line break.
        assertTrue(Host.texts(root()).contains("新客户\n13912345678\n"));
        JsonObject saved = store(-1);
        assertEquals("654321", saved.get("Password").getAsString());
        // Picking "超市" in the type picker is saved as TypeId 2.
        assertEquals(2, saved.get("TypeId").getAsInt());
        assertEquals(1, saved.get("LevelId").getAsInt()); // the default level
        assertEquals("广东省深圳市南山区中山路2号", saved.get("Province").getAsString() + saved.get("City").getAsString()
                + saved.get("Area").getAsString() + saved.get("Address").getAsString());
    }

    @Test
    public void newCustomerChecksInOrderAndPlaceholderRowClears() {
        openList("supplier01");
        Host.clickText(root(), "新增客户");
        // The form checks in this order: name, mobile present, mobile format, password length;
        // each click here fails at the first unmet check.
        assertEquals("请输入客户名称", click(R.id.btn_ok));
        type(R.id.et_store_name, "甲店");
        assertEquals("请输入手机号码", click(R.id.btn_ok));
        type(R.id.et_store_mobile, "12912345678");
        // An 11-digit number starting with 12 fails the format check, while one starting with 13
        // passes it.
        assertEquals("手机号码格式不对", click(R.id.btn_ok));
        type(R.id.et_store_mobile, "13912345678");
        assertEquals("密码长度不足，请输入6至20位密码", click(R.id.btn_ok));
        type(R.id.et_store_password, "12345");
        // An empty password and a 5-character password give the same message, so the minimum is 6.
        assertEquals("密码长度不足，请输入6至20位密码", click(R.id.btn_ok));

        pick(R.id.layout_store_type, "餐饮");
        assertEquals("餐饮", text(R.id.tv_store_type));
        pick(R.id.layout_store_type, "请选择");
        assertEquals("请选择", text(R.id.tv_store_type));
        pick(R.id.layout_store_level, "请选择");
        assertEquals("请选择", text(R.id.tv_store_level));

        type(R.id.et_store_password, "123456");
        assertEquals("添加成功", click(R.id.btn_ok));
        assertEquals(0, store(-1).get("TypeId").getAsInt());
        assertEquals(0, store(-1).get("LevelId").getAsInt());
    }

    @Test
    public void editingFetchesDetailsAndKeepsBlankPassword() {
        openList("supplier01");
        // Renames the record on the server only after the list has loaded, so the form showing
        // "二店" proves that opening a row fetches the details instead of copying the row's text.
        store(1).addProperty("Name", "好邻居超市二店");
        ((View) Host.findText(root(), "好邻居超市").getParent()).performClick();
        Host.settle();
        // The same form is reused for editing, under the title "编辑客户".
        assertEquals("编辑客户", text(R.id.toolbar_title));
        assertEquals("好邻居超市二店", text(R.id.et_store_name));
        assertEquals("超市", text(R.id.tv_store_type));
        assertEquals("VIP客户", text(R.id.tv_store_level));
        assertEquals("广东省>广州市>天河区", text(R.id.tv_store_area));
        assertTrue(view(R.id.et_store_mobile).isEnabled());

        type(R.id.et_store_mobile, "13800000001");
        type(R.id.et_store_password, "abc");
        assertEquals("密码长度不足，请输入6至20位密码", click(R.id.btn_ok));
        // Blanking the password passes the length check when editing; the next check is the
        // mobile, and 13800000001 already belongs to the customer opened at the end of this test.
        type(R.id.et_store_password, "");
        assertEquals("该手机号码已被其他客户使用", click(R.id.btn_ok));
        type(R.id.et_store_mobile, "13700000002");
        assertEquals("保存成功", click(R.id.btn_ok));

        assertTrue(Host.texts(root()).contains("好邻居超市二店\n13700000002\n"));
        // The blank password left the stored "123456" unchanged.
        assertEquals("123456", store(1).get("Password").getAsString());
        assertEquals("体育西路8号", store(1).get("Address").getAsString());
        assertEquals("广东省广州市天河区", store(1).get("Province").getAsString() + store(1).get("City").getAsString()
                + store(1).get("Area").getAsString()); // the area picker was not opened

        // a mobile number account stays as it is
        ((View) Host.findText(root(), "阳光便利店").getParent()).performClick();
        Host.settle();
        assertEquals("13800000001", text(R.id.et_store_mobile));
        assertFalse(view(R.id.et_store_mobile).isEnabled());
    }

    @Test
    public void supplierWithoutTypesOrLevelsIsSentToThePc() {
        openList("supplier02");
        // supplier02 has no customers, so the list shows its empty text.
        assertTrue(Host.texts(root()).contains("暂无客户"));
        Host.clickText(root(), "新增客户");
        assertEquals("请先前往PC端添加客户类型", click(R.id.layout_store_type));
        assertEquals("请先前往PC端添加客户等级", click(R.id.layout_store_level));
        // The refusal leaves the level at the placeholder.
        assertEquals("请选择", text(R.id.tv_store_level));
    }
}
