/*
 * Robolectric tests of the tabbed home screen. start logs a store user in through UserBiz,
 * settles, then launches MainActivity. tap clicks a tab label and returns the texts under the mine
 * layout, and page reaches a content tab's WebView. The tests check the mine tab's account figures
 * with and without server data and network, and that links and events select a tab and load its
 * page.
 */
package com.example.ecrbtb.mvp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.Host;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    /**
     * The login callbacks do nothing; settling before the launch lets the login request finish.
     */
    private MainActivity start(String userName) {
        UserBiz.getInstance(Host.app()).login(userName, "123456", BaseBiz.ROLE_STORE, new MyResponseListener<String>() {
            @Override
            public void onResponse(String token) {
            }

            @Override
            public void onError(String error) {
            }
        });
        Host.settle();
        return Host.launch(MainActivity.class);
    }

    /** Taps a tab and answers the texts of the mine tab (the loading page's among them while it shows). */
    private String tap(MainActivity main, String tab) {
        Host.clickText(main.getWindow().getDecorView(), tab);
        return Host.texts(main.findViewById(R.id.layout_mine));
    }

    /** The platform web view inside the X5 stand-in of a mall tab. */
    private WebView page(MainActivity main, int tab) {
        // fl_content holds one child per content tab, in tab order, with index 0 being home.
        return (WebView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.fl_content)).getChildAt(tab)).getChildAt(0);
    }

    @Test
    public void mineTabShowsCreditAndDealerFromServer() {
        MainActivity main = start("13800000001");
        assertEquals("授信额度：50000.00\n可用额度：32000.50\n预存款余额：1250.80\n积分：360\n积分规则：每消费100元获得1积分\n系统设置\n",
                tap(main, "我的"));
        Host.clickText(main.findViewById(R.id.layout_mine), "系统设置");
        assertEquals(SettingActivity.class, Host.current().getClass());
    }

    @Test
    public void mineFallsBackToToastOfflineAndToEmptyOnServerError() {
        // store02 has neither credit nor dealer account on the server
        MainActivity main = start("store02");
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The real network info is kept so it can be restored later. Setting null makes the app
        // see no connection, which gives the -- figures and the offline toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("授信额度：--\n可用额度：--\n预存款余额：--\n积分：--\n系统设置\n", tap(main, "我的"));
        assertEquals("网络连接不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());

        shadowOf(manager).setActiveNetworkInfo(network);
        // Leaving for 首页 and coming back makes the mine tab fill in again, now online. store02
        // still gets no figures, yet the points rule line appears.
        tap(main, "首页");
        assertEquals("授信额度：--\n可用额度：--\n预存款余额：--\n积分：--\n积分规则：每消费100元获得1积分\n系统设置\n", tap(main, "我的"));
    }

    @Test
    public void tabEventsSelectTheirTabAndLoadItsPage() {
        MainActivity main = start("13800000001");
        WebView home = page(main, 0);
        assertEquals(Constants.BASE_URL + "Default.aspx?fkway=1", shadowOf(home).getLastLoadedUrl());
        // a link on the home page goes through WebActivityUtils, which reopens MainActivity and posts the events;
        // the mall links are in lower case, as WebActivityUtils compares their page names
        String[] pages = {"Default.aspx?fkway=1", "Supplier/Product/Category.aspx?cid=12", "Supplier/Trade/OftenBuyList.aspx",
                "Supplier/Trade/Cart.aspx", "WebStore/Main.aspx"};
        for (int n = 1; n <= 5; n++) {
            // shown = n % 5 runs through 1, 2, 3, 4, 0, so every tab is selected from another one
            // and home comes last.
            int shown = n % 5;
            // Tabs 1 to 3 are blanked first, so the URL check below proves that this link loaded
            // the page rather than an earlier load.
            if (shown > 0 && shown < 4) page(main, shown).loadUrl("about:blank");
            shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, Constants.BASE_URL + pages[shown].toLowerCase());
            // Advancing 500 ms lets any message posted up to that far ahead by the link handling
            // come due before settling.
            Host.advance(500);
            // The reopened screen must be this same instance, not a new one placed on top.
            assertEquals(main, Host.current());
            for (int i = 0; i < 5; i++) {
                View view = ((ViewGroup) main.findViewById(R.id.fl_content)).getChildAt(i);
                assertEquals(pages[shown] + " " + i, i == shown ? View.VISIBLE : View.GONE, view.getVisibility());
            }
            if (shown > 0 && shown < 4) assertEquals(Constants.BASE_URL + pages[shown], shadowOf(page(main, shown)).getLastLoadedUrl());
        }
        // No settle follows the post, so the page must load while the event is being delivered.
        EventBus.getDefault().post(new CategorySelectedEvent(5, true));
        assertEquals(Constants.BASE_URL + "Supplier/Product/NewCategory.aspx?cid=5", shadowOf(page(main, 1)).getLastLoadedUrl());
    }
}
