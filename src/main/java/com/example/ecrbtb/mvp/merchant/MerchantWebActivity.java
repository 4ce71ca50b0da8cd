/*
 * Shows a merchant web page in an in-app WebView and links it to native features: login, barcode
 * scanning, photo picking, location, sharing, cart updates, and WeChat or Alipay payment.
 * initIntent turns the start address into an absolute URL. initView wires the toolbar,
 * pull-to-refresh and the WebView clients, and initData loads the page through loadWebUrl, which
 * adds app headers, cookies and an ecrApp query marker. Pages call native code through the object
 * registered as "JsInterface", and one second after each page finishes, mHandler injects
 * JavaScript wrapper functions. Payment outcomes arrive as app broadcasts, which payReceiver turns
 * into reloads, snackbars and OrderUpdateSuccessEvent posts.
 */
package com.example.ecrbtb.mvp.merchant;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.alipay.AuthResult;
import com.example.ecrbtb.alipay.PayResult;
import com.example.ecrbtb.alipay.SignUtils;
import com.example.ecrbtb.alipay.util.OrderInfoUtil2_0;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.LoginStatusEvent;
import com.example.ecrbtb.event.OrderUpdateSuccessEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.MultiPickPhoto;
import com.example.ecrbtb.mvp.merchant.listener.JsCallBackListener;
import com.example.ecrbtb.mvp.merchant.listener.JsInterfaceListener;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderPayListener;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.BitmapAndStringUtils;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.utils.OnekeyShareUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.utils.WebActivityUtils;
import com.example.ecrbtb.utils.WebAddress;
import com.example.ecrbtb.widget.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.grasp.tint.SystemBarTintManager;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields, request codes and throttle timestamps are declared throughout the class body rather than
 * together. Permission prompts go through the inherited checkPermissions with a request code and a
 * PermissionsResultListener, and every onFailure here is empty, so a denied permission silently
 * does nothing.
 */
