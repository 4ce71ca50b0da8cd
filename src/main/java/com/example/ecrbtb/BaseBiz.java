/*
 * Shared base for business classes: it wraps the b2b_preference store, where login role and token
 * live, and posts form requests to the server. request copies the caller's fields, adds the stored
 * token when logged in and hands the call to enqueue, which reads the {Success, Message, Data}
 * answer and reports either the parsed Data or an error text to a MyResponseListener. Saved
 * objects are kept as Gson JSON strings under preference keys.
 */
package com.example.ecrbtb;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the biz classes: the stored settings and login, and the server requests. The server
 * answers {"Success":true|false,"Message":"...","Data":...}.
 */
public class BaseBiz {
    public static final String PREFERENCE = "b2b_preference";
    /** 0 nobody, 1 store, 2 supplier. */
    public static final String KEY_LOGIN_ROLE = "login_role";
    public static final String KEY_TOKEN = "login_token";
    public static final String KEY_IS_CUSTOMIZED = "is_customized";
    public static final String KEY_IS_MULTIZONER = "is_multizoner";
    /** Whether the user turned push off in settings; applied again at every start. */
    public static final String KEY_JPUSH_IS_STOP = "jpush_is_stop";
    public static final int ROLE_STORE = 1;
    public static final int ROLE_SUPPLIER = 2;

    protected Context mContext;
    protected SharedPreferences mPreferences;
    protected Gson mGson = new Gson();

    public BaseBiz(Context context) {
        // The application context is held so a biz kept in a singleton does not pin an activity;
        // isFor compares against it.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    /** Whether this biz was made for the running application; singletons are made again if not. */
    protected boolean isFor(Context context) {
        return mContext == context.getApplicationContext();
    }

    public boolean isLogin() {
        // Logged in needs both a nonzero role and a nonempty token; a stored role with a cleared
        // token counts as logged out.
        return mPreferences.getInt(KEY_LOGIN_ROLE, 0) != 0 && !TextUtils.isEmpty(mPreferences.getString(KEY_TOKEN, ""));
    }

    public boolean isSupplierLogin() {
        return isLogin() && mPreferences.getInt(KEY_LOGIN_ROLE, 0) == ROLE_SUPPLIER;
    }

    public String getToken() {
        return mPreferences.getString(KEY_TOKEN, "");
    }

    protected void saveObject(String key, Object value) {
        // commit writes at once on the calling thread; a null value stores null, which
        // SharedPreferences treats as removing the key.
        mPreferences.edit().putString(key, value == null ? null : mGson.toJson(value)).commit();
    }

    protected <T> T getObject(String key, Class<T> cls) {
        String json = mPreferences.getString(key, null);
        // A missing or empty entry yields null without a Gson parse.
        return TextUtils.isEmpty(json) ? null : mGson.fromJson(json, cls);
    }

    /**
     * Posts the form to API_URL + action with the login token, and answers the Data part read as
     * type (a String type receives Data as text or as its JSON).
     */
    protected <T> void request(String action, Map<String, String> params, final Type type, final MyResponseListener<T> listener) {
        // Copied so the caller's map is never changed; a null map means no fields.
        Map<String, String> fields = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
        // A token the caller put in the form is kept as it is; otherwise the stored token is added
        // only while isLogin holds.
        if (!fields.containsKey("token") && isLogin()) {
            fields.put("token", getToken());
        }
        enqueue(RetrofitClient.getInstance(mContext).getService().post(action, fields), type, listener);
    }

    protected <T> void enqueue(Call<ResponseBody> call, final Type type, final MyResponseListener<T> listener) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error status or missing body ends here with an error text carrying the
                // status code, e.g. 500.
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onError("服务器异常(" + response.code() + ")");
                    return;
                }
                T data;
                try {
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    // A missing Success field counts as failure; the server's Message is passed on
                    // when present, else a default text.
                    if (!answer.has("Success") || !answer.get("Success").getAsBoolean()) {
                        listener.onError(answer.has("Message") ? answer.get("Message").getAsString() : "请求失败");
                        return;
                    }
                    data = parseData(answer.get("Data"), type);
                } catch (IOException | RuntimeException e) {
                    listener.onError("数据解析失败");
                    return;
                }
                // Called outside the try, so an exception thrown by the listener is not reported
                // as a parse failure.
                listener.onResponse(data);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures and cancelled calls both end here with one fixed text.
                listener.onError("网络请求失败，请稍后重试");
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T parseData(JsonElement data, Type type) {
        // Absent or JSON null Data gives null to onResponse, even on success.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (type == String.class) {
            // E.g. "Data":"ok" gives ok, "Data":5 gives 5, and "Data":{"a":1} gives the text
            // {"a":1}.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return mGson.fromJson(data, type);
    }
}
