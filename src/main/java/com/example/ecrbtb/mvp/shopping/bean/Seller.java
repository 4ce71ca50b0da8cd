/*
 * Supplier header row in a multi-type list, view type 0, holding its Product list and a checked
 * flag.
 */
package com.example.ecrbtb.mvp.shopping.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.category.bean.Product;

import java.util.List;

/**
 * 购物车里的供应商及其商品
 */
public class Seller implements MultiItemEntity {
    public int Id;
    public String Name;
    //1 为自营
    public int SettleType;
    /**
     * A plain field; nothing in this class keeps it in step with the checked state of Products.
     */
    public boolean IsChecked;
    public List<Product> Products;

    @Override
    public int getItemType() {
        return 0;
    }
}
