/*
 * Drives the merchant web screen against a test server started before each test. Each test opens
 * the screen on a page, then pokes the WebView client and the bridge object registered as
 * "JsInterface", and checks the last loaded URL, the intents of the screens reached, toasts and
 * texts. Between setUp and tearDown the test itself is subscribed to the default EventBus, so
 * events posted meanwhile collect in mEvents as flattened strings that are compared whole. It is
 * also the listener given to login, whose callbacks do nothing; the tests read the stored user
 * state afterwards instead.
 */
package com.example.ecrbtb.mvp.merchant;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.Host;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MerchantWebActivityTest implements MyResponseListener<String> {
    /**
     * Each event is recorded as its simple class name plus its Gson JSON with every double quote
     * and any senderClassName field (up to and including its comma) removed, so an event with
     * tabId 0 becomes TabSelectedEvent{tabId:0}.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * Root URL of this test's server; click resolves relative links against it and the expected
     * URLs are built on it.
     */
    private String mBase;
    /**
     * Set by open and replaced on every call, so the helpers always act on the most recently
     * opened screen.
     */
    private MerchantWebActivity mActivity;
    private WebView mWeb;
    private JsInterfaceListener mJs;

    @Before
    public void setUp() throws Exception {
        mBase = Host.startServer().url();
        // Registered after the server starts; tearDown unregisters so this instance does not keep
        // collecting events on the shared default bus in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Host.stop();
    }

    @Subscribe
    public void onEvent(Object event) {
        // With the bus's default event inheritance, an Object parameter receives every posted
        // event type.
        mEvents.add(event.getClass().getSimpleName() + new Gson().toJson(event).replaceAll("\"|senderClassName[^,]*,", ""));
    }

    public void onResponse(String token) {
    }

    public void onError(String error) {
    }

    private void login() {
        // Real login with role 1; settling before returning lets the following open see the stored
        // token.
        UserBiz.getInstance(Host.app()).login("13800000001", "123456", 1, this);
        Host.settle();
    }

    private void open(String url) {
        // The screen reads its page from the merchant_url extra.
        mActivity = Host.launch(MerchantWebActivity.class, new Intent().putExtra("merchant_url", url));
        // The WebView is the first child of the R.id.web_view container, not the container itself.
        mWeb = (WebView) ((ViewGroup) mActivity.findViewById(R.id.web_view)).getChildAt(0);
        // The bridge is taken from the WebView's shadow under the name the page uses to call it.
        mJs = (JsInterfaceListener) shadowOf(mWeb).getJavascriptInterface("JsInterface");
    }

    private String loaded() {
        return shadowOf(mWeb).getLastLoadedUrl();
    }

    private Intent click(String url) {
        // Simulates the page following a link: a URL containing a colon is taken as absolute
        // (mailto:, tel:), anything else is appended to mBase. The assertion requires the client
        // to claim the link, and the returned intent is that of the activity current afterwards,
        // so callers read the extras that screen was started with.
        assertTrue(shadowOf(mWeb).getWebViewClient().shouldOverrideUrlLoading(mWeb, url.contains(":") ? url : mBase + url));
        Host.settle();
        return Host.current().getIntent();
    }

    private Field field(String name) throws Exception {
        Field field = MerchantWebActivity.class.getDeclaredField(name);
        // Reaches private state of the screen by name; renaming the field breaks these tests only
        // at run time.
        field.setAccessible(true);
        return field;
    }

    private String texts() {
        return Host.texts(Host.current().getWindow().getDecorView());
    }

    private void tap(String text) {
        // Fails the test if no view with that text was found to click.
        assertTrue(Host.clickText(Host.current().getWindow().getDecorView(), text));
    }

    @Test
    public void loadsPageWithHeadersAppParameterAndCookies() {
        login();
        open("Help.aspx");
        // ecrApp=android is appended to the page URL, three extra headers are sent, and the server
        // URL's cookie holds the stored token.
        assertEquals(mBase + "Help.aspx?ecrApp=android", loaded());
        assertEquals("{ECR-APP=android, Platform=Android, Version=1.0.0}", String.valueOf(shadowOf(mWeb).getLastAdditionalHttpHeaders()));
        assertEquals("token=" + UserBiz.getInstance(Host.app()).getToken(), CookieManager.getInstance().getCookie(mBase));
    }

    @Test
    public void routesLinks() {
        open("Help.aspx");
        for (String link : new String[]{"mailto:a@b.cn", "smsto:10086", "tel:10086"}) click(link);
        // The regex requires the three intents in link order, with actions SENDTO, VIEW and DIAL.
        assertTrue(Host.reached.toString().matches(".*SENDTO dat=mailto.*VIEW dat=smsto.*DIAL dat=tel.*"));
        // javascript: URLs are not claimed, so the WebView runs them itself.
        assertFalse(shadowOf(mWeb).getWebViewClient().shouldOverrideUrlLoading(mWeb, "javascript:void(0);"));
        // The keyword parameter arrives as the search extra, cid and sid keep their names, and
        // supplier_flag is added.
        assertEquals("Bundle[{search=k, cid=3, sid=2, supplier_flag=true}]", click("Supplier/Product/List.aspx?cid=3&sid=2&keyword=k").getExtras().toString());
        assertTrue(click("Supplier/Product/Product.aspx?pid=5&sid=2").getExtras().toString().contains("pid=5, product_data={\"ProductId\":5,\"SupplierId\":2,"));
        // The order number extra is SO1, not the oddNumber value in the link.
        assertEquals("SO1", click("WebStore/Order/Detail.aspx?oddNumber=U08x").getStringExtra("order_num"));
        String group = "Market/Supplier/GroupProduct.aspx?id=7&sid=1&g=2";
        // Logged out, the group product link leads to the login screen; after login the same link
        // carries product_data with Id from id and FKId from sid.
        assertEquals(LoginActivity.class.getName(), click(group).getComponent().getClassName());
        login();
        assertEquals("{Id:7,FKFlag:2,FKId:1,GroupType:2}", new Gson().toJson(click(group).getSerializableExtra("product_data")).replace("\"", ""));
        click("Help.aspx?id=2");
        // An ordinary link loads in place, with ecrApp appended after the existing query using &.
        assertEquals(mBase + "Help.aspx?id=2&ecrApp=android", loaded());
        // takeover: links under the supplier's home stay in the page
        click("Supplier/Default.aspx");
        // Under the supplier home, the page loads with takeover=0 and an empty ECR-APP header
        // instead of android.
        assertEquals(mBase + "Supplier/Default.aspx?takeover=0 {ECR-APP=, Platform=Android, Version=1.0.0}", loaded() + " " + shadowOf(mWeb).getLastAdditionalHttpHeaders());
        click("Supplier/Product/List.aspx?cid=3");
        // Links followed from there keep takeover=0 in place of ecrApp.
        assertEquals(mBase + "Supplier/Product/List.aspx?cid=3&takeover=0", loaded());
        for (String tab : new String[]{"Default.aspx?p=1", "Supplier/Product/Category.aspx?cid=12", "Supplier/Trade/OftenBuyList.aspx", "Supplier/Trade/Cart.aspx", "WebStore/Main.aspx"}) {
            // Each tab link is followed from a freshly opened page, and the switch to MainActivity
            // is checked after 500 ms of advancing.
            open("Help.aspx");
            click(tab);
            Host.advance(500);
            assertEquals(MainActivity.class, Host.current().getClass());
        }
        // One tab selection per link, tabs 0 to 4 in link order; the category, quick order and
        // cart links first post their own event, e.g. cid 12 before tab 1.
        assertEquals("[TabSelectedEvent{tabId:0}, CategorySelectedEvent{cid:12,isNew:false}, TabSelectedEvent{tabId:1}, FastOrderSelectedEvent{}, TabSelectedEvent{tabId:2}, "
                + "UpdateCartEvent{}, TabSelectedEvent{tabId:3}, TabSelectedEvent{tabId:4}]", mEvents.toString());
    }

    @Test
    public void answersPageCalls() throws Exception {
        login();
        open("Help.aspx");
        // Granted up front so scanning, picking and locating run without a permission prompt.
        shadowOf(Host.app()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        mJs.setTitle("标题");
        Host.settle();
        assertTrue(texts().contains("标题"));
        CaptureActivity.setScanResult("69'01");
        mJs.JsOpenScanFunction("onScan");
        Host.settle();
        // The scan result's single quote reaches the page escaped with a backslash inside the
        // single-quoted argument of the callback the page named.
        assertEquals("javascript:onScan('69\\'01')", loaded());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Files.write(new File(dir, "a.jpg").toPath(), "abc".getBytes());
        new File(dir, "b.jpg").createNewFile();
        mJs.JsTakePhotoFunction();
        Host.settle();
        tap("a.jpg");
        // Picking a.jpg returns it as a data URL whose payload is the base64 of the three bytes
        // written to it.
        assertEquals("javascript:onAppImageComplete('data:image/jpg;base64,YWJj')", loaded());
        open("Help.aspx"); // a page takes one picker call in 2 s
        // The multi-pick result passes configId back as id, with the chosen images as data URLs.
        mJs.getMultiPickPhoto("{maxCount:3,hasCount:1,callBack:'onImgs',configId:'c1'}");
        Host.settle();
        tap("a.jpg");
        tap("b.jpg"); // empty: skipped
        tap("完成");
        assertEquals("javascript:onImgs({\"id\":\"c1\",\"imgs\":[\"data:image/jpg;base64,YWJj\"]})", loaded());
        mJs.JsStartLocationFunction("onLoc");
        Host.settle();
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(12);
        ((AMapLocationListener) field("mapLocationListener").get(mActivity)).onLocationChanged(location);
        Host.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定位失败："));
        mJs.setAddress("{Address:'新路2号'}");
        mJs.setStoreName("新店");
        Store store = UserBiz.getInstance(Host.app()).getStore();
        // Address and store name set from the page are written into the stored Store.
        assertEquals("新店 新路2号", store.Name + " " + store.Address);
        mEvents.clear();
        mJs.JsSpeedJoinFunction("1", "5", "2");
        Host.settle();
        // Supplier id, product id and quantity arrive as strings and reappear as numbers in the
        // product event, posted between a cart update and the cart count event.
        assertEquals("[UpdateCartEvent{}, UpdateProductEvent{supplierId:1,productId:5,quantity:2.0}, ShoppingCartEvent{CartNum:4}]", mEvents.toString());
        mJs.JsOpenShareFunction("{title:'T',content:'C',url:'http://s.cn'}");
        Host.settle();
        // The share leaves the app as an outside intent wrapping the real one under EXTRA_INTENT;
        // its subject is the title and its text is content, a newline and the URL.
        Intent share = Host.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("T C\nhttp://s.cn", share.getStringExtra(Intent.EXTRA_SUBJECT) + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        mJs.productSearch("茶");
        Host.settle();
        assertEquals("茶", Host.current().getIntent().getStringExtra("search"));
        mJs.JsOpenGoodsFunction("{ProductId:5}");
        Host.settle();
        // Search and product calls open new screens whose intents carry search and pid.
        assertEquals(5, Host.current().getIntent().getIntExtra("pid", 0));
    }

    @Test
    public void cashierPagePays() throws Exception {
        login();
        open("Pay/Cashier.aspx?id=1");
        mJs.wxpay("{appId:'wx1'}");
        Host.settle();
        // The first pay call shows a not-installed message, since no such app is present.
        assertTrue(texts().contains("未安装微信"));
        mJs.alipay("{orderNumber:'SO2',payables:'9.90',tragetUrl:'Pay/Success.aspx?r=SO2'}");
        // Alipay answers on its own thread
        for (int i = 0; i < 200 && !texts().contains("支付失败"); i++) Host.settle();
        assertTrue(texts().contains("支付失败"));
        // no WeChat here: marked as handed to it, as wechatPay does; the user comes back
        field("isWxPay").setBoolean(mActivity, true);
        mJs.getRecordToken("pay-record-paid");
        mEvents.clear();
        // Opening and finishing another activity over the screen simulates the user returning to
        // it.
        Host.launch(AboutActivity.class).finish();
        Host.settle();
        // On return the screen loads the target URL given to the earlier pay call, with |1 after
        // its r value, and posts one OrderUpdateSuccessEvent.
        assertEquals(mBase + "Pay/Success.aspx?r=SO2|1&ecrApp=android", loaded());
        assertEquals("[OrderUpdateSuccessEvent{}]", mEvents.toString());
        // The cancel broadcast, addressed by action name, is received while the screen is up.
        mActivity.sendBroadcast(new Intent("com.example.ecrbtb.PAY_CANCEL"));
        Host.settle();
        assertTrue(texts().contains("支付已取消"));
    }
}
