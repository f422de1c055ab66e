/*
 * Binds a list of MessageEntity rows, each wrapped in a SlideView that can slide open to reveal a
 * delete holder. getView reads the type, sender, avatar, unread count, time and content from the
 * entity's info strings, and picks the title and image by the type's range. onSlide remembers the
 * last row slid open and shrinks it when a different row reports a slide. A delete click reports
 * the position to the OnDeleteItem listener, then removes the item and refreshes the list.
 */
package com.cydavio.company.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.adapter.base.BAdapter;
import com.cydavio.company.entity.MessageEntity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.view.myview.SlideView;

import java.util.ArrayList;

public class MessageAdapter extends BAdapter implements
		SlideView.OnSlideListener {
	/**
	 * Message kinds are inclusive blocks of ten action_type values, so 25 is a dialog message and
	 * 12 a system one. Only the dialog and system ranges set a title and image here.
	 */
	public static final int TYPE_SYSTEM_MAX = 19;
	public static final int TYPE_SYSTEM_MIN = 10;

	public static final int TYPE_DIALOG_MAX = 29;
	public static final int TYPE_DIALOG_MIN = 20;

	public static final int TYPE_FRIENDS_MAX = 39;
	public static final int TYPE_FRIENDS_MIN = 30;

	public static final int TYPE_PUSH_MAX = 49;
	public static final int TYPE_PUSH_MIN = 40;

	public static final int TYPE_INVITE_MAX = 59;
	public static final int TYPE_INVITE_MIN = 50;

	/**
	 * Replaced by the constructor's list, so a delete here also removes the item from the caller's
	 * list.
	 */
	private ArrayList<MessageEntity> items = new ArrayList<MessageEntity>();

	/**
	 * The row last reported as slid open; it is not cleared when that row later shrinks.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private Context context;
	private LayoutInflater inflater;

	public interface OnDeleteItem {
		public void onDeleteItem(int position);
	}

	/**
	 * Called on every delete click without a check, so it has to be set before rows can be
	 * deleted.
	 */
	private OnDeleteItem ondelete;

	public void setOnDeleteItem(OnDeleteItem ondel) {
		ondelete = ondel;
	}

	public MessageAdapter(Context context, ArrayList<MessageEntity> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row inflates the item layout as the SlideView's content and registers this adapter
		// for slide events; a recycled row keeps both along with its tagged holder.
		SlideView slideView = (SlideView) view;

		ViewHolder holder = null;
		if (slideView == null) {
			View itemView = inflater.inflate(R.layout.message_list_item, null);

			slideView = new SlideView(context);
			slideView.setContentView(itemView);

			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		MessageEntity entity = items.get(position);
		// The entity keeps a reference to the row now showing it, and the row is shrunk so a
		// recycled row does not appear still slid open.
		entity.slideView = slideView;
		entity.slideView.shrink();

		// The type string is turned into a number and matched to a range; for example "23" falls
		// in 20 to 29 and gets the sender name and avatar.
		int action_type = Tools.toNumber(entity.getInfo("action_type"));

		// Black is set first so a row reused from a system message loses its red title.
		holder.message_title_tv.setTextColor(Color.BLACK);
		if (action_type >= TYPE_DIALOG_MIN && action_type <= TYPE_DIALOG_MAX) {
			holder.message_title_tv.setText(entity.getInfo("sender_name"));
			((BaseActivity) context).finalBitmap.display(holder.user_head_iv, entity.getInfo("avatar"));
		} else if (action_type >= TYPE_SYSTEM_MIN && action_type <= TYPE_SYSTEM_MAX) {
			holder.user_head_iv.setImageResource(R.drawable.ic_system_message);
			holder.message_title_tv.setText("系统");
			holder.message_title_tv.setTextColor(Color.RED);
		} else {
			// Other kinds have no title or image of their own; a reused row drops the last ones.
			holder.message_title_tv.setText("");
			holder.user_head_iv.setImageDrawable(null);
		}

		int no_read_msg = Tools.toNumber(entity.getInfo("no_read_msg"));

		// A positive unread count shows the count badge in place of the date; zero or less shows
		// the add time instead.
		if (no_read_msg > 0) {
			holder.message_new_tv.setText("" + no_read_msg);
			holder.message_new_tv.setVisibility(View.VISIBLE);
			holder.message_date_tv.setVisibility(View.GONE);
		} else {
			holder.message_date_tv.setText(entity.getInfo("add_time"));
			holder.message_date_tv.setVisibility(View.VISIBLE);
			holder.message_new_tv.setVisibility(View.GONE);
		}

		holder.message_info_tv.setText(entity.getInfo("msg_content"));

		// The listener is rebuilt on every bind so it removes the position this row shows now, and
		// the callback receives that position before the item is removed.
		holder.deleteHolder.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ondelete.onDeleteItem(position);
				items.remove(position);
				notifyDataSetChanged();
			}
		});
		return slideView;
	}

	static class ViewHolder {
		public ViewGroup deleteHolder;
		public ImageView user_head_iv;
		public TextView message_title_tv;
		public TextView message_date_tv;
		public TextView message_info_tv;
		public TextView message_new_tv;

		ViewHolder(View convertView) {
			user_head_iv = (ImageView) convertView.findViewById(R.id.user_head_iv);
			message_title_tv = (TextView) convertView.findViewById(R.id.message_title_tv);
			message_date_tv = (TextView) convertView.findViewById(R.id.message_date_tv);
			message_info_tv = (TextView) convertView.findViewById(R.id.message_info_tv);
			message_new_tv = (TextView) convertView.findViewById(R.id.message_new_tv);
			deleteHolder = (ViewGroup) convertView.findViewById(R.id.holder);
		}
	}

	@Override
	public void onSlide(View view, int status) {

		// A slide event from any row other than the remembered one shrinks the remembered row
		// first.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// status 2: the item has been slid open
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
}
