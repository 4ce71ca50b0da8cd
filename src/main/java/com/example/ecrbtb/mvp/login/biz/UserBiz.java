/*
 * Keeps the login session in the preferences inherited from BaseBiz. login posts the credentials;
 * on success it saves the store, supplier and manager as objects, stores the user name, password,
 * role and token, and sets the global supplier flag. Later reads go through getStoreKey, which
 * picks the customer store when the saved role is supplier and the own store otherwise. getStore,
 * updateStore, updateAddress and updateStoreName therefore all follow the saved role.
 * exitStoreLogin removes the session keys and resets the flag but keeps the web site setting.
 * Network calls go through request and enqueue from BaseBiz and report back through listener
 * callbacks.
 */
package com.example.ecrbtb.mvp.login.biz;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 登录及保存在 b2b_preference 里的登录信息、客户门店、站点设置和购物车数量
 */
public class UserBiz extends BaseBiz {
    /**
     * The store, supplier, manager, customer store and web site keys hold whole objects written by
     * saveObject and read back by getObject.
     */
    private static final String KEY_STORE = "login_store";
    private static final String KEY_SUPPLIER = "login_supplier";
    private static final String KEY_MANAGER = "login_manager";
    private static final String KEY_USER_NAME = "login_user_name";
    private static final String KEY_PASSWORD = "login_password";
    private static final String KEY_CUSTOMER_STORE = "customer_store";
    private static final String KEY_WEB_SITE = "web_site";
    private static final String KEY_CART_NUM = "shopping_cart_num";

    /**
     * A single shared instance, replaced whenever getInstance is given a context that isFor
     * rejects.
     */
    private static UserBiz sInstance;

    public UserBiz(Context context) {
        super(context);
    }

    /**
     * Synchronized so that two concurrent callers cannot each build an instance. A call with a
     * different context makes a new UserBiz, and callers that got the earlier one keep that old
     * object.
     */
    public static synchronized UserBiz getInstance(Context context) {
        if (sInstance == null || !sInstance.isFor(context)) sInstance = new UserBiz(context);
        return sInstance;
    }

