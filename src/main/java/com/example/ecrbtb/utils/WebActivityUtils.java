/*
 * Routes URLs from in-app web pages to native screens. handelWebUrl decodes a URL and sends
 * mailto, smsto and tel links to system intents. It matches other URLs against a fixed chain of
 * page patterns. Home, category, fast-order, cart and store-main pages go through
 * handlerPostToBack, which returns to MainActivity and later posts EventBus events to pick a tab.
 * Other pages call the start methods, which read query parameters through
 * CommonUtils.getURLRequestParam and put them into Intent extras; many routes first check
 * BaseBiz.isLogin and open the login screen instead. Every launch goes through the owning
 * BaseActivity's startActivityWithAnimation.
 */
package com.example.ecrbtb.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.event.FastOrderSelectedEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.coupon_list.CouponListActivity;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;
import com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderDetailActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance is bound to one activity, which launches every screen and is the one finished on
 * the routes that close the caller.
 */
public class WebActivityUtils {

    private BaseActivity mActivity;
    /**
     * Built from the same activity in the constructor and used only for the isLogin checks that
     * gate routes.
     */
    private BaseBiz mBaseBiz;

    public WebActivityUtils(BaseActivity activity) {
        mActivity = activity;
        mBaseBiz = new BaseBiz(mActivity);
    }

