/*
 * Builds the form for adding a new store or editing an existing one, then hands the entered fields
 * to AddStorePresenter for saving. A Store in the launch intent switches the screen to edit mode:
 * the presenter fetches fresh data, and getStoreInfoData fills the form again from it. Type, level
 * and area are picked in popup pickers that are built on first use. Their choices are held in
 * mStoreType, mStoreLevel and mAddress until the OK button checks the inputs. On a successful save
 * an UpdateStoreSuccessEvent is posted on EventBus and the screen closes.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreSuccessEvent;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.ProvinceBean;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.mvp.supplier.store.presenter.AddStorePresenter;
import com.example.ecrbtb.mvp.supplier.store.view.IAddStoreView;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.ProvinceCityAreaPickerView;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the IAddStoreView of AddStorePresenter. The presenter reports loading, errors, fetched
 * store data and save results through the overrides near the end of this class.
 */
public class AddStoreActivity extends BaseActivity implements IAddStoreView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.et_store_name)
    EditText mEdtStoreName;
    @InjectView(R.id.et_store_mobile)
    EditText mEdtMobilePhone;
    @InjectView(R.id.et_store_password)
    EditText mEdtPassword;
    @InjectView(R.id.tv_store_type)
    TextView mTvStoreType;
    @InjectView(R.id.tv_store_level)
    TextView mTvStoreLevel;
    @InjectView(R.id.tv_store_area)
    TextView mTvStoreArea;
    @InjectView(R.id.et_store_address)
    EditText mEdtStoreAddress;
    @InjectView(R.id.cb_invoice_status)
    CheckBox mCbInvoiceStatus;
    @InjectView(R.id.cb_store_status)
    CheckBox mCbStoreStatus;

    /**
     * Set in initPresenter and used both to fetch store details and to save.
     */
    private AddStorePresenter mPresenter;

    /**
     * Null means add mode. Otherwise it holds the store being edited, first from the intent and
     * later from the presenter's reply.
     */
    private Store mStore;
    /**
     * Province, city, area and street that are sent on save. The area picker writes its choice
     * here, so it must be non-null before that picker fires.
     */
    private Address mAddress;
    /**
     * Option lists read from the application object. The OK button and picker handlers treat null
     * or empty lists as having nothing to choose.
     */
    private List<StoreType> mStoreTypes;
    private List<StoreLevel> mStoreLevels;
    /**
     * The current selections. Null means nothing is chosen, and on save the edited store's own ids
     * are used instead.
     */
    private StoreType mStoreType;
    private StoreLevel mStoreLevel;

    /**
     * Created lazily on the first tap of the matching row. After that they are reused, so their
     * initial selection reflects the state at creation time.
     */
    private OptionsPickerView typeOptionsPicker;
    private OptionsPickerView levelOptionsPicker;
    private ProvinceCityAreaPickerView areaOptionsPicker;

    /**
     * Picker labels. Index 0 is always the placeholder, so entry i+1 matches list item i.
     */
    ArrayList<String> typeOptions;
    ArrayList<String> levelOptions;

    /**
     * Used for mobile number validation, both when locking the phone field and in the OK check.
     */
    private RegularUtils regularUtils;

    @Override
    protected void initView(ViewDataBinding bind) {
        // mStore is only non-null here if initIntent set it before this method, which picks the
        // edit or add title.
        mToolbarTitle.setText(mStore != null ? getString(R.string.edit_store) : getString(R.string.add_store));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });

        // The lists must be loaded before initStoreView, which looks up the store's type and level
        // in them.
        mStoreTypes = MyApplication.getInstance().getStoreTypes();
        mStoreLevels = MyApplication.getInstance().getStoreLevels();

        regularUtils = RegularUtils.getRegular();

        initStoreView();

        // Reports the page visit using the title text that was just chosen.
        postPageVisit("AddStore", mToolbarTitle.getText().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing extra leaves mStore null, which keeps the screen in add mode.
        mStore = intent.getParcelableExtra("store_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // In edit mode the presenter reloads the store by Id. The result comes back through
        // getStoreInfoData.
        if (mStore != null){
            mPresenter.requestStoreInfoData(mStore.Id);
        }
        // Add mode (or edit mode if initStoreView did not run yet) still needs an Address object
        // for the area picker and save to write into.
        if (mAddress == null){
            mAddress = new Address();
        }
    }

    /**
     * Fills the form from mStore and resolves the type and level names by id. It runs once at
     * startup and again when fetched data arrives. Names that cannot be resolved show the
     * placeholder.
     */
    private void initStoreView() {
        String storeTypeName = "";
        String storeLevelName = "";

        if (mStore != null){
            mEdtStoreName.setText(mStore.Name);
            // The phone field is only filled, and possibly locked, when the store has a username.
            if (!StringUtils.isEmpty((mStore.UserName))){
                mEdtMobilePhone.setText(mStore.UserName);
                // 已有客户的账号为手机号时不允许修改
                boolean enable = !regularUtils.isMatches(regularUtils.MobilePhoneNum, mStore.UserName);
                // The field stays editable when the username is not a mobile number, or when the
                // store Id is 0. An existing store with a mobile-number username is locked.
                mEdtMobilePhone.setEnabled(enable || mStore.Id == 0);
            }
            // Both flags are stored as 1 for on. Any other value shows unchecked.
            mCbStoreStatus.setChecked(mStore.Status == 1);
            mCbInvoiceStatus.setChecked(mStore.IsInvoice == 1);
            // Linear search by TypeId. With no match mStoreType keeps its previous value and the
            // name stays empty.
            if (mStoreTypes != null && !mStoreTypes.isEmpty()){
                for (StoreType storeType : mStoreTypes){
                    if (storeType.Id == mStore.TypeId){
                        mStoreType = storeType;
                        storeTypeName = mStoreType.TypeName;
                        break;
                    }
                }
            }

            if (mStoreLevels != null && !mStoreLevels.isEmpty()){
                for (StoreLevel storeLevel : mStoreLevels){
                    if (storeLevel.Id == mStore.LevelId){
                        mStoreLevel = storeLevel;
                        storeLevelName = mStoreLevel.Name;
                        break;
                    }
                }
            }

            // Empty parts and the "-1" value are skipped, with ">" between parts. For example,
            // Province "A", City "-1", Area "C" gives "A>C".
            mTvStoreArea.setText(
                    ((TextUtils.isEmpty(mStore.Province) || mStore.Province.equals("-1")) ? "" : mStore.Province + ">") +
                    ((TextUtils.isEmpty(mStore.City) || mStore.City.equals("-1")) ? "" : mStore.City + ">") +
                    ((TextUtils.isEmpty(mStore.Area) || mStore.Area.equals("-1")) ? "" : mStore.Area)
            );

            mEdtStoreAddress.setText(mStore.Address);
            // The saved province, city and area are sent back unless the area picker changes them.
            mAddress = new Address();
            mAddress.Province = mStore.Province;
            mAddress.City = mStore.City;
            mAddress.Area = mStore.Area;
        }

        // When no level was matched from the store, as in add mode, the first level marked
        // IsDefault == 1 is preselected. If none is marked, the field stays on the placeholder.
        if (mStoreLevels != null && !mStoreLevels.isEmpty() && StringUtils.isEmpty(storeLevelName)){
            if (mStoreLevels != null && !mStoreLevels.isEmpty()){
                for (StoreLevel storeLevel : mStoreLevels){
                    if (storeLevel.IsDefault == 1){
                        mStoreLevel = storeLevel;
                        storeLevelName = mStoreLevel.Name;
                        break;
                    }
                }
            }
        }

        // An empty name shows the placeholder instead of a blank label.
        mTvStoreType.setText(StringUtils.isEmpty(storeTypeName) ? "请选择" : storeTypeName);
        mTvStoreLevel.setText(StringUtils.isEmpty(storeLevelName) ? "请选择" : storeLevelName);
    }

    /**
     * 初始化【客户类型】选择弹出框
     * @param rootView
     */
    private void initTypeOptionsPicker(ViewGroup rootView) {
        // Anchored in the root layout given by getRootView.
        typeOptionsPicker = new OptionsPickerView(mContext, rootView);

        typeOptions = new ArrayList<>();
        typeOptions.add("请选择");  // 客户类型
        // Stays 0 (the placeholder) unless the current type is found. If the current type is item
        // 2 of mStoreTypes, selectIndex becomes 3.
        int selectIndex = 0;
        if (mStoreTypes != null && !mStoreTypes.isEmpty()){
            int index = 0;
            for (StoreType storeType : mStoreTypes){
                typeOptions.add(storeType.TypeName);
                if (mStoreType != null && storeType.Id == mStoreType.Id){
                    // 第0项为“请选择”
                    selectIndex = index + 1;
                }
                index++;
            }
        }

        typeOptionsPicker.setPicker(typeOptions);
        typeOptionsPicker.setTitle("选择客户类型");
        typeOptionsPicker.setCyclic(false);
        // Opens the wheel on the current selection instead of the first entry.
        typeOptionsPicker.setSelectOptions(selectIndex);
        typeOptionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 counts the placeholder, so options1 = 3 maps to mStoreTypes.get(2).
                // Choosing 0, or an index beyond the list, clears the selection. On save this
                // falls back to the edited store's TypeId, or 0 in add mode.
                if (mStoreTypes != null && !mStoreTypes.isEmpty() && options1 > 0 && mStoreTypes.size() >= options1){
                    mStoreType = mStoreTypes.get(options1 - 1);
                    mTvStoreType.setText(mStoreType.TypeName);
                } else {
                    mStoreType = null;
                    mTvStoreType.setText("请选择");
                }
            }
        });
    }

    /**
     * 初始化【客户等级】选择弹出框
     * @param rootView
     */
    private void initLevelOptionsPicker(ViewGroup rootView) {
        levelOptionsPicker = new OptionsPickerView(mContext, rootView);

        levelOptions = new ArrayList<>();
        levelOptions.add("请选择");  // 客户等级
        // Same indexing as the type picker: position 0 is the placeholder and the level list
        // starts at 1.
        int selectIndex = 0;
        if (mStoreLevels != null && !mStoreLevels.isEmpty()){
            int index=0;
            for (StoreLevel storeLevel : mStoreLevels){
                levelOptions.add(storeLevel.Name);
                if (mStoreLevel != null && storeLevel.Id == mStoreLevel.Id){
                    // 第0项为“请选择”
                    selectIndex = index + 1;
                }
                index++;
            }
        }

        levelOptionsPicker.setPicker(levelOptions);
        levelOptionsPicker.setTitle("选择客户等级");
        levelOptionsPicker.setCyclic(false);
        levelOptionsPicker.setSelectOptions(selectIndex);
        levelOptionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Same bounds check and off-by-one mapping as the type listener. Selecting the
                // placeholder clears mStoreLevel.
                if (mStoreLevels != null && !mStoreLevels.isEmpty() && options1 > 0 && mStoreLevels.size()>= options1){
                    mStoreLevel = mStoreLevels.get(options1 - 1);
                    mTvStoreLevel.setText(mStoreLevel.Name);
                } else {
                    mStoreLevel = null;
                    mTvStoreLevel.setText("请选择");
                }
            }
        });
    }

    /**
     * 初始化【省市区】选择弹出框
     * @param rootView
     */
    private void initAreaOptionsPicker(ViewGroup rootView) {
        // No initial selection is passed in, so the picker starts at its own default regardless of
        // the saved area.
        areaOptionsPicker = new ProvinceCityAreaPickerView(mContext, rootView);

        areaOptionsPicker.setProvinceCityAreaSelectListener(new ProvinceCityAreaPickerView.OnProvinceCityAreaSelectListener() {
            @Override
            public void onProvinceCityAreaSelect(ProvinceBean province, ProvinceBean city, ProvinceBean area) {
                // Missing levels become empty strings. This overwrites the province, city and area
                // copied from the store in edit mode.
                mAddress.Province = province != null ? province.getPickerViewText() : "";
                mAddress.City = city != null ? city.getPickerViewText() : "";
                mAddress.Area = area != null ? area.getPickerViewText() : "";
                // Same joining as in initStoreView, but only empty parts are skipped. Picking only
                // a province shows "A>".
                mTvStoreArea.setText(
                        (TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province + ">") +
                        (TextUtils.isEmpty(mAddress.City) ? "" : mAddress.City + ">") +
                        (TextUtils.isEmpty(mAddress.Area) ? "" : mAddress.Area)
                );
            }
        });
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();

        // Tints the status bar with the primary color after the base class setup.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 激活状态栏
        tintManager.setStatusBarTintEnabled(true);
        // 设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        // Also stores the presenter in mPresenter, because the base class only receives the
        // returned reference.
        return mPresenter = new AddStorePresenter(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_store;
    }

    @Override
    protected int getRootView() {
        // Used as the parent container for all three pickers.
        return R.id.fl_root;
    }

    /**
     * Handles the three picker rows and the OK button. Each picker row builds its picker on first
     * tap and shows it.
     */
    @OnClick({R.id.layout_store_type, R.id.layout_store_level, R.id.layout_store_area, R.id.btn_ok})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.layout_store_type:
                // With no types defined, the picker is never built and the user is told to add
                // types first.
                if (mStoreTypes == null || mStoreTypes.isEmpty()){
                    ToastUtils.showNormalToast(mContext, "请先前往PC端添加客户类型");
                    return;
                }
                // typeOptionsPicker is built only once, so its labels and initial index come from
                // the first tap.
                if (typeOptionsPicker == null){
                    initTypeOptionsPicker((ViewGroup) findViewById(getRootView()));
                }
                typeOptionsPicker.show();
                break;
            case R.id.layout_store_level:
                if (mStoreLevels == null || mStoreLevels.isEmpty()){
                    ToastUtils.showNormalToast(mContext, "请先前往PC端添加客户等级");
                    return;
                }
                if (levelOptionsPicker == null){
                    initLevelOptionsPicker((ViewGroup) findViewById(getRootView()));
                }
                levelOptionsPicker.show();
                break;
            case R.id.layout_store_area:
                if (areaOptionsPicker == null){
                    initAreaOptionsPicker((ViewGroup) findViewById(getRootView()));
                }
                areaOptionsPicker.show();
                break;
            case R.id.btn_ok:
                // All inputs are trimmed before the checks, so whitespace-only entries count as
                // empty.
                String storeName = mEdtStoreName.getText().toString().trim();
                String mobilePhone = mEdtMobilePhone.getText().toString().trim();
                String password = mEdtPassword.getText().toString().trim();
                String address = mEdtStoreAddress.getText().toString().trim();

                if (TextUtils.isEmpty(storeName)){
                    ToastUtils.showNormalToast(mContext, "请输入客户名称");
                    return;
                }

                if (TextUtils.isEmpty(mobilePhone)){
                    ToastUtils.showNormalToast(mContext, "请输入手机号码");
                    return;
                }

                // The phone must match the same mobile pattern used to lock the field in edit
                // mode.
                boolean isMobilePhone = regularUtils.isMatches(regularUtils.MobilePhoneNum, mobilePhone);
                if (!isMobilePhone){
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    return;
                }

                // && binds tighter than ||. In add mode an empty password or one shorter than 6
                // fails. In edit mode an empty password passes and is sent as empty, while 1 to 5
                // characters fail.
                if ((mStore == null) && (TextUtils.isEmpty(password) || password.length() < 6)
                        || (mStore != null) && (!TextUtils.isEmpty(password) && password.length() < 6)){
                    ToastUtils.showNormalToast(mContext, "密码长度不足，请输入6至20位密码");
                    return;
                }

                // An empty street field leaves mAddress.Address with whatever value it already
                // held.
                if (!TextUtils.isEmpty(address)){
                    mAddress.Address = address;
                }

                // Id 0 marks a new store. Flags are sent as 1 or 0. Type and level fall back from
                // the picked value to the edited store's ids, then to 0.
                mPresenter.requestSaveStore(
                        mStore != null ? mStore.Id : 0,
                        storeName,
                        mobilePhone,
                        password,
                        mCbInvoiceStatus.isChecked() ? 1 : 0,
                        mCbStoreStatus.isChecked() ? 1 : 0,
                        mStoreType != null ? mStoreType.Id : mStore != null ? mStore.TypeId : 0,
                        mStoreLevel != null ? mStoreLevel.Id : mStore != null ? mStore.LevelId : 0,
                        mAddress
                );
                break;
        }
    }

    @Override
    public Context getAddStoreContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getStoreInfoData(Store store) {
        // Replaces the intent's copy with the server's. Rebuilding the form resets the type, level
        // and mAddress from it, but pickers that were already built keep their old labels and
        // selection.
        mStore = store;
        initStoreView();
    }

    @Override
    public void addStoreSuccess(String result) {
        // mStore is set only in edit mode, so it picks between the saved and added messages.
        showMessage(mStore != null ? "保存成功" : "添加成功");
        // 更新客户管理列表
        EventBus.getDefault().post(new UpdateStoreSuccessEvent());
        // The event is posted before finishing so that listeners can refresh the store list.
        finishActivityWithAnimaion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bottom exit animation for the closing screen after the base teardown.
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
