/*
 * Shows cities loaded from the /base/get_fullcity endpoint, sorted by initials, and returns the
 * tapped city's code and name to the caller in a RESULT_OK Intent. Callers start it through
 * startActivityForResult and read the reply under CITY_CODE_KEY and CITY_NAME_KEY. cityLists backs
 * both the adapter and the click lookup, so list positions map straight to entries.
 */
package com.cydavio.company.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydavio.company.R;
import com.cydavio.company.adapter.CitySelectAdapter;
import com.cydavio.company.adapter.base.BAdapter;
import com.cydavio.company.entity.CityEntity;
import com.cydavio.company.https.Network;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.ui.base.TwoBaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市选择器
 */
public class SelectCityActivity extends TwoBaseActivity {
	public static String CITY_CODE_KEY = "cityCode";
	public static String CITY_NAME_KEY = "cityName";

	private LinkedList<CityEntity> cityLists;
	private ListView list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.titleManager.setTitleText("城市选择");
		this.setContent(R.layout.city_select);

		initView();
		loadData();
	}

	private void initView() {
		// Created before loadData runs, because the network callback appends to it.
		cityLists = new LinkedList<CityEntity>();
		list_view = (ListView) this.findViewById(R.id.list_view);

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes cityLists directly, which works because the adapter was
				// built from this same list after sorting.
				CityEntity entity = cityLists.get(position);
				if (entity != null) {
					Intent data = new Intent();
					data.putExtra(CITY_CODE_KEY, entity.getCityCode());
					data.putExtra(CITY_NAME_KEY, entity.getCityName());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	/**
	 * Each call appends to cityLists without clearing it. The adapter is set only when
	 * Tools.isNull does not flag the data array, and a parse error goes to Tools.catchException,
	 * leaving the entries added so far with no adapter.
	 */
	public void loadData() {
		getJSON(UrlUtil.init("/base/get_fullcity"), new Network.NetworkJsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObject, int status) {
				JSONArray array = Tools.getJJsonArr(jsonObject, "data");
				try {
					if (!Tools.isNull(array)) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonCity = array.getJSONObject(i);
							CityEntity cityEntity = new CityEntity(jsonCity);
							cityLists.add(cityEntity);
						}
						Collections.sort(cityLists, comparator);
						BAdapter adapter = new CitySelectAdapter(SelectCityActivity.this,
								cityLists);
						list_view.setAdapter(adapter);
					}
				} catch (Exception e) {
					Tools.catchException(e);
				}
			}
		}, null);
	}

	/**
	 * Orders cities by their initials string using String.compareTo, so initials starting with B
	 * sort before those starting with S.
	 */
	private Comparator<CityEntity> comparator = new Comparator<CityEntity>() {
		@Override
		public int compare(CityEntity lhs, CityEntity rhs) {
			String lhsInitials = lhs.getCityInitials();
			String rhsInitials = rhs.getCityInitials();
			int result = lhsInitials.compareTo(rhsInitials);
			if (result == 0) {
				result = lhsInitials.compareTo(rhsInitials);
			}
			return result;
		}
	};

	/**
	 * Passes the current code and name as extras, under the same keys used for the result.
	 */
	public static void startActivityForResult(BaseActivity context,
											  int requestCode, String cityCode, String cityName) {
		Intent intent = new Intent(context, SelectCityActivity.class);
		intent.putExtra(CITY_CODE_KEY, cityCode);
		intent.putExtra(CITY_NAME_KEY, cityName);
		context.startActivityForResult(intent, requestCode);
	}

}
