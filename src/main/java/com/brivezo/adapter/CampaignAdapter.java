/*
 * Lists promotional campaigns, each row showing an image, a title, a date range and a status
 * label. getView reuses rows through a ViewHolder in the default tag, and also stores the current
 * item under R.id.first. A per-row listener appends the user's mobile, token, user id and city,
 * plus type=app, to the campaign URL and then opens it in a web view.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.ActivityCtrl;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.model.Privilege;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.UrlUtil;
import com.brivezo.util.ViewUtil;
import com.beldaza.movie.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 活动适配器
 * 
 */

public class CampaignAdapter extends AdapterBase<Privilege> {

	final private int posterHeight;

	final private int screenWidth;

	private static class ViewHolder {
		private SimpleDraweeView poster;
		private TextView name;
		private TextView time;
		private ImageView icon;
	}

	public CampaignAdapter(Context context) {
		super(context);

		screenWidth = Configurators.getScreenWidth(context);
		// Gives a 400:160 width-to-height ratio; a 1080-pixel screen width gives 1080 * 160 / 400
		// = 432. The multiplication comes before the division to limit integer rounding.
		posterHeight = screenWidth * 160 / 400;
	}

	private ViewHolder createViewHolder(View view) {
		final ViewHolder holder = new ViewHolder();

		holder.poster = (SimpleDraweeView) view.findViewById(R.id.iv_privilege);
		holder.name = (TextView) view.findViewById(R.id.tv_privilege_name);
		holder.time = (TextView) view.findViewById(R.id.tv_privilege_time);
		holder.icon = (ImageView) view.findViewById(R.id.iv_icon);

		return holder;
	}

	/**
	 * An empty image link sets a null URI so a reused row drops the previous image.
	 */
	private void bindPrivilege(ViewHolder holder, Privilege privilege) {
		final String poster = privilege.getPic();
		if (!TextUtil.isEmpty(poster)) {
			holder.poster.setImageURI(Uri.parse(poster));
		} else {
			holder.poster.setImageURI((Uri) null);
		}
		holder.name.setText(privilege.getTitle());

		String begintimeStr = privilege.getBegintime();
		if (!TextUtil.isEmpty(begintimeStr)) {
			// The begin and end times are parsed as seconds and multiplied by 1000 for TimeUtil. A
			// non-numeric value makes parseLong throw.
			begintimeStr = TimeUtil.formatTime(Long.parseLong(begintimeStr) * 1000);
		}
		String endTimeStr = privilege.getEndtime();
		if (!TextUtil.isEmpty(endTimeStr)) {
			endTimeStr = TimeUtil.formatTime(Long.parseLong(endTimeStr) * 1000);
		}
		// Only the text before the first space of each formatted time is shown; for example "A B"
		// shows as "A". A null time shows as an empty string.
		holder.time.setText(mContext.getString(R.string.campaign_date,
				begintimeStr == null ? "" : begintimeStr.split(" ")[0],
				endTimeStr == null ? "" : endTimeStr.split(" ")[0]));
		// An expire flag of exactly "1" selects one label and any other value, including null,
		// selects the other.
		holder.icon.setImageResource("1".equals(privilege.getExpireFlag()) ? R.drawable.ico_grren_end_lable
				: R.drawable.ico_grren_in_lable);
	}

	@Override
	public View getView(int pos, View contentView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (contentView == null) {
			view = ViewUtil.inflate(mContext, R.layout.item_privilege);
			holder = createViewHolder(view);
			view.setTag(holder);
		} else {
			view = contentView;
			holder = (ViewHolder) view.getTag();
		}

		Privilege privilege = getItem(pos);
		bindPrivilege(holder, privilege);
		view.setTag(R.id.first, privilege);
		view.setOnClickListener(new OnItemCLickLister(privilege));

		return view;
	}

	/** 点击跳转到活动页面 */
	private class OnItemCLickLister implements View.OnClickListener {

		private Privilege privilege;

		public OnItemCLickLister(Privilege privilege) {
			this.privilege = privilege;
		}

		@Override
		public void onClick(View view) {
			// The spliced URL is written back into the Privilege object itself, so gotoWebView
			// receives the URL with the parameters added. An empty URL is passed on unchanged.
			String url = privilege.getUrl();
			if (!TextUtils.isEmpty(url)) {
				Map<String, String> map = new HashMap<>();
				map.put("mobile", UserManager.getMobile());
				map.put("cityId", MovieApp.getSelectedCityId());
				map.put("cityName", MovieApp.getSelectedCityName());
				map.put("token", UserManager.getUserToken());
				map.put("userId", UserManager.getUserId());
				map.put("type", "app");
				privilege.setUrl(UrlUtil.spliceUrl(url, map));
			}
			ActivityCtrl.gotoWebView(mContext, privilege);
		}
	}

}
