/*
 * Screen contract a presenter drives to switch between loading and normal pages and to pass on
 * credit and dealer account data.
 */
package com.example.ecrbtb.mvp.merchant.view;

import android.content.Context;

import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;

/**
 * 商家资金界面，credit、dealer 为 null 表示没有数据
 */
public interface IMerchantView {
    Context getMerchantContext();

    void showLoadingPage();

    void showNormalPage();

    void showNetErrorToast();

    void getCreditData(Credit credit);

    void getDealerData(Dealer dealer);
}