    /**
     * Returns true once the URL has been turned into a native action, and false for an empty URL
     * or an unmatched page. A matched route counts as handled even when its start method launches
     * nothing: product.aspx without a pid query parameter returns true but opens no screen.
     */
    public boolean handelWebUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            //URL解码
            String decodeUrl = url;
            try {
                // Matching runs on the percent-decoded text, so an encoded path such as
                // supplier%2Fproduct%2Flist.aspx still matches. If UTF-8 is reported unsupported,
                // decodeUrl keeps the raw URL and routing goes on with it.
                decodeUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } finally {
                // These checks sit in finally so they run whatever decode did. A return from this
                // block also discards any runtime exception decode threw, so a URL with one of
                // these schemes returns true. The scheme tests are case-sensitive, because
                // lowercasing only happens below, so MAILTO: does not match here.
                if (decodeUrl.startsWith("mailto:")) {
                    mActivity.startActivityWithAnimation(new Intent(Intent.ACTION_SENDTO, Uri.parse(decodeUrl)));
                    return true;
                } else if (decodeUrl.startsWith("smsto:")) {
                    mActivity.startActivityWithAnimation(new Intent(Intent.ACTION_VIEW, Uri.parse(decodeUrl)));
                    return true;
                } else if (decodeUrl.startsWith("tel:")) {
                    mActivity.startActivityWithAnimation(new Intent(Intent.ACTION_DIAL, Uri.parse(decodeUrl)));
                    return true;
                }

                // 未匹配时不在此返回，以便解码时的运行时异常继续抛出
                boolean handled = true;
                // Lowercased for the case-insensitive tests. The home test runs on the whole URL,
                // query included, so preview=1 anywhere in it skips the home route.
                String lowerUrl = decodeUrl.toLowerCase();
                if (!lowerUrl.contains("preview=1") &&
                        (lowerUrl.contains("default2b.aspx?fkway=") ||
                                lowerUrl.contains("default.aspx?fkway=") ||
                                lowerUrl.contains("default.aspx?p="))) { //首页
                    // Tab 0 is home; apart from TabSelectedEvent(0), no event is posted for it.
                    handlerPostToBack(decodeUrl, 0);
                } else {
                    // From here on, when CommonUtils.getUrlPage returns a value, matching uses
                    // only its lowercased form; a null result leaves the whole lowercased URL in
                    // use. Every test is a plain substring check and the first match wins.
                    String urlPage = CommonUtils.getUrlPage(decodeUrl);
                    if (urlPage != null) lowerUrl = urlPage.toLowerCase();
                    if (lowerUrl.contains("supplier/product/category.aspx")) { //分类
                        // Tabs 1 to 4 are category, fast order, cart and store main;
                        // handlerPostToBack uses the number to pick which events to post.
                        handlerPostToBack(decodeUrl, 1);
                    } else if (lowerUrl.contains("supplier/trade/oftenbuylist.aspx")) { //快速订货
                        handlerPostToBack(decodeUrl, 2);
                    } else if (lowerUrl.contains("supplier/trade/cart.aspx")) { //购物车
                        handlerPostToBack(decodeUrl, 3);
                    } else if (lowerUrl.contains("webstore/main.aspx")) {
                        handlerPostToBack(decodeUrl, 4);
                    } else if (lowerUrl.contains("supplier/product/list.aspx")) { // 商品列表
                        startProductList(decodeUrl);
                    } else if (lowerUrl.contains("supplier/product/product.aspx")) { // 商品详情
                        startProductDetail(decodeUrl);
                    } else if (lowerUrl.contains("market/supplier/panicbuylist.aspx")) { // 限时抢购列表
                        // A gated route opens LoginActivity instead of its target, and the URL is
                        // not replayed after login. The call still returns true.
                        if (mBaseBiz.isLogin()) startPanicBuyList();
                        else startLogin();
                    } else if (lowerUrl.contains("market/supplier/grouplist.aspx")) { // 团购列表
                        if (mBaseBiz.isLogin()) startGroupList();
                        else startLogin();
                    }else if (lowerUrl.contains("market/supplier/groupproduct.aspx")) { // 团购详情
                        if (mBaseBiz.isLogin()) startGroupDetail(decodeUrl);
                        else startLogin();
                    }else if (lowerUrl.contains("market/supplier/presalelist.aspx")) { // 预售列表
                        if (mBaseBiz.isLogin()) startPreSaleList();
                        else startLogin();
                    }else if (lowerUrl.contains("market/supplier/presaleproduct.aspx")) { // 预售详情
                        if (mBaseBiz.isLogin()) startPreSaleDetail(decodeUrl);
                        else startLogin();
                    }else if (lowerUrl.contains("market/supplier/coupons.aspx")) { // 优惠券列表
                        if (mBaseBiz.isLogin()) startCouponList();
                        else startLogin();
                    }else if (lowerUrl.contains("webstore/order/list.aspx")) { // 销售订单列表
                        if (mBaseBiz.isLogin()) startSaleOrderList();
                        else startLogin();
                    }else if (lowerUrl.contains("webstore/order/detail.aspx")) { // 销售订单详情
                        // Order-detail routes, here and for buy and supplier orders, skip the
                        // login check and go straight to parsing the order number.
                        startSaleOrderDetail(decodeUrl);
                    }else if (lowerUrl.contains("webstore/order/retreat.aspx")) { // 零售退货列表
                        if (mBaseBiz.isLogin()) startOrderRetreatList();
                        else startLogin();
                    }else if (lowerUrl.contains("webstore/supplier/orderlist.aspx")) { // 订单列表
                        if (mBaseBiz.isLogin()) startOrderList();
                        else startLogin();
                    }else if (lowerUrl.contains("webstore/supplier/orderinfo.aspx")) { // 订单详情
                        startBuyOrderDetail(decodeUrl);
                    }else if (lowerUrl.contains("webstore/supplier/retreat.aspx")) { // 退货列表
                        if (mBaseBiz.isLogin()) startMyRetreatList();
                        else startLogin();
                    }else if (lowerUrl.contains("webstore/supplier/arrears.aspx")) { // 欠款列表
                        if (mBaseBiz.isLogin()) startArrearsList();
                        else startLogin();
                    }else if (lowerUrl.contains("webstore/supplier/grouporderlist.aspx")) { // 团购订单列表
                        if (mBaseBiz.isLogin()) startGroupOrderList(decodeUrl);
                        else startLogin();
                    }else if (lowerUrl.contains("websupplier/main.aspx")) { // 供应商首页
                        if (mBaseBiz.isLogin()) startSupplierMain();
                        else startLogin();
                    }else if (lowerUrl.contains("websupplier/store/list.aspx")) { // 门店列表
                        if (mBaseBiz.isLogin()) startStoreList();
                        else startLogin();
                    }else if (lowerUrl.contains("websupplier/order/list.aspx")) { // 供应商订单列表
                        if (mBaseBiz.isLogin()) startSupplierOrderList();
                        else startLogin();
                    }else if (lowerUrl.contains("websupplier/supplier/detail.aspx")) { // 供应商订单详情
                        startSupplierOrderDetail(decodeUrl);
                    }else if (lowerUrl.contains("passport/login.aspx")) { // 登陆
                        // Unlike the gated routes, this one also finishes the current activity
                        // after opening login.
                        startLogin();
                        mActivity.finishActivityWithAnimaion();
                    }else if (lowerUrl.contains("info/infolist.aspx")) { // 资讯列表
                        startInfoList();
                    }else{
                        // Only this branch leaves handled false. The method then reaches the false
                        // return below, or any exception from decode propagates, because no return
                        // ran in finally.
                        handled = false;
                    }
                }
                if (handled) return true;
            }

        }

        return false;
    }

    /**
     * Opens the merchant web screen with the URL in the merchant_url extra; handelWebUrl itself
     * never calls this.
     */
    public void startWebActivity(String url) {
        mActivity.startActivityWithAnimation(new Intent(mActivity, MerchantWebActivity.class).putExtra("merchant_url", url));
    }

    /**
     * Brings up MainActivity and closes the caller only when it is a MerchantWebActivity. The tab
     * events follow later, on the calling thread.
     */
    public void handlerPostToBack(final String url, final int tabId) {
        Intent intent = new Intent(mActivity, MainActivity.class);
        mActivity.startActivityWithAnimation(intent);
        if (mActivity instanceof MerchantWebActivity) {
            mActivity.finishActivityWithAnimaion();
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread. The events are posted 500 ms after MainActivity is
        // started, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tabId == 1) { //分类
                    int cid = 0;
                    Map<String, String> paramMap = CommonUtils.getURLRequestParam(url);
                    // A missing cid leaves 0. A non-numeric cid makes Integer.parseInt throw
                    // inside this delayed Runnable, after MainActivity has already opened.
                    // Example: category.aspx?cid=12 posts CategorySelectedEvent(12, false) and
                    // then TabSelectedEvent(1).
                    if (paramMap.containsKey("cid")) cid = Integer.parseInt(paramMap.get("cid"));
                    String urlPage = CommonUtils.getUrlPage(url);
                    // isNew is true only when the page part ends with newcategory.aspx; a null
                    // page counts as false.
                    boolean isNew = urlPage != null ? urlPage.endsWith("newcategory.aspx") : false;
                    EventBus.getDefault().post(new CategorySelectedEvent(cid, isNew));
                } else if (tabId == 2) { //快速订货
                    String urlPage = CommonUtils.getUrlPage(url);
                    // FastOrderSelectedEvent is posted only when the page itself ends with
                    // oftenbuylist.aspx, while TabSelectedEvent(2) is posted either way.
                    if (urlPage != null && urlPage.endsWith("oftenbuylist.aspx")) {
                        EventBus.getDefault().post(new FastOrderSelectedEvent());
                    }
                } else if (tabId == 3) { //购物车
                    // For the cart tab, a cart refresh is requested before the tab switch.
                    EventBus.getDefault().post(new UpdateCartEvent());
                }
                // Posted last for every tab from 0 to 4, after any tab-specific event above.
                EventBus.getDefault().post(new TabSelectedEvent(tabId));
            }
        }, 500);
    }

    /**
     * Each numeric query value present becomes an int extra, and absent keys add no extra.
     * Example: list.aspx?sid=5&keyword=tea gives sid 5, supplier_flag true and search "tea". A
     * non-numeric value makes Integer.parseInt throw before anything starts.
     */
    public void startProductList(String url) {
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        Intent intent = new Intent(mActivity, ProductListActivity.class);
        if (param != null && param.containsKey("cid")) {
            int cid = Integer.parseInt(param.get("cid"));
            intent.putExtra("cid", cid);
        }
        if (param != null && param.containsKey("sid")) {
            int sid = Integer.parseInt(param.get("sid"));
            intent.putExtra("sid", sid);
            intent.putExtra("supplier_flag", true);
        }
        if (param != null && param.containsKey("promid")) {
            int promId = Integer.parseInt(param.get("promid"));
            intent.putExtra("promid", promId);
        }

        // search, keyword and sm are alternatives tried in that order; only the first one present
        // is passed as the search extra.
        if (param != null && (param.containsKey("search") || param.containsKey("keyword") || param.containsKey("sm"))) {
            String search = "";
            if (param.containsKey("search")) {
                search = param.get("search");
            } else if (param.containsKey("keyword")) {
                search = param.get("keyword");
            } else if (param.containsKey("sm")) {
                search = param.get("sm");
            }
            intent.putExtra("search", search);
        }

        mActivity.startActivityWithAnimation(intent);
    }

    public void startPanicBuyList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, PanicBuyListActivity.class));
    }

    public void startGroupList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, GroupListActivity.class));
    }

    /**
     * id, sid and g each stay 0 when missing, so the screen still opens with zeros. Example:
     * groupproduct.aspx?id=9&sid=4 gives Id 9, FKId 4 and GroupType 0.
     */
    public void startGroupDetail(String url) {
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        int groupId = 0;
        int supplierId = 0;
        int groupType = 0;
        if (param != null && param.containsKey("id")) {
            groupId = Integer.parseInt(param.get("id"));
        }
        if (param != null && param.containsKey("sid")) {
            supplierId = Integer.parseInt(param.get("sid"));
        }
        if (param != null && param.containsKey("g")) {
            groupType = Integer.parseInt(param.get("g"));
        }

        GroupProduct groupProduct = new GroupProduct();
        groupProduct.Id = groupId;
        // FKFlag is set to 2 here and in startPreSaleDetail(String), and FKId carries the sid
        // value.
        groupProduct.FKFlag = 2;
        groupProduct.FKId = supplierId;
        groupProduct.GroupType = groupType;

        startGroupDetail(groupProduct);
    }

    public void startPreSaleList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, PreSaleListActivity.class));
    }

    /**
     * Parses like startGroupDetail(String) but without the g parameter, so GroupType is never
     * assigned here.
     */
    public void startPreSaleDetail(String url) {
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        int preSaleId = 0;
        int supplierId = 0;
        if (param != null && param.containsKey("id")) {
            preSaleId = Integer.parseInt(param.get("id"));
        }
        if (param != null && param.containsKey("sid")) {
            supplierId = Integer.parseInt(param.get("sid"));
        }

        GroupProduct groupProduct = new GroupProduct();
        groupProduct.Id = preSaleId;
        groupProduct.FKFlag = 2;
        groupProduct.FKId = supplierId;

        startPreSaleDetail(groupProduct);
    }

    public void startCouponList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, CouponListActivity.class));
    }

    public void startSaleOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, SaleOrderListActivity.class));
    }

    public void startOrderRetreatList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, OrderRetreatListActivity.class));
    }

    public void startOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, BuyOrderListActivity.class));
    }

    public void startMyRetreatList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, RetreatListActivity.class));
    }

    public void startArrearsList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, ArrearsListActivity.class));
    }

    /**
     * flag is optional; without it the screen gets no flag extra.
     */
    public void startGroupOrderList(String url) {
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        Intent groupIntent = new Intent(mActivity, GroupOrderListActivity.class);
        if (param != null && param.containsKey("flag")) {
            int groupFlag = Integer.parseInt(param.get("flag"));
            groupIntent.putExtra("flag", groupFlag);
        }
        mActivity.startActivityWithAnimation(groupIntent);
    }

    /**
     * Does nothing when pid is absent. Discount fields are read only for a logged-in user.
     * Example: product.aspx?pid=7&sid=3 opens DetailActivity with ProductId 7 and SupplierId 3.
     */
    public void startProductDetail(String url) {
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        if (param != null && param.containsKey("pid")) {
            Product product = new Product();
            product.ProductId = Integer.parseInt(param.get("pid"));
            if (param.containsKey("sid"))
                product.SupplierId = Integer.parseInt(param.get("sid"));
            if(mBaseBiz.isLogin()){
                if(param.containsKey("DiscountType"))
                    product.DiscountType = Integer.parseInt(param.get("DiscountType"));
                if(param.containsKey("DiscountId"))
                    product.DiscountId = Integer.parseInt(param.get("DiscountId"));
            }
            startProductDetail(product);
        }
    }

    /**
     * pid is sent twice: as its own int extra, and inside the Gson JSON of the whole Product under
     * product_data.
     */
    public void startProductDetail(Product product) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        intent.putExtra("pid", product.ProductId);
        intent.putExtra("product_data", new Gson().toJson(product));
        mActivity.startActivityWithAnimation(intent);
    }

    /**
     * GroupProduct goes in as an object extra, not as JSON like Product, so the putExtra overload
     * chosen needs it to be Serializable or Parcelable.
     */
    public void startGroupDetail(GroupProduct groupProduct) {
        Intent intent = new Intent(mActivity, GroupDetailActivity.class);
        intent.putExtra("product_data", groupProduct);
        mActivity.startActivityWithAnimation(intent);
    }

    public void startPreSaleDetail(GroupProduct preSaleProduct) {
        Intent intent = new Intent(mActivity, PreSaleDetailActivity.class);
        intent.putExtra("product_data", preSaleProduct);
        mActivity.startActivityWithAnimation(intent);
    }

    /**
     * Uses the same extras as startProductDetail(Product) but opens GoodsActivity. Calling
     * overridePendingTransition right after the start sets bottom_enter as the enter animation and
     * 0 as no exit animation.
     */
    public void startGoods(Product product) {
        Intent intent = new Intent(mActivity, GoodsActivity.class);
        intent.putExtra("pid", product.ProductId);
        intent.putExtra("product_data", new Gson().toJson(product));
        mActivity.startActivityWithAnimation(intent);
        mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    /**
     * order_num wins over oddNumber, and oddNumber holds Base64 text decoded by
     * StringUtils.getBase64DecodeString. With neither key, no screen opens, but handelWebUrl still
     * returns true.
     */
    public void startSaleOrderDetail(String url) {
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        if (param != null && (param.containsKey("order_num") || param.containsKey("oddNumber"))) {
            String oddNumber = "";
            if (param.containsKey("order_num")) {
                oddNumber = param.get("order_num");
            } else if (param.containsKey("oddNumber")) {
                oddNumber = StringUtils.getBase64DecodeString(param.get("oddNumber"));
            }
            Intent intent = new Intent(mActivity, SaleOrderDetailActivity.class);
            intent.putExtra("order_num", oddNumber);
            mActivity.startActivityWithAnimation(intent);
        }
    }

    /**
     * Same order_num and oddNumber rule as startSaleOrderDetail, for the buy-order detail screen.
     */
    public void startBuyOrderDetail(String url) {
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        if (param != null && (param.containsKey("order_num") || param.containsKey("oddNumber"))) {
            String oddNumber = "";
            if (param.containsKey("order_num")) {
                oddNumber = param.get("order_num");
            } else if (param.containsKey("oddNumber")) {
                oddNumber = StringUtils.getBase64DecodeString(param.get("oddNumber"));
            }
            Intent intent = new Intent(mActivity, BuyOrderDetailActivity.class);
            intent.putExtra("order_num", oddNumber);
            mActivity.startActivityWithAnimation(intent);
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the target task, so the supplier main screen starts as its
     * only activity. The caller is also finished explicitly.
     */
    public void startSupplierMain() {
        Intent mainIntent = new Intent(mActivity, SupplierMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivityWithAnimation(mainIntent);
        mActivity.finishActivityWithAnimaion();
    }

    /**
     * CLEAR_TOP instead of CLEAR_TASK: if a StoreListActivity already sits in the task, only the
     * activities above it are removed. The caller is then finished.
     */
    public void startStoreList() {
        Intent mainIntent = new Intent(mActivity, StoreListActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivityWithAnimation(mainIntent);
        mActivity.finishActivityWithAnimaion();
    }

    public void startSupplierOrderList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, SupplierOrderListActivity.class));
    }

    /**
     * Same order_num and oddNumber rule as startSaleOrderDetail, for the supplier order detail
     * screen.
     */
    public void startSupplierOrderDetail(String url) {
        Map<String, String> param = CommonUtils.getURLRequestParam(url);
        if (param != null && (param.containsKey("order_num") || param.containsKey("oddNumber"))) {
            String oddNumber = "";
            if (param.containsKey("order_num")) {
                oddNumber = param.get("order_num");
            } else if (param.containsKey("oddNumber")) {
                oddNumber = StringUtils.getBase64DecodeString(param.get("oddNumber"));
            }
            Intent intent = new Intent(mActivity, SupplierOrderDetailActivity.class);
            intent.putExtra("order_num", oddNumber);
            mActivity.startActivityWithAnimation(intent);
        }
    }

    /**
     * Called by the explicit login route and by every gated route when isLogin is false.
     */
    public void startLogin() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, LoginActivity.class));
    }

    public void startInfoList() {
        mActivity.startActivityWithAnimation(new Intent(mActivity, InfoListActivity.class));
    }

}
