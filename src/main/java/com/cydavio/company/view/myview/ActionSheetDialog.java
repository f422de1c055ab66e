/*
 * Builds a bottom sheet of text choices plus a cancel row. builder inflates the layout and creates
 * the Dialog, addSheetItem only records entries, and show turns the recorded entries into rows
 * just before showing. builder must run first, because setCancelable, setCanceledOnTouchOutside
 * and show all use the dialog it creates.
 */
package com.cydavio.company.view.myview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.company.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕底部弹出的选项菜单：若干选项加一个“取消”。
 * 用法：new ActionSheetDialog(context).builder().addSheetItem(...).show()
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue);

		/**
		 * A color resource id, resolved to a color only when the rows are built.
		 */
		private int colorRes;

		SheetItemColor(int colorRes) {
			this.colorRes = colorRes;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;
	/**
	 * Entries are kept in the order added, and each entry's index here is the value passed to its
	 * listener.
	 */
	private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// 贴底、占满屏宽
		Window window = dialog.getWindow();
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(name, color, listener));
		return this;
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	private void setSheetItems() {
		// Clearing first means a second call to show rebuilds the rows rather than appending
		// another copy.
		lLayout_content.removeAllViews();
		int size = sheetItems.size();
		// 45 dp is converted to pixels for this screen, so rows keep the same physical height
		// across densities. For example, 45 dp at density 2.0 is 90 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				context.getResources().getDisplayMetrics());
		for (int i = 0; i < size; i++) {
			// The index and entry are copied into final locals, so each anonymous click listener
			// captures its own row.
			final int which = i;
			final SheetItem item = sheetItems.get(i);

			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(context.getResources().getColor(item.color.colorRes));
			// 圆角：只有一项用整块，否则首项上圆角、末项下圆角
			if (size == 1) {
				textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
			} else if (i == 0) {
				textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
			} else if (i == size - 1) {
				textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			} else {
				textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed first, so the listener runs with the sheet already
					// closing.
					dialog.dismiss();
					item.listener.onClick(which);
				}
			});
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
	}
}
