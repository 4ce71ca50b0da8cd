package com.example.ecrbtb.mvp.shopping.bean;

import java.util.List;

/**
 * 商品 ProductId 的折扣：满 Quantity 基本单位享 Rate 折
 */
public class Discount {
    public int ProductId;
    public List<Rule> Rules;

    public static class Rule {
        public double Quantity;
        /**
         * Rate is on a 10 scale, so Rate 8 charges 80 percent.
         */
        public double Rate;
    }
}
