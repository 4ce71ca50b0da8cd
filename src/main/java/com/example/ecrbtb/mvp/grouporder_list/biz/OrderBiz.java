/*
 * Sends group-buy, presale and supplier order requests through BaseBiz.request and reshapes the
 * list replies for multi-type adapters. Both list methods flatten each order into a header row,
 * then its product or item rows, then the order itself as the last row, and link every child back
 * to its order. The other methods hand the listener straight to request, so the parsed reply goes
 * directly to the caller. getInstance caches one instance and replaces it when isFor returns false
 * for the context.
 */
package com.example.ecrbtb.mvp.grouporder_list.biz;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderHeader;
import com.example.ecrbtb.mvp.grouporder_list.bean.GroupOrderProduct;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团购（预售）订单和供应商订单的请求
 */
public class OrderBiz extends BaseBiz {
    private static OrderBiz sInstance;

    public OrderBiz(Context context) {
        super(context);
    }

    public static synchronized OrderBiz getInstance(Context context) {
        if (sInstance == null || !sInstance.isFor(context)) sInstance = new OrderBiz(context);
        return sInstance;
    }

    /**
     * 当前门店的团购（预售）订单，每单展开为头部、商品和底部
     *
     * @param flag 1拼团，2预售
     */
    public void requestGroupOrders(int flag, final MyResponseListener<List<MultiItemEntity>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("flag", String.valueOf(flag));
        request("api/grouporder/list", params, JsonArray.class, new MyResponseListener<JsonArray>() {
            @Override
            public void onResponse(JsonArray data) {
                List<MultiItemEntity> list = new ArrayList<>();
                // Each element is parsed twice, once as the order and once as the header, because
                // both read their fields from the same JSON object. Example: one order with two
                // products adds four rows in this order: header, product, product, order.
                for (JsonElement element : data) {
                    GroupOrder groupOrder = mGson.fromJson(element, GroupOrder.class);
                    GroupOrderHeader header = mGson.fromJson(element, GroupOrderHeader.class);
                    header.GroupOrder = groupOrder;
                    list.add(header);
                    // Assumes every element has a Products array, because Gson leaves a missing
                    // list null.
                    for (GroupOrderProduct product : groupOrder.Products) {
                        product.groupOrder = groupOrder;
                        list.add(product);
                    }
                    list.add(groupOrder);
                }
                // Delivered on the same thread as the reply, so callers that touch the UI have to
                // switch to the main thread themselves.
                listener.onResponse(list);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * 团购（预售）活动的商品
     *
     * @param flag 1拼团，2预售
     */
    public void requestGroupProducts(int flag, GroupProduct groupProduct, MyResponseListener<List<GroupOrderProduct>> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("flag", String.valueOf(flag));
        // Only Id and FKId are sent; the FKFlag and GroupType of the GroupProduct are not used
        // here.
        params.put("id", String.valueOf(groupProduct.Id));
        params.put("supplierId", String.valueOf(groupProduct.FKId));
        request("api/group/products", params, new TypeToken<List<GroupOrderProduct>>() {
        }.getType(), listener);
    }

    /**
     * 取消未付款的拼团（预售），Data为结果消息
     */
    public void requestCancelGroupOrder(String groupNumber, MyResponseListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("groupNumber", groupNumber);
        request("api/grouporder/cancel", params, String.class, listener);
    }

    /**
     * 当前供应商的订单，每单展开为头部、商品和底部
     */
    public void requestSupplierOrders(final MyResponseListener<List<MultiItemEntity>> listener) {
        request("api/supplier/order/list", null, new TypeToken<List<Order>>() {
        }.getType(), new MyResponseListener<List<Order>>() {
            @Override
            public void onResponse(List<Order> data) {
                List<MultiItemEntity> list = new ArrayList<>();
                for (Order order : data) {
                    // A new SupplierOrder wraps the order as its header row, each OrderItem gets a
                    // back link to its Order before being added, and the Order closes the group.
                    SupplierOrder supplierOrder = new SupplierOrder();
                    supplierOrder.Order = order;
                    list.add(supplierOrder);
                    for (OrderItem item : order.Items) {
                        item.order = order;
                        list.add(item);
                    }
                    list.add(order);
                }
                listener.onResponse(list);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /**
     * 供应商订单操作（改价 adjustprice 带新金额 amount），Data为结果消息
     */
    public void requestSupplierOrderAction(String action, String oddNumber, String amount, MyResponseListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("oddNumber", oddNumber);
        // amount is sent only when non-null. Example: action adjustprice with amount 99.5 calls
        // api/supplier/order/adjustprice with oddNumber and amount.
        if (amount != null) params.put("amount", amount);
        request("api/supplier/order/" + action, params, String.class, listener);
    }
}
