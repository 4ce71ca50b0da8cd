/*
 * Edits the current store's logo, phone, region and address. initView fills the fields from the
 * Store the presenter returns. Tapping the logo opens a single-image picker once storage
 * permission is granted. The location button starts a one-shot location once location permission
 * is granted. Save passes the Store, the last successful location, the picked logo path and the
 * trimmed phone and address text to the presenter. mLogoPath and mLocation stay null until the
 * user picks an image or a location succeeds, and the presenter receives them as they are. The
 * presenter's callbacks drive the progress dialog, the toasts and closing the screen.
 */
package com.example.ecrbtb.mvp.merchant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.PermissionsActivity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.listener.PermissionsResultListener;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.merchant.presenter.StoreSettingPresenter;
import com.example.ecrbtb.mvp.merchant.view.IStoreSettingView;
import com.example.ecrbtb.utils.GlideLoader;
import com.example.ecrbtb.utils.LocationProvider;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;

import java.io.File;

/**
 * ClassName StoreSettingActivity
 * 门店个人信息：LOGO、电话、所在地区（当前定位）和详细地址
 */
public class StoreSettingActivity extends PermissionsActivity implements IStoreSettingView, AMapLocationListener {
    /**
     * LOGO matches the picker result in onActivityResult; PHOTO and LOCATION tag the two
     * permission checks.
     */
    private static final int REQUEST_CODE_LOGO = 1;
    private static final int REQUEST_CODE_PHOTO = 2;
    private static final int REQUEST_CODE_LOCATION = 3;

    @InjectView(R.id.tv_store_name)
    TextView mTvStoreName;
    @InjectView(R.id.iv_store_logo)
    SquareDraweeView mIvStoreLogo;
    @InjectView(R.id.et_store_tel)
    EditText mEtStoreTel;
    @InjectView(R.id.tv_store_area)
    TextView mTvStoreArea;
    @InjectView(R.id.et_store_address)
    EditText mEtStoreAddress;
    private StoreSettingPresenter mPresenter;
    /**
     * Loaded once in initView and passed as is to commitStoreSetting.
     */
    private Store mStore;
    private String mLogoPath;//新选的LOGO
    private AMapLocation mLocation;//当前定位
    private LocationProvider mLocationProvider;

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new StoreSettingPresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_setting;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        super.initView(bind);
        // The name is shown in a TextView and cannot be edited here; only phone and address are
        // editable.
        mStore = mPresenter.getStore();
        mTvStoreName.setText(mStore.Name);
        mIvStoreLogo.setImageURI(mStore.Logo);
        mEtStoreTel.setText(mStore.Tel);
        mTvStoreArea.setText(getArea(mStore.Province, mStore.City, mStore.Area));
        mEtStoreAddress.setText(mStore.Address);
    }

    /**
     * Joins the non-empty parts with no separator and skips null or empty ones. For example,
     * province "A", city null and area "C" give "AC".
     */
    private String getArea(String... names) {
        StringBuilder area = new StringBuilder();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) area.append(name);
        }
        return area.toString();
    }

    @OnClick({R.id.iv_store_logo, R.id.btn_location, R.id.btn_save})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_store_logo:
                // The picker opens only after READ_EXTERNAL_STORAGE is granted. It is
                // single-select, so the result list holds one path.
                checkPermissions(REQUEST_CODE_PHOTO, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        ImageSelector.open(StoreSettingActivity.this, new ImageConfig.Builder(new GlideLoader())
                                .titleBgColor(getResources().getColor(R.color.colorPrimary))
                                .titleTextColor(getResources().getColor(R.color.white))
                                .singleSelect()
                                .requestCode(REQUEST_CODE_LOGO)
                                .build());
                    }

                    @Override
                    public void onFailure() {
                        showToast("没有读取图片的权限");
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.btn_location:
                checkPermissions(REQUEST_CODE_LOCATION, new PermissionsResultListener() {
                    @Override
                    public void onSuccessful(int[] grantResults) {
                        // The provider is created on the first grant and reused on later taps;
                        // onDestroy releases it only if it was created.
                        if (mLocationProvider == null) {
                            mLocationProvider = LocationProvider.getInstance(mContext, StoreSettingActivity.this);
                        }
                        mLocationProvider.start();
                        showToast("正在定位……");
                    }

                    @Override
                    public void onFailure() {
                        showToast("没有定位权限");
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.btn_save:
                // Phone and address are trimmed before they are sent, so text made only of spaces
                // arrives as an empty string.
                mPresenter.commitStoreSetting(mStore, mLocation, mLogoPath, mEtStoreTel.getText().toString().trim(),
                        mEtStoreAddress.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Stops after the first callback, whether it succeeded or failed, so each tap gives at
        // most one result.
        mLocationProvider.stop();
        // Error code 0 means success. Only then is the location kept for saving and the region
        // label replaced. On failure, any earlier mLocation stays.
        if (location.getErrorCode() == 0) {
            mLocation = location;
            mTvStoreArea.setText(getArea(location.getProvince(), location.getCity(), location.getDistrict()));
        } else {
            showToast("定位失败：" + location.getErrorInfo());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result from the logo picker. The first selected path is kept for the
        // upload and previewed as a file URI.
        if (requestCode == REQUEST_CODE_LOGO && resultCode == RESULT_OK) {
            mLogoPath = data.getStringArrayListExtra("select_result").get(0);
            mIvStoreLogo.setImageURI(Uri.fromFile(new File(mLogoPath)));
        }
    }

    @Override
    public Context getStoreSettingContext() {
        return mContext;
    }

    @Override
    public void showSweetDialog() {
        showSweetAlertDialog("正在提交...");
    }

    @Override
    public void showCommitError(String error) {
        // The progress dialog is closed before the toast is shown.
        dismissSweetAlertDialog();
        showToast(error);
    }

    @Override
    public void showNetError() {
        showToast(R.string.notnet_error);
    }

    @Override
    public void showCommitSuccess(Store store) {
        dismissSweetAlertDialog();
        showToast("保存成功");
        finishActivityWithAnimaion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationProvider != null) {
            mLocationProvider.destroy();
        }
    }
}
