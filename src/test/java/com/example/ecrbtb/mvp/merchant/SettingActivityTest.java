/*
 * Exercises the settings screen and the screens it opens against a test server started for each
 * test. Tests log in through UserBiz, open SettingActivity, click rows by id or visible text, then
 * check texts on top, the latest toast, preferences and the server's own JSON data. The account
 * picks the role: the store account logs in as ROLE_STORE, any other as ROLE_SUPPLIER. save fills
 * fields in the order of the id array it is given, and goOffline removes the active network so the
 * next save takes the offline path.
 */
package com.example.ecrbtb.mvp.merchant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.Host;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.server.B2BServer;
import com.pgyersdk.update.PgyUpdateManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the store's screens that it opens: change password, store settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The only account treated as a store; login compares against it to choose the role.
     */
    private static final String STORE = "13800000001";
    /**
     * Field order matches the value order in every save call: old, new, confirm.
     */
    private static final int[] PASS = {R.id.et_old_pass, R.id.et_new_pass, R.id.et_confirm_pass};
    /**
     * Only the phone field, so save(TEL) with no values leaves it as is and just presses save.
     */
    private static final int[] TEL = {R.id.et_store_tel};

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private static boolean login(String user, String password) {
        UserBiz.getInstance(Host.app()).login(user, password, user.equals(STORE) ? BaseBiz.ROLE_STORE : BaseBiz.ROLE_SUPPLIER,
                new MyResponseListener<String>() {
                    public void onResponse(String token) {
                    }

                    public void onError(String error) {
                    }
                });
        Host.settle();
        // Success is read back from stored state, so a refused login returns false rather than
        // throwing.
        return new BaseBiz(Host.app()).isLogin();
    }

    private static Activity open(String user) {
        login(user, "123456");
        return Host.launch(SettingActivity.class);
    }

    /** Clicks the view, settles and answers the texts on top. */
    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
        return texts(Host.current());
    }

    /** The screen's texts, with those of a dialog on top. */
    private static String texts(Activity activity) {
        return Host.describe(activity);
    }

    /** Fills the fields of the screen on top, saves and answers the toast. */
    private static String save(int[] fields, String... values) {
        Activity activity = Host.current();
        // Only as many fields as values are filled; remaining ids keep their text.
        for (int i = 0; i < values.length; i++) ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        click(activity, R.id.btn_save);
        // This is the latest toast shown so far, which may come from an earlier action if saving
        // shows none.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void goOffline() {
        // A null active network makes the app see no connection for the rest of the test.
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static String serverStore(String field) {
        // Reads a field of the first store in the server data, the record the store account's
        // changes are checked against.
        return Host.server.data.getAsJsonArray("stores").get(0).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void pushToggleKeepsFlagAndServiceInStepAndCacheClears() throws Exception {
        File cached = new File(Host.app().getCacheDir(), "cached");
        // 3 << 20 is 3,145,728 bytes, which the screen is expected to show as 3MB.
        Files.write(cached.toPath(), new byte[3 << 20]);
        Activity activity = open(STORE);
        assertTrue(texts(activity).contains("3MB"));
        // Clicks the push row twice, turning push off and then on; each time the service state,
        // the saved jpush_is_stop flag and the toast must agree. The preference default is the
        // opposite of the expected value, so a missing key fails the check.
        for (boolean stopped : new boolean[]{true, false}) {
            assertTrue(Host.clickText(activity.getWindow().getDecorView(), "消息推送"));
            assertEquals(stopped, JPushInterface.isPushStopped(Host.app()));
            assertEquals(stopped, Host.app().getSharedPreferences(BaseBiz.PREFERENCE, 0).getBoolean("jpush_is_stop", !stopped));
            assertEquals(stopped ? "您已关闭消息推送功能" : "您已打开消息推送功能", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(click(activity, R.id.layout_clear_cache).contains("已清理"));
        assertFalse(cached.exists());
    }

    @Test
    public void logoutLandsOnMainOrOnLoginForMultiZoner() {
        for (boolean multiZoner : new boolean[]{false, true}) {
            // The flag decides where logout lands: false leads to MainActivity, true to
            // LoginActivity.
            Constants.IS_MULTIZONER = multiZoner;
            click(open(STORE), R.id.btn_exit_login);
            assertTrue(Host.clickText(Host.dialog().getWindow().getDecorView(), "确定"));
            Host.advance(500);
            assertEquals(multiZoner ? LoginActivity.class : MainActivity.class, Host.current().getClass());
            assertFalse(new BaseBiz(Host.app()).isLogin());
        }
    }

    @Test
    public void rowsFollowRoleAndInitialRowFollowsProductCount() {
        // Per case: the account, the optional rows it shows joined in the fixed order below, and
        // the screens reached by clicking every label.
        String[][] cases = {
                {STORE, "修改支付密码", "[StoreChangePass, StoreSetting, ChangePayPass]"},
                {"supplier01", "积分管理", "[SupplierChangePass, SupplierSetting, MerchantWeb]"},
                {"supplier02", "积分管理商品初始化", "[SupplierChangePass, SupplierSetting, MerchantWeb, SupplierInitial]"}};
        for (String[] c : cases) {
            Activity activity = open(c[0]);
            String shown = "";
            // shown is built in this fixed row order, so each expected value is order-sensitive.
            for (String row : new String[]{"修改支付密码", "积分管理", "商品初始化"}) if (texts(activity).contains(row)) shown += row;
            assertEquals(c[1], shown);
            Host.reached.clear();
            // Every label is tried whatever the role, with clickText's result unchecked, so absent
            // rows are skipped; reached screens are compared with the Activity suffix removed.
            for (String row : "修改密码 个人信息 修改支付密码 积分管理 商品初始化".split(" ")) Host.clickText(activity.getWindow().getDecorView(), row);
            assertEquals(c[2], Host.reached.toString().replace("Activity", ""));
        }
    }

    @Test
    public void updateCheckFindsNoneThenOffersAndDownloadsNewVersion() {
        Activity activity = open(STORE);
        // With no release record set, both the screen text and the toast report the current
        // version as latest.
        assertTrue(click(activity, R.id.layout_update_app).contains("已是最新版本"));
        assertEquals("当前已经是最新版本了", ShadowToast.getTextOfLatestToast());
        // Serves a one-byte body as the download of the new version.
        Host.server.route("app.apk", new B2BServer.Route() {
            public Object handle(B2BServer.Req req) {
                return new byte[]{1};
            }
        });
        PgyUpdateManager.setReleaseRecord("{\"versionName\":\"99.0\",\"releaseNote\":\"修复问题\",\"downloadURL\":\""
                + Host.server.url() + "app.apk\"}");
        assertTrue(click(activity, R.id.layout_update_app).contains("发现新版本V99.0，你要更新到最新版本吗?\n更新内容：修复问题"));
        assertTrue(Host.clickText(Host.dialog().getWindow().getDecorView(), "立即更新"));
        // Choosing to update ends in an outside intent with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", Host.outside.get(0).getType());
    }

    @Test
    public void changedPasswordLogsOutAndOnlyTheNewOneLogsIn() {
        click(open(STORE), R.id.layout_change_pass);
        // A successful change logs out and moves to MainActivity after 500 ms; afterwards only the
        // new password logs in.
        assertEquals("密码修改成功，请重新登录", save(PASS, "123456", "654321", "654321"));
        Host.advance(500);
        assertEquals(MainActivity.class, Host.current().getClass());
        assertFalse(login(STORE, "123456"));
        assertTrue(login(STORE, "654321"));
    }

    @Test
    public void passwordChecksRunInOrderThenServerAndNetworkRefuse() {
        click(open(STORE), R.id.layout_change_pass);
        // Checks run in this order: each case passes the earlier ones and fails the next, e.g. the
        // fourth fills all fields but its new password is too short. The last passes every local
        // check and is refused by the server for the wrong old password.
        String[][] cases = {
                {"", "1", "2", "请输入旧密码"},
                {"123456", "", "2", "请输入新密码"},
                {"123456", "1", "", "请再次输入新密码"},
                {"123456", "1", "2", "密码长度不足，请输入6至20位新密码"},
                {"123456", "123456", "1234567", "您两次输入的新密码不一致"},
                {"123456", "123456", "123456", "新密码不能和旧密码一样"},
                {"111111", "654321", "654321", "原密码错误，请重新输入"}};
        for (String[] c : cases) assertEquals(c[3], save(PASS, c[0], c[1], c[2]));
        goOffline();
        // Offline, a valid change shows the network toast, keeps the screen, and leaves the
        // server's password unchanged.
        assertEquals("客官,你的网络不给力!", save(PASS, "123456", "654321", "654321"));
        assertEquals(StoreChangePassActivity.class, Host.current().getClass());
        assertEquals("123456", serverStore("Password"));
    }

    /** Opens the store settings and picks a logo there. */
    private static File pickLogo() throws Exception {
        // Granted so the picker can list the file written below.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File logo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "logo.png");
        logo.getParentFile().mkdirs();
        Files.write(logo.toPath(), new byte[]{1});
        // The store settings screen first shows the server's current name, logo label, phone and
        // address.
        assertTrue(click(open(STORE), R.id.layout_account_setting).contains("阳光便利店\n门店LOGO\n0755-86000001\n广东省深圳市南山区"));
        click(Host.current(), R.id.iv_store_logo);
        assertTrue(Host.clickText(Host.current().getWindow().getDecorView(), "logo.png"));
        return logo;
    }

    @Test
    public void savedStoreSettingsReachServerAndStoredStore() throws Exception {
        pickLogo();
        assertEquals("保存成功", save(TEL, "0755-86000002"));
        assertEquals(SettingActivity.class, Host.current().getClass());
        Store store = UserBiz.getInstance(Host.app()).getStore();
        // The picked logo is uploaded and its server URL, under upload/images/, stored both
        // locally and on the server.
        assertTrue(store.Logo.startsWith(Host.server.url() + "upload/images/"));
        assertEquals(store.Logo, serverStore("Logo"));
        assertEquals("0755-86000002", store.Tel);
        assertEquals("0755-86000002", serverStore("Tel"));
    }

    @Test
    public void uploadFailureAndNoNetworkKeepTheStore() throws Exception {
        // Deleting the picked file before saving makes the upload fail, so the phone change is not
        // saved.
        pickLogo().delete();
        assertEquals("图片上传失败", save(TEL, "0755-86000002"));
        goOffline();
        // With no values, the fields are resubmitted as they stand, now offline; the screen stays
        // and the server keeps the old phone.
        assertEquals("网络连接不可用，请检查网络设置", save(TEL));
        assertEquals(StoreSettingActivity.class, Host.current().getClass());
        assertEquals("0755-86000001", serverStore("Tel"));
    }
}
