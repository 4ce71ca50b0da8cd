/*
 * Base screen that runs a fixed set-up sequence in onCreate and gives subclasses hooks to
 * override: saved state, intent reading, layout choice, presenter, view set-up, data loading and
 * bar tint. It registers the screen with the default EventBus only when it has public @Subscribe
 * methods, and undoes that in onDestroy. It also holds shared helpers: one reused blocking
 * progress dialog, an overlay for the loading, error and empty states placed in the group that
 * getRootView names, fade transitions, toasts, keyboard control, and lazy access to
 * WebActivityUtils for opening urls, login and goods.
 */
package com.example.ecrbtb;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.utils.WebActivityUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of every screen. A screen that returns no layout of its own shows a plain page with a
 * toolbar that bears its label.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Page states for showPageState; mPageState keeps the last one asked for.
     */
    public static final int PAGE_NORMAL = 0;
    public static final int PAGE_LOADING = 1;
    public static final int PAGE_ERROR = 2;
    public static final int PAGE_EMPTY = 3;

    protected Context mContext;
    /**
     * Not static: each subclass gets its own simple class name, which serves as its log tag.
     */
    protected String TAG = getClass().getSimpleName();
    private WebActivityUtils mWebActivityUtils;
    private ProgressDialog mProgressDialog;
    private View mPageStateView;
    private int mPageState = PAGE_NORMAL;
    /**
     * Records that register ran, so onDestroy unregisters only what was registered.
     */
    private boolean mIsRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initInstanceState and initIntent run before setContentView, so a subclass can pick its
        // layout in getContentViewLayoutID from saved state or intent extras.
        initInstanceState(savedInstanceState);
        initIntent(getIntent());
        setContentView(getContentViewLayoutID());
        // The returned presenter is not kept here; a subclass that needs it must store it itself.
        initPresenter();
        // Views are injected only after setContentView, since ButterKnife looks them up in the
        // inflated layout.
        ButterKnife.inject(this);
        // EventBus's register throws for a class with no @Subscribe methods, so this reflective
        // check keeps plain screens from failing.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
            mIsRegistered = true;
        }
        // Runs after injection so injected fields are already set; no binding is passed from here,
        // so the base set-up works only from views found by id.
        initView(null);
        initData();
        initBarTint();
    }

    private boolean hasSubscriber() {
        // getMethods lists public methods only, inherited ones included, so a @Subscribe method
        // that is not public is not seen here.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsRegistered) {
            EventBus.getDefault().unregister(this);
            mIsRegistered = false;
        }
        // Dismissing a showing dialog here keeps it from outliving the window it was attached to.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The plain page is the default; subclasses override this to return their own layout.
     */
    protected int getContentViewLayoutID() {
        return R.layout.activity_plain;
    }

    protected void initView(ViewDataBinding bind) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without a toolbar view are left alone; otherwise the title comes from the
        // activity label and the back arrow finishes with the fade transition.
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivityWithAnimaion();
                }
            });
        }
    }

    protected BasePresenter initPresenter() {
        return null;
    }

    /** Id of the view group that hosts the page states, or 0 for none. */
    protected int getRootView() {
        return 0;
    }

    protected void initIntent(Intent intent) {
    }

    protected void initData() {
    }

    protected void initBarTint() {
    }

    protected void initInstanceState(Bundle savedInstanceState) {
    }

    /** Called by the retry button of the error page. */
    protected void retryLoading() {
    }

    public void startActivityWithAnimation(Intent intent) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void startActivityForResultWithAnimation(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void finishActivityWithAnimaion() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    protected void showSweetAlertDialog(String message) {
        // One dialog is made lazily and reused, so repeated calls only change its message; it
        // cannot be cancelled by back or outside touches, so callers must call
        // dismissSweetAlertDialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        // Not shown again when already up, nor when the activity is finishing, since showing a
        // dialog on a finishing window can fail.
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    protected void dismissSweetAlertDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected void showPageState(int state) {
        showPageState(state, null, 0);
    }

    /**
     * Shows a page state over the getRootView() group: 0 normal, 1 loading, 2 error with a retry
     * button, 3 empty with the given text and image.
     */
    protected void showPageState(int state, String message, int drawableRes) {
        // The state is recorded even when no root group exists, so getPageState still reports the
        // request.
        mPageState = state;
        ViewGroup root = getRootView() == 0 ? null : (ViewGroup) findViewById(getRootView());
        if (root == null) return;
        // The overlay is inflated once and reused; inflating against root with attach false gives
        // it matching layout params without adding it yet.
        if (mPageStateView == null) {
            mPageStateView = LayoutInflater.from(this).inflate(R.layout.layout_page_state, root, false);
            mPageStateView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoading();
                }
            });
        }
        // The normal state only removes the overlay; the view is kept for later calls.
        if (state == PAGE_NORMAL) {
            root.removeView(mPageStateView);
            return;
        }
        // Added only while detached, as the last child of root and filling it, so repeated calls
        // never add it twice.
        if (mPageStateView.getParent() == null) {
            root.addView(mPageStateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mPageStateView.findViewById(R.id.page_progress).setVisibility(state == PAGE_LOADING ? View.VISIBLE : View.GONE);
        mPageStateView.findViewById(R.id.btn_retry).setVisibility(state == PAGE_ERROR ? View.VISIBLE : View.GONE);
        ImageView image = (ImageView) mPageStateView.findViewById(R.id.page_image);
        image.setVisibility(drawableRes != 0 ? View.VISIBLE : View.GONE);
        if (drawableRes != 0) image.setImageResource(drawableRes);
        TextView text = (TextView) mPageStateView.findViewById(R.id.page_message);
        // Without a message the text follows the state: showPageState(PAGE_ERROR) shows page_error
        // with the retry button and hides the progress and image; any state other than loading or
        // error, such as PAGE_EMPTY, gets page_empty.
        text.setText(message != null ? message : getString(state == PAGE_LOADING ? R.string.page_loading
                : state == PAGE_ERROR ? R.string.page_error : R.string.page_empty));
    }

    protected int getPageState() {
        return mPageState;
    }

    /** No analytics service is named anywhere, so page visits and events go to the log. */
    protected void postPageVisit(String pageKey, String title) {
        Log.i(TAG, "page visit: " + pageKey + " " + title);
    }

    protected void sendFuseAnyEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    private WebActivityUtils getWebActivityUtils() {
        // Created on first use and kept for the screen's life.
        if (mWebActivityUtils == null) mWebActivityUtils = new WebActivityUtils(this);
        return mWebActivityUtils;
    }

    /** Opens the native screen that the url maps to, else the page in MerchantWebActivity. */
    protected void startWebUrlOrActivity(String url) {
        if (!getWebActivityUtils().handelWebUrl(url)) {
            getWebActivityUtils().startWebActivity(url);
        }
    }

    protected void startLogin() {
        getWebActivityUtils().startLogin();
    }

    protected void startGoods(Product product) {
        getWebActivityUtils().startGoods(product);
    }

    /**
     * Returns a web_cache folder under the app cache dir; mkdirs creates it when absent and does
     * nothing when it exists.
     */
    protected String getAppCachePath() {
        File dir = new File(getCacheDir(), "web_cache");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    protected void showSoftInputFromWindow(EditText editText) {
        // The field is made focusable and focused first, since showSoftInput acts on the view that
        // has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void closeKeyboard() {
        // With no focused view there is no window token to hide from, so nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
