/*
 * View contract for the cart screen used when ordering for a customer: switching between loading,
 * error, empty and normal pages; toasts and a loading dialog; and hooks for cart data, deleted
 * products, row refreshes, gifts and discounts arriving, and starting the order screen with a JSON
 * string.
 */
package com.example.ecrbtb.mvp.supplier.genorder.view;

import android.content.Context;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.shopping.bean.Seller;

import java.util.List;

/**
 * 代下单购物车界面
 */
public interface IGenerationOrderView {
    Context getGenerationOrderContext();

    void showLoadingPage();

    void showErrorPage();

    void showEmptyPage();

    void showErrorMessage(String error);

    void showNormalPage();

    void completeRefresh();

    void getShoppingData(List<Seller> lists);

    void showNetErrorToast();

    void showLoadingDialog(String message);

    void dismissLoadingDialog();

    void showErrorToast(String error);

    void startOrderActivity(String json);

    /**
     * One overload reports a single deleted product, the other a list.
     */
    void deleteProdudtResult(Product product);

    void deleteProdudtResult(List<Product> products);

    void notifyAdapterChanged(Product product);

    void getGiftAndDiscountSuccess();
}
