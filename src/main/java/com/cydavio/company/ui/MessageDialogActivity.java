/*
 * Shows a message dialog with one receiver in a pull-to-refresh list and lets the user post new
 * messages to that receiver. The launch extras set the receiver fields in initView, which then
 * builds the views and fetches the first page through geneItems(0). For receiver_type 10 the send
 * bar is hidden and no polling starts; for every other type, a background MyThread posts to
 * pollHandler every ten seconds, and the handler calls getData on the main thread to ask for
 * messages newer than the last one shown. The isLoading flag, cleared by netControl's end
 * callback, keeps list fetches from overlapping, and onDestroy clears isRun to end the poll loop.
 */
package com.cydavio.company.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cydavio.company.R;
import com.cydavio.company.config.StatusConfig;
import com.cydavio.company.adapter.MessageDialogAdapter;
import com.cydavio.company.entity.DialogMessageEntity;
import com.cydavio.company.https.NetControl;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.PageUtil;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDialogActivity extends TwoBaseActivity {

	private MessageDialogAdapter adapter;
	/**
	 * Messages in display order, oldest at index 0; a head load in geneItems replaces this
	 * reference, so the adapter is handed the current list through setItems after each load.
	 */
	private ArrayList<DialogMessageEntity> mListItems = new ArrayList<DialogMessageEntity>();

	private PullToRefreshListView mPullRefreshListView;
	private ListView lvShow = null;

	/**
	 * Id of the last item after the first successful load; it stays 0 until then and is sent as
	 * max_msg_id on every head load. It is set only while it is 0, so later loads never change it.
	 */
	private int max_msg_id;
	private int scrollPosition = 0;
	private PageUtil pageUtil;
	/**
	 * True while a list request is in flight; geneItems sets it and only netControl's end callback
	 * clears it.
	 */
	public boolean isLoading = false;
	private NetControl netControl;
	/**
	 * A separate control for sends, created lazily in sendMessage, so the send button's state
	 * follows its own requests and not the list loads.
	 */
	private NetControl sendControl;
	private int receiver_type;
	private int receiver_user_id;
	private String receiver_user_name;

	private Button send_text_bt;
	private TextView send_text_tv;
	
	/**
	 * initView reads these extras back; if receiver_type or receiver_user_id is missing, the
	 * activity shows a toast and finishes.
	 */
	public static void startActivityForResult(Activity context, int requestCode,
			int receiver_type, int receiver_user_id, String receiver_user_name) {
		Intent intent = new Intent();
		intent.setClass(context, MessageDialogActivity.class);
		intent.putExtra("receiver_type", receiver_type);
		intent.putExtra("receiver_user_id", receiver_user_id);
		intent.putExtra("receiver_user_name", receiver_user_name);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		
		// Receiver type 10 gets no send bar and no polling; type 20 also gets a right title button
		// that opens the receiver's resume by user id.
		if(receiver_type != 10){
			if(receiver_type == 20){
				titleManager.setOneRight("资料").setOneRightListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ResumeActivity.actionStart(context, String.valueOf(receiver_user_id));
					}
				});
			}
			// Polling starts here for every type except 10, and the thread runs until onDestroy
			// clears isRun.
			new Thread(new MyThread()).start();
		} else {
			findViewById(R.id.send_text_rl).setVisibility(View.GONE);
			titleManager.setTitleText("系统消息");
		}
	}

	private void initView() {
		Intent intent = getIntent();
		// If either extra is missing, the activity finishes without calling initData, so the views
		// and network controls are never set up.
		if (intent.hasExtra("receiver_type") && intent.hasExtra("receiver_user_id")) {
			Bundle bundle = intent.getExtras();
			receiver_type = bundle.getInt("receiver_type", 0);
			receiver_user_id = bundle.getInt("receiver_user_id", 0);
			receiver_user_name = bundle.getString("receiver_user_name");
			titleManager.setTitleText(receiver_user_name);
			initData();
		} else {
			Tools.showToast(this, "参数有误，无法继续操作！");
			finish();
		}
	}

	private void initData() {

		pageUtil = new PageUtil();
		netControl = new NetControl(this);
		// Runs when a list request ends: it stamps the refresh header's time, closes the refresh
		// spinner and clears isLoading so that the next geneItems call can fetch.
		netControl.setEndBack(new NetControl.EndBack() {
			@Override
			public void endProcess() {
				mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
						"最后更新于:" + Tools.getTime());
				mPullRefreshListView.onRefreshComplete();
				isLoading = false;
			}
		});

		// The layout must be set before the findViewById calls below.
		setContent(R.layout.message_dialog);
		send_text_tv = (TextView)findViewById(R.id.send_text_tv);
		send_text_bt =(Button)findViewById(R.id.send_text_bt);
		send_text_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_fragment_news_main);
		// Only pulling from the top is enabled, so onRefresh normally reaches the header branch.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("最后更新于:" + Tools.getTime());
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载");
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开加载更多");

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull reloads from the head; the other branch records the current size
				// as the scroll position before loadMore.
				if (refreshView.isHeaderShown()) {
					refresh();
				} else {
					scrollPosition = mListItems.size();
					loadMore();
				}
				adapter.notifyDataSetChanged();
			}
		});
		lvShow = mPullRefreshListView.getRefreshableView();
		adapter = new MessageDialogAdapter(context, mListItems);
		lvShow.setAdapter(adapter);
		lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					DialogMessageEntity entity = mListItems.get(position);
				} catch (Exception e) {
					Tools.catchException(e);
				}

			}
		});

		// First fetch: min_msg_id 0 selects the head query with max_msg_id, which is still 0 at
		// this point.
		geneItems(0);
	}

	private void getLocalData() {
	}

	public void refresh() {
		// geneItems(0) is skipped when netControl reports that loading more is banned.
		if (!netControl.banLoadMore()) {
			geneItems(0);
		}
	}

	public void loadMore() {

	}

	/**
	 * A min_msg_id of 0 means a head load: the parsed items go before the current ones and the
	 * list scrolls to the number just loaded. Any other value asks for messages after that id,
	 * appends them and scrolls to the end. Calls made while isLoading is true only log.
	 */
	private void geneItems(int min_msg_id) {
		if (isLoading) {
			Tools.showLog("------geneItemsIng()------");
		} else {
			Tools.showLog("------geneItems()------");
			isLoading = true;
			String url;
			// Head loads pass pageUtil to UrlUtil.init; the newer-than query does not.
			if (min_msg_id == 0)
				url = UrlUtil.init(
						"/company_station_msg/dialog_list?receiver_type=" + receiver_type + "&receiver_user_id="
								+ receiver_user_id + "&max_msg_id=" + max_msg_id, pageUtil);
			else
				url = UrlUtil.init("/company_station_msg/dialog_list?receiver_type=" + receiver_type
						+ "&receiver_user_id=" + receiver_user_id + "&min_msg_id=" + min_msg_id);
			getJSON(url, new Network.NetworkJsonCallback() {
				@Override
				public void jsonLoaded(JSONObject jsonObject, int stateCode) {
					// 在这里处理json数据并且显示在屏幕上
					if (stateCode == StatusConfig.success) {
						// On success this broadcast goes out before parsing, even when data turns
						// out to be missing.
						Intent intent = new Intent();
						intent.setAction("com.cydavio.company.refresh.fragmentnews");
						sendBroadcast(intent);
						ArrayList<DialogMessageEntity> loadedItems = new ArrayList<DialogMessageEntity>();
						JSONArray jsonArray = Tools.getJJsonArr(jsonObject, "data");
						if (jsonArray == null) {
							Tools.showToast(context, "数据加载有误...");
						} else {
							try {
								
								int showPosition = 0;
								// 服务端返回的顺序与显示顺序相反
								for (int i = jsonArray.length() - 1; i >= 0; i--) {
									showPosition++;
									JSONObject jo = (JSONObject) jsonArray.get(i);
									DialogMessageEntity entity = new DialogMessageEntity(jo);
									loadedItems.add(entity);
								}
								// Example head load: 3 new items in front of 5 shown items gives 8
								// in total, and the view is placed at index 3, the first of the
								// older items.
								if (min_msg_id == 0) {
									loadedItems.addAll(mListItems);
									mListItems = loadedItems;
									adapter.setItems(loadedItems);
									lvShow.setSelection(showPosition);
								} else {
									mListItems.addAll(loadedItems);
									adapter.setItems(mListItems);
									lvShow.setSelection(mListItems.size() - 1);
								}
								// The last id is recorded only once; with 8 items it takes the id
								// at index 7.
								if (max_msg_id == 0 && mListItems.size() > 0) {
									max_msg_id = mListItems.get(mListItems.size() - 1).getId();
								}
							} catch (JSONException e) {
								Tools.catchException(e);
							}
						}

					}
				}
			}, netControl);

		}
	}
	
	/**
	 * Blank input only shows a toast. Otherwise it posts the text, receiver type and user id, and
	 * keeps the button disabled until sendControl's end callback runs. On success it clears the
	 * field and calls getData to pull in the new message.
	 */
	private void sendMessage(){
		if(sendControl == null){
			sendControl = new NetControl(this);
			sendControl.setEndBack(new NetControl.EndBack() {
				@Override
				public void endProcess() {
					setLoad(false);
				}
			});
		}
		
		String msg_content = send_text_tv.getText().toString();
		if(Tools.isNull(msg_content)){
			Tools.showToast(context, "说点什么呢...");
		}else{
			AjaxParams params = new AjaxParams();
			params.put("msg_content", msg_content);
			params.put("receiver_type", String.valueOf(receiver_type));
			params.put("receiver_user_id", String.valueOf(receiver_user_id));
			
			setLoad(true);
			postJSON(UrlUtil.init("/company_station_msg/send_station"),new Network.NetworkJsonCallback() {
						@Override
						public void jsonLoaded(JSONObject jsonObject, int stateCode) {
							if(stateCode == StatusConfig.success){
								send_text_tv.setText("");
								getData();
							}else{
								Tools.showToast(context, Tools.getJStr(jsonObject, "info"));
							}
						}
					}, sendControl,params);
		}
	}
	
	/**
	 * Passing true greys out and disables the button; passing false turns it blue and enables it
	 * again.
	 */
	private void setLoad(boolean isLoad){
		if(isLoad){
			send_text_bt.setBackgroundResource(R.drawable.gray_button_bg);
			send_text_bt.setEnabled(!isLoad);
		}else{
			send_text_bt.setBackgroundResource(R.drawable.blue_button_bg);
			send_text_bt.setEnabled(!isLoad);
		}
		
	}

	/**
	 * Asks for messages after the last shown id; with an empty list it uses 1 as the min id,
	 * because 0 would trigger a head load instead.
	 */
	public void getData() {
		if(mListItems.size() > 0){
			geneItems(mListItems.get(mListItems.size() - 1).getId());
		}else{
			geneItems(1);
		}
	}

	/**
	 * Created with the instance on the main thread, so its messages are handled there; it holds
	 * the activity only through a weak reference.
	 */
	private MyHandler pollHandler = new MyHandler(this);
	/**
	 * Marked volatile so the poll thread sees the false that onDestroy writes.
	 */
	private volatile boolean isRun = true;

	// 自定义Handler
	static class MyHandler extends Handler {
		WeakReference<MessageDialogActivity> mActivity;

		MyHandler(MessageDialogActivity activity) {
			mActivity = new WeakReference<MessageDialogActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MessageDialogActivity theActivity = mActivity.get();
			// Skips the poll while the activity is finishing.
			if (!theActivity.isFinishing()) {
				theActivity.getData();
			}
		}
	}

	// 自定义线程
	public class MyThread implements Runnable {
		@Override
		public void run() {
			// isRun is checked once per cycle, so the loop ends within one ten-second sleep after
			// onDestroy; a message posted in that window is left to the isFinishing check in
			// handleMessage.
			while (isRun) { // 当isRun为true时
				Tools.showLog("------MyThread.run()------");
				try {
					// 每10秒拉取一次新消息
					Thread.sleep(10000);
					Message message = new Message();
					pollHandler.sendMessage(message);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the loop continues while isRun is true.
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the poll loop; the thread exits after its current sleep.
		isRun = false;
		super.onDestroy();
	}
}
