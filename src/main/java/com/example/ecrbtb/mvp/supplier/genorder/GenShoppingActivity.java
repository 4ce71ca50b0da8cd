/*
 * Drives the cart screen for placing an order for a customer store: a two-page tab pager sits
 * above a slide-up cart panel whose rows come from ShoppingAdapter. GenShoppingPresenter loads and
 * stores cart data and reports back through the IGenerationOrderView callbacks, while the adapter
 * reports row actions through IShopListener. After every load, check, quantity change or deletion
 * the activity brings mIsAllSelected, the select-all checkbox, the selected count and the total
 * price back into step. Counts go out as EventBus posts, and incoming events reload the cart,
 * update the badge or start the barcode scanner. Request code 1 returns scan results and request
 * code 2 returns from GenOrderActivity.
 */
package com.example.ecrbtb.mvp.supplier.genorder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.RequestScanBarCodeEvent;
import com.example.ecrbtb.event.ScanResultEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.event.UpdateProductEvent;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.shopping.adapter.IShopListener;
import com.example.ecrbtb.mvp.shopping.adapter.ShoppingAdapter;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.event.ShoppingCartEvent;
import com.example.ecrbtb.mvp.supplier.genorder.adapter.TabFragmentAdapter;
import com.example.ecrbtb.mvp.supplier.genorder.presenter.GenShoppingPresenter;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;
import com.example.ecrbtb.service.GetCoreConfigService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.RecycleViewDivider;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.animation.FlipExit.FlipVerticalExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.grasp.tint.SystemBarTintManager;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desp : 代下单的购物车界面
 */
