/*
 * Lists cities grouped under a heading letter, one list row per group, with each row filling a
 * horizontal container with equal-width city text views that are rebuilt on every bind. Tapping a
 * city whose id is not "-1" refreshes the list and passes that City to the registered callback.
 * Rows get their data from setData, or from changes made to the list returned by getData followed
 * by notifyDataSetChanged.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.model.City;
import com.brivezo.model.data.CityGroup;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCityAdapter extends BaseAdapter {

	public interface SelectCityAdapterCallback {
		/** 点击了城市 */
		void onCityClick(City city);
	}

	private Context context;
	/**
	 * Optional: when it is null, taps still refresh the list but nothing is notified.
	 */
	SelectCityAdapterCallback callback;// 回调
	List<CityGroup> cityGroups;// 城市列表

	public SelectCityAdapter(Context context) {
		this.context = context;
		cityGroups = new ArrayList<CityGroup>();
	}

	@Override
	public int getCount() {
		return cityGroups.size();
	}

	/**
	 * Returns the adapter's own list, so changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public List<CityGroup> getData() {
		return cityGroups;
	}

	@Override
	public Object getItem(int position) {
		return cityGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its holder in the tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_city,
							parent, false);// 加载item布局
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pinText.setText(cityGroups.get(position).group);//设置首字母
		// A recycled row still holds the city views of its previous group, so clearing it stops
		// old cities from piling up.
		holder.cityContainer.removeAllViews();
		for (int i = 0; i < this.cityGroups.get(position).citys.size(); i++) {
			TextView cityText = new TextView(context);
		    	cityText.setTextSize(16);
		    	cityText.setTextColor(context.getResources().getColor(R.color.text_black));
		    	cityText.setText(cityGroups.get(position).citys.get(i).cityName);
		    	cityText.setGravity(Gravity.CENTER_VERTICAL);
			// Width 0 with weight 1 splits the row evenly: three cities each get a third of the
			// width, and the height of -1 fills the container.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1);
			params.weight = 1;
			cityText.setLayoutParams(params);
			// 监听
			cityText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the index within the group, so the city is looked up at click
					// time from the current cityGroups.
					City city = cityGroups.get(position).citys.get((Integer)v.getTag());
					// Tapping a city with id "-1" does nothing, with no refresh and no callback.
					if (!"-1".equals(city.id)) {
						notifyDataSetChanged();
					    if (callback != null) {
					    	    callback.onCityClick(city);
					    }
					}
				}
			});
			// Read back by the click listener as the index within the group.
			cityText.setTag(i);
			holder.cityContainer.addView(cityText);
		}

		return convertView;
	}

	/** 同holder,便于复用 */
	private static class ViewHolder {
		private final TextView pinText;
		private final LinearLayout cityContainer;

		public ViewHolder(View convertView) {
			pinText = (TextView) convertView.findViewById(R.id.tv_select_city_pin);//首字母
			cityContainer = (LinearLayout) convertView.findViewById(R.id.ll_select_city);//城市列表
		}
	}

	public void setData(List<CityGroup> data) {
		// Keeps the caller's list itself rather than a copy; passing null would make getCount
		// throw.
		this.cityGroups = data;
		notifyDataSetChanged();
	}

	public void setSelectCityAdapterCallback(SelectCityAdapterCallback callback) {
		this.callback = callback;
	}
}