public class MerchantWebActivity extends PermissionsActivity {
    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in a typed field because the bridge, onResume and the handler call
        // MerchantPresenter-specific methods such as getToken, getLocJson and getOrderPayResult.
        mPresenter = new MerchantPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_merchant_web;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent != null) {
            // A missing "merchant_url" extra becomes "", which then has no domain, so the page
            // loaded is Constants.BASE_URL alone.
            mLoadUrl = intent.hasExtra("merchant_url") ? intent.getStringExtra("merchant_url") : "";
            WebAddress webAddress = new WebAddress(mLoadUrl);
            // Relative addresses are made absolute. For example "Supplier/Order.aspx" becomes
            // Constants.BASE_URL + "Supplier/Order.aspx" when WebAddress reports no domain, while
            // a full URL with a host is kept as given.
            if (StringUtils.isEmpty(webAddress.getDomain())) mLoadUrl = Constants.BASE_URL + mLoadUrl;
            // lowerUrl is the lower-cased current address, used for the case-insensitive page-type
            // checks in initView and payReceiver. shouldOverrideUrlLoading keeps it updated on
            // each navigation.
            lowerUrl = TextUtils.isEmpty(mLoadUrl) ? "" : mLoadUrl.toLowerCase();
            Log.d("MerchantWebActivity", mLoadUrl);
        }
    }

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_left_back)
    ImageView mToolbarBack;
    @InjectView(R.id.toolbar_right_close)
    ImageView mToolbarClose;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @InjectView(R.id.swipe_refresh)
    VpSwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @InjectView(R.id.web_view)
    WebView mWebView;

    /**
     * Current page address, replaced on every in-place navigation. refreshWebView and payReceiver
     * reload from it, so it must hold the address the page was loaded with, minus the ecrApp
     * marker that loadWebUrl adds only to its local copy.
     */
    private String mLoadUrl;
    private MerchantPresenter mPresenter;
    private WebActivityUtils mWebActivityUtils;
    /**
     * True only when payReceiver was registered, so onDestroy unregisters it only then;
     * unregistering a receiver that was never registered throws.
     */
    private boolean isRegisterPay = false;
    /**
     * Set when a cashier page redirects to a successful result; doUpdateVisitedHistory consumes it
     * once to wipe cache and back history.
     */
    private boolean needClearHistory = false;
    private String lowerUrl;
    /**
     * Payment record token used by onResume to query a WeChat payment result. The page sets it
     * through getRecordToken, or through the recordToken key of a pay payload, where only a
     * non-empty value replaces the old one.
     */
    private String paymentToken;
    @Override
    protected void initView(ViewDataBinding bind) {
        mWebActivityUtils = new WebActivityUtils(this);
        // Only cashier and order-list pages listen for payment broadcasts. The stored pay result
        // URL is cleared so a target from an earlier payment is not reused on PAY_SUCCESS.
        if (!TextUtils.isEmpty(lowerUrl) && (lowerUrl.contains("pay/cashier.aspx") || lowerUrl.contains("supplier/orderlist.aspx") || lowerUrl.contains("store/order.aspx"))) {
            registerPayReceiver();
            isRegisterPay = true;
            MyApplication.getInstance().setPayResultUrl("");
        }
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mToolbarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // The swipe gesture starts disabled. The listener still reloads without cache whenever a
        // refresh is triggered, and onPageFinished and onReceivedError stop the spinner.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshWebView();
            }
        });
        initWebView();
    }

    @Override
    protected void initData() {
        super.initData();
        loadWebUrl(mWebView, mLoadUrl);
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setGeolocationEnabled(true);
        // The geolocation permission database lives in an app-private "database" directory,
        // created by getDir if missing.
        String dir = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // IS_SET_APPCACHE is a shared static flag, so the database path, app cache path and the 5
        // * 1024 * 1024 = 5,242,880 byte cache limit are applied only by the first instance in the
        // process. Later instances just enable the caches.
        if (!Constants.IS_SET_APPCACHE) {
            Constants.IS_SET_APPCACHE = true;
            String appChePath = getAppCachePath();
            webSettings.setDatabasePath(appChePath);
            webSettings.setAppCachePath(appChePath);
            webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.requestFocus();
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//设置硬件加速
        // Downloads are not handled in the WebView; the URL is handed to whatever activity views
        // it via ACTION_VIEW.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivityWithAnimation(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // Only non-empty URLs with a hit-test result are intercepted, and
                // "javascript:void(0);" is excluded. Everything else falls through to the default
                // handling.
                if (!TextUtils.isEmpty(url) && view.getHitTestResult() != null && !TextUtils.equals(url, "javascript:void(0);")) {
                    // Web login pages are replaced by the native login screen and are never loaded
                    // here.
                    if (url.contains("login/store.html") || url.contains("login/supplier.html") || url.contains("passport/login.aspx")) {
                        startLogin();
                    } else {
                        lowerUrl = url.toLowerCase();
                        Map<String, String> param = CommonUtils.getURLRequestParam(url);
                        Map<String, String> preParam = CommonUtils.getURLRequestParam(mLoadUrl);
                        // Detects the step from the cashier page to its success page. The "r"
                        // parameter is split on '|' and the payment counts as done only when its
                        // third field is "1". For example r=a|b|1 sets needClearHistory and posts
                        // OrderUpdateSuccessEvent, while r=a|b or r=a|b|0 does neither.
                        if (mLoadUrl.toLowerCase().contains("pay/cashier.aspx") && lowerUrl.contains("pay/success.aspx")) {
                            String rParam;
                            if (param.containsKey("r")) rParam = param.get("r");
                            else rParam = "";
                            if (!StringUtils.isEmpty(rParam)) {
                                String[] status = rParam.split("\\|");
                                if (status.length >= 3 && status[2].equals("1")) {
                                    needClearHistory = true;
                                    EventBus.getDefault().post(new OrderUpdateSuccessEvent());
                                }
                            }
                        }
                        // isTakeOver starts true and becomes false only when the previous address
                        // carried a takeover value other than "0".
                        boolean isTakeOver = true;
                        if (preParam != null && preParam.containsKey("takeover")) isTakeOver = preParam.get("takeover").equals("0");
                        // By operator precedence this reads as (default page without takeover) OR
                        // (previous address had takeover). So every navigation away from a
                        // takeover page also stays in this WebView. Example:
                        // ".../Supplier/Default.aspx?id=5" becomes
                        // ".../Supplier/Default.aspx?id=5&takeover=0".
                        if (url.toLowerCase().contains("supplier/default.aspx") && (param != null && !param.containsKey("takeover")) || (preParam != null && preParam.containsKey("takeover"))) {
                            String takeover;
                            if (url.contains("?")) takeover = "&";
                            else takeover = "?";
                            if (!param.containsKey("takeover")) url += takeover + "takeover=0";
                            isTakeOver = false;
                        }
                        // In-place loading happens when takeover handling is off, or when
                        // WebActivityUtils.handelWebUrl declines the URL; otherwise that helper
                        // takes over the navigation.
                        if (!isTakeOver || !mWebActivityUtils.handelWebUrl(url)) {
                            loadWebUrl(view, url);
                            // mLoadUrl keeps any appended takeover=0, so later refreshes and
                            // loadWebUrl calls see takeover and skip the ecrApp marker.
                            mLoadUrl = url;
                        }
                    }
                    // Returning true for every intercepted URL stops the WebView's own load,
                    // because loading goes through loadWebUrl with the app headers or is handled
                    // elsewhere.
                    handled = true;
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // The raw URL is shown as a placeholder until onReceivedTitle replaces it with the
                // page title.
                mToolbarTitle.setText(url);
                /**
                 *判断客户端方式
                 */
                mWebView.loadUrl("javascript:function getECRAPP() {\n return 'android';\n }");
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);//设置为不刷新状态
                }
                // After each load, cookies for a recognised H5 domain are saved; loadWebUrl writes
                // them back into the WebView before later loads of that domain.
                String domain = CommonUtils.checkH5DomainByUrl(url);
                if (!StringUtils.isEmpty(domain)) {
                    CacheDataCleanManager.saveCookie(mContext, domain);
                }
                // The bridge wrappers are injected one second after each finished load. Several
                // loads queue several injections, and onDestroy removes any still pending.
                mHandler.sendEmptyMessageDelayed(LOAD_JS, 1000);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);//设置为不刷新状态
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);
                // Clearing runs in this callback so the success page stays as the current entry
                // while the cashier page is dropped from the back stack.
                if (needClearHistory) {
                    needClearHistory = false;
                    mWebView.clearCache(true);
                    mWebView.clearHistory();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar shows only while loading and hides once progress reaches 100.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mToolbarTitle.setText(title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // Location access is granted to every requesting origin, with retain set to false,
                // so the grant is not remembered and the prompt callback runs again on later
                // requests.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // The object is exposed to page scripts as window.JsInterface. Callbacks that touch views
        // (setTitle, OnGoBackFunction) are posted to the main thread through an RxAndroid worker
        // rather than run on the bridge thread.
        mWebView.addJavascriptInterface(new JsInterfaceListener(new JsCallBackListener() {
            @Override
            public void setTitle(String tittle) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {//使用RxAndroid执行
                    @Override
                    public void run() {
                        mToolbarTitle.setText(tittle);
                    }
                });
            }

            @Override
            public void productSearch(String keywords) {
                // Opens the product list, with the keyword in a search parameter. For example
                // "shoes" gives BASE_URL + "Supplier/Product/List.aspx?search=shoes", and an empty
                // keyword gives the list with no query.
                startWebUrlOrActivity(Constants.BASE_URL + "Supplier/Product/List.aspx" + (TextUtils.isEmpty(keywords) ? "" : "?search=" + keywords));
            }

            @Override
            public void OnStartLogin() {
                startLogin();
            }

            @Override
            public void openScan(String callBackFunction) {
                // The page's callback name is stored now and invoked in onActivityResult with the
                // scan text.
                mCallZxingFunction = callBackFunction;
                // Calls within 2000 ms of the previous call are ignored. mScanTime is updated even
                // for ignored calls, so rapid repeated taps keep extending the quiet window.
                if (System.currentTimeMillis() - mScanTime > 2000) {
                    checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            startActivityForResult(new Intent(mContext, CaptureActivity.class), REQUEST_CODE_SCAN);
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, "android.permission.CAMERA");
                }
                // The throttle timestamp is updated whether or not the scanner was opened.
                mScanTime = System.currentTimeMillis();
            }

            @Override
            public void OnTakePhotoFunction() {
                // Shares mPickerTime with OnMultiPickPhotoFunction, so either picker blocks the
                // other for 2000 ms.
                if (System.currentTimeMillis() - mPickerTime > 2000) {
                    checkPermissions(REQUECT_CODE_PHOTO, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            // Single-image picker with camera. Its result returns under IMAGE_CODE
                            // and is sent to the page's onAppImageComplete function as a data URI.
                            imageConfig = new ImageConfig.Builder(new GlideLoader())
                                    .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                    .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                    .titleSubmitTextColor(getResources().getColor(R.color.white))
                                    .titleTextColor(getResources().getColor(R.color.white))
                                    .singleSelect()
                                    .showCamera()
                                    .requestCode(IMAGE_CODE)
                                    .build();
                            ImageSelector.open(MerchantWebActivity.this, imageConfig);
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
                }
                mPickerTime = System.currentTimeMillis();
            }

            @Override
            public void OnWechatPayFunction(String json) {
                try {
                    Log.d(TAG, json);
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null) {
                        // Payment fields are stored on the activity because wechatPay reads them
                        // from there rather than from parameters; missing keys become "".
                        appId = jsonObject.has("appId") ? jsonObject.getString("appId") : "";
                        partnerId = jsonObject.has("partner") ? jsonObject.getString("partner") : "";
                        nonceStr = jsonObject.has("nonceStr") ? jsonObject.getString("nonceStr") : "";
                        String prePayId;
                        if (jsonObject.has("package")) prePayId = jsonObject.getString("package");
                        else prePayId = "";
                        // Only the part after the last "prepay_id=" is kept, the 10 characters of
                        // that marker skipped. For example "prepay_id=abc" becomes "abc", and a
                        // value without the marker is used unchanged.
                        if (!StringUtils.isEmpty(prePayId) && prePayId.contains("prepay_id=")) {
                            prePayId = prePayId.substring(prePayId.lastIndexOf("prepay_id=") + 10);
                        }
                        prepayId = prePayId;
                        timeStamp = jsonObject.has("timeStamp") ? jsonObject.getString("timeStamp") : "";
                        paySign = jsonObject.has("paySign") ? jsonObject.getString("paySign") : "";
                        String targetUrl;
                        if (jsonObject.has("targetUrl")) targetUrl = jsonObject.getString("targetUrl");
                        else targetUrl = "";
                        String recordToken;
                        if (jsonObject.has("recordToken")) recordToken = jsonObject.getString("recordToken");
                        else recordToken = "";
                        // A blank recordToken leaves any token captured earlier from the page in
                        // place.
                        if (!StringUtils.isEmpty(recordToken)) paymentToken = recordToken;
                        // The target is stored app-wide so payReceiver can open it after a
                        // PAY_SUCCESS broadcast.
                        MyApplication.getInstance().setPayResultUrl(targetUrl);
                        wechatPay();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnOpenAlipayFunction(String json) {
                try {
                    Log.d(TAG, json);
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null) {
                        String orderno;
                        if (jsonObject.has("orderNumber")) orderno = jsonObject.getString("orderNumber");
                        else orderno = "";
                        String payables;
                        if (jsonObject.has("payables")) payables = jsonObject.getString("payables");
                        else payables = "";
                        String gatewayUrl;
                        if (jsonObject.has("gatewayUrl")) gatewayUrl = jsonObject.getString("gatewayUrl");
                        else gatewayUrl = "";
                        String targetUrl;
                        // This payload's target key is read as "tragetUrl", while the WeChat
                        // branch reads "targetUrl", so each page must send the key its branch
                        // expects.
                        if (jsonObject.has("tragetUrl")) targetUrl = jsonObject.getString("tragetUrl");
                        else targetUrl = "";
                        String recordToken;
                        if (jsonObject.has("recordToken")) recordToken = jsonObject.getString("recordToken");
                        else recordToken = "";
                        if (!StringUtils.isEmpty(recordToken)) paymentToken = recordToken;
                        // A leading slash is dropped so the path joins Constants.API_URL cleanly.
                        // For example "/Pay/Notify.axd" becomes "Pay/Notify.axd", and an empty
                        // gateway falls back to "PayCallback.axd".
                        if (!StringUtils.isEmpty(gatewayUrl) && gatewayUrl.startsWith("/"))
                            gatewayUrl = gatewayUrl.substring(1, gatewayUrl.length());
                        MyApplication.getInstance().setPayResultUrl(targetUrl);
                        // The result comes back asynchronously on mHandler as SDK_PAY_FLAG and is
                        // rebroadcast as a PAY_* action for payReceiver.
                        aliPay(getResources().getString(R.string.app_name) + "支付中心", "支付", orderno, payables, Constants.API_URL + (StringUtils.isEmpty(gatewayUrl) ? "PayCallback.axd" : gatewayUrl), mHandler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnGoBackFunction() {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {//使用RxAndroid执行
                    @Override
                    public void run() {
                        goBack();
                    }
                });
            }

            @Override
            public void OnSetAddress(String json) {
                UserBiz biz = new UserBiz(MerchantWebActivity.this);
                biz.updateAddress(json);
            }

            @Override
            public void OnSetStoreName(String name) {
                UserBiz biz = new UserBiz(MerchantWebActivity.this);
                biz.updateStoreName(name);
            }

            @Override
            public void OnGetLocationFunction(String callBackFunction) {
                mCallLocFunction = callBackFunction;
                // Same 2000 ms throttle as scanning. The provider is created once with
                // mapLocationListener and restarted on each accepted call, and the fix reaches the
                // page through the LOC_CODE message.
                if (System.currentTimeMillis() - mLocTime > 2000) {
                    checkPermissions(REQUECT_CODE_LOCATION, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            if (locationProvider == null)
                                locationProvider = LocationProvider.getInstance(mContext, mapLocationListener);
                            locationProvider.start();
                            showSweetAlertDialog("定位中……");
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
                }
                mLocTime = System.currentTimeMillis();
            }

            @Override
            public String returnTokenFunction() {
                // Returns synchronously to the calling script.
                return mPresenter.getToken();
            }

            @Override
            public void OnGetRecordTokenFunction(String token) {
                // Called by the snippet injected in LOAD_JS that reads the page's hidden
                // recordToken element.
                paymentToken = token;
            }

            @Override
            public void OnMultiPickPhotoFunction(String param) {
                if (System.currentTimeMillis() - mPickerTime > 2000) {
                    // An empty request returns before mPickerTime is updated, so a rejected call
                    // does not start the throttle window.
                    if (TextUtils.isEmpty(param)) {
                        Snackbar.make(mWebView, R.string.image_selectorerror, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    // The parsed request is kept for onActivityResult, which needs its callback
                    // name once the picker returns.
                    mMultiPickPhoto = mPresenter.getMultiPickPhotoByJson(param);
                    checkPermissions(REQUECT_CODE_MUILPHOTO, new PermissionsResultListener() {
                        @Override
                        public void onSuccessful(int[] grantResults) {
                            if (mMultiPickPhoto != null) {
                                // The picker allows the remaining slots but at least one. For
                                // example maxCount 9 and hasCount 7 give 2, while 9 and 9 give 1.
                                int maxSize = Math.max(mMultiPickPhoto.maxCount - mMultiPickPhoto.hasCount, 1);
                                imageConfig = new ImageConfig.Builder(new GlideLoader())
                                        .steepToolBarColor(getResources().getColor(R.color.colorAccent))
                                        .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                                        .titleTextColor(getResources().getColor(R.color.white))
                                        .mutiSelectMaxSize(maxSize)
                                        .showCamera()
                                        .requestCode(MUILT_CODE)
                                        .build();
                                ImageSelector.open(MerchantWebActivity.this, imageConfig);
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    }, "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
                }
                mPickerTime = System.currentTimeMillis();
            }

            @Override
            public void OnShareFunction(String json) {
                OnekeyShareUtil.showShare(mContext, json, "", "", "", "");
            }

            @Override
            public void SpeedJoinFunction(String supplierId, String productId, String productNum) {
                // A bad number in any argument skips only UpdateProductEvent; the cart event and
                // the cart count refresh still run. Integer.parseInt also throws
                // NumberFormatException on null.
                sendFuseAnyEvent("chartAdd");
                EventBus.getDefault().post(new UpdateCartEvent());
                try {
                    EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(),Integer.parseInt(supplierId),Integer.parseInt(productId),Double.parseDouble(productNum)));
                }catch(NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                GetCoreConfigService.startActionGetCartCount(mContext);
            }

            @Override
            public void OpenGoodsFunction(String json) {
                if (!StringUtils.isEmpty(json)) {
                    try {
                        // Any parse failure is logged with the raw JSON and no goods screen opens.
                        Product product = new Gson().fromJson(json, Product.class);
                        startGoods(product);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("MerchantWebActivity", "Json转换出错:\n" + json);
                    }
                }
            }
        }), "JsInterface");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isWxPay is set by wechatPay, so this runs once when the activity resumes after WeChat
        // returns. With a token, the presenter's result query is turned into the same PAY_SUCCESS
        // or PAY_FAILURE broadcasts the Alipay path uses.
        if (isWxPay) {
            isWxPay = false;
            if (!TextUtils.isEmpty(paymentToken)) {
                mPresenter.getOrderPayResult(paymentToken, new OnOrderPayListener() {
                    @Override
                    public void onFailed(String msg) {
                        // The result listener may run off the main thread, so dialog work is
                        // posted to it.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissSweetAlertDialog();
                            }
                        });
                        Intent failureIntent = new Intent("com.example.ecrbtb.PAY_FAILURE");
                        failureIntent.putExtra("pay_error", getString(R.string.pay_result_error));
                        sendBroadcast(failureIntent);
                    }

                    @Override
                    public void onSuccess(String result) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissSweetAlertDialog();
                            }
                        });
                        sendBroadcast(new Intent("com.example.ecrbtb.PAY_SUCCESS"));
                    }
                });
            } else {
                // Without a record token the result cannot be checked, so the loading dialog
                // closes and the generic payment error is shown.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissSweetAlertDialog();
                        Snackbar.make(mWebView, R.string.pay_result_error, Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Created during activity construction, so it handles messages on the main thread. It serves
     * four message kinds: Alipay pay and auth results, delayed script injection, and location
     * fixes.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by PayTask.payV2 in aliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        sendBroadcast(new Intent("com.example.ecrbtb.PAY_SUCCESS"));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        sendBroadcast(new Intent("com.example.ecrbtb.PAY_CANCEL"));
                    } else {
                        Intent failureIntent = new Intent("com.example.ecrbtb.PAY_FAILURE");
                        failureIntent.putExtra("pay_error", getString(R.string.pay_result_error));
                        sendBroadcast(failureIntent);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.showNormalToast(MerchantWebActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.showNormalToast(MerchantWebActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                // Defines global functions that forward to window.JsInterface, so page code can
                // call them by name. Each snippet runs as its own loadUrl, so one failing snippet
                // does not stop the others.
                case LOAD_JS:
                    mWebView.loadUrl("javascript:function productSearch(keyword) {\n" +
                            " window.JsInterface.productSearch(keyword); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function APPBack() {\n" +
                            " window.JsInterface.goBack(); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function APPLogin() {\n" +
                            " window.JsInterface.startLogin(); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function JsOpenScanFunction(param) {\n" +
                            "    window.JsInterface.JsOpenScanFunction(param);\n" +
                            "}");

                    mWebView.loadUrl("javascript:function JsStartLocationFunction(param) {\n" +
                            "    window.JsInterface.JsStartLocationFunction(param);\n" +
                            "}");

                    mWebView.loadUrl("javascript:function JsTakePhotoFunction() {\n" +
                            " window.JsInterface.JsTakePhotoFunction(); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function wxpay(json) {\n" +
                            " window.JsInterface.wxpay(json); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function alipay(json) {\n" +
                            " window.JsInterface.alipay(json); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function APPSetStoreName(json) {\n" +
                            " window.JsInterface.setStoreName(json); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function APPSetAddress(json) {\n" +
                            " window.JsInterface.setAddress(json); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function appMultiPickPhoto(json) {\n" +
                            " window.JsInterface.getMultiPickPhoto(json); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function appOpenShare(url) {\n" +
                            " window.JsInterface.JsOpenShareFunction(url); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function appSpeedJoin(supplierId, productId, productNum) {\n" +
                            " window.JsInterface.JsSpeedJoinFunction(supplierId, productId, productNum); \n" +
                            "}");

                    mWebView.loadUrl("javascript:function appOpenGoods(json) {\n" +
                            " window.JsInterface.JsOpenGoodsFunction(json); \n" +
                            "}");

                    // Reads the hidden "recordToken" input, if present, and hands its value to the
                    // bridge as the payment token.
                    mWebView.loadUrl("javascript:var tokenElement=document.getElementById('recordToken'); if(typeof(tokenElement)!= 'undefined' && tokenElement != null){window.JsInterface.getRecordToken(tokenElement.value);}");

                    mWebView.loadUrl("javascript: var btnSearch = document.getElementById(\"btnProductSearch\"); \n" +
                            "btnSearch.addEventListener(\"click\", function() {\n" +
                            "    window.JsInterface.productSearch(document.getElementById(\"keyword\").value);\n" +
                            "});");

                    // Pressing Enter (key code 13) anywhere on the page clicks the product search
                    // button.
                    mWebView.loadUrl("javascript:document.onkeydown = function (e) {  \n" +
                            " if (!e) e = window.event;  \n" +
                            "    if ((e.keyCode || e.which) == 13) {  \n" +
                            "        document.getElementById(\"btnProductSearch\").click();\n" +
                            "     }  \n" +
                            "}");
                    break;
                case LOC_CODE:
                    // The "locating" dialog is closed before the result is checked, on both
                    // success and failure.
                    dismissSweetAlertDialog();
                    AMapLocation aMapLocation = (AMapLocation) msg.obj;
                    if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        // The presenter's location JSON is passed as a single-quoted string to the
                        // page callback. For example a callback "onLoc" yields
                        // "javascript:onLoc('{...}')".
                        mWebView.loadUrl("javascript:" + mCallLocFunction + "('" + mPresenter.getLocJson(aMapLocation) + "')");
                    } else {
                        // A null location, which mapLocationListener sends as a message with no
                        // object, gives a bare failure toast without error info.
                        Toast.makeText(mContext, "定位失败" + (aMapLocation != null ? "：" + aMapLocation.getErrorInfo() : ""), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * The loading step for every in-app navigation. It adds the Platform and Version headers. For
     * a recognised H5 domain it also restores cookies (skipped for preview URLs) and marks the
     * request as coming from the app.
     */
    private void loadWebUrl(WebView view, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are enabled only where the platform supports the call, from
            // Lollipop on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        HashMap<String, String> header = new HashMap<>();
        header.put("Platform", "Android");
        header.put("Version", CommonUtils.getAppVersionName(mContext));
        String domain = CommonUtils.checkH5DomainByUrl(url);
        if (!StringUtils.isEmpty(domain)) {
            Map<String, String> param = CommonUtils.getURLRequestParam(url);
            if (!TextUtils.isEmpty(domain) && param != null && !param.containsKey("preview"))
                CacheDataCleanManager.setWebViewCookie(mContext, domain);
            if (param != null && param.containsKey("takeover") && param.get("takeover").equals("0")) {
                header.put("ECR-APP", "");
            } else {
                if (param != null && !param.containsKey("ecrApp"))
                    url += (url.contains("?") ? "&" : "?") + "ecrApp=android";
                header.put("ECR-APP", "android");
            }
        }
        WebSettings webSettings = mWebView.getSettings();
        String ua = webSettings.getUserAgentString();
        String uaSuffix = "; Mobile MQQBrowser/6.2 TBS/043802 Safari/537.36";
        // The fixed suffix is added only if absent, so repeated loads do not grow the user agent.
        if (!ua.endsWith(uaSuffix)) webSettings.setUserAgentString(ua + uaSuffix);
        view.loadUrl(url, header);
    }

    /**
     * Used by the refresh gesture and by login changes. LOAD_NO_CACHE stays in effect for all
     * later loads in this WebView, because nothing here sets LOAD_DEFAULT again.
     */
    private void refreshWebView() {
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadWebUrl(mWebView, mLoadUrl);
    }

    /**
     * The same three actions are sent by mHandler, by onResume after WeChat pay, and possibly by
     * other components.
     */
    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.ecrbtb.PAY_SUCCESS");
        filter.addAction("com.example.ecrbtb.PAY_FAILURE");
        filter.addAction("com.example.ecrbtb.PAY_CANCEL");
        registerReceiver(payReceiver, filter);
    }

    /**
     * Runs on the main thread. Each broadcast clears isWxPay so onResume does not query again, and
     * always clears cache and history. What follows depends on the page type in lowerUrl and the
     * action; on pages that are neither order lists nor the cashier, nothing more happens.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String error = intent.getStringExtra("pay_error");
            isWxPay = false;
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // Order list pages simply reload their current address after a successful payment.
            if ((lowerUrl.contains("supplier/orderlist.aspx") || lowerUrl.contains("store/order.aspx")) && action.equals("com.example.ecrbtb.PAY_SUCCESS")) {
                loadWebUrl(mWebView, mLoadUrl);
            } else {
                if (lowerUrl.contains("pay/cashier.aspx")) {
                    if (action.equals("com.example.ecrbtb.PAY_CANCEL")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissSweetAlertDialog();
                                Snackbar.make(mWebView, getString(R.string.pay_result_cancel), Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    } else if (action.equals("com.example.ecrbtb.PAY_SUCCESS")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissSweetAlertDialog();
                            }
                        });
                        String targeturl = MyApplication.getInstance().getPayResultUrl();
                        if (!TextUtils.isEmpty(targeturl)) {
                            // The stored target is made absolute with BASE_URL and gets "|1"
                            // appended; an empty stored target leaves the cashier page in place.
                            loadWebUrl(mWebView, Constants.BASE_URL + targeturl + "|1");
                        }
                        EventBus.getDefault().post(new OrderUpdateSuccessEvent());
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissSweetAlertDialog();
                                // The broadcast's "pay_error" extra wins, and the generic error
                                // text is used when it is empty.
                                Snackbar.make(mWebView, StringUtils.isEmpty(error) ? getString(R.string.pay_result_error) : error, Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }
    };
    /**
     * Filled by OnWechatPayFunction right before wechatPay reads them.
     */
    private String timeStamp, nonceStr, paySign, appId, partnerId, prepayId;
    private IWXAPI wxApi;
    /**
     * Page callback that receives scan results; empty until openScan is called.
     */
    private String mCallZxingFunction = "";
    private long mScanTime = 0;

    /**
     * A new IWXAPI is created per payment with the page-supplied appId, or "" when that is empty.
     */
    private void wechatPay() {
        appId = StringUtils.isEmpty(appId) ? "" : appId;
        wxApi = WXAPIFactory.createWXAPI(mContext, appId);
        // Stops with a message unless WeChat is installed, supports payment at the SDK's
        // PAY_SUPPORTED_SDK_INT level, and accepts registration of appId.
        if (!isRegisterApp(appId)) {
            Snackbar.make(mWebView, R.string.wechat_environment, Snackbar.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        // The signature is computed locally by SignUtils over the request fields, with
        // packageValue fixed to "Sign=WXPay".
        req.sign = SignUtils.genWxPaySign(req);
        req.extData = "app data"; // optional
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSweetAlertDialog("正在加载...");
            }
        });
        if (!wxApi.sendReq(req)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    dismissSweetAlertDialog();
                    Snackbar.make(mWebView, R.string.wechat_openerror, Snackbar.LENGTH_SHORT).show();
                }
            });
        }
        // isWxPay is set after the send attempt, and onResume then runs the result check.
        isWxPay = true;
    }

    /**
     * Builds and signs the order string with OrderInfoUtil2_0, then runs PayTask.payV2 on a new
     * thread because it blocks. The result map is posted to the given handler as SDK_PAY_FLAG.
     */
    public void aliPay(final String subject, String body, String orderno, String payables, String returnUrl, final Handler handler) {
        Map<String, String> param = OrderInfoUtil2_0.buildOrderParamMap("", subject, body, orderno, payables, returnUrl, true);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(param);

        String sign = OrderInfoUtil2_0.getSign(param, true);
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MerchantWebActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在后台线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message codes for mHandler; they must differ from LOAD_JS (1) and LOC_CODE (1000), which
     * share that handler.
     */
    private static final int SDK_PAY_FLAG = 2;
    private static final int SDK_AUTH_FLAG = 3;

    /**
     * Marks a pending WeChat payment between wechatPay and the next onResume or pay broadcast.
     */
    private boolean isWxPay = false;

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);//通知栏所需颜色
    }

    /**
     * Returns results from the scanner and both image pickers to the page through javascript:
     * URLs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        // 转义后再放入JS字符串
                        if (result != null) result = result.replace("\\", "\\\\").replace("'", "\\'");
                        mWebView.loadUrl("javascript:" + mCallZxingFunction + "('" + result + "')");
                    } else if (bundle.getInt("result_type") == 2) {
                        ToastUtils.showNormalToast(this, "解析二维码失败");
                    }
                }
            }
        } else if (requestCode == IMAGE_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                if (pathList != null && pathList.size() > 0) {
                    String base64 = BitmapAndStringUtils.imgToBase64(pathList.get(0));
                    if (!StringUtils.isEmpty(base64)) {
                        // The regex removes whitespace and '*' characters before the data URI
                        // prefix is added, so the value stays a single-line string.
                        base64 = "data:image/jpg;base64," + base64.replaceAll("[\\s*\t\n\r]", "");
                        mWebView.loadUrl("javascript:onAppImageComplete('" + base64 + "')");
                    }
                }
            }
        } else if (requestCode == MUILT_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                if (mMultiPickPhoto != null && pathList != null && pathList.size() > 0) {
                    // The presenter's JSON is inserted unquoted as the callback argument, so it
                    // reaches the page as a literal value.
                    String loadScript = mMultiPickPhoto.callBack + "(" + mPresenter.getMultiPhotoJson(mMultiPickPhoto, pathList) + ")";
                    mWebView.loadUrl("javascript:" + loadScript);
                }
            }
        }
    }

    /**
     * Registration is attempted only when WeChat is installed and new enough; otherwise the result
     * is false without calling registerApp.
     */
    private boolean isRegisterApp(String appId) {
        boolean isRegister = false;
        if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            isRegister = wxApi.registerApp(appId);
        }
        return isRegister;
    }

    /**
     * Shared by the toolbar arrow, the hardware back key and the page bridge: step back in WebView
     * history first, and close the activity only when no history remains.
     */
    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finishActivityWithAnimaion();
        }
    }

    /**
     * After a login state change, the current address is reloaded without cache so the page picks
     * up the new session.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull LoginStatusEvent event) {
        refreshWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the first key-down event is handled, so holding back does not step through several
        // pages.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            //物理返回键
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * LOAD_JS and REQUEST_CODE_SCAN share the value 1 but never clash: one is a handler message
     * code, the other an activity request code.
     */
    private static final int LOAD_JS = 1;
    private static final int REQUEST_CODE_SCAN = 1;
    private static final int REQUECT_CODE_CAMERA = 2;
    private static final int REQUECT_CODE_PHOTO = 3;
    public static final int IMAGE_CODE = 222;
    public static final int MUILT_CODE = 333;
    private ImageConfig imageConfig;

    private static final int REQUECT_CODE_MUILPHOTO = 4;

    /**
     * Shared throttle timestamp for both photo pickers.
     */
    private long mPickerTime = 0;
    private MultiPickPhoto mMultiPickPhoto;

    /**
     * 获取定位
     */
    private static final int REQUECT_CODE_LOCATION = 5;
    /**
     * Handler message code for location fixes; it must stay distinct from the other mHandler
     * codes.
     */
    private static final int LOC_CODE = 1000;
    private LocationProvider locationProvider;
    private long mLocTime = 0;
    private String mCallLocFunction = "";

    /**
     * Forwards each location callback to mHandler. A null fix is sent without an object so
     * LOC_CODE reports failure.
     */
    private AMapLocationListener mapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            Message msg = new Message();
            if (aMapLocation != null) {
                msg.obj = aMapLocation;
            }
            msg.what = LOC_CODE;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop whenever the activity is paused, and the next accepted location
        // request starts them again.
        if (locationProvider != null) locationProvider.stop();
    }

    @Override
    public void finish() {
        // All views are removed from the window before finishing, which detaches the WebView ahead
        // of onDestroy.
        ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the conditional registration in initView.
        if (isRegisterPay) unregisterReceiver(payReceiver);
        // Pending script injections are dropped so none run against the WebView being torn down.
        mHandler.removeMessages(LOAD_JS);
        mMultiPickPhoto = null;
        if (locationProvider != null) locationProvider.destroy();
        if (mWebView != null) {
            // The WebView is blanked, cleared and removed from its parent before destroy is
            // called.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        // Exit animation for the activity.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
