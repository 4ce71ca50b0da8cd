/*
 * Robolectric tests of the app's startup from WelcomeActivity: the zoner picker, the guide, the
 * cover and day-picture screens, auto-login to each role's screen, an update question that holds
 * the start back, and product initialisation. start() launches WelcomeActivity, answers the zoner
 * picker if one shows, advances the clock 3000 ms and returns the activity reached. login()
 * records a zone and the guide as seen, then logs in, so the next start() can auto-login. State
 * carries from one start() to the next through SharedPreferences and through the server data that
 * the tests edit.
 */
package com.example.ecrbtb.mvp.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.Host;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierInitialActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;
import com.example.ecrbtb.mvp.welcome.widget.SelectZonerDialog;
import com.google.gson.JsonElement;
import com.pgyersdk.update.PgyUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return Host.app().getSharedPreferences(BaseBiz.PREFERENCE, 0);
    }

    /** Runs the start, picks a zoner when the picker shows and lets a cover or picture (3 s) pass. */
    private static Class<?> start() {
        Host.launch(WelcomeActivity.class);
        // A dialog shows only on some runs; when none is showing, the zoner step is skipped.
        if (Host.dialog() != null) assertTrue(Host.clickText(Host.dialog().getWindow().getDecorView(), "华南运营中心"));
        // 3000 ms is the time a cover or picture screen stays before startup moves on.
        Host.advance(3000);
        return Host.current().getClass();
    }

    /** A login stored by an earlier run (zone chosen, guide seen). */
    private static void login(String userName, int role) {
        // Saving a zone and marking the guide seen means start() asks for neither, so the stored
        // login decides the screen.
        WelcomeBiz.getInstance(Host.app()).saveZoneId(1);
        WelcomeBiz.getInstance(Host.app()).setGuideShown();
        UserBiz.getInstance(Host.app()).login(userName, "123456", role, new MyResponseListener<String>() {
            public void onResponse(String token) {
            }

            public void onError(String error) {
            }
        });
        // Settles so the login is stored before the next launch reads it.
        Host.settle();
    }

    private static int supplier2Products() {
        int count = 0;
        for (JsonElement product : Host.server.data.getAsJsonArray("products")) {
            // Counts server products whose SupplierId is 2; initialisation is judged by this count
            // growing or staying the same.
            if (product.getAsJsonObject().get("SupplierId").getAsInt() == 2) count++;
        }
        return count;
    }

    @Test
    public void freshInstallPicksZonerThenGuideCoverAndPictureInTurn() {
        prefs().edit().putString("base_url", "http://old.invalid/").commit();
        Host.launch(WelcomeActivity.class);
        String zoners = Host.texts(Host.dialog().getWindow().getDecorView());
        // The message argument prints the shown texts when the check fails.
        assertTrue(zoners, zoners.contains("华南运营中心\n华东运营中心\n西北运营中心（筹备中）"));
        assertTrue(Host.clickText(Host.dialog().getWindow().getDecorView(), "西北运营中心（筹备中）"));
        // Picking a zoner that is still in preparation only toasts; the picker stays open for the
        // next click.
        assertEquals("该运营商暂未开通，请选择其他运营商", ShadowToast.getTextOfLatestToast());
        // {host}: no scheme, no closing "/"
        assertTrue(Host.clickText(Host.dialog().getWindow().getDecorView(), "华东运营中心"));
        // The chosen zoner's address is written to api_url, to base_url and to Constants.BASE_URL
        // alike.
        assertEquals(Host.server.url(), prefs().getString("api_url", ""));
        assertEquals(Host.server.url(), prefs().getString("base_url", ""));
        assertEquals(Host.server.url(), Constants.BASE_URL);
        assertTrue(Constants.IS_MULTIZONER);
        // The guide comes next because this install has not marked it shown.
        assertEquals(GuideActivity.class, Host.current().getClass());
        assertTrue(Host.clickText(Host.current().getWindow().getDecorView(), "立即体验"));
        assertEquals(LoginActivity.class, Host.current().getClass());
        // the cover and the day's picture that the first run fetched show on the next runs, once each
        Host.reached.clear();
        // Nobody is logged in, so each of the three runs ends on LoginActivity.
        for (int run = 0; run < 3; run++) assertEquals(LoginActivity.class, start());
        // The cover shows on the first later run, the day's picture on the second, and neither on
        // the third.
        assertEquals("[WelcomeActivity, AppCoverActivity, LoginActivity, WelcomeActivity, OneDayOnePicActivity, LoginActivity, "
                + "WelcomeActivity, LoginActivity]", Host.reached.toString());
    }

    @Test
    public void nobodyLoggedInInACustomizedBuildGoesToLoginOrToTheMallAsTheWebSiteSays() {
        WelcomeBiz.getInstance(Host.app()).setGuideShown();
        Host.server.data.getAsJsonObject("proprietor").addProperty("IsCustomized", true);
        assertEquals(LoginActivity.class, start());
        assertTrue(Constants.IS_CUSTOMIZED);
        // Once the web site no longer requires login to visit the mall, nobody logged in goes
        // straight to MainActivity.
        Host.server.data.getAsJsonObject("website").addProperty("IsVisitMallNeedLogin", false);
        assertEquals(MainActivity.class, start());
    }

    @Test
    public void storedLoginsAutoLoginToTheirRoleScreensAndAFailedOneIsCleared() {
        login("supplier01", BaseBiz.ROLE_SUPPLIER);
        assertEquals(SupplierMainActivity.class, start());
        login("supplier02", BaseBiz.ROLE_SUPPLIER);
        // supplier02 starts on SupplierInitialActivity rather than the main screen until its
        // products are initialised.
        assertEquals(SupplierInitialActivity.class, start());
        assertTrue(Host.clickText(Host.current().getWindow().getDecorView(), "初始化商品"));
        assertEquals(SupplierMainActivity.class, Host.current().getClass());
        assertTrue(supplier2Products() > 0);
        // A store logs in by its mobile number and lands on MainActivity.
        login("13800000001", BaseBiz.ROLE_STORE);
        assertEquals(MainActivity.class, start());
        // Changing the stored password on the server makes the next auto-login fail; the toast and
        // isLogin() being false show that the stored login was dropped.
        Host.server.data.getAsJsonArray("stores").get(0).getAsJsonObject().addProperty("Password", "654321");
        assertEquals(LoginActivity.class, start());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserBiz.getInstance(Host.app()).isLogin());
    }

    @Test
    public void updateDialogHoldsStartupUntilAnsweredThenZonerStepRunsOnceAndIgnoredVersionAsksNoMore() {
        WelcomeBiz.getInstance(Host.app()).setGuideShown();
        // A release newer than the app makes startup ask about an update before anything else.
        PgyUpdateManager.setReleaseRecord("{\"versionName\":\"1.0.1\",\"downloadURL\":\"" + Host.server.url() + "download/ecrbtb.apk\"}");
        Host.launch(WelcomeActivity.class);
        Dialog update = Host.dialog();
        assertTrue(Host.texts(update.getWindow().getDecorView()).contains("发现新版本V1.0.1"));
        // the question waits past the 15 s fallback of the update check
        Host.advance(16000);
        // After 16 s the same dialog is still showing, so nothing replaced it or moved startup on.
        assertEquals(update, Host.dialog());
        assertTrue(Host.clickText(update.getWindow().getDecorView(), "忽略更新"));
        // the picker then waits as long again
        Host.advance(16000);
        int pickers = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof SelectZonerDialog) pickers++;
        // Only one picker was ever shown, so answering the update question and the timed fallback
        // together did not start the zoner step twice.
        assertEquals(1, pickers);
        assertTrue(Host.clickText(Host.dialog().getWindow().getDecorView(), "华南运营中心"));
        Host.launch(WelcomeActivity.class);
        // The ignored version asks nothing on the next launch.
        assertNull(Host.dialog());
        Host.advance(15000);
        // With no update question, the picker comes only once the 15 s wait has passed.
        assertTrue(Host.dialog() instanceof SelectZonerDialog);
    }

    @Test
    public void initializationFromSettingsPostsItsEventAndARefusalShowsTheMessage() {
        login("supplier02", BaseBiz.ROLE_SUPPLIER);
        // Host.launch hands back the activity it opened, so settings can be checked after another
        // screen closes.
        SettingActivity settings = Host.launch(SettingActivity.class);
        assertTrue(Host.clickText(settings.getWindow().getDecorView(), "商品初始化"));
        assertTrue(Host.clickText(Host.current().getWindow().getDecorView(), "初始化商品"));
        // SupplierInitialEvent makes settings ask again, and the row hides
        assertEquals(settings, Host.current());
        // After the event, the settings screen no longer lists the "商品初始化" row.
        assertFalse(Host.texts(settings.getWindow().getDecorView()).contains("商品初始化"));
        // The count is taken before the second attempt so that the refusal can be shown to add
        // nothing.
        int products = supplier2Products();
        Host.launch(SupplierInitialActivity.class);
        assertTrue(Host.clickText(Host.current().getWindow().getDecorView(), "初始化商品"));
        // The server refuses a second initialisation; its message shows as a toast, and the screen
        // stays open.
        assertEquals("商品已初始化，无需重复操作", ShadowToast.getTextOfLatestToast());
        assertEquals(SupplierInitialActivity.class, Host.current().getClass());
        assertEquals(products, supplier2Products());
    }
}
