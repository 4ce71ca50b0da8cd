/*
 * Sends the cart requests for the current store, keeps the order JSON from settlement for the
 * confirm screen, and works out the prices shown in the cart. Each request goes through
 * storeParams, so it always carries storeId, plus comma-joined product, seller or row ids; answers
 * come back through MyResponseListener as the Gson type given. The price helpers use each
 * Product's tier rules (PriceRule) and a Discount list fetched earlier by requestDiscountData. The
 * gift, coupon and discount lookups treat a null list as empty.
 */
package com.example.ecrbtb.mvp.shopping.biz;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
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
import com.example.ecrbtb.utils.MoneyUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车：当前门店（供应商代下单时为客户门店）的购物车、赠品、折扣、优惠券、结算和价格计算
 */
public class ShoppingBiz extends BaseBiz {
    private static final String KEY_ORDER_JSON = "order_json";
    /**
     * Shared instance; getInstance is synchronized, so two threads cannot build it at once.
     */
    private static ShoppingBiz sInstance;

    public ShoppingBiz(Context context) {
        super(context);
    }

    public static synchronized ShoppingBiz getInstance(Context context) {
        // A new instance is built when none exists or when isFor reports that the stored one does
        // not belong to the given context.
        if (sInstance == null || !sInstance.isFor(context)) sInstance = new ShoppingBiz(context);
        return sInstance;
    }

    public int getStoreId() {
        // Read from UserBiz on every call and never cached here, so a store change in UserBiz
        // applies to the next request.
        return UserBiz.getInstance(mContext).getStoreId();
    }

    //当前门店及一个参数
    private Map<String, String> storeParams(String key, String value) {
        // A mutable HashMap, so callers can add more parameters after this returns.
        Map<String, String> params = new HashMap<>();
        params.put("storeId", String.valueOf(getStoreId()));
        params.put(key, value);
        return params;
    }

    //结算得到的订单，供确认订单界面使用
    public void saveOrderJson(String json) {
        // commit() writes at once, so the JSON is stored before this method returns and the
        // confirm screen can read it.
        mPreferences.edit().putString(KEY_ORDER_JSON, json).commit();
    }

    public String getOrderJson() {
        // Gives an empty string when no order has been saved.
        return mPreferences.getString(KEY_ORDER_JSON, "");
    }

    //供应商行后面跟着它的商品行
    public List<MultiItemEntity> handlerMultiItemEntityData(List<Seller> sellers) {
        // Each seller row is followed by its own product rows, e.g. seller A with p1 and p2,
        // seller B with p3 gives [A, p1, p2, B, p3]; each product also gets a link back to its
        // seller.
        List<MultiItemEntity> list = new ArrayList<>();
        for (Seller seller : sellers) {
            list.add(seller);
            for (Product product : seller.Products) {
                product.seller = seller;
                list.add(product);
            }
        }
        return list;
    }

    //购物车每次都向服务器取，isLoadCache 不另用缓存
    public void requstShoppingCartData(boolean isLoadCache, MyResponseListener<List<Seller>> listener) {
        request("api/cart/list", Collections.singletonMap("storeId", String.valueOf(getStoreId())), new TypeToken<List<Seller>>() {
        }.getType(), listener);
    }

    //赠品、折扣、优惠券按购物车里的商品和供应商向服务器取
    public void requestGiftData(boolean isShow, List<Seller> sellers, MyResponseListener<List<Gift>> listener) {
        // isShow does not reach the request; the ids come from every product of every seller.
        request("api/cart/gifts", productParams(sellers), new TypeToken<List<Gift>>() {
        }.getType(), listener);
    }

    public void requestDiscountData(boolean isShow, List<Seller> sellers, MyResponseListener<List<Discount>> listener) {
        request("api/cart/discounts", productParams(sellers), new TypeToken<List<Discount>>() {
        }.getType(), listener);
    }

