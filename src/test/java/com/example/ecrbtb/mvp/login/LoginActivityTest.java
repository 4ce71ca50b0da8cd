/*
 * Robolectric tests of the login screen. Each call to login launches a new LoginActivity, fills in
 * the user name and password, checks the store or supplier button, clicks login and settles. The
 * tests check where each role lands, what UserBiz and Constants hold afterwards, and the toasts
 * shown for empty and wrong input.
 */
package com.example.ecrbtb.mvp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.ecrbtb.Host;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private void login(String userName, String password, boolean supplier) {
        Activity login = Host.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((RadioButton) login.findViewById(supplier ? R.id.rb_supplier : R.id.rb_store)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Host.settle();
    }

    @Test
    public void storeAndSupplierLandOnTheirHome() {
        UserBiz userBiz = UserBiz.getInstance(Host.app());
        login("13800000001", "123456", false);
        assertEquals(MainActivity.class, Host.current().getClass());
        assertFalse(Constants.IS_SUPPLIER_LOGIN);
        assertEquals(1, userBiz.getStoreId());

        // The supplier login follows the store one in the same test, so it must replace what the
        // store login left: getStore is null afterwards.
        login("supplier01", "123456", true);
        assertEquals(SupplierMainActivity.class, Host.current().getClass());
        assertTrue(Constants.IS_SUPPLIER_LOGIN);
        assertNull(userBiz.getStore());
        assertEquals("张经理", userBiz.getStoreManager().Name);
        assertTrue(Host.texts(Host.current().getWindow().getDecorView()).startsWith("供应商首页\n华南食品供应商\n"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        // Each try launches a new LoginActivity over the previous one, so the toast read after it
        // is the latest one from that try.
        login("", "123456", false);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login("13800000001", "", false);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        login("13800000001", "654321", false);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, Host.current().getClass());
        assertNull(Host.dialog());
        assertFalse(UserBiz.getInstance(Host.app()).isLogin());
    }
}
