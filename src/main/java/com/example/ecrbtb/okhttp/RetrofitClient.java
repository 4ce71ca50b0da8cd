/*
 * Holds the Retrofit service used for API calls, offering a form post and a multipart upload whose
 * URL is given per call and resolved against Constants.API_URL. The OkHttp client and the service
 * are built together in the constructor. getInstance reuses them until resetInstance builds a new
 * pair from the current API_URL.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;

import com.example.ecrbtb.config.Constants;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * The one Retrofit service of the app, built on Constants.API_URL. Answers are delivered on the
 * request's own thread; the presenters hop to the main thread themselves.
 */
public class RetrofitClient {

    public interface ApiService {
        /**
         * Fields are sent URL-encoded, and the raw ResponseBody is returned for the caller to
         * parse.
         */
        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);

        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String url, @PartMap Map<String, okhttp3.RequestBody> fields, @Part List<MultipartBody.Part> files);
    }

    private static RetrofitClient sInstance;
    private final OkHttpClient mClient;
    private final ApiService mService;

    private RetrofitClient(Context context) {
        // Connection setup may take up to 15 seconds and each read up to 30 seconds.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        mService = new Retrofit.Builder()
                .baseUrl(Constants.API_URL)
                .client(mClient)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Runs Retrofit callbacks directly on the thread that finished the call
                        // instead of on Retrofit's default Android main-thread executor.
                        command.run();
                    }
                })
                .build()
                .create(ApiService.class);
    }

    public static synchronized RetrofitClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RetrofitClient(context);
        }
        return sInstance;
    }

    /**
     * Rebuilds the client on the current Constants.API_URL, after a zoner is chosen.
     */
    public static synchronized void resetInstance(Context context) {
        // Replaces the instance unconditionally. Code still holding an earlier ApiService keeps
        // the old base URL.
        sInstance = new RetrofitClient(context);
    }

    public ApiService getService() {
        return mService;
    }

    public OkHttpClient getClient() {
        return mClient;
    }
}
