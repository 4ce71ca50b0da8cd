/*
 * Sits between the merchant screens and the business layer. Most getters pass straight through to
 * MerchantBiz, UserBiz or WelcomeBiz. The network methods follow one pattern: check connectivity,
 * ask the view to show a loading page, start a MerchantBiz request, then hand its result back on
 * the Android main thread. On the view-driven requests a failure reaches the view as a null bean,
 * so the view must treat null as no data. The two JSON builders put strings together by hand, one
 * for a location and one for a set of picked photos encoded as Base64 data URIs.
 */
package com.example.ecrbtb.mvp.merchant.presenter;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.merchant.bean.Credit;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.merchant.bean.MultiPickPhoto;
import com.example.ecrbtb.mvp.merchant.bean.StoreIntegralRule;
import com.example.ecrbtb.mvp.merchant.biz.MerchantBiz;
import com.example.ecrbtb.mvp.merchant.listener.OnOrderPayListener;
import com.example.ecrbtb.mvp.merchant.listener.StoreIntegralRuleListener;
import com.example.ecrbtb.mvp.merchant.view.IMerchantView;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;
import com.example.ecrbtb.utils.BitmapAndStringUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Function:    商家资金界面管理者
 */
public class MerchantPresenter implements BasePresenter {

    /**
     * Set only by the view constructor; each callback checks it for null before using it.
     */
    private IMerchantView merchantView;
    private MerchantBiz mMerchantBiz;
    private UserBiz mUserBiz;
    /**
     * Only the Context constructor sets this field, and getLastOneDayOnePic reads it.
     */
    private WelcomeBiz mWelcomeBiz;

    /**
     * Binds the presenter to a view and takes both biz singletons from the view's context; use
     * this constructor when calling the network methods that drive the view.
     */
    public MerchantPresenter(IMerchantView merchantView) {
        this.merchantView = merchantView;
        mMerchantBiz = MerchantBiz.getInstance(merchantView.getMerchantContext());
        mUserBiz = UserBiz.getInstance(merchantView.getMerchantContext());
    }

    /**
     * Builds a presenter with no view, for local lookups that include the welcome-picture store;
     * merchantView stays null here.
     */
    public MerchantPresenter(Context context) {
        mMerchantBiz = MerchantBiz.getInstance(context);
        mUserBiz = UserBiz.getInstance(context);
        mWelcomeBiz = WelcomeBiz.getInstance(context);
    }

    /**
     * 获取消息数量
     */
    public int getMessageCount() {
        return mMerchantBiz.getMessageCount();
    }

    public int getStoreId() {
        return mMerchantBiz.getStoreId();
    }

    public String getStoreToken() {
        return mMerchantBiz.getStoreToken();
    }

    public String getToken() {
        return mMerchantBiz.getToken();
    }

    public WebSite getWebSite() {
        return mUserBiz.initWebSite();
    }

    public StoreManager getStoreManager() {
        return mMerchantBiz.getStoreManager();
    }

    public Store getStoreById() {
        return mMerchantBiz.getStore();
    }

    public boolean isLogin() {
        return mMerchantBiz.isLogin();
    }

    public void exitLogin() {
        // The global login-type flag decides which session is cleared: the supplier login or the
        // store login.
        if (Constants.IS_SUPPLIER_LOGIN) {
            mUserBiz.exitSupplierLogin();
        } else {
            mUserBiz.exitStoreLogin();
        }
    }

    public OneDayOnePic getLastOneDayOnePic(){
        return mWelcomeBiz.findLastOneDayOnePic();
    }

    public void saveJpushIsStop(boolean isStop) {
        mMerchantBiz.saveJpushIsStop(isStop);
    }


