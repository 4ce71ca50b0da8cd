package com.example.ecrbtb.mvp.shopping.adapter;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Coupon;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

/**
 * 购物车的监听
 */
public interface IShopListener {

    /**
     * 改变商品选择状态的监听
     *
     * @param product 商品数据类
     * @param bIsSelected true 选中, false 不选中
     */
    void checkSelected(Product product, boolean bIsSelected);

    /**
     * 改变全选按钮选择状态的监听
     *
     * @param selected true 选中, false 不选中
     */
    void checkAllSelected(boolean selected);

    /**
     * 更新全选按钮选择状态
     *
     * @param selected true 选中, false 不选中
     */
    void updateAllSelected(boolean selected);

    /**
     * 店铺优惠券领取监听
     *
     * @param seller 店铺实体
     */
    void receiveCoupons(Seller seller);

    /**
     * 改变商品数目监听
     *
     * @param product 商品类
     */
    void changeProductNum(Product product);

    /**
     * 更新结算数目
     */
    void updateSettlementNum();

    /**
     * 更新购物车监听
     *
     * @param product 商品类
     */
    void updateShoppingCart(Product product);

    /**
     * 删除商品监听
     *
     * @param product 商品类
     */
    void deleteShoppingCart(Product product);

    /**
     * 跳转商品详情页
     */
    void startDetailActivity(Product product);

    /**
     * 获取商品的规则价
     */
    String getProductPriceRules(Product product);

    /**
     * 获取商品的满赠
     */
    List<Gift> getProductGifts(Product product);


    /**
     * 获取商品的折扣
     */
    List<Discount> getProductDiscounts(Product product);

    /**
     * Returns the product's price as display text; the interface fixes only the String type, not
     * the format or currency.
     */
    String getProductPrice(Product product);

    /**
     * 计算商品在指定折扣下的结果
     */
    List<String> calculateDiscount(Product product, Discount discount);

    /**
     * Returns the coupons that belong to the given seller, typically used alongside receiveCoupons
     * for the same shop.
     */
    List<Coupon> getSellerCoupons(Seller seller);

    /**
     * Shows a blocking progress indicator while cart work runs; callers should pair it with
     * dismissLoadingDialog.
     */
    void showLoadingDialog();

    /**
     * Hides the indicator opened by showLoadingDialog, and should also be called when that work
     * fails.
     */
    void dismissLoadingDialog();
}
