/*
 * Reuses GroupDetailActivity unchanged, overriding only getGroupFlag to return 2.
 */
package com.example.ecrbtb.mvp.pre_sale;

import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;

/**
 * 预售详情：与团购详情相同，取预售活动的商品
 */
public class PreSaleDetailActivity extends GroupDetailActivity {

    @Override
    protected int getGroupFlag() {
        return 2;
    }
}
