/*
 * Shows the message list in a pull-to-refresh list whose pages come from
 * "/company_station_msg/msg_list". loadingData wires the list view, adapter and pull listener,
 * then makes the first request. A pull down calls refresh, which resets the page and clears the
 * list, and a pull up calls loadMore; both go through getNetData, which appends parsed entries to
 * mListItems, the list the adapter also holds. NetControl's end callback closes the pull animation
 * and restores the scroll offset. A broadcast registered in onAttach, a deletion and clearing read
 * messages all end in refresh.
 */
package com.cydavio.company.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cydavio.company.R;
import com.cydavio.company.adapter.MessageAdapter;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.entity.MessageEntity;
import com.cydavio.company.fragment.base.BaseFragment;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.MessageDialogActivity;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.CustomDialog;
import com.cydavio.company.utils.PageUtil;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;
import com.cydavio.company.view.PullToRefreshListViewCompat;
import com.cydavio.company.view.myview.ListViewCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息分类<br>
 */
public class FragmentNews extends BaseFragment implements MessageAdapter.OnDeleteItem {

	protected static final int REFRESHING = 0;
	protected static final int LOADMOREING = 1;

	private BaseActivity parentActiviy; //父类activity
	private ListViewCompat lvShow = null; //展示列表
	private PullToRefreshListViewCompat mPullRefreshListView;
	/**
	 * The adapter is built on this same list object, so clearing or appending here must be
	 * followed by notifyDataSetChanged for the rows to change.
	 */
	private ArrayList<MessageEntity> mListItems = new ArrayList<>(); //列表实体list
	private MessageAdapter adapter = null; //列表适配器
	private ReceiveBroadCast receiveBroadCast;
	private PageUtil pageUtil;
	private NetControl netControl;
	/**
	 * Row index restored by the NetControl end callback: 0 after a pull down, the old item count
	 * after a pull up.
	 */
	private int scrollPosition = 0;
	private LinearLayout empty_content_ll;

	@Override
	public void onAttach(Activity activity) {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action reloads the list from the first page through
		// ReceiveBroadCast.
		filter.addAction("com.cydavio.company.refresh.fragmentnews");
		activity.registerReceiver(receiveBroadCast, filter);
		super.onAttach(activity);
	}