    public void requestCouponsData(boolean isShow, List<Seller> sellers, MyResponseListener<List<Coupon>> listener) {
        // One id per seller in list order, e.g. sellers 3 and 8 give "3,8"; an empty list gives an
        // empty string.
        List<Integer> ids = new ArrayList<>();
        for (Seller seller : sellers) {
            ids.add(seller.Id);
        }
        request("api/cart/coupons", storeParams("supplierIds", TextUtils.join(",", ids)), new TypeToken<List<Coupon>>() {
        }.getType(), listener);
    }

    private Map<String, String> productParams(List<Seller> sellers) {
        // Repeated product ids are kept, so a product listed twice is sent twice.
        List<Integer> ids = new ArrayList<>();
        for (Seller seller : sellers) {
            for (Product product : seller.Products) {
                ids.add(product.ProductId);
            }
        }
        return storeParams("productIds", TextUtils.join(",", ids));
    }

    /**
     * logId names one cart row; settlement, check and delete all send these joined ids.
     */
    private String getLogIds(List<Product> products) {
        List<Integer> ids = new ArrayList<>();
        for (Product product : products) {
            ids.add(product.logId);
        }
        return TextUtils.join(",", ids);
    }

    public void updateCartIsChecked(List<Product> products, boolean isChecked, MyResponseListener<String> listener) {
        Map<String, String> params = storeParams("logIds", getLogIds(products));
        // Sent as "true" or "false".
        params.put("isChecked", String.valueOf(isChecked));
        request("api/cart/check", params, String.class, listener);
    }

    //加入或修改购物车的一行，应答为购物车的行数
    public void changeCartProduct(Cart cart, MyResponseListener<Integer> listener) {
        Map<String, String> params = storeParams("productId", String.valueOf(cart.ProductId));
        params.put("goodsId", String.valueOf(cart.GoodsId));
        params.put("quantity", String.valueOf(cart.Quantity));
        // A null AuxUnit is sent as an empty string.
        params.put("auxUnit", cart.AuxUnit == null ? "" : cart.AuxUnit);
        params.put("auxQty", String.valueOf(cart.AuxQty));
        params.put("auxRate", String.valueOf(cart.AuxRate));
        request("api/cart/change", params, Integer.class, listener);
    }

    public void deleteCartProduct(List<Integer> logIds, MyResponseListener<String> listener) {
        request("api/cart/delete", storeParams("logIds", TextUtils.join(",", logIds)), String.class, listener);
    }

    //删除数据库里的货品
    public void deleteGoods(int supplierId, int productId, int goodsId) {
        // Only the local store is changed; no server call is made here.
        CategoryBiz.getInstance(mContext).deleteGoods(supplierId, productId, goodsId);
    }

    //结算所选的行，应答为订单 JSON
    public void commitSettlement(List<Product> products, String buyType, MyResponseListener<String> listener) {
        Map<String, String> params = storeParams("logIds", getLogIds(products));
        params.put("buyType", buyType);
        request("api/cart/settlement", params, String.class, listener);
    }

    //提交订单，应答为提示
    public void submitOrder(String logIds, MyResponseListener<String> listener) {
        request("api/cart/submit", storeParams("logIds", logIds), String.class, listener);
    }

    //按数量取阶梯价，没有达到的阶梯时为原价
    private double getUnitPrice(Product product) {
        // Picks the rule with the largest Quantity not above ProductNum, in any rule order.
        // Example: Price 10 with rules 5→9 and 10→8: ProductNum 7 gives 9, ProductNum 12 gives 8,
        // ProductNum 3 gives 10. Because the running quantity starts at 0, a rule with Quantity 0
        // never applies, and among rules with equal Quantity the first one wins.
        double price = product.Price;
        double quantity = 0;
        if (product.PriceRule != null) {
            for (Product.Rule rule : product.PriceRule) {
                if (product.ProductNum >= rule.Quantity && rule.Quantity > quantity) {
                    quantity = rule.Quantity;
                    price = rule.Price;
                }
            }
        }
        return price;
    }

