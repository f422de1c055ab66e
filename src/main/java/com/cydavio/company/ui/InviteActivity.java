/*
 * Lets the user pick one of the company's part-time postings and send an invitation for it to the
 * member whose id came in the launching intent. onCreate reads that id, binds the list and the
 * cancel button, then fetches the postings. Each JSON entry becomes a map holding the posting id
 * and a display line, and is appended to inviteWorkList, which the inner adapter reads directly.
 * Tapping a row's text reads the position stored in its tag, takes that posting's id, posts the
 * invitation and closes the screen.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends TwoBaseActivity implements View.OnClickListener {

	private ListView lv;
	private Button btn_invite_cancle;
	private List<Map<String, String>> inviteWorkList;
	private String member_id;
	private MyListAdapter adapter;
	private String parttime_id;

	/**
	 * Callers must pass the member id here; this intent extra is the only source of member_id, and
	 * a null value makes invite() show a toast instead of posting.
	 */
	public static void actionStart(Context context, String member_id) {
		Intent i = new Intent(context, InviteActivity.class);
		i.putExtra("member_id", member_id);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleManager.setTitleText("选择邀请的工作");
		setContent(R.layout.invite_main);
		Intent i = getIntent();
		member_id = i.getStringExtra("member_id");
		initView();
		getInviteData();
	}

	private void initView() {
		inviteWorkList = new ArrayList<Map<String, String>>();
		btn_invite_cancle = (Button) findViewById(R.id.btn_invite_cancle);
		btn_invite_cancle.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_invite_work);
		adapter = new MyListAdapter();
		lv.setAdapter(adapter);
		// The list is still empty at this point, so this refresh only shows an empty list until
		// getInviteData fills it.
		adapter.notifyDataSetChanged();
	}

	private void getInviteData() {
		getJSON(UrlUtil.init("/company_parttime/index", null), new Network.NetworkJsonCallback() {

			@Override
			public void jsonLoaded(JSONObject obj, int status) {
				// Status 1 marks a successful response. Any other status shows the server's "info"
				// message.
				if (status == StatusConfig.success) {
					JSONArray data = Tools.getJJsonArr(obj, "data");
					int len = data.length();
					try {
						for (int i = 0; i < len; i++) {
							JSONObject json = (JSONObject) data.get(i);
							Map<String, String> contentMap = new HashMap<String, String>();
							contentMap.put("parttime_id", Tools.getJStr(json, "id"));
							// The display line joins the two fields with one space, e.g. values
							// "A" and "B" give "A B".
							contentMap.put("content", Tools.getJStr(json, "pub_date") + " " + Tools.getJStr(json, "post_name"));
							inviteWorkList.add(contentMap);
						}
						adapter.notifyDataSetChanged();
						// A successful response with no entries leaves nothing to invite to, so
						// the screen shows a toast and closes itself.
						if (inviteWorkList.size() == 0) {
							Tools.showToast(context, "您任何待聘工作，无法进行工作邀请！");
							finish();
						}
					} catch (JSONException e) {
						// A JSONException from reading an entry skips the adapter refresh and the
						// empty check, so any entries added before it stay in the list without a
						// refresh.
						Tools.catchException(e);
					}
				} else {
					showError(Tools.getJStr(obj, "info"));
				}
			}
		}, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_invite_cancle) {
			finish();
		} else if (v.getId() == R.id.tv_invite_work) {
			// The tag is the row position set in getView, so it indexes inviteWorkList directly;
			// the list must not change between rendering and the tap.
			int position = (Integer) v.getTag();
			parttime_id = inviteWorkList.get(position).get("parttime_id");
			invite();
			finish();
		}
	}

	private void invite() {
		AjaxParams params = new AjaxParams();
		params.put("member_id", member_id);
		params.put("parttime_id", parttime_id);
		// Both ids are required; if either is null, no request is sent.
		if (member_id == null || parttime_id == null) {
			Tools.showToast(this, "请选择人才!");
		} else {
			postJSON(UrlUtil.init("/company_parttime/send_invite"), new Network.NetworkJsonCallback() {

				@Override
				public void jsonLoaded(JSONObject obj, int status) {
					if (status == StatusConfig.success) {
						// On success the message comes from data.info; on failure it comes from
						// the top-level info field.
						JSONObject data = Tools.getJJson(obj, "data");
						String info = Tools.getJStr(data, "info");
						Tools.showToast(InviteActivity.this, info);
					} else {
						Tools.showToast(InviteActivity.this, Tools.getJStr(obj, "info"));
					}
				}
			}, null, params);
		}
	}

	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return inviteWorkList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the map; code that needs the row data indexes
			// inviteWorkList itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			ViewHolderInvite holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_invite_work, null);
				holder = new ViewHolderInvite();
				holder.tv_invite_work = (TextView) convertView.findViewById(R.id.tv_invite_work);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderInvite) convertView.getTag();
			}
			// Row views are reused, so the text, tag and listener are reset on every call, not
			// only after inflating; otherwise a recycled view would keep the previous row's
			// position.
			holder.tv_invite_work.setText(inviteWorkList.get(position).get("content"));
			holder.tv_invite_work.setTag(position);
			holder.tv_invite_work.setOnClickListener(InviteActivity.this);
			return convertView;
		}

	}

	/**
	 * Kept as the row view's tag so a recycled row skips findViewById.
	 */
	private class ViewHolderInvite {
		TextView tv_invite_work;
	}
}