	class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh(); //刷新
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); //重载onCreate方法
		// A retained instance keeps mListItems, pageUtil and the other fields when the activity is
		// recreated.
		setRetainInstance(true); //保留Fragment实例
	}

	/**
	 * 生成Fragment视图<br>
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pageUtil = new PageUtil();
		// parentActiviy is assigned only in loadingData, so NetControl takes the activity itself.
		netControl = new NetControl(getActivity());
		netControl.setEndBack(new NetControl.EndBack() {
			@Override
			public void endProcess() {
				mPullRefreshListView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("最后更新于:" + Tools.getTime()); //设置当前刷新时间
				mPullRefreshListView.onRefreshComplete(); //刷新完成
				// After a load-more, scrollPosition holds the row count from before the load, so the first new
				// row lands 40 px below the top. With 20 rows shown, scrollPosition is 20 and row 20 is placed
				// there. A refresh sets scrollPosition back to 0.
				lvShow.setSelectionFromTop(scrollPosition, 40); //设置偏移
			}
		});
		View v = inflater.inflate(R.layout.fragmentnews, container, false);
		empty_content_ll = (LinearLayout) v.findViewById(R.id.empty_content_ll);
		return v;
	}

	/**
	 * 刷新<br>
	 */
	public void refresh() {
		// When netControl.banRefresh() reports true, nothing happens, so the list is not cleared
		// while NetControl blocks a refresh.
		if (!netControl.banRefresh()) {
			netControl.setRefresh(true); //设置刷新
			// The page is reset before the list is cleared so the next request fetches the first
			// page and replaces the rows instead of appending to them.
			pageUtil.pageDefault(); //页面信息初始化
			mListItems.clear(); //清空集合
			getNetData(); //获取网络数据
		}
	}

	/**
	 * 加载<br>
	 */
	public void loadMore() {
		// Unlike refresh, pageUtil and the current items are kept, so the new results are appended
		// after the existing rows.
		if (!netControl.banLoadMore()) {
			netControl.setLoadMore(true); //加载
			getNetData();
		}
	}

	private void getNetData() {
		/*
		 * 获取数据
		 */
		final CustomDialog cd = CustomDialog.createDialog(parentActiviy);
		cd.setCancelable(true);
		cd.setCanceledOnTouchOutside(false);
		cd.setMessage("加载中，请稍后");
		cd.show();
		showEmpty(false);
		String url = UrlUtil.init("/company_station_msg/msg_list", pageUtil);
		parentActiviy.getJSON(url, new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int status) {
				// The dialog is dismissed before the status is checked, so it closes on success
				// and on failure.
				cd.dismiss();
				if (status == StatusConfig.success) {
					try {
						// If a JSONException is thrown partway through, the entries added before
						// it stay in the list and the adapter is not notified here.
						JSONArray jsonArray = Tools.getJJsonArr(jsonObject,
								"data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = (JSONObject) jsonArray.get(i);
							MessageEntity msg = new MessageEntity(json);
							// These three fields are the values onDeleteItem later formats into
							// the delete URL.
							msg.setAction_type(Tools.getJStr(json,
									"action_type"));
							msg.setSender_type(Tools.getJStr(json,
									"sender_type"));
							msg.setSender_user_id(Tools.getJStr(json,
									"sender_user_id"));
							mListItems.add(msg);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						Tools.catchException(e);
					}
				} else {
					// The empty view appears only for a non-success status; a successful reply
					// with an empty "data" array leaves the list empty with the empty view hidden.
					showEmpty(true); //显示空界面					
				}
			}
		}, netControl);
	}

	@Override
	protected void loadingData() {
		// This is the only place parentActiviy is set, so refresh, loadMore, rightClick and
		// onDeleteItem depend on loadingData having run first.
		parentActiviy = (BaseActivity) getActivity();
		mPullRefreshListView = (PullToRefreshListViewCompat) parentActiviy
				.findViewById(R.id.pull_refresh_list_fragment_news_main);

		/*
		 * 设置刷新模式为两头刷新
		 */
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		/*
		 * 设置显示文字
		 */
		// 刷新显示
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel("最后更新于:" + Tools.getTime());
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新");
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("放开以刷新");
		// 加载显示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setLastUpdatedLabel("上拉加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("放开以加载");

		/*
		 * 初始化刷新事件
		 */
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListViewCompat>() {
					// 加载及刷新时的回调方法
					@Override
					public void onRefresh(
							PullToRefreshBase<ListViewCompat> refreshView) {
						if (refreshView.isHeaderShown()) {
							scrollPosition = 0;
							refresh(); //刷新
						} else {
							// With 20 items shown, scrollPosition becomes 20, so after loading the
							// first new row is placed near the top.
							scrollPosition = mListItems.size();
							loadMore(); //加载
						}
						adapter.notifyDataSetChanged();
					}
				});

		/*
		 * 适配器设置
		 */
		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MessageAdapter(parentActiviy, mListItems);
		adapter.setOnDeleteItem(this);
		lvShow.setAdapter(adapter);

		/*
		 * 列表点击事件
		 */
		lvShow.setItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// position 1 maps to mListItems index 0; position 0 gives index -1, and the
					// exception that follows is caught below.
					MessageEntity entity = mListItems.get(position - 1);
					// Opens the message dialog with request code 0, passing the sender type and id
					// converted to numbers, plus the sender name.
					MessageDialogActivity.startActivityForResult(
							parentActiviy,
							0,
							Tools.toNumber(entity.getInfo("sender_type")),
							Tools.toNumber(entity.getInfo("sender_user_id")),
							entity.getInfo("sender_name"));
				} catch (Exception e) {
					Tools.catchException(e);
				}
			}
		});

		/*
		 * 获取数据
		 */
		getNetData();
	}

	@Override
	public void rightClick() {
		// No NetControl is passed, so this request skips the refresh and load-more bookkeeping; on
		// success the list is reloaded from the first page.
		String url = UrlUtil
				.init("/company_station_msg/clear_read?action_type=99");
		parentActiviy.getJSON(url, new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int status) {
				if (status == StatusConfig.success) {
					refresh(); //刷新消息
				} else {
					Tools.showToast(parentActiviy,
							Tools.getJStr(jsonObject, "info")); //展示错误
				}
			}
		}, null);
	}

	@Override
	public void onDestroyView() {
		// Paired with the registration in onAttach.
		getActivity().unregisterReceiver(receiveBroadCast); //注销广播
		super.onDestroyView();
	}

	/**
	 * 删除 消息<br>
	 */
	@Override
	public void onDeleteItem(int postion) {
		// postion indexes mListItems directly, without the -1 offset used by the item click.
		MessageEntity msg = mListItems.get(postion);
		String url = "/company_station_msg/del_acttype_msg?action_type=%s&sender_user_id=%s&sender_type=%s";
		// Arguments fill the placeholders in order; action_type "3", sender_user_id "15",
		// sender_type "1" gives "...action_type=3&sender_user_id=15&sender_type=1".
		url = String.format(url, msg.getAction_type(), msg.getSender_user_id(),
				msg.getSender_type());
		parentActiviy.getJSON(UrlUtil.init(url, pageUtil),
				new Network.NetworkJsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObject, int status) {
						if (status == StatusConfig.success) {
							refresh(); //刷新
						} else {
							Tools.showToast(parentActiviy,
									Tools.getJStr(jsonObject, "info")); //展示错误
						}
					}
				}, null);
	}

	/**
	 * 空数据版面<br>
	 */
	private void showEmpty(Boolean showEmpty) {
		// Shown: sets the tip text, hides the second line and disables the layout; hidden: only
		// sets visibility to GONE.
		if (showEmpty) {
			empty_content_ll.setVisibility(View.VISIBLE); //显示空界面
			TextView tv_empty_content_info = (TextView) empty_content_ll
					.findViewById(R.id.tv_empty_content_info);
			TextView tv_empty_content_info2 = (TextView) empty_content_ll
					.findViewById(R.id.tv_empty_content_info2);
			tv_empty_content_info.setText(getActivity().getString(
					R.string.empty_tip_news));
			tv_empty_content_info2.setVisibility(View.GONE); //反馈图文不展示
			empty_content_ll.setEnabled(false); //ll布局不可点击
			empty_content_ll.setFocusable(false); //ll布局不可获得焦点
		} else {
			empty_content_ll.setVisibility(View.GONE); //隐藏空界面	
		}
		// Called in both branches so the list redraws along with the change to the empty view.
		adapter.notifyDataSetChanged();
	}
}
