/*
 * Feeds a list view one row per city, in the order of the list it was given. The adapter keeps
 * that list by reference and never sorts it. A row shows the letter header only when its initial
 * differs from the previous row's, so a list already grouped by initial gets one header per group.
 * Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.cydavio.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.company.R;
import com.cydavio.company.adapter.base.BAdapter;
import com.cydavio.company.entity.CityEntity;

import java.util.List;

/**
 * One row per city, in list order. A row shows the letter header above the city name when its
 * initial differs from the previous city's.
 */
public class CitySelectAdapter extends BAdapter {
	private LayoutInflater inflater;
	private List<CityEntity> cities;

	public CitySelectAdapter(Context context, List<CityEntity> cities) {
		this.inflater = LayoutInflater.from(context);
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.city_list_item, null);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityEntity entity = cities.get(position);
		holder.name.setText(entity.getCityName());

		String letter = initial(entity);
		// The first row has no previous city, so previous is null, equals fails and its header
		// shows. Example: initials "ab", "ac", "ba" give the headers A, none, B.
		String previous = position > 0 ? initial(cities.get(position - 1)) : null;
		if (letter.equals(previous)) {
			holder.alpha.setVisibility(View.GONE);
		} else {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(letter);
		}
		return convertView;
	}

	/**
	 * The city's first initial in upper case, "#" when it has none.
	 */
	private String initial(CityEntity entity) {
		String initials = entity.getCityInitials();
		if (initials.length() == 0) {
			return "#";
		}
		return initials.substring(0, 1).toUpperCase();
	}

	static class ViewHolder {
		TextView alpha;
		TextView name;
	}
}
