/*
 * Binds cinema rows with a logo, name, address, a strip of feature icons and an optional distance
 * in kilometres. Each feature icon is looked up at runtime as the drawable named "feature_s_" plus
 * that feature's uid. Each row view carries its Cinema under the first tag key, and a tap passes
 * that cinema to the registered listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.Cinema;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ResourceUtil;
import com.beldaza.movie.R;

public class AdapterCinema extends AdapterBase<Cinema> implements View.OnClickListener {

	private IAdapterCinemaListener listener;
	
	public AdapterCinema(Context context) {
		super(context);
	}

	private void bindHolder(ViewHolder holder, Cinema item, int position) {
		// A recycled row still holds the previous cinema's icons, so they are cleared before new
		// ones are added.
		holder.features.removeAllViews();

		for(int i = 0; i < item.sysDictionarieList.size(); i++) {
			ImageView image = new ImageView(mContext);
    		// Right padding puts 5 dp between adjacent icons.
    		image.setPadding(0, 0, ResourceUtil.dp2px(mContext, 5f), 0);
    		// The drawable is resolved by name in this package, e.g. uid 3 looks up feature_s_3.
    		image.setImageResource(mContext.getResources().getIdentifier("feature_s_"+item.sysDictionarieList.get(i).uid,  
                    "drawable", mContext.getPackageName()));
            holder.features.addView(image);
		}
		holder.poster.setImageURI(Uri.parse(item.logoUrl));
		holder.nameText.setText(item.name);
		holder.addressText.setText(item.address);
		// Zero or a negative distance hides the field; e.g. 1234 metres becomes 1.234 and formats
		// as 1.2 in the km string.
		if(item.distanceMetres > 0) {
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText(mContext.getString(R.string.km,NumberUtil.formatDouble(item.distanceMetres/1000f, "0.0")));
		}else {
			holder.distance.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_cinema, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Cinema item = getItem(position);

		bindHolder(holder, item, position);
		
		// Re-tagged on every bind so that a recycled row reports the cinema it now shows.
		convertView.setTag(R.id.first,item);
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	public void setIAdapterCinemaListener(IAdapterCinemaListener listener) {
		this.listener = listener;
	}

	public interface IAdapterCinemaListener {
		public void onClickCinema(Cinema cinema);
	}

	private static class ViewHolder {
		private final SimpleDraweeView poster;
		private final TextView distance;
		private final TextView nameText;
		private final TextView addressText;
		private final LinearLayout features;

		public ViewHolder(View convertView) {
			poster = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_cinema_poster);
			distance  = (TextView) convertView
					.findViewById(R.id.tv_distance);
			nameText = (TextView) convertView
					.findViewById(R.id.tv_cinema_name);
			addressText = (TextView) convertView
					.findViewById(R.id.tv_cinema_address);
			features = (LinearLayout) convertView
					.findViewById(R.id.ll_cinema_feature);
		}
	}

	@Override
	public void onClick(View v) {
		Cinema cinema = (Cinema) v.getTag(R.id.first);
		
		if (null != listener) {
			listener.onClickCinema(cinema);
		}
	}
}