    public String getProductPrice(Product product) {
        // The price at the tier reached by the current quantity, plus points when the product has
        // any.
        return getPriceRules(getUnitPrice(product), product.Integral);
    }

    public String getPriceRulesData(Product product) {
        List<String> rules = new ArrayList<>();
        if (product.PriceRule != null) {
            for (Product.Rule rule : product.PriceRule) {
                // One text per tier in rule order, joined by two spaces; the result is empty when
                // there are no rules.
                rules.add("满" + MoneyUtil.convertQuantityFormat(rule.Quantity) + product.Unit + " ¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(rule.Price));
            }
        }
        return TextUtils.join("  ", rules);
    }

    public String getPriceRules(double price, int integral) {
        // The points suffix appears only when integral is above zero.
        return "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(price) + (integral > 0 ? "+" + integral + "积分" : "");
    }

    //各商品按阶梯价和所达到的最低折扣计的金额，特价商品不打折
    public List<CartPrice> getCartPriceByProducts(List<Product> products, List<Discount> discounts) {
        List<CartPrice> prices = new ArrayList<>();
        for (Product product : products) {
            // Rate is on a ten-point scale, so 10 means full price; it only goes down. Example:
            // ProductNum 6, unit price 8, rules 5→9.5 and 10→9 give rate 9.5 and an amount of 8 ×
            // 6 × 9.5 / 10 = 45.6. The lowest rate reached across all of the product's discounts
            // wins.
            double rate = 10;
            List<Discount> productDiscounts = getProductDiscounts(discounts, product);
            if (product.DiscountType != 2) {
                for (Discount discount : productDiscounts) {
                    for (Discount.Rule rule : discount.Rules) {
                        if (product.ProductNum >= rule.Quantity && rule.Rate < rate) {
                            rate = rule.Rate;
                        }
                    }
                }
            }
            // Points are Integral × ProductNum rounded half up, e.g. 3 × 2.5 = 7.5 becomes 8.
            prices.add(new CartPrice(getUnitPrice(product) * product.ProductNum * rate / 10, (int) Math.round(product.Integral * product.ProductNum)));
        }
        return prices;
    }

    public List<String> calculateDiscount(Discount discount, String unit) {
        List<String> texts = new ArrayList<>();
        for (Discount.Rule rule : discount.Rules) {
            // One text per rule in rule order; quantity and rate are shown with the same quantity
            // format.
            texts.add("满" + MoneyUtil.convertQuantityFormat(rule.Quantity) + unit + "享" + MoneyUtil.convertQuantityFormat(rule.Rate) + "折");
        }
        return texts;
    }

    //赠品、折扣、优惠券未取到（null）时为空
    public List<Gift> getProductGifts(Product product, List<Gift> gifts) {
        List<Gift> list = new ArrayList<>();
        if (gifts != null) {
            for (Gift gift : gifts) {
                // Matches by ProductId and keeps every match.
                if (gift.ProductId == product.ProductId) list.add(gift);
            }
        }
        return list;
    }

    public List<Coupon> getSellerCoupons(Seller seller, List<Coupon> coupons) {
        List<Coupon> list = new ArrayList<>();
        if (coupons != null) {
            for (Coupon coupon : coupons) {
                // Matches the coupon's SupplierId against the seller's Id and keeps every match.
                if (coupon.SupplierId == seller.Id) list.add(coupon);
            }
        }
        return list;
    }

    public List<Discount> getProductDiscounts(List<Discount> discounts, Product product) {
        List<Discount> list = new ArrayList<>();
        if (discounts != null) {
            for (Discount discount : discounts) {
                // Matches by ProductId; getCartPriceByProducts goes through the rules of every
                // match.
                if (discount.ProductId == product.ProductId) list.add(discount);
            }
        }
        return list;
    }
}
