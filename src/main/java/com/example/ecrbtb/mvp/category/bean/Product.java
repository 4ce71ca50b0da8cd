/*
 * Holds one product as parsed from the server and, inside the cart, one cart row keyed by logId
 * with its quantity in base units and an optional auxiliary-unit count. It is a list item of type
 * 1 for a multi-type adapter. clone makes a shallow copy through Object.clone, so lists such as
 * PriceRule, AuxiliaryUnits and discountList are shared between the copies.
 */
package com.example.ecrbtb.mvp.category.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

/**
 * 商品；在购物车里是一行（logId），数量为 ProductNum（基本单位），按 AuxUnit 计数时为 AuxQty 个 AuxRate
 */
public class Product implements MultiItemEntity, Cloneable {
    public int ProductId;
    public int SupplierId;
    public int GoodsId;
    public int ProductGoodsId;
    public String ProductName;
    public String SpecValue;
    public String DefaultPic;
    public String Unit;
    //单价（基本单位）与每单位积分
    public double Price;
    public int Integral;
    //阶梯价：满 Quantity 基本单位时的单价
    public List<Rule> PriceRule;
    public List<AuxiliaryUnit> AuxiliaryUnits;
    public double Stock;
    public double MinQuantity;
    public double BuyLowerLimit;
    public double BuyUpperLimit;
    public int Shelved;
    public int ZeroStockBuy;
    public boolean PurchasePower;
    //2 为特价
    public int DiscountType;
    public int DiscountId;

    //购物车行
    public int logId;
    public boolean IsChecked;
    public double ProductNum;
    public String AuxUnit;
    public double AuxQty;
    public double AuxRate;
    public double Radix;

    public String priceStr;
    public String priceRuleStr;
    public List<Discount> discountList;
    /**
     * transient keeps seller out of Java serialization and, with Gson's default settings, out of
     * JSON mapping.
     */
    public transient Seller seller;

    public static class Rule {
        public double Quantity;
        public double Price;
    }

    public static class AuxiliaryUnit {
        public String Name;
        public double Rate;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable, so the checked exception is
            // rethrown as an error instead of being declared.
            throw new AssertionError(e);
        }
    }
}