    // 登录成功后保存登录信息，回调得到 token
    public void login(final String userName, final String password, int role, final MyResponseListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", password);
        params.put("role", String.valueOf(role));
        // The listener is called only after commit. Code that runs inside its onResponse therefore
        // already finds the new token and role saved.
        request("api/user/login", params, User.class, new MyResponseListener<User>() {
            @Override
            public void onResponse(User user) {
                saveObject(KEY_STORE, user.Store);
                saveObject(KEY_SUPPLIER, user.Supplier);
                saveObject(KEY_MANAGER, user.Manager);
                mPreferences.edit()
                        .putString(KEY_USER_NAME, userName)
                        .putString(KEY_PASSWORD, password)
                        .putInt(KEY_LOGIN_ROLE, user.Role)
                        .putString(KEY_TOKEN, user.Token)
                        .commit();
                // The global flag mirrors the role just saved; exitStoreLogin sets it back to
                // false.
                Constants.IS_SUPPLIER_LOGIN = user.Role == ROLE_SUPPLIER;
                listener.onResponse(user.Token);
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    // 用保存的账号密码重新登录
    public void autoLogin(MyResponseListener<String> listener) {
        // Missing values fall back to empty strings and role 0. With no saved login, the server is
        // sent empty credentials.
        login(mPreferences.getString(KEY_USER_NAME, ""), mPreferences.getString(KEY_PASSWORD, ""),
                mPreferences.getInt(KEY_LOGIN_ROLE, 0), listener);
    }

    /**
     * A supplier logout removes the same keys as a store logout.
     */
    public void exitSupplierLogin() {
        exitStoreLogin();
    }

    public void exitStoreLogin() {
        mPreferences.edit()
                .remove(KEY_LOGIN_ROLE)
                .remove(KEY_TOKEN)
                .remove(KEY_STORE)
                .remove(KEY_SUPPLIER)
                .remove(KEY_MANAGER)
                .remove(KEY_USER_NAME)
                .remove(KEY_PASSWORD)
                .remove(KEY_CUSTOMER_STORE)
                .remove(KEY_CART_NUM)
                .commit();
        Constants.IS_SUPPLIER_LOGIN = false;
    }

    // 供应商不再代这个客户门店下单
    public void removeStoreLogin() {
        // Removes only the customer store, so the supplier's own session and token stay.
        mPreferences.edit().remove(KEY_CUSTOMER_STORE).commit();
    }

    // 供应商代客下单的当前客户门店
    public void saveStoreLogin(Store store) {
        saveObject(KEY_CUSTOMER_STORE, store);
    }

    // 门店登录是自己的门店，供应商登录是当前客户门店
    private String getStoreKey() {
        // A saved role equal to ROLE_SUPPLIER gives customer_store. Any other role, including the
        // default 0 when nothing is saved, gives login_store.
        return mPreferences.getInt(KEY_LOGIN_ROLE, 0) == ROLE_SUPPLIER ? KEY_CUSTOMER_STORE : KEY_STORE;
    }

    public Store getStore() {
        return getObject(getStoreKey(), Store.class);
    }

    public int getStoreId() {
        Store store = getStore();
        // Gives 0 when nothing is saved under the current key, for example a supplier who has not
        // yet picked a customer store.
        return store == null ? 0 : store.Id;
    }

    public void updateStore(Store store) {
        // Writes to the same role-dependent key that getStore reads, so a supplier's change goes
        // to the customer store.
        saveObject(getStoreKey(), store);
    }

    public Supplier getSupplier() {
        return getObject(KEY_SUPPLIER, Supplier.class);
    }

    public StoreManager getStoreManager() {
        return getObject(KEY_MANAGER, StoreManager.class);
    }

    public WebSite initWebSite() {
        return getObject(KEY_WEB_SITE, WebSite.class);
    }

    public void saveWebSite(WebSite webSite) {
        saveObject(KEY_WEB_SITE, webSite);
    }

    public void saveShoppingCartNum(int num) {
        // commit writes the count synchronously; exitStoreLogin clears it.
        mPreferences.edit().putInt(KEY_CART_NUM, num).commit();
    }

    public int getShoppingCartNum() {
        return mPreferences.getInt(KEY_CART_NUM, 0);
    }

    // 商城页面已保存地址，这里同步到保存的门店，json 含 Province、City、Area、Address
    public void updateAddress(String json) {
        // Turns the saved store into a JSON tree and overwrites or adds each top-level member of
        // json, then parses the tree back into a Store. For example, {"City":"X"} changes only
        // City. Members with no matching Store field are dropped by fromJson.
        JsonObject store = mGson.toJsonTree(getStore()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            store.add(entry.getKey(), entry.getValue());
        }
        updateStore(mGson.fromJson(store, Store.class));
    }

    public void updateStoreName(String name) {
        Store store = getStore();
        store.Name = name;
        updateStore(store);
    }

    // 上传图片，应答为图片地址，多个以逗号分隔
    public void requestUploadImages(List<String> paths, MyResponseListener<String> listener) {
        // Each path becomes one multipart part named "files", carrying the file's own name. An
        // empty list sends no file parts.
        List<MultipartBody.Part> files = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            files.add(MultipartBody.Part.createFormData("files", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)));
        }
        Map<String, RequestBody> fields = new HashMap<>();
        // The token is sent as a plain-text part only while logged in.
        if (isLogin()) fields.put("token", RequestBody.create(MediaType.parse("text/plain"), getToken()));
        enqueue(RetrofitClient.getInstance(mContext).getService().upload("api/upload/images", fields, files), String.class, listener);
    }

    // 保存门店设置，空的项服务器不修改
    public void commitStoreSetting(String imageUrl, String storeName, String tel, AMapLocation location, String address, MyResponseListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        // Logo, Name, Tel and Address are always sent, with null turned into an empty string. The
        // three region fields are sent only when a location is given.
        params.put("Logo", notNull(imageUrl));
        params.put("Name", notNull(storeName));
        params.put("Tel", notNull(tel));
        if (location != null) {
            params.put("Province", notNull(location.getProvince()));
            params.put("City", notNull(location.getCity()));
            params.put("Area", notNull(location.getDistrict()));
        }
        params.put("Address", notNull(address));
        request("api/store/setting", params, String.class, listener);
    }

    // 表单不能带 null 值
    private String notNull(String value) {
        return value == null ? "" : value;
    }

    public void requestChangePass(String oldPass, String newPass, MyResponseListener<String> listener) {
        // The listener receives the server's response string or its error.
        Map<String, String> params = new HashMap<>();
        params.put("oldPass", oldPass);
        params.put("newPass", newPass);
        request("api/user/changepass", params, String.class, listener);
    }
}
