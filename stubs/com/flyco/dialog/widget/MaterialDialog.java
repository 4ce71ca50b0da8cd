// Stand-in for FlycoDialog's MaterialDialog: an optional title, the content, and buttons that show
// their btnText and call their OnBtnClickL. The enter and exit animations play on the window's
// decor view; the window goes as soon as dismiss is called.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimation;
import com.flyco.dialog.listener.OnBtnClickL;

public class MaterialDialog extends Dialog {
    private int mBtnNum;
    private String mTitle;
    private String mContent;
    private String[] mBtnTexts;
    private OnBtnClickL[] mListeners;
    private BaseAnimation mShowAnim;
    private BaseAnimation mDismissAnim;

    public MaterialDialog(Context context) {
        super(context);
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
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(getContext());
            title.setText(mTitle);
            title.setTextSize(18);
            root.addView(title);
        }
        TextView content = new TextView(getContext());
        content.setText(mContent);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(getContext());
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            Button button = new Button(getContext());
            button.setText(mBtnTexts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button here gets no fallback when mListeners is null or holds no entry for
                    // it, unlike FlycoDialog's MaterialDialog, which dismisses the dialog when a
                    // button has no listener set.
                    mListeners[index].onBtnClick();
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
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
