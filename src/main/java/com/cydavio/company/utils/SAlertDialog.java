/*
 * Two-button dialog built on its own layout. Callers set the message, button labels and listeners
 * after construction. A click on either button runs that button's listener, if one is set, and
 * always closes the dialog afterwards.
 */
package com.cydavio.company.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.company.R;

public class SAlertDialog extends Dialog implements View.OnClickListener {

    private LinearLayout left;
    /**
     * cancelListener belongs to the left button and positiveListener to the right button.
     */
    View.OnClickListener cancelListener;
    private LinearLayout right;
    View.OnClickListener positiveListener;
    private TextView title;
    private TextView content;
    private TextView sure;
    private TextView cancel;

    private String titleText;

    private Context context;

    public SAlertDialog(Context context, String title) {
        // This constructor uses the transparent frame style and removes the title.
        // requestWindowFeature must come before setContentView, which Android requires. The themed
        // constructor below keeps the window's title.
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.salertdialog);
        titleText = title;
        init();
    }

    public SAlertDialog(Context context, String title, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.salertdialog);
        titleText = title;
        init();
    }

    /**
     * init runs after setContentView, because the views it looks up only exist once the layout is
     * set.
     */
    private void init() {
        left = (LinearLayout) findViewById(R.id.dialog_left);
        right = (LinearLayout) findViewById(R.id.dialog_right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        title = (TextView) findViewById(R.id.dialog_title);
        sure = (TextView) findViewById(R.id.dialog_sure);
        cancel = (TextView) findViewById(R.id.dialog_cancel);
        content = (TextView) findViewById(R.id.dialog_content);
        title.setText(titleText);
    }

    public void setPositive(CharSequence text, View.OnClickListener onclick) {
        positiveListener = onclick;
        // Null or empty text keeps the label from the layout, so only the listener changes.
        if (!TextUtils.isEmpty(text))
            sure.setText(text);
    }

    public void setCancel(CharSequence text, View.OnClickListener onclick) {
        cancelListener = onclick;
        if (!TextUtils.isEmpty(text))
            cancel.setText(text);
    }

    public void setMessage(CharSequence text) {
        content.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v == left) {
            if (cancelListener != null)
                cancelListener.onClick(v);
        } else if (v == right) {
            if (positiveListener != null)
                positiveListener.onClick(v);
        }
        // The dialog is dismissed after the listener has run, even when no listener was set.
        this.dismiss();
    }

}
