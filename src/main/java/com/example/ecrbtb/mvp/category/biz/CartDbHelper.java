/*
 * Creates the local SQLite database of cart quantities per store: a goods table keyed by store,
 * supplier, product and goods id, and a product table keyed by store, supplier and product id.
 */
package com.example.ecrbtb.mvp.category.biz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：客户门店购物车里各货品（goods）和商品（product）的数量
 */
class CartDbHelper extends SQLiteOpenHelper {

    CartDbHelper(Context context) {
        super(context, "b2b_cart.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary keys let INSERT OR REPLACE in CategoryBiz overwrite a row instead
        // of adding a duplicate.
        db.execSQL("CREATE TABLE goods (store_id INTEGER, supplier_id INTEGER, product_id INTEGER, goods_id INTEGER, num REAL,"
                + " PRIMARY KEY (store_id, supplier_id, product_id, goods_id))");
        db.execSQL("CREATE TABLE product (store_id INTEGER, supplier_id INTEGER, product_id INTEGER, num REAL,"
                + " PRIMARY KEY (store_id, supplier_id, product_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
