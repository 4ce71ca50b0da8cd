/*
 * Runs one startup fetch per start, chosen by the intent action: zoners, proprietor, website
 * settings, supplier initial state or cart count. Each public start method sends an intent with
 * its action, and IntentService handles queued intents one at a time on its worker thread. Results
 * are saved where needed and then posted on EventBus, with postEvent moving the post to the main
 * looper. Zoner, proprietor and supplier-initial failures post an event with false and null data,
 * while website and cart-count failures post nothing.
 */
package com.example.ecrbtb.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.example.ecrbtb.event.InitProprietorSuccessEvent;
import com.example.ecrbtb.event.LoadSysZonersSuccessEvent;
import com.example.ecrbtb.event.SupplierInitialSuccessEvent;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.main.bean.SupplierInitial;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 获取核心配置（运营商、运营主体、站点设置、供应商初始化情况、购物车数量），结果在主线程以事件发出
 */
public class GetCoreConfigService extends IntentService {
    private static final String ACTION_GET_ZONERS = "GET_ZONERS";
    private static final String ACTION_GET_PROPRIETOR = "GET_PROPRIETOR";
    private static final String ACTION_GET_WEBSITE = "GET_WEBSITE";
    private static final String ACTION_GET_SUPPLIER_INITIAL = "GET_SUPPLIER_INITIAL";
    private static final String ACTION_GET_CART_COUNT = "GET_CART_COUNT";

    public GetCoreConfigService() {
        super("GetCoreConfigService");
    }

    public static void startActionGetZoners(Context context) {
        startAction(context, ACTION_GET_ZONERS);
    }

    public static void startActionGetProprietor(Context context) {
        startAction(context, ACTION_GET_PROPRIETOR);
    }

    public static void startActionGetWebSite(Context context) {
        startAction(context, ACTION_GET_WEBSITE);
    }

    public static void startActionGetSupplierInitial(Context context) {
        startAction(context, ACTION_GET_SUPPLIER_INITIAL);
    }

    public static void startActionGetCartCount(Context context) {
        startAction(context, ACTION_GET_CART_COUNT);
    }

    /**
     * All five actions go through this one intent form, so onHandleIntent tells them apart only by
     * the action string.
     */
    private static void startAction(Context context, String action) {
        context.startService(new Intent(context, GetCoreConfigService.class).setAction(action));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both Biz objects are taken for the service's own context.
        final WelcomeBiz welcomeBiz = WelcomeBiz.getInstance(this);
        final UserBiz userBiz = UserBiz.getInstance(this);
        // The constant is on the left of each equals, so a null or unknown action matches no
        // branch and nothing happens.
        String action = intent.getAction();
        if (ACTION_GET_ZONERS.equals(action)) {
            welcomeBiz.requestZoners(new MyResponseListener<List<Zoner>>() {
                @Override
                public void onResponse(List<Zoner> zoners) {
                    // 多于一个运营商即为多租户模式
                    welcomeBiz.saveMultiZoner(zoners != null && zoners.size() > 1);
                    // The flag is saved before the event, so subscribers already see it. For
                    // example, 3 zoners set it true, while a single zoner or a null list sets it
                    // false.
                    postEvent(new LoadSysZonersSuccessEvent(true, zoners));
                }

                @Override
                public void onError(String error) {
                    // Subscribers get a false flag with a null list and must not read the zoners.
                    postEvent(new LoadSysZonersSuccessEvent(false, null));
                }
            });
        } else if (ACTION_GET_PROPRIETOR.equals(action)) {
            welcomeBiz.requestProprietor(new MyResponseListener<Proprietor>() {
                @Override
                public void onResponse(Proprietor proprietor) {
                    // Saved before posting, so a subscriber reading WelcomeBiz.getProprietor gets
                    // the new value.
                    welcomeBiz.saveProprietor(proprietor);
                    postEvent(new InitProprietorSuccessEvent(true, proprietor));
                }

                @Override
                public void onError(String error) {
                    postEvent(new InitProprietorSuccessEvent(false, null));
                }
            });
        } else if (ACTION_GET_WEBSITE.equals(action)) {
            welcomeBiz.requestWebSite(new MyResponseListener<WebSite>() {
                @Override
                public void onResponse(WebSite webSite) {
                    userBiz.saveWebSite(webSite);
                    // The WebSite object itself is the event, posted after UserBiz stores it.
                    postEvent(webSite);
                }

                @Override
                public void onError(String error) {
                    // 获取失败不发消息，由启动界面的延时消息继续
                }
            });
        } else if (ACTION_GET_SUPPLIER_INITIAL.equals(action)) {
            welcomeBiz.requestSupplierInitial(new MyResponseListener<SupplierInitial>() {
                @Override
                public void onResponse(SupplierInitial supplierInitial) {
                    // The supplier's initial state is only posted, not saved here.
                    postEvent(new SupplierInitialSuccessEvent(true, supplierInitial));
                }

                @Override
                public void onError(String error) {
                    // Failure posts false with null data, so subscribers can move on.
                    postEvent(new SupplierInitialSuccessEvent(false, null));
                }
            });
        } else if (ACTION_GET_CART_COUNT.equals(action)) {
            // The store id is read from UserBiz when the intent is handled, not when it was sent.
            welcomeBiz.requestCartCount(userBiz.getStoreId(), new MyResponseListener<Integer>() {
                @Override
                public void onResponse(Integer count) {
                    // The count reaches subscribers as a ShoppingCartEvent. A failed request posts
                    // nothing, so the last count stays as it was.
                    postEvent(new ShoppingCartEvent(count));
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    //在主线程发出事件
    static void postEvent(final Object event) {
        // A Handler on the main looper makes every post run on the main thread, whichever thread
        // the response arrives on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }
}