public class GenShoppingActivity extends PermissionsActivity implements IGenerationOrderView, IShopListener {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tab)
    TabLayout mTabLayout;
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
    @InjectView(R.id.tv_store_name)
    TextView mTvStoreName;
    @InjectView(R.id.recycler)
    RecyclerView mRvShoppingCart;
    @InjectView(R.id.cart_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @InjectView(R.id.tv_cart_num)
    TextView mTvCartNum;
    @InjectView(R.id.btn_delete)
    ImageButton mBtnDelete;
    @InjectView(R.id.cb_all)
    CheckBox mCbCheckAll;
    @InjectView(R.id.tv_totup)
    TextView mTvTotup;
    @InjectView(R.id.tv_settlement)
    TextView mTvSettlement;
    @InjectView(R.id.layout_shopping_cart)
    RelativeLayout mLayoutShopping;
    @InjectView(R.id.layout_shopping_content)
    LinearLayout mLayoutShoppingContent;
    @InjectView(R.id.btn_cart)
    ImageButton mBtnCart;
    @InjectView(R.id.layout_bottom_bar)
    LinearLayout mLayoutBottom;

    private GenShoppingPresenter mPresenter;
    /**
     * Customer store passed in as the "store_data" extra by initIntent; it stays null when the
     * extra is absent, and initView then shows an empty customer name.
     */
    private Store mStore;
    private ShoppingAdapter mAdapter;
    /**
     * Backing list for mAdapter; it is replaced rather than cleared on reload or empty state, and
     * updateSettlementNum treats an empty list as an empty cart.
     */
    private List<MultiItemEntity> multiEntityList;
    private Animation mShowAnimation;
    private Animation mHiddenAnimation;
    /**
     * Used both as the permission request code and as the request code for the scanner activity,
     * so onActivityResult can match the scan result with it.
     */
    private static final int REQUECT_CODE_CAMERA = 1;

    /**
     * Mirrors the select-all checkbox; the cb_all click toggles this flag instead of reading the
     * checkbox, so every path that changes the checkbox also assigns this field.
     */
    private boolean mIsAllSelected;

    @Override
    protected void initView(ViewDataBinding bind) {
        mToolbar.setTitle("代下单");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // Prefers the store's Name and falls back to ShopName when Name is empty, so a store with
        // Name "" and ShopName "A" shows "客户：A".
        mTvStoreName.setText("客户：" + (mStore != null ? (!StringUtils.isEmpty(mStore.Name) ? mStore.Name : mStore.ShopName) : ""));
        initTabLayout();
        initCartView();
        // initCartNum reads from mPresenter, so the presenter must already exist from
        // initPresenter when initView runs.
        initCartNum();

        postPageVisit("GenCart", "代下单");
    }

    private void initTabLayout() {
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        TabFragmentAdapter mTabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabFragmentAdapter);
        // A limit of 2 keeps both tab pages alive when the user switches between them, instead of
        // recreating the off-screen page.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initCartView() {
        mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRvShoppingCart.setLayoutManager(manager);
        multiEntityList = new ArrayList<>();
        // The adapter starts out holding the same list object as multiEntityList; later loads call
        // setNewData with a fresh list and reassign the field too.
        mRvShoppingCart.setAdapter(mAdapter = new ShoppingAdapter(multiEntityList));
        mAdapter.openLoadAnimation(1);
        // With isFirstOnly(false) the load animation plays each time a row appears, not only the
        // first time it is bound.
        mAdapter.isFirstOnly(false);
        mAdapter.setOnShopListener(this);
        mRvShoppingCart.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.divide_gray_color)));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh while the loading page is showing only stops the
                // spinner, so a second load is not started on top of the first.
                if (getPageState() == PAGE_LOADING) {
                    completeRefresh();
                } else {
                    mPresenter.loadShoppingData(false, true);
                }
            }
        });
    }

    /**
     * 初始化下方的购物车数量
     */
    private void initCartNum() {
        // Shows the cart count the presenter saved earlier, before the network load in initData
        // finishes.
        setCartNum(mPresenter.getShoppingCartNum());
    }

    private void setCartNum(int cartNum) {
        mTvCartNum.setText(String.valueOf(cartNum));
        // A count of 0 hides the badge instead of showing "0".
        mTvCartNum.setVisibility(cartNum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the "合计：" total label. When the price has a "+" part, that part goes on its own line
     * and only the amount before it is red.
     */
    public void setCartPrice(String cartPrice) {
        String totalPrice = "合计：";
        if (!TextUtils.isEmpty(cartPrice)) {
            // Only the text before and after the first "+" is kept, with a line break inserted
            // before the "+".
            if (cartPrice.contains("+")) {
                cartPrice = cartPrice.split("\\+")[0] + "\n+" + cartPrice.split("\\+")[1];
            }
        } else {
            // An empty or null price shows a zero total so the label never reads just "合计：".
            cartPrice = "¥0.00";
        }
        totalPrice += cartPrice;
        SpannableString redSpan = new SpannableString(totalPrice);
        redSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_black)), 0, redSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: "¥10.00+20" becomes "合计：¥10.00\n+20"; the "+" is at index 10, so lastIndex is 9
        // and the red span covers indices 3 to 8, exactly "¥10.00".
        int lastIndex = totalPrice.length();
        if (totalPrice.contains("¥") && totalPrice.contains("+"))
            lastIndex = totalPrice.lastIndexOf("+") - 1;
        // Index 3 is the length of the "合计：" prefix, so the label itself stays black; without both
        // "¥" and "+", everything after the prefix is red.
        redSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)), 3, lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTotup.setText(redSpan);
    }

    public void setSettlementNum(double num) {
        mTvSettlement.setText("选好了(" + MoneyUtil.convertQuantityFormat(num) + ")");
        // The delete button appears only while some selected quantity is positive, so there is
        // always something for it to delete.
        mBtnDelete.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent.hasExtra("store_data")) {
            mStore = intent.getParcelableExtra("store_data");
        }
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected void initData() {
        super.initData();
        // Asks the service to refresh the user's cart count in parallel with loading the cart
        // contents below.
        GetCoreConfigService.startActionGetCartCount(mContext);
        // The first load passes true as its first flag; pull-to-refresh in initCartView passes
        // (false, true) and reloads after events pass (false, false).
        mPresenter.loadShoppingData(true, false);
    }

    @Override
    protected int getRootView() {
        return R.id.fl_container;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The presenter is kept in a field as well as returned, because the view callbacks below
        // call it directly.
        mPresenter = new GenShoppingPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_gen_shopping;
    }

    @Override
    public Context getGenerationOrderContext() {
        return mContext;
    }

    @Override
    public void showLoadingPage() {
        showPageState(PAGE_LOADING);
    }

    @Override
    public void showErrorPage() {
        // A failed load keeps the list that is already shown when the adapter still has rows. The
        // full error page appears only when there is nothing to show.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            showNormalPage();
        } else {
            showPageState(PAGE_ERROR);
        }
    }

    @Override
    public void showEmptyPage() {
        // A new empty list replaces the old one so updateSettlementNum and later loads see zero
        // rows.
        multiEntityList = new ArrayList<>();
        mAdapter.setNewData(multiEntityList);
        mIsAllSelected = false;
        mCbCheckAll.setChecked(false);
        setSettlementNum(0);
        setCartPrice("");
        // Broadcasts a count of 0 so the badge and any other listeners of ShoppingCartEvent clear
        // their cart count.
        EventBus.getDefault().post(new ShoppingCartEvent(0));
        showPageState(PAGE_EMPTY, getString(R.string.empty_shopping_cart), R.drawable.ic_cart_empty);
    }

    @Override
    public void showErrorMessage(String error) {
        showToast(error);
    }

    @Override
    public void showNormalPage() {
        showPageState(PAGE_NORMAL);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void completeRefresh() {
        // The null check lets the presenter call this before the views are bound; setRefreshing
        // runs only while the spinner is showing.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Receives the loaded sellers from the presenter; the presenter flattens them into adapter
     * rows, and the resulting cart count is broadcast at the end.
     */
    @Override
    public void getShoppingData(List<Seller> lists) {
        int cartNum = 0;
        // A null or empty seller list resets the screen through showEmptyPage, and the broadcast
        // count stays 0.
        if (lists == null || lists.isEmpty()) {
            showEmptyPage();
            mIsAllSelected = false;
        } else {
            showNormalPage();
            multiEntityList = mPresenter.getMultiItemEntityData(lists);
            mAdapter.setNewData(multiEntityList);
            mIsAllSelected = mAdapter.isAllSelected();
            // The count comes from the adapter rather than the seller list, so it reflects the
            // flattened rows.
            cartNum = multiEntityList.size() > 0 ? mAdapter.getCartNum() : 0;
        }

        mCbCheckAll.setChecked(mIsAllSelected);
        // Recomputes the selected count and total price from the new rows; without this the bottom
        // bar would keep the previous load's totals.
        updateSettlementNum();
        EventBus.getDefault().post(new ShoppingCartEvent(cartNum));
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void showErrorToast(String error) {
        showToast(error);
    }

    @Override
    public void startOrderActivity(String json) {
        // The order JSON is handed to the presenter to store instead of being put in the Intent,
        // so GenOrderActivity does not receive it as an extra.
        mPresenter.saveOrderJson(json);
        Intent intent = new Intent(mContext, GenOrderActivity.class);
        // Request code 2 is matched in onActivityResult, where a successful order screen makes the
        // cart reload.
        startActivityForResultWithAnimation(intent, 2);
    }

    /**
     * 删除商品成功
     *
     * @param product
     */
    @Override
    public void deleteProdudtResult(Product product) {
        showToast("删除成功");
        // The database delete uses GoodsId, or ProductGoodsId when GoodsId is 0, then the row is
        // removed from the adapter.
        deleteProdudt(product);
        updateShoppingCart();
    }

    /**
     * 删除商品并刷新列表
     *
     * @param product
     */
    private void deleteProdudt(Product product) {
        //更新数据库
        mPresenter.deleteProduct(product.SupplierId, product.ProductId, product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId);
        //更新列表数据
        mAdapter.deleteCartProduct(product);
        // Posting quantity 0 with this activity's class name as the sender tells other screens the
        // product is no longer in the cart.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), product.SupplierId, product.ProductId, 0));
    }

    private void updateShoppingCart() {
        //购物车为空时，底部按钮及价格重置
        mIsAllSelected = mAdapter.isAllSelected();
        // After a deletion the remaining rows may all be selected, so the checkbox is re-derived
        // from the adapter, not just cleared.
        mCbCheckAll.setChecked(mIsAllSelected);
        updateSettlementNum();
        //重置头部数量
        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum()));
        //刷新用户购物车数量
        GetCoreConfigService.startActionGetCartCount(mContext);
    }

    /**
     * 批量删除商品成功
     *
     * @param products
     */
    @Override
    public void deleteProdudtResult(List<Product> products) {
        // Each product goes through the same database, adapter and event steps as a single delete;
        // the shared checkbox, totals and count refresh runs once after the loop.
        for (Product product : products) {
            deleteProdudt(product);
        }
        updateShoppingCart();
    }

    @Override
    public void notifyAdapterChanged(Product product) {
        // Updates the changed row first so the totals computed next include the product's new
        // quantity.
        mAdapter.updateCartProductChanged(product);
        updateSettlementNum();
        updateShoppingCart(product);
    }

    @Override
    public void updateSettlementNum() {
        // An empty backing list means the cart has no rows, so the whole empty-page reset runs
        // instead of computing totals.
        if (multiEntityList == null || multiEntityList.isEmpty()) {
            showEmptyPage();
        } else {
            setSettlementNum(mAdapter.getSelectedNum());
            // The price covers only the selected rows, as computed by the presenter.
            setCartPrice(mPresenter.getCartTotalPrice(mAdapter.getSelectedData()));
        }
    }

    @Override
    public void getGiftAndDiscountSuccess() {
        // The "refresh" payload lets the adapter rebind only the changed parts of every row rather
        // than redrawing each one in full.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), "refresh");
        updateSettlementNum();
    }

    /**
     * 获取商品价格
     *
     * @param product
     * @return
     */
    @Override
    public String getProductPrice(Product product) {
        // This and the following lookups, from price rules to discount calculation, pass the
        // adapter's question straight to the presenter.
        return mPresenter.getProductPrice(product);
    }

    @Override
    public String getProductPriceRules(Product product) {
        return mPresenter.getProductPriceRules(product);
    }

    /**
     * 获取商品赠品
     *
     * @param product
     * @return
     */
    @Override
    public List<Gift> getProductGifts(Product product) {
        return mPresenter.getProductGifts(product);
    }

    /**
     * 获取商铺优惠劵
     *
     * @param seller
     * @return
     */
    @Override
    public List<Coupon> getSellerCoupons(Seller seller) {
        return mPresenter.getSellerCoupons(seller);
    }

    /**
     * 获取商品折扣
     *
     * @param product
     * @return
     */
    @Override
    public List<Discount> getProductDiscounts(Product product) {
        return mPresenter.getProductDiscounts(product);
    }

    @Override
    public List<String> calculateDiscount(Product product, Discount discount) {
        return mPresenter.calculateDiscount(product, discount);
    }

    @Override
    public void receiveCoupons(Seller seller) {

    }

    @OnClick({R.id.cb_all, R.id.btn_cart, R.id.btn_delete, R.id.tv_settlement, R.id.layout_shopping_blank, R.id.btn_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cb_all:
                // The flag is flipped first and the adapter is then set to match, so the UI and
                // the stored checked state both follow the new value.
                mIsAllSelected = !mIsAllSelected;
                mAdapter.setAllSelected(mIsAllSelected);
                List<Product> products = mAdapter.getAllCartProducts();
                // Stores the new checked state for every cart product, not only the visible ones.
                mPresenter.updateCartIsChecked(products, mIsAllSelected);
                if (mIsAllSelected) {
                    updateSettlementNum();
                } else {
                    // Deselecting everything makes both the selected count and the price zero, so
                    // they are set directly without asking the adapter.
                    setSettlementNum(0);
                    setCartPrice("");
                }
                break;
            case R.id.btn_close:
            case R.id.btn_cart:
                switchShowAndHidden();
                break;
            case R.id.btn_delete:
                // Quantities are summed as a double, so any positive total counts as a selection.
                double selectedNum = mAdapter.getSelectedNum();
                if (selectedNum > 0) {
                    final MaterialDialog dialog = new MaterialDialog(mContext);
                    dialog.btnNum(2)
                            .title("温馨提示")
                            .btnText("取消", "确定")
                            .content("您确定要将已选择的商品删除吗?")
                            .showAnim(new FlipVerticalSwingEnter())
                            .dismissAnim(new FlipVerticalExit())
                            .show();
                    // The first button only closes the dialog; the second closes it and asks the
                    // presenter to delete the selected rows, whose result returns through
                    // deleteProdudtResult(List).
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    mPresenter.deleteProducts(mAdapter.getSelectedData());
                                }
                            }
                    );
                } else {
                    showToast(R.string.empty_remove_prodcut);
                }

                break;
            case R.id.layout_shopping_blank:
                closeShoppingView();
                break;
            case R.id.tv_settlement:
                // Settlement is sent only with a positive selected quantity; otherwise a toast
                // explains that nothing is selected.
                double num = mAdapter.getSelectedNum();
                if (num > 0) {
                    mPresenter.commitSettlement(mAdapter.getSelectedData(), "Cart");
                } else {
                    showToast(R.string.empty_select_prodcut);
                }
                break;
        }
    }

    private void switchShowAndHidden() {
        // The panel's visibility is the toggle state, so the cart button and the close button
        // share this path.
        if (mLayoutShopping.getVisibility() == View.VISIBLE) {
            closeShoppingView();
        } else {
            openShoppingView();
        }
    }

    private void openShoppingView() {
        // Animations are loaded once on first use and reused on later openings.
        if (mShowAnimation == null) {
            mShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_enter);
        }
        mLayoutShopping.startAnimation(mShowAnimation);
        mLayoutShopping.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLayoutShoppingContent.getLayoutParams();
        // Panel height follows the row count: under 3 rows gives 250dp, 3 to 5 give 450dp, and 6
        // or more use the second value from CommonUtils.getPixels; for example 4 rows give 450dp.
        param.height = mAdapter.getItemCount() < 3 ? CommonUtils.dip2px(mContext, 250) : (mAdapter.getItemCount() < 6 ? CommonUtils.dip2px(mContext, 450) : CommonUtils.getPixels(mContext)[1]);
    }

    private void closeShoppingView() {
        if (mHiddenAnimation == null) {
            mHiddenAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_exit);
        }
        mLayoutShopping.startAnimation(mHiddenAnimation);
        // Visibility is set to GONE right after starting the exit animation, so the panel counts
        // as closed at once for switchShowAndHidden and onKeyDown.
        mLayoutShopping.setVisibility(View.GONE);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        // Re-enables the adapter's load animation so rows animate in again after the retry reload.
        mAdapter.openLoadAnimation(1);
        mPresenter.loadShoppingData(false, false);
    }

    /**
     * 删除购物车里指定的商品
     *
     * @param product
     */
    @Override
    public void deleteShoppingCart(final Product product) {
        // Confirms before removing a single product chosen from the adapter; the product name
        // appears in the prompt.
        final MaterialDialog materialDialog = new MaterialDialog(mContext);
        materialDialog.btnNum(2)
                .title("温馨提示")
                .btnText("取消", "确定")
                .content("您确定要删除 " + product.ProductName + " 吗?")
                .showAnim(new FlipVerticalSwingEnter())
                .dismissAnim(new FlipVerticalExit())
                .show();
        materialDialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        materialDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        materialDialog.dismiss();
                        // A product with a positive quantity is deleted through the presenter;
                        // otherwise the local removal runs at once through deleteProdudtResult,
                        // without that presenter call.
                        if (product.ProductNum > 0.0) {
                            mPresenter.deleteProduct(product);
                        } else {
                            deleteProdudtResult(product);
                        }
                    }
                }
        );
    }

    /**
     * 跳转商品详情
     *
     * @param product
     */
    @Override
    public void startDetailActivity(Product product) {
    }

    /**
     * 添加商品后，刷新购物车
     *
     * @param product
     */
    @Override
    public void updateShoppingCart(Product product) {
        // Reports a "chartAdd" event before the count updates are broadcast.
        sendFuseAnyEvent("chartAdd");
        EventBus.getDefault().post(new ShoppingCartEvent(mAdapter.getCartNum()));
        // Other screens receive the product's current quantity so they can update their own
        // displays of this product.
        EventBus.getDefault().post(new UpdateProductEvent(getClass().getName(), product.SupplierId, product.ProductId, product.ProductNum));
        //刷新购物车数量
        GetCoreConfigService.startActionGetCartCount(mContext);
    }

    /**
     * 更新商品的checkbox状态
     *
     * @param product
     * @param isChecked
     */
    @Override
    public void checkSelected(Product product, boolean isChecked) {
        // The presenter's update takes a list, so the single product is wrapped in one.
        List<Product> products = new ArrayList<>();
        products.add(product);
        mPresenter.updateCartIsChecked(products, isChecked);
        // Lets the adapter bring the seller's checkbox into line with this product's new checked
        // state before the select-all state is recomputed.
        mAdapter.checkSellerSelected(product);
        updateAllSelected(isChecked);
    }

    /**
     * 更新全选的状态
     *
     * @param isChecked
     */
    @Override
    public void checkAllSelected(boolean isChecked) {
        List<Product> products = mAdapter.getAllCartProducts();
        mPresenter.updateCartIsChecked(products, isChecked);
        updateAllSelected(isChecked);
    }

    /**
     * 同步全选按钮以及价格数据和结算数量
     *
     * @param isChecked
     */
    @Override
    public void updateAllSelected(boolean isChecked) {
        if (isChecked) {
            // Checking one item sets select-all only when the adapter reports that every item is
            // now selected.
            if (mAdapter.isAllSelected()) {
                mCbCheckAll.setChecked(true);
                mIsAllSelected = true;
            }
        } else {
            // Unchecking any item clears select-all if it was set; the totals are recomputed in
            // both cases.
            if (mCbCheckAll.isChecked()) {
                mCbCheckAll.setChecked(false);
                mIsAllSelected = false;
            }
        }
        updateSettlementNum();
    }

    /**
     * 更新商品数量
     *
     * @param product
     */
    @Override
    public void changeProductNum(Product product) {
        // Changing a quantity always selects the product, so the edited item is included in the
        // totals and in settlement.
        product.IsChecked = true;
        checkSelected(product, product.IsChecked);
        mPresenter.changeProductNum(product);
    }

    @Subscribe
    public void onReceiveMessage(@NonNull ShoppingCartEvent event) {
        // The count is saved through the presenter so initCartNum can show it the next time the
        // screen opens.
        mPresenter.saveShoppingCartNum(event.CartNum);
        setCartNum(event.CartNum);
    }

    @Subscribe
    public void onReceiveMessage(@NonNull UpdateCartEvent event) {
        // Any UpdateCartEvent triggers a full reload, so the list matches the stored cart again.
        mPresenter.loadShoppingData(false, false);
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(@NonNull RequestScanBarCodeEvent event) {
        // Scan requests are skipped once the activity is finishing, because it can no longer start
        // the scanner or get its result.
        if (!isFinishing()) {
            // Camera and storage permissions are requested together; only when they are granted is
            // the scanner started, and a denial does nothing.
            checkPermissions(REQUECT_CODE_CAMERA, new PermissionsResultListener() {
                @Override
                public void onSuccessful(int[] grantResults) {
                    // Uses the same request code as the permission check, which onActivityResult
                    // matches to read the scan.
                    startActivityForResult(new Intent(GenShoppingActivity.this, CaptureActivity.class), REQUECT_CODE_CAMERA);
                }

                @Override
                public void onFailure() {

                }
            }, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUECT_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    //分发扫描到的内容
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // A result_type of 1 rebroadcasts the scanned text as a ScanResultEvent,
                        // and 2 means the code could not be parsed; any other value is ignored.
                        if (bundle.getInt("result_type") == 1) {
                            String result = bundle.getString("result_string");
                            EventBus.getDefault().post(new ScanResultEvent(result));
                        } else if (bundle.getInt("result_type") == 2) {
                            ToastUtils.showNormalToast(this, "解析二维码失败");
                        }
                    }
                }
            }
        } else if (requestCode == 2) {
            // Only a successful return from the order screen reloads the cart; cancelling leaves
            // the list as it is.
            if (resultCode == RESULT_OK) {
                mPresenter.loadShoppingData(false, false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The first back press, not key repeats, closes an open cart panel and is consumed;
        // otherwise the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mLayoutShopping.getVisibility() == View.VISIBLE) {
                closeShoppingView();
                handled = true;
            }
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving this screen exits the store login through the presenter after the base class
        // cleanup has run.
        mPresenter.exitStoreLogin();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
