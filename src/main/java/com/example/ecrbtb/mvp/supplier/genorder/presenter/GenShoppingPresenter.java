/*
 * Presenter for the order-generation shopping cart screen, sitting between IGenerationOrderView
 * and the singleton UserBiz, ShoppingBiz and CategoryBiz helpers. loadShoppingData fetches the
 * cart's sellers and shows them, then starts gift, discount and coupon requests side by side and
 * tells the view once all three have come back. The results are kept in giftList, discountList and
 * couponList, which the price and lookup methods below read, so those methods need a finished load
 * first. Each cart edit (checked state, deletes, quantity, settlement) checks the network first,
 * and Biz callbacks reach the view by scheduling a Runnable onto the Android main thread.
 */
package com.example.ecrbtb.mvp.supplier.genorder.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.biz.CategoryBiz;
import com.example.ecrbtb.mvp.goods.bean.Cart;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.example.ecrbtb.mvp.supplier.genorder.view.IGenerationOrderView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GenShoppingPresenter implements BasePresenter {
    private IGenerationOrderView mGenerationOrderView;
    private UserBiz mUserBiz;
    private CategoryBiz mCategoryBiz;
    private ShoppingBiz mShoppingBiz;
    /**
     * Null until the first load's gift request returns; its onError puts an empty list here
     * instead, so a finished load never leaves it null on the error path. The same holds for
     * discountList and couponList below.
     */
    private List<Gift> giftList;
    private List<Discount> discountList;
    private List<Coupon> couponList;

    public GenShoppingPresenter(IGenerationOrderView view) {
        this.mGenerationOrderView = view;
        // All three helpers are singletons obtained from the view's context, so the view must be
        // able to supply that context while this constructor runs.
        mUserBiz = UserBiz.getInstance(view.getGenerationOrderContext());
        mShoppingBiz = ShoppingBiz.getInstance(view.getGenerationOrderContext());
        mCategoryBiz = CategoryBiz.getInstance(view.getGenerationOrderContext());
    }

    public void saveOrderJson(String json){
        mShoppingBiz.saveOrderJson(json);
    }
    //保存购物车数量
    public void saveShoppingCartNum(int num) {
        // Negative counts are stored as zero, so saving -3 writes 0.
        mUserBiz.saveShoppingCartNum(num < 0 ? 0 : num);
    }

    //获取购物车数量
    public int getShoppingCartNum() {
        return mUserBiz.getShoppingCartNum();
    }

    //退出门店登录
    public void exitStoreLogin() {
        mUserBiz.removeStoreLogin();
    }

    //获取购物车多布局数据
    public List<MultiItemEntity> getMultiItemEntityData(List<Seller> allList) {
        // ShoppingBiz flattens the seller list into the item list used by the multi-layout cart
        // adapter.
        return mShoppingBiz.handlerMultiItemEntityData(allList);
    }

    //加载购物车数据
    public void loadShoppingData(final boolean isLoadCache, final boolean isPull) {
        // Offline, the else branch updates the view straight away on the calling thread, with no
        // request and no thread hop.
        if (MyApplication.getInstance().isNetWork()) {
            // A pull refresh skips the full loading page and is ended later through
            // completeRefresh instead.
            if (!isPull) {
                //显示等待效果
                mGenerationOrderView.showLoadingPage();
            }
            mShoppingBiz.requstShoppingCartData(isLoadCache, new MyResponseListener<List<Seller>>() {
                // These three flags belong to this listener instance, so each call to
                // loadShoppingData tracks its own three follow-up requests from a fresh false
                // state.
                private boolean isGetGiftOk = false;
                private boolean isGetDiscountOk = false;
                private boolean isGetCouponsOk = false;

                @Override
                public void onResponse(final List<Seller> data) {
                    // A null or empty seller list goes to the empty page and starts none of the
                    // gift, discount or coupon requests.
                    if (data != null && data.size() != 0) {
                        //显示购物车数据，再获取赠品、折扣、优惠券数据
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (mGenerationOrderView != null)
                                    mGenerationOrderView.completeRefresh();
                                mGenerationOrderView.getShoppingData(data);
                            }
                        });
                        // The three requests start one after another without waiting for each
                        // other. Each listener sets its flag on both success and error, so the
                        // join in checkGetDiscountStatus still fires when some of them fail. Each
                        // receives !isPull as its first argument.
                        mShoppingBiz.requestGiftData(!isPull, data, new MyResponseListener<List<Gift>>() {
                            @Override
                            public void onResponse(List<Gift> mData) {
                                giftList = mData;
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                // An empty list replaces a failed result, so getProductGifts works
                                // on an empty list rather than a stale or null one.
                                giftList = new ArrayList<Gift>();
                                isGetGiftOk = true;
                                checkGetDiscountStatus();
                            }
                        });
                        mShoppingBiz.requestDiscountData(!isPull, data, new MyResponseListener<List<Discount>>() {
                            @Override
                            public void onResponse(List<Discount> mData) {
                                discountList = mData;
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                discountList = new ArrayList<Discount>();
                                isGetDiscountOk = true;
                                checkGetDiscountStatus();
                            }
                        });
                        mShoppingBiz.requestCouponsData(!isPull, data, new MyResponseListener<List<Coupon>>() {
                            @Override
                            public void onResponse(List<Coupon> mData) {
                                // Only a successful coupon result is also stored application-wide.
                                // On error the global coupon list keeps whatever it held before.
                                MyApplication.getInstance().setCouponsList(mData);
                                couponList = mData;
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }

                            @Override
                            public void onError(String error) {
                                couponList = new ArrayList<Coupon>();
                                isGetCouponsOk = true;
                                checkGetDiscountStatus();
                            }
                        });

                    } else {//没有数据
                        // Empty cart: the refresh indicator is ended only for a pull refresh, then
                        // the empty page is shown.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (isPull)
                                    mGenerationOrderView.completeRefresh();
                                mGenerationOrderView.showEmptyPage();
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed cart request shows the error page and, for a pull refresh, also
                    // ends the refresh indicator.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (isPull) {
                                mGenerationOrderView.completeRefresh();
                            }
                            mGenerationOrderView.showErrorPage();
                        }
                    });
                }

                //赠品、折扣、优惠券都返回后通知界面
                private void checkGetDiscountStatus() {
                    // Whichever of the three callbacks comes last passes this check. For example,
                    // if gifts and discounts succeed and coupons fail, the coupon onError sets the
                    // last flag and the view is notified.
                    if (isGetGiftOk && isGetDiscountOk && isGetCouponsOk) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mGenerationOrderView.getGiftAndDiscountSuccess();
                            }
                        });
                    }
                }
            });
        } else {
            // Offline, the view gets both a network toast and the error page.
            if (isPull) {
                mGenerationOrderView.completeRefresh();
            }
            mGenerationOrderView.showNetErrorToast();
            mGenerationOrderView.showErrorPage();
        }
    }

    //获取购物车总价
    public String getCartTotalPrice(List<Product> list) {
        double price = 0;
        int integral = 0;
        // The current discountList is passed in, so totals reflect the discounts from the last
        // load; before any load it is still null. With entries of (10.5, 20 points) and (3.0, 5
        // points) the loop sums to 13.5 and 25, which getPriceRules turns into the returned
        // string. A null priceList gives 0 and 0.
        List<CartPrice> priceList = mShoppingBiz.getCartPriceByProducts(list, discountList);
        if (priceList != null) {
            for (CartPrice cartPrice : priceList) {
                price += cartPrice.price;
                integral += cartPrice.integral;
            }
        }
        return mShoppingBiz.getPriceRules(price, integral);
    }

    //删除购物车数据
    public void deleteProduct(int supplierId, int productId, int goodsId) {
        // The category-side product count is refreshed after the local goods row is deleted.
        mShoppingBiz.deleteGoods(supplierId, productId, goodsId);
        mCategoryBiz.updateProductNum(supplierId, productId);
    }

    //更新购物车商品的选中状态
    public void updateCartIsChecked(List<Product> cartlist, boolean isChecked) {
        if (MyApplication.getInstance().isNetWork()) {
            // Both callbacks are empty, so the view is told nothing about success or failure of
            // the checked-state update.
            mShoppingBiz.updateCartIsChecked(cartlist, isChecked, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {

                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            mGenerationOrderView.showNetErrorToast();
        }
    }

    //删除购物车单个商品
    public void deleteProduct(final Product product) {
        if (MyApplication.getInstance().isNetWork()) {
            List<Integer> idList = new ArrayList<>();
            // A null product still sends a request with an empty id list, and the result callback
            // then passes null to the view.
            if (product != null) {
                idList.add(product.logId);
            }
            mShoppingBiz.deleteCartProduct(idList, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The view receives the same deleteProdudtResult call on success and
                            // on failure, so this callback alone cannot tell the two apart.
                            mGenerationOrderView.deleteProdudtResult(product);
                        }
                    });

                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            //提交删除失败
                            mGenerationOrderView.deleteProdudtResult(product);
                        }
                    });
                }
            });
        } else {
            mGenerationOrderView.showNetErrorToast();
        }
    }

    /**
     * Batch form of the single delete: the logId of every product goes into one request. A null or
     * empty list sends an empty id list, and both outcomes hand the same list back to the view.
     */
    public void deleteProducts(final List<Product> products) {
        if (MyApplication.getInstance().isNetWork()) {
            List<Integer> idList = new ArrayList<>();
            if (products != null && !products.isEmpty()) {
                for (Product product : products) {
                    idList.add(product.logId);
                }
            }
            mShoppingBiz.deleteCartProduct(idList, new MyResponseListener<String>() {
                @Override
                public void onResponse(String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGenerationOrderView.deleteProdudtResult(products);
                        }
                    });

                }

                @Override
                public void onError(String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            //提交删除失败
                            mGenerationOrderView.deleteProdudtResult(products);
                        }
                    });
                }
            });
        } else {
            mGenerationOrderView.showNetErrorToast();
        }
    }

    //提交结算
    public void commitSettlement(final List<Product> productList, String buyType) {
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog opens before the request, and both callbacks dismiss it on the main
            // thread so it does not stay on screen after either outcome.
            mGenerationOrderView.showLoadingDialog("提交中……");
            mShoppingBiz.commitSettlement(productList, buyType, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // On success the response string is passed unchanged to
                            // startOrderActivity.
                            mGenerationOrderView.dismissLoadingDialog();
                            //跳转到确认订单界面
                            mGenerationOrderView.startOrderActivity(data);
                        }
                    });

                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            //提交结算失败
                            mGenerationOrderView.dismissLoadingDialog();
                            // The error text from ShoppingBiz is shown to the user as is.
                            mGenerationOrderView.showErrorToast(error);
                        }
                    });
                }
            });

        } else {
            mGenerationOrderView.showNetErrorToast();
        }
    }

    //计算商品的价格
    public String getProductPrice(Product product) {
        return mShoppingBiz.getProductPrice(product);
    }

    //查询cart商品的价格规则
    public String getProductPriceRules(Product product) {
        return mShoppingBiz.getPriceRulesData(product);
    }

    public List<Gift> getProductGifts(Product product) {
        // Reads the gift list cached by loadShoppingData, so results depend on that load having
        // finished.
        return mShoppingBiz.getProductGifts(product, giftList);
    }

    public List<Coupon> getSellerCoupons(Seller seller) {
        // Filters the cached couponList for this seller; before the coupon request returns the
        // list is still null.
        return mShoppingBiz.getSellerCoupons(seller, couponList);
    }

    public List<Discount> getProductDiscounts(Product product) {
        // Filters the cached discountList for this product, with the same dependence on a finished
        // load.
        return mShoppingBiz.getProductDiscounts(discountList, product);
    }

    public List<String> calculateDiscount(Product product, Discount discount) {
        // Only the product's Unit is passed on; the rest of the product is not used here.
        return mShoppingBiz.calculateDiscount(discount, product.Unit);
    }

    //修改购物车商品数量
    public void changeProductNum(final Product product) {
        // Builds the Cart request from the product's current fields, including its ProductNum as
        // the quantity and its discount and auxiliary-unit values.
        Cart cart = new Cart();
        cart.FKFlag = 2;
        cart.FKId = product.SupplierId;
        // UserId is filled from the store id held by ShoppingBiz, not from a user record.
        cart.UserId = mShoppingBiz.getStoreId();
        cart.ProductId = product.ProductId;
        // Falls back to ProductGoodsId when GoodsId is 0, so GoodsId 0 with ProductGoodsId 57
        // sends 57.
        cart.GoodsId = product.GoodsId != 0 ? product.GoodsId : product.ProductGoodsId;
        cart.SpecValue = product.SpecValue;
        cart.Quantity = product.ProductNum;
        cart.DiscountId = product.DiscountId;
        cart.DiscountType = product.DiscountType;
        cart.AuxUnit = product.AuxUnit;
        cart.AuxQty = product.AuxQty;
        cart.AuxRate = product.AuxRate;
        mShoppingBiz.changeCartProduct(cart, new MyResponseListener<Integer>() {
            @Override
            public void onResponse(Integer data) {
                // On success the local goods and product counts are updated on the callback thread
                // first, and only then is the adapter refresh posted to the main thread.
                mCategoryBiz.updateGoodsNumById(product.SupplierId, product.ProductId,
                        product.GoodsId, product.ProductNum);
                mCategoryBiz.updateProductNum(product.SupplierId, product.ProductId);
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGenerationOrderView.notifyAdapterChanged(product);
                    }
                });
            }

            @Override
            public void onError(String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }
}
