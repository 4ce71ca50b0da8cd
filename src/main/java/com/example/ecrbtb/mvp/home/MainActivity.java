/*
 * Hosts the store's main screen: four WebViews for the home, category, fast order and cart pages,
 * and a native Mine panel showing credit, balance and integral rule through MerchantPresenter.
 * initView wires each tab to selectTab, creates and loads the web pages, then shows tab 0.
 * selectTab toggles visibility and tab colours and, for Mine, asks the presenter for fresh data
 * each time. Links tapped inside the pages are never loaded in place but handed to
 * startWebUrlOrActivity, and EventBus events switch tabs or reload the category, fast order or
 * cart page.
 */
package com.example.ecrbtb.mvp.home;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.event.FastOrderSelectedEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.merchant.SettingActivity;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;
import com.example.ecrbtb.mvp.merchant.listener.StoreIntegralRuleListener;
import com.example.ecrbtb.mvp.merchant.presenter.MerchantPresenter;
import com.example.ecrbtb.mvp.merchant.view.IMerchantView;
import com.example.ecrbtb.utils.MoneyUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 门店首页：首页、分类、快速订货、购物车四个商城页面和"我的"（商家资金）
 */
public class MainActivity extends BaseActivity implements IMerchantView {
    // 与 WebActivityUtils 的 tabId 一致，前四个标签的页面都是 handelWebUrl 映射回本标签的页面
    private static final String[] PAGES = {"Default.aspx?fkway=1", "Supplier/Product/Category.aspx",
            "Supplier/Trade/OftenBuyList.aspx", "Supplier/Trade/Cart.aspx"};
    /**
     * These indices match the order of children in layout_tabs and the index into PAGES and
     * mWebViews; TAB_MINE, 4, has no WebView.
     */
    private static final int TAB_CATEGORY = 1;
    private static final int TAB_FAST_ORDER = 2;
    private static final int TAB_CART = 3;
    private static final int TAB_MINE = 4;

    @InjectView(R.id.fl_content)
    FrameLayout mFlContent;
    @InjectView(R.id.layout_mine)
    FrameLayout mLayoutMine;
    @InjectView(R.id.layout_tabs)
    LinearLayout mLayoutTabs;
    @InjectView(R.id.tv_credit)
    TextView mTvCredit;
    @InjectView(R.id.tv_dealer)
    TextView mTvDealer;
    @InjectView(R.id.tv_integral_rule)
    TextView mTvIntegralRule;
    /**
     * One WebView per web tab, indexed like PAGES; its length of 4 decides how many views initView
     * creates.
     */
    private WebView[] mWebViews = new WebView[4];
    private MerchantPresenter mPresenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected BasePresenter initPresenter() {
        // 本界面既是 Context 又是 IMerchantView，转型以选中 IMerchantView 构造方法
        mPresenter = new MerchantPresenter((IMerchantView) this);
        return mPresenter;
    }

