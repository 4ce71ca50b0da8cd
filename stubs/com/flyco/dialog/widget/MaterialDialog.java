// Stand-in for FlycoDialog's MaterialDialog: an optional title, the content, and one to three
// buttons that show their btnText and call their OnBtnClickL (a button without one dismisses the
// dialog). The enter and exit animations play on the window's decor view; the window goes as soon
// as dismiss is called.
package com.flyco.dialog.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimation;
import com.flyco.dialog.listener.OnBtnClickL;

public class MaterialDialog extends Dialog {
    private int mBtnNum = 2;
    private String mTitle;
    private String mContent;
    private String[] mBtnTexts = {"取消", "确定", "继续"};
    private OnBtnClickL[] mListeners = new OnBtnClickL[0];
    private BaseAnimation mShowAnim;
    private BaseAnimation mDismissAnim;

    public MaterialDialog(Context context) {
        super(context);
        if (context instanceof Activity) setOwnerActivity((Activity) context);
    }

    public MaterialDialog btnNum(int btnNum) {
        mBtnNum = btnNum;
        return this;
    }

    public MaterialDialog title(String title) {
        mTitle = title;
        return this;
    }

    public MaterialDialog content(String content) {
        mContent = content;
        return this;
    }

    public MaterialDialog btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        return this;
    }

    public MaterialDialog showAnim(BaseAnimation showAnim) {
        mShowAnim = showAnim;
        return this;
    }

    public MaterialDialog dismissAnim(BaseAnimation dismissAnim) {
        mDismissAnim = dismissAnim;
        return this;
    }

    /** The listeners in button order; they may be set after show. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        mListeners = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(getContext());
            title.setText(mTitle);
            title.setTextSize(18);
            title.setTextColor(Color.BLACK);
            title.setPadding(0, 0, 0, padding / 2);
            root.addView(title);
        }
        TextView content = new TextView(getContext());
        content.setText(mContent);
        content.setTextSize(15);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setPadding(0, padding / 2, 0, 0);
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            Button button = new Button(getContext());
            button.setText(i < mBtnTexts.length ? mBtnTexts[i] : "");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < mListeners.length && mListeners[index] != null) {
                        mListeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void show() {
        super.show();
        if (mShowAnim != null) mShowAnim.playOn(getWindow().getDecorView());
    }

    @Override
    public void dismiss() {
        if (mDismissAnim != null && isShowing()) mDismissAnim.playOn(getWindow().getDecorView());
        super.dismiss();
    }
}
