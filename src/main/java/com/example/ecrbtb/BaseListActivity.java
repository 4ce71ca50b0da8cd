/*
 * Base list screen: the layout's recycler view shows the adapter made by createAdapter, and
 * loadData fills it from requestData while the page-state overlay in fl_root shows loading, empty
 * or error. Retry on the error page calls loadData again. For item actions, confirmAction asks
 * first, and actionListener shows the submitting dialog and on success toasts the answer and
 * reloads the list.
 */
package com.example.ecrbtb;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.listener.MyResponseListener;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

import java.util.List;

import butterknife.InjectView;

/**
 * 列表界面的共同部分：从服务器加载列表，操作前确认，操作后提示服务器的消息并重新加载
 */
public abstract class BaseListActivity<T> extends BaseActivity {
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    protected abstract void requestData(MyResponseListener<List<T>> listener);

    /** The empty page's text, or null for the default one. */
    protected String getEmptyMessage() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_list;
    }

    @Override
    protected int getRootView() {
        return R.id.fl_root;
    }

    @Override
    protected void initView(ViewDataBinding bind) {
        super.initView(bind);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is kept so loadData can replace its data later; createAdapter is called once
        // per screen.
        mRecyclerView.setAdapter(mAdapter = createAdapter());
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load happens at creation, after initView has set the adapter.
        loadData();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        loadData();
    }

    protected void loadData() {
        // Loading shows first; the listener may answer on another thread, so each answer is posted
        // to the UI thread before views are touched.
        showPageState(PAGE_LOADING);
        requestData(new MyResponseListener<List<T>>() {
            @Override
            public void onResponse(final List<T> data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter gets the new list before the overlay changes, so an empty
                        // answer also clears old rows under the empty page.
                        mAdapter.setNewData(data);
                        if (data.isEmpty()) {
                            showPageState(PAGE_EMPTY, getEmptyMessage(), 0);
                        } else {
                            showPageState(PAGE_NORMAL);
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The request's error text becomes the page message, with the retry button
                        // shown.
                        showPageState(PAGE_ERROR, error, 0);
                    }
                });
            }
        });
    }

    /**
     * 弹出确认框，确定后执行操作
     */
    protected void confirmAction(String content, final Runnable action) {
        final MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.btnNum(2)
                .content(content)
                .btnText("取消", "确定")
                .show();
        // Listeners follow button order: the first (cancel) only closes, the second (confirm)
        // closes and then runs the action on the UI thread.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        action.run();
                    }
                }
        );
    }

    /**
     * 显示提交中，返回操作的回调：提示服务器的消息，成功后重新加载
     */
    protected MyResponseListener<String> actionListener() {
        // The dialog shows as soon as this is called, so call it right when sending the request;
        // both answer paths dismiss it.
        showSweetAlertDialog(getString(R.string.order_submitting));
        return new MyResponseListener<String>() {
            @Override
            public void onResponse(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        showToast(message);
                        // Only success reloads; on error the list stays as it was and the error is
                        // only toasted.
                        loadData();
                    }
                });
            }

            @Override
            public void onError(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissSweetAlertDialog();
                        showToast(error);
                    }
                });
            }
        };
    }
}
