/*
 * Builds the supplier's customer-store API calls on BaseBiz.request, pairing each endpoint path
 * with its form parameters and the type the answer is parsed into. Lists pass a Gson TypeToken so
 * that the generic element type survives parsing, while single objects pass a plain class. One
 * shared instance is kept and replaced when it does not belong to the caller's context.
 */
package com.example.ecrbtb.mvp.supplier.store.biz;

import android.content.Context;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供应商的客户管理：客户列表、客户详情、保存客户、客户类型和等级
 */
public class StoreBiz extends BaseBiz {
    private static StoreBiz sInstance;

    public StoreBiz(Context context) {
        super(context);
    }

    /**
     * Synchronized so that two threads cannot both create an instance. The cached one is replaced
     * whenever isFor(context) returns false.
     */
    public static synchronized StoreBiz getInstance(Context context) {
        if (sInstance == null || !sInstance.isFor(context)) {
            sInstance = new StoreBiz(context);
        }
        return sInstance;
    }

    public void requestStoreList(MyResponseListener<List<Store>> listener) {
        // Passes null parameters because the list endpoint takes none; the answer is parsed as a
        // List of Store.
        request("api/supplier/store/list", null, new TypeToken<List<Store>>() {}.getType(), listener);
    }

    public void requestStoreInfo(int storeId, MyResponseListener<Store> listener) {
        Map<String, String> params = new HashMap<>();
        // The id is sent as its decimal string; for example, 42 becomes the field storeId=42.
        params.put("storeId", String.valueOf(storeId));
        request("api/supplier/store/detail", params, Store.class, listener);
    }

    /**
     * 新增（id 为 0）或修改客户；密码为空时保留原密码，省市区和详细地址为空时保留原值
     */
    public void requestSaveStore(int id, String name, String mobile, String password, int isInvoice, int status,
                                 int typeId, int levelId, Address address, MyResponseListener<String> listener) {
        // Every value goes out as a string field, with ints converted by String.valueOf. address
        // is dereferenced below, so it must not be null even when no address is being changed.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("isInvoice", String.valueOf(isInvoice));
        params.put("status", String.valueOf(status));
        params.put("typeId", String.valueOf(typeId));
        params.put("levelId", String.valueOf(levelId));
        // 表单不能带 null 值
        params.put("province", address.Province == null ? "" : address.Province);
        params.put("city", address.City == null ? "" : address.City);
        params.put("area", address.Area == null ? "" : address.Area);
        params.put("address", address.Address == null ? "" : address.Address);
        // The server's answer is parsed as a plain String and handed to the listener unchanged.
        request("api/supplier/store/save", params, String.class, listener);
    }

    public void requestStoreTypes(MyResponseListener<List<StoreType>> listener) {
        request("api/supplier/store/types", null, new TypeToken<List<StoreType>>() {}.getType(), listener);
    }

    public void requestStoreLevels(MyResponseListener<List<StoreLevel>> listener) {
        request("api/supplier/store/levels", null, new TypeToken<List<StoreLevel>>() {}.getType(), listener);
    }
}
