/*
 * Lets the user pick one area of a city from a server list and hands the chosen area's code and
 * name back to the calling screen. A caller uses startActivityForResult, which stores the city
 * code in a static field before launching. onCreate sets the layout, wires the list in initView
 * and then calls loadData, which fetches the areas, fills areaLists and attaches the adapter. A
 * tap on a row finishes the screen with RESULT_OK and the area's code and name as extras.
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
import com.cydavio.company.entity.publicwork.AreaEntity;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaActivity extends TwoBaseActivity {
	public static String AREA_CODE_KEY = "areaCode";
	public static String AREA_NAME_KEY = "areaName";
	
	private LinkedList<AreaEntity> areaLists;
	private ListView list_view;
	/**
	 * Static, so it is shared with the launcher rather than carried in the intent; loadData reads
	 * whatever value was last assigned, and a null value is concatenated into the URL as the text
	 * "null".
	 */
	public static String city_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleManager.setTitleText("区域选择");
		setContent(R.layout.area_select);
		// initView must come first because the loadData callback adds to areaLists and sets the
		// adapter on list_view.
		initView();
		loadData();
	}

	private void initView() {
		areaLists = new LinkedList<AreaEntity>();
		list_view = (ListView) findViewById(R.id.area_list_view);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes areaLists directly, which holds because the adapter's
				// getCount and getView read the same list.
				AreaEntity entity = areaLists.get(position);
				if (entity != null) {
					Intent data = new Intent();
					data.putExtra(AREA_CODE_KEY, entity.getAreaCode());
					data.putExtra(AREA_NAME_KEY, entity.getAreaName());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	public void loadData() {
		getJSON(UrlUtil.init("/base/get_varioustype?m_area=1&m_city_code="+city_code),
				new Network.NetworkJsonCallback() {
					public void jsonLoaded(JSONObject json, int status)
					{
						try {
							//获取data对象
							JSONObject dataObj = (JSONObject) Tools.getJObj(json, "data");
							//获取m_area
							JSONArray areaLists = Tools.getJJsonArr(dataObj, "m_area");
							// The adapter is attached only when the array exists; otherwise the
							// list stays empty and no row can be tapped.
							if (!Tools.isNull(areaLists)) {
								for (int i = 0; i < areaLists.length(); i++) {
									JSONObject area = areaLists.getJSONObject(i);
									AreaEntity entity = new AreaEntity();
									entity.setAreaCode(Tools.getJStr(area, "val"));
									entity.setAreaName(Tools.getJStr(area, "name"));
									// The qualified name is needed because the local JSONArray
									// named areaLists shadows the field inside this callback.
									AreaActivity.this.areaLists.add(entity);
								}
								// The adapter is created after the loop, so the list is shown
								// complete in one pass rather than row by row.
								MyAdapter adapter = new MyAdapter(AreaActivity.this);
								list_view.setAdapter(adapter);
							}
						} catch (Exception e) {
							Tools.catchException(e);
						}
					}
				}, null);
	}


	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return areaLists.size();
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
			ViewHolder holder = null;
			// The entity is read before the view is reused so that every row, new or recycled,
			// gets its text set below.
			AreaEntity entity = areaLists.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate( R.layout.item_area , null);
				holder.tv_item_area = (TextView) convertView.findViewById(R.id.tv_item_area);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item_area.setText(entity.getAreaName());
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView tv_item_area;
	}

	public static  void startActivityForResult(BaseActivity context,int requestCode,String areaCode, String areaName,String cityCode)
	{
		Intent intent = new Intent(context,AreaActivity.class);
		intent.putExtra(AREA_CODE_KEY, areaCode);
		intent.putExtra(AREA_NAME_KEY, areaName);
		// Assigned before the launch so the new activity's loadData sees this city when onCreate
		// runs.
		AreaActivity.city_code = cityCode;
		context.startActivityForResult(intent, requestCode);
	}
}
