/*
 * Dialog with a fixed layout holding a title, a content area, and confirm and cancel buttons. Both
 * constructors call init, which sets the content view, looks up the child views, and routes each
 * button click to the single OnBtnClickListener, passing the dialog itself. The setters change
 * only the text or visibility of those views. Button clicks never dismiss the dialog on their own,
 * which leaves closing it to the listener.
 */
package com.garvolix.insurance.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvolix.crazycarinsurance.R;

public class MyAlertDialog extends Dialog {

    private TextView dialogTitleTextView;
    private Button sureBtn;
    private Button cancelBtn;
    private LinearLayout dialogContentLayout;
    private TextView dialogContentTextView;

    public Context mContext;

    public void setView(View contentView) {
        // Both constructors call init(), so the views are there.
        if (dialogContentLayout != null) {
            // Clears whatever the content area held before adding the given view, so only one
            // custom view shows at a time.
            dialogContentLayout.removeAllViews();
            dialogContentLayout.addView(contentView);
        }
    }

    public void setTitle(String title) {
        if (dialogTitleTextView != null)
            dialogTitleTextView.setText(title);
    }

    @Override
    public void setTitle(int rid) {
        if (dialogTitleTextView != null)
            dialogTitleTextView.setText(rid);
    }

    public void setMessage(String message) {
        if (dialogContentTextView != null)
            dialogContentTextView.setText(message);
    }

    public void setMessage(int rid) {
        if (dialogContentTextView != null)
            dialogContentTextView.setText(rid);
    }

    public void setSureBtnText(String text) {
        if (sureBtn != null)
            sureBtn.setText(text);
    }

    public void setSureBtnText(int rid) {
        if (sureBtn != null)
            sureBtn.setText(rid);
    }

    public void setCancelBtnText(String text) {
        if (cancelBtn != null)
            cancelBtn.setText(text);
    }

    public void setCancelBtnText(int rid) {
        if (cancelBtn != null)
            cancelBtn.setText(rid);
    }

    /**
     * Takes a View visibility constant, such as View.GONE to hide the cancel button.
     */
    public void setCancelBtnVisible(int visible) {
        if (cancelBtn != null)
            cancelBtn.setVisibility(visible);
    }

    /**
     * Takes Gravity flags for the message text view.
     */
    public void setTextGravity(int mGravity) {
        dialogContentTextView.setGravity(mGravity);
    }

    public MyAlertDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Builds the views as the one-argument constructor does. The theme id decides how the dialog
     * window looks.
     */
    public MyAlertDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        init();
    }

    /**
     * Calling this again would inflate the layout anew and drop any text or content view set
     * earlier.
     */
    public void init() {
        setContentView(R.layout.my_dialog_layout);
        dialogTitleTextView = (TextView) findViewById(R.id.my_dialog_title);
        sureBtn = (Button) findViewById(R.id.my_dialog_sure);
        cancelBtn = (Button) findViewById(R.id.my_dialog_cancel);
        dialogContentLayout = (LinearLayout) findViewById(R.id.my_dialog_content_layout);
        dialogContentTextView = (TextView) findViewById(R.id.my_dialog_content_textview);
        sureBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing and the dialog stays open.
                if (onBtnClickListener != null)
                    onBtnClickListener.onSureBtnClick(MyAlertDialog.this);
            }
        });
        cancelBtn.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null)
                    onBtnClickListener.onCancelBtnClick(MyAlertDialog.this);
            }
        });

        // A touch outside the window cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.tips_style);
    }

    private OnBtnClickListener onBtnClickListener;

    public OnBtnClickListener getOnBtnClickListener() {
        return onBtnClickListener;
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * Both callbacks receive the dialog, so the handler can dismiss it or read its state.
     */
    public interface OnBtnClickListener {
        public void onSureBtnClick(MyAlertDialog myAlertDialog);

        public void onCancelBtnClick(MyAlertDialog myAlertDialog);
    }
}