    /**
     * Shows the loading page and requests credit data, then on the main thread passes the result
     * to the view and restores the normal page. Both a failed request and a missing network give
     * the view null. Only the no-network path shows the toast, and that path skips the loading
     * page.
     */
    public void getCreditData() {
        if (MyApplication.getInstance().isNetWork()) {
            merchantView.showLoadingPage();
            mMerchantBiz.requestCreditData(new MyResponseListener<Credit>() {
                @Override
                public void onResponse(final Credit credit) {
                    // The view is touched only through the main-thread worker, so the update runs
                    // on the UI thread whichever thread delivered the response.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // The view reference is checked again inside the task because the task
                            // runs later than the response.
                            if (merchantView != null) {
                                merchantView.getCreditData(credit);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null) {
                                // The error text is dropped; the view only learns that no credit
                                // data came back.
                                merchantView.getCreditData(null);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }
            });
        } else {
            merchantView.getCreditData(null);
            merchantView.showNetErrorToast();
        }
    }

    /**
     * Same flow as getCreditData, for dealer data: loading page, request, delivery on the main
     * thread, and null on failure or when offline.
     */
    public void getDealerData() {
        if (MyApplication.getInstance().isNetWork()) {
            merchantView.showLoadingPage();
            mMerchantBiz.requestDealerData(new MyResponseListener<Dealer>() {
                @Override
                public void onResponse(final Dealer dealer) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null) {
                                merchantView.getDealerData(dealer);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (merchantView != null) {
                                merchantView.getDealerData(null);
                                merchantView.showNormalPage();
                            }
                        }
                    });
                }
            });
        } else {
            merchantView.getDealerData(null);
            merchantView.showNetErrorToast();
        }
    }

    /**
     * Looks up a payment result by record token, with no network check and no loading page. The
     * response or the error text goes to the listener on the main thread, and a null listener
     * simply drops it.
     */
    public void getOrderPayResult(String recordToken, final OnOrderPayListener listener) {
        mMerchantBiz.getOrderPayResult(recordToken, new MyResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailed(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * 最新消费积分规则
     */
    public void getIntegralRule(final StoreIntegralRuleListener mListener) {
        // Hands the integral rule or the error message to the caller's listener on the main
        // thread; unlike the credit and dealer calls, this one does not touch the view.
        mMerchantBiz.requestIntegralRule(new MyResponseListener<StoreIntegralRule>() {
            @Override
            public void onResponse(final StoreIntegralRule integralRule) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onSuccess(integralRule);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFailed(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Parses the JSON into a MultiPickPhoto with a fresh Gson instance, so the JSON keys must
     * match the bean's field names.
     */
    public MultiPickPhoto getMultiPickPhotoByJson(String json) {
        return new Gson().fromJson(json, MultiPickPhoto.class);
    }

    /**
     * Builds a flat JSON object in which every value is quoted as a string. For example, latitude
     * 31.2, longitude 121.5 and address A give {"marsLat":"31.2","marsLon":"121.5","address":"A"}.
     * Values are appended as they are, and a null address appends the text null.
     */
    public String getLocJson(AMapLocation aMapLocation){
        StringBuilder locJson = new StringBuilder();
        locJson.append("{");
        locJson.append("\"");
        locJson.append("marsLat");
        locJson.append("\"");
        locJson.append(":");
        locJson.append("\"");
        locJson.append(aMapLocation.getLatitude());
        locJson.append("\"");
        locJson.append(",");
        locJson.append("\"");
        locJson.append("marsLon");
        locJson.append("\"");
        locJson.append(":");
        locJson.append("\"");
        locJson.append(aMapLocation.getLongitude());
        locJson.append("\"");
        locJson.append(",");
        locJson.append("\"");
        locJson.append("address");
        locJson.append("\"");
        locJson.append(":");
        locJson.append("\"");
        locJson.append(aMapLocation.getAddress());
        locJson.append("\"");
        locJson.append("}");
        return locJson.toString();
    }

    /**
     * Encodes each image path to Base64 and returns {"id":"<configId>","imgs":[...]}, with each
     * entry a quoted data URI. Paths that encode to an empty string are left out, an empty list
     * gives an empty array, and a null configId becomes an empty id.
     */
    public String getMultiPhotoJson(MultiPickPhoto multiPickPhoto,List<String> imageList){
        StringBuffer muiltBuffer = new StringBuffer();
        int count = 0;
        for (String pathUrl : imageList) {
            String base64String = BitmapAndStringUtils.imgToBase64(pathUrl);
            if (!StringUtils.isEmpty(base64String)) {
                // Adds the JPEG data URI header and strips every whitespace character and
                // asterisk, so no entry carries a line break inside its JSON string.
                String imageBase64 = "data:image/jpg;base64," + base64String.replaceAll("[\\s*\t\n\r]", "");
                muiltBuffer.append("\"" + imageBase64 + "\"");
                // The comma test uses the position in imageList; a comma left by skipped last
                // images is removed after the loop.
                if (count < imageList.size() - 1) {
                    muiltBuffer.append(",");
                }
            }
            count++;
        }
        // Example: with paths a, b, c where c fails to encode, the loop writes "a", then "b", each
        // followed by a comma. This trim drops the trailing comma, so the array reads "a","b".
        if (muiltBuffer.length() > 0 && muiltBuffer.charAt(muiltBuffer.length() - 1) == ',') muiltBuffer.setLength(muiltBuffer.length() - 1);
        StringBuilder mutilPhotoJson = new StringBuilder();
        mutilPhotoJson.append("{");
        mutilPhotoJson.append("\"");
        mutilPhotoJson.append("id");
        mutilPhotoJson.append("\"");
        mutilPhotoJson.append(":");
        mutilPhotoJson.append("\"");
        mutilPhotoJson.append(multiPickPhoto.configId != null ? multiPickPhoto.configId : "");
        mutilPhotoJson.append("\"");
        mutilPhotoJson.append(",");
        mutilPhotoJson.append("\"");
        mutilPhotoJson.append("imgs");
        mutilPhotoJson.append("\"");
        mutilPhotoJson.append(":");
        mutilPhotoJson.append("[");
        mutilPhotoJson.append(muiltBuffer.toString());
        mutilPhotoJson.append("]");
        mutilPhotoJson.append("}");
        return mutilPhotoJson.toString();
    }
}
