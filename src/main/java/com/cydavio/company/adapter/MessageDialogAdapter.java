/*
 * Renders DialogMessageEntity items as chat rows in an AdapterView. getView fills one reusable
 * layout per row. That layout holds a time bar and both an incoming and an outgoing bubble, and
 * getView shows only the parts the entity needs. Whether the time bar shows depends on the row
 * above, and that choice is written back into the entity. Avatars load through the hosting
 * BaseActivity's finalBitmap.
 */
package com.cydavio.company.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.adapter.base.BAdapter;
import com.cydavio.company.entity.DialogMessageEntity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.Tools;

import java.util.ArrayList;

public class MessageDialogAdapter extends BAdapter {
	private BaseActivity context;
	private LayoutInflater inflater;
	/**
	 * The field holds the caller's list itself, not a copy, and the constructor and setItems
	 * replace it. It must not be null, because getCount calls size() on it.
	 */
	private ArrayList<DialogMessageEntity> items = new ArrayList<DialogMessageEntity>();

	public MessageDialogAdapter(BaseActivity context,
			ArrayList<DialogMessageEntity> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list and asks attached views to redraw. Any showTime flags already set on entities
	 * in the new list still force their time bars.
	 */
	public void setItems(ArrayList<DialogMessageEntity> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row caches its child views in a ViewHolder tag, and a recycled row reuses them
		// without looking them up again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_dialog_item, null);
			holder.message_time_ll = (LinearLayout) convertView
					.findViewById(R.id.message_time_ll);
			holder.message_time_tv = (TextView) convertView
					.findViewById(R.id.message_time_tv);
			holder.he_message_box = convertView
					.findViewById(R.id.he_message_box);
			holder.he_message_head_iv = (ImageView) convertView
					.findViewById(R.id.he_message_head_iv);
			holder.he_message_text_tv = (TextView) convertView
					.findViewById(R.id.he_message_text_tv);
			holder.me_message_box = convertView
					.findViewById(R.id.me_message_box);
			holder.me_message_head_iv = (ImageView) convertView
					.findViewById(R.id.me_message_head_iv);
			holder.me_message_text_tv = (TextView) convertView
					.findViewById(R.id.me_message_text_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DialogMessageEntity entity = items.get(position);

		// The first row compares against 0, so its gap is its own add time. Example: previous 1000
		// and current 4700 give 3700, which is over 3600, so the bar shows. A current of 4600
		// gives exactly 3600, which hides the bar unless showTime is already true.
		long beforeTime = 0;
		if (position > 0) {
			beforeTime = items.get(position - 1).getAddTime();
		}

		// 与上一条消息间隔超过一小时或已显示过时间时显示时间
		if ((entity.getAddTime() - beforeTime) > 3600
				|| entity.getShowTime() == true) {
			holder.message_time_ll.setVisibility(View.VISIBLE);
			holder.message_time_tv.setText(Tools.showTime(entity.getAddTime()));
			// Marking the entity makes the decision stick, so the bar stays when the row is
			// redrawn later, even if the rows around it change.
			entity.setShowTime(true);
		} else {
			holder.message_time_ll.setVisibility(View.GONE);
		}

		// Each branch sets the visibility of both bubbles, because a recycled row may still show
		// the other side from its previous use.
		if (entity.getMyMsg() == true) { // 我的消息
			holder.me_message_box.setVisibility(View.VISIBLE);
			holder.he_message_box.setVisibility(View.GONE);

			holder.me_message_text_tv.setText(entity.getMsgContent());
			context.finalBitmap.display(holder.me_message_head_iv,
					entity.getMyAvatar());
		} else {// 对方的消息
			holder.me_message_box.setVisibility(View.GONE);
			holder.he_message_box.setVisibility(View.VISIBLE);

			holder.he_message_text_tv.setText(entity.getMsgContent());
			if (entity.getSenderType() == 10) { // 系统消息
				holder.he_message_head_iv.setImageResource(R.drawable.ic_system_message);
			} else {
				context.finalBitmap.display(holder.he_message_head_iv,
						entity.getReceiverAvatar());	
			}
		}
		return convertView;
	}

	static class ViewHolder {
		LinearLayout message_time_ll;
		TextView message_time_tv;

		View he_message_box;
		ImageView he_message_head_iv;
		TextView he_message_text_tv;

		View me_message_box;
		ImageView me_message_head_iv;
		TextView me_message_text_tv;
	}
}
