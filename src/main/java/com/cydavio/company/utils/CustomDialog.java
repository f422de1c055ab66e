/*
 * Builds the loading dialog. createDialog applies the CustomDialog style, sets the load layout and
 * centers the window. setMessage writes into that layout's load_msg view, so it works only after
 * the content view has been set.
 */
package com.cydavio.company.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.cydavio.company.R;

/**
 * 作用：加载中对话框（转圈加提示文字）
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialog createDialog(Context c) {
		CustomDialog dialog = new CustomDialog(c, R.style.CustomDialog);
		dialog.setContentView(R.layout.load);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * The text shown under the spinner.
	 */
	public void setMessage(String msg) {
		((TextView) findViewById(R.id.load_msg)).setText(msg);
	}
}
