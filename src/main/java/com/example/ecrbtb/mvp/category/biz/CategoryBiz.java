/*
 * Requests a supplier's products and a product looked up by bar code for the current store, and
 * keeps per-store cart quantities in the local database. Every call reads the store id from
 * UserBiz at call time, so rows belong to whichever store is logged in. Goods quantities are
 * written by updateGoodsNumById or removed by deleteGoods, and updateProductNum then recomputes
 * the product total from the goods rows, so it has to run after those writes.
 */
package com.example.ecrbtb.mvp.category.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品：供应商的商品及条码查询，本地数据库里购物车的货品和商品数量
 */
public class CategoryBiz extends BaseBiz {
    private static CategoryBiz sInstance;
    private final CartDbHelper mDbHelper;

    public CategoryBiz(Context context) {
        super(context);
        mDbHelper = new CartDbHelper(mContext);
    }

    public static synchronized CategoryBiz getInstance(Context context) {
        // A new instance replaces the cached one whenever isFor returns false for the given
        // context.
        if (sInstance == null || !sInstance.isFor(context)) sInstance = new CategoryBiz(context);
        return sInstance;
    }

    private int getStoreId() {
        return UserBiz.getInstance(mContext).getStoreId();
    }

    //供应商的商品，ProductNum 为当前客户购物车里的数量
    public void requestSupplierProducts(MyResponseListener<List<Product>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("storeId", String.valueOf(getStoreId()));
        request("api/cart/products", params, new TypeToken<List<Product>>() {
        }.getType(), listener);
    }

    public void requestProductByBarCode(String barCode, MyResponseListener<Product> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("storeId", String.valueOf(getStoreId()));
        params.put("barCode", barCode);
        request("api/cart/barcode", params, Product.class, listener);
    }

    //更新数据库里货品的数量
    public void updateGoodsNumById(int supplierId, int productId, int goodsId, double num) {
        // INSERT OR REPLACE on the composite key sets the quantity, creating the row on first use
        // and overwriting it afterwards.
        mDbHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO goods VALUES (?, ?, ?, ?, ?)",
                new Object[]{getStoreId(), supplierId, productId, goodsId, num});
    }

    //商品的数量为其各货品数量之和
    public void updateProductNum(int supplierId, int productId) {
        int storeId = getStoreId();
        // The subquery sums every goods row of this product for the store; IFNULL turns an empty
        // set into 0. Example: goods rows with 2 and 3.5 store 5.5, and after both are deleted the
        // product row holds 0.
        mDbHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO product VALUES (?, ?, ?, (SELECT IFNULL(SUM(num), 0) FROM goods"
                        + " WHERE store_id = ? AND supplier_id = ? AND product_id = ?))",
                new Object[]{storeId, supplierId, productId, storeId, supplierId, productId});
    }

    //删除数据库里的货品
    public void deleteGoods(int supplierId, int productId, int goodsId) {
        mDbHelper.getWritableDatabase().execSQL("DELETE FROM goods WHERE store_id = ? AND supplier_id = ? AND product_id = ? AND goods_id = ?",
                new Object[]{getStoreId(), supplierId, productId, goodsId});
    }
}
