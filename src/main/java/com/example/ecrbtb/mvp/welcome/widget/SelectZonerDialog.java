/*
 * Shows a dialog that cannot be cancelled, with one padded text row per zoner, built in onCreate
 * from the list given to the constructor. Tapping a row checks that the zoner has a PC or H5 URL.
 * If it does, the zoner's id is saved through WelcomeBiz, which also drops the cached proprietor,
 * then the dialog closes and the listener gets the zoner. Otherwise the listener gets a message
 * and the dialog stays open.
 */
package com.example.ecrbtb.mvp.welcome.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.login.bean.Zoner;
import com.example.ecrbtb.mvp.welcome.biz.WelcomeBiz;
import com.example.ecrbtb.utils.CommonUtils;

import java.util.List;

/**
 * 运营商选择框：按名称列出运营商，选中后保存其id并回调
 */
public class SelectZonerDialog extends Dialog {

    private List<Zoner> mZoners;
    private OnSelectorListener mListener;

    public interface OnSelectorListener {
        void OnSelectedZoner(Zoner zoner);

        void ShowMessage(String message);
    }

    public SelectZonerDialog(Context context, List<Zoner> zoners) {
        super(context);
        mZoners = zoners;
    }

    /**
     * Must be called before a row can be tapped, because selectZoner calls the listener without a
     * null check.
     */
    public void setOnSelectorListener(OnSelectorListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_zoner);
        // 启动流程在等待选择，不可取消
        setCancelable(false);
        LinearLayout layoutZoners = (LinearLayout) findViewById(R.id.layout_zoners);
        // 15 dp is converted to pixels once and used on all four sides of every row.
        int padding = CommonUtils.dip2px(getContext(), 15);
        // Rows follow the list's order, and an empty list leaves the dialog with no choices.
        for (final Zoner zoner : mZoners) {
            TextView item = new TextView(getContext());
            item.setText(zoner.Name);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectZoner(zoner);
                }
            });
            layoutZoners.addView(item);
        }
    }

    private void selectZoner(Zoner zoner) {
        // A zoner with neither URL cannot be used, so nothing is saved and the dialog stays open.
        if (TextUtils.isEmpty(zoner.PC_Url) && TextUtils.isEmpty(zoner.H5_Url)) {
            mListener.ShowMessage(getContext().getString(R.string.zoner_unavailable));
            return;
        }
        WelcomeBiz.getInstance(getContext()).saveZoneId(zoner.Id);
        // Dismisses before the callback, so the listener can start the next step with the dialog
        // already gone.
        dismiss();
        mListener.OnSelectedZoner(zoner);
    }
}
