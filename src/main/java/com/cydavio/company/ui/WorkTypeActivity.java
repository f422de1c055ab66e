/*
 * Lets the user pick a work type from a list loaded from the server and returns the choice to the
 * calling screen. onCreate creates typeLists and the click listener before loadData fills the
 * list. The adapter is attached only after parsing, and both the adapter and the click listener
 * index the same typeLists by position. A tap sends the chosen code and name back with RESULT_OK
 * and closes the screen.
 */
package com.cydavio.company.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.entity.publicwork.WorkTypeEntity;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkTypeActivity extends TwoBaseActivity {
	private LinkedList<WorkTypeEntity> typeLists;
	private ListView list_view;

	/**
	 * These keys name the extras in both the launch intent and the result intent. The caller reads
	 * the chosen code and name back under the same keys.
	 */
	public static String TYPE_CODE_KEY = "typeCode";
	public static String TYPE_NAME_KEY = "typeName";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleManager.setTitleText("类别选择");
		setContent(R.layout.work_type_select);
		initView();
		loadData();
	}

	private void initView() {
		// The list must exist before loadData runs, because the network callback appends to it.
		typeLists = new LinkedList<WorkTypeEntity>();
		list_view = (ListView) findViewById(R.id.work_select_list_view);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into typeLists. Server order and row order match
				// because items are appended in order.
				WorkTypeEntity workEntity = typeLists.get(position);
				if (workEntity != null) {
					Intent intent = new Intent();
					intent.putExtra(TYPE_CODE_KEY, workEntity.getWorkTypeCode());
					intent.putExtra(TYPE_NAME_KEY, workEntity.getWorkTypeName());
					WorkTypeActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	public void loadData() {
		// The types are read from data.parttime_type in the response. The status code is not
		// consulted, and only a missing array skips parsing.
		getJSON(UrlUtil.init("/base/get_varioustype?parttime_type=1"), new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int code) {
				JSONArray typeArray = Tools.getJJsonArr((JSONObject) Tools.getJObj(jsonObject, "data"), "parttime_type");
				try {
					if (!Tools.isNull(typeArray)) {
						// Each entry's "val" becomes the code and its "name" becomes the shown
						// label.
						for (int i = 0; i < typeArray.length(); i++) {
							JSONObject jsonType = typeArray.getJSONObject(i);
							WorkTypeEntity workType = new WorkTypeEntity();
							workType.setWorkTypeCode(Tools.getJStr(jsonType, "val"));
							workType.setWorkTypeName(Tools.getJStr(jsonType, "name"));
							typeLists.add(workType);
						}
						// setAdapter sits inside the same try as the loop. If any entry throws,
						// the adapter is never attached and the list stays empty.
						MyAdapter adapter = new MyAdapter(WorkTypeActivity.this);
						list_view.setAdapter(adapter);
					}
				} catch (Exception e) {
					Tools.catchException(e);
				}
			}
		}, null);
	}

	/**
	 * The caller must be a BaseActivity. The requestCode comes back with the result.
	 */
	public static void startActivityForResult(BaseActivity context, int requestCode, String typeCode, String typeName) {
		Intent intent = new Intent(context, WorkTypeActivity.class);
		intent.putExtra(TYPE_CODE_KEY, typeCode);
		intent.putExtra(TYPE_NAME_KEY, typeName);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * The adapter holds no copy of the data. getCount and getView read typeLists directly, so the
	 * rows follow that list.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return typeLists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WorkTypeEntity workType = typeLists.get(position);
			ViewHolder holder = null;
			// A new row is inflated and its holder is stored as a tag only when there is no
			// recycled view. A reused row gets its holder back from the tag, which avoids a second
			// lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_work_type, null);
				holder.tv_item_work_type_name = (TextView) convertView.findViewById(R.id.tv_item_work_type_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item_work_type_name.setText(workType.getWorkTypeName());
			return convertView;
		}
	}

	/**
	 * Caches the row's name TextView so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView tv_item_work_type_name;
	}
}