    @Override
    protected int getRootView() {
        return R.id.layout_mine;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        // layout_tabs must hold five TextView children in tab order, because selectTab casts every
        // child and maps indices 0 to 3 onto mWebViews.
        for (int i = 0; i < mLayoutTabs.getChildCount(); i++) {
            // Copied to a final local because the anonymous listener can capture only final
            // variables.
            final int tabId = i;
            mLayoutTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tabId);
                }
            });
        }
        for (int i = 0; i < mWebViews.length; i++) {
            mWebViews[i] = new WebView(this);
            mWebViews[i].getSettings().setJavaScriptEnabled(true);
            mWebViews[i].setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true cancels in-place loading, so a tab's page changes only
                    // through the loadUrl calls in this class or what startWebUrlOrActivity does.
                    startWebUrlOrActivity(url);
                    return true;
                }
            });
            // Each view fills the frame, so visibility alone decides which page shows.
            mFlContent.addView(mWebViews[i], i, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // All four pages load at start rather than on first selection, and selectTab only
            // toggles visibility, so each page keeps its state across tab switches.
            mWebViews[i].loadUrl(Constants.BASE_URL + PAGES[i]);
        }
        selectTab(0);
    }

    private void selectTab(int tabId) {
        for (int i = 0; i < mLayoutTabs.getChildCount(); i++) {
            // Index 4 maps to the native panel. Example: tabId 2 shows mWebViews[2] and hides the
            // other three WebViews and mLayoutMine.
            View page = i == TAB_MINE ? mLayoutMine : mWebViews[i];
            page.setVisibility(i == tabId ? View.VISIBLE : View.GONE);
            ((TextView) mLayoutTabs.getChildAt(i)).setTextColor(getResources().getColor(i == tabId ? R.color.colorPrimary : R.color.text_gray));
        }
        if (tabId == TAB_MINE) {
            // Credit and dealer requests run on every Mine selection, so the panel refreshes each
            // time it opens.
            mPresenter.getCreditData();
            mPresenter.getDealerData();
            // 积分规则不检查网络，由这里检查
            if (MyApplication.getInstance().isNetWork()) {
                mPresenter.getIntegralRule(new StoreIntegralRuleListener() {
                    @Override
                    public void onSuccess(StoreIntegralRule mIntegralRule) {
                        // Amount is formatted as a quantity and Integral is inserted as it is into
                        // mine_integral_rule_text.
                        mTvIntegralRule.setText(getString(R.string.mine_integral_rule_text, MoneyUtil.convertQuantityFormat(mIntegralRule.Amount), mIntegralRule.Integral));
                    }

                    @Override
                    public void onFailed(String msg) {
                        mTvIntegralRule.setText(R.string.mine_integral_rule);
                    }
                });
            }
        }
    }

    @OnClick(R.id.btn_setting)
    void startSetting() {
        startActivityWithAnimation(new Intent(mContext, SettingActivity.class));
    }

    @Subscribe
    public void onReceiveMessage(@NonNull TabSelectedEvent event) {
        // A tabId outside 0 to 4 matches no child, so every page is hidden and every tab is
        // greyed.
        selectTab(event.tabId);
    }

    @Subscribe
    public void onReceiveMessage(@NonNull CategorySelectedEvent event) {
        // Reloads only the category WebView and does not switch tabs; isNew swaps in the new
        // category page, and cid adds a query only when positive. Example: cid 12 gives
        // Supplier/Product/Category.aspx?cid=12, while cid 0 gives the bare page.
        String page = event.isNew ? "Supplier/Product/NewCategory.aspx" : PAGES[TAB_CATEGORY];
        mWebViews[TAB_CATEGORY].loadUrl(Constants.BASE_URL + page + (event.cid > 0 ? "?cid=" + event.cid : ""));
    }

    @Subscribe
    public void onReceiveMessage(@NonNull FastOrderSelectedEvent event) {
        // Reloads the fast order page at its base address without selecting that tab.
        mWebViews[TAB_FAST_ORDER].loadUrl(Constants.BASE_URL + PAGES[TAB_FAST_ORDER]);
    }

    // MerchantWebActivity 从 JavaScript 线程发送此事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull UpdateCartEvent event) {
        // MAIN mode moves delivery onto the UI thread before loadUrl touches the view.
        mWebViews[TAB_CART].loadUrl(Constants.BASE_URL + PAGES[TAB_CART]);
    }

    @Override
    public Context getMerchantContext() {
        return this;
    }

    @Override
    public void showLoadingPage() {
        showPageState(PAGE_LOADING);
    }

    @Override
    public void showNormalPage() {
        showPageState(PAGE_NORMAL);
    }

    @Override
    public void showNetErrorToast() {
        showToast(R.string.notnet_error);
    }

    @Override
    public void getCreditData(Credit credit) {
        // A null credit shows -- for both amounts; otherwise CreditAmount and UsableAmount are
        // rounded half up.
        mTvCredit.setText(credit == null ? getString(R.string.mine_credit, "--", "--") : getString(R.string.mine_credit,
                MoneyUtil.formatBigDecimalByRoundHalfUp(credit.CreditAmount), MoneyUtil.formatBigDecimalByRoundHalfUp(credit.UsableAmount)));
    }

    @Override
    public void getDealerData(Dealer dealer) {
        // A null dealer shows -- twice; otherwise Balance is rounded half up and Integral is
        // printed as a plain number.
        mTvDealer.setText(dealer == null ? getString(R.string.mine_dealer, "--", "--")
                : getString(R.string.mine_dealer, MoneyUtil.formatBigDecimalByRoundHalfUp(dealer.Balance), String.valueOf(dealer.Integral)));
    }
}
