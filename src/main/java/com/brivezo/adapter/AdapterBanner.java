/*
 * Supplies the pages of a banner carousel. Each page is a newly inflated image view whose aspect
 * ratio makes it span the screen width at a fixed height, and it loads the banner's picture URI.
 * setData only swaps the list. Because getItemPosition returns POSITION_NONE, a later
 * notifyDataSetChanged makes the pager destroy and rebuild every page. Each image carries its
 * Banner as its tag, and a tap reaches the registered listener only for a banner that has a url.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.Banner;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ScreenUtils;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

import java.util.List;

public class AdapterBanner extends PagerAdapter implements View.OnClickListener {
	
	private Context context;
	/**
	 * Page height in pixels, read once from the dp112 dimension resource and used as the
	 * denominator of the image aspect ratio.
	 */
	private final int bannerHeight;
	
	private IOnClickBannerListener clickListener;
	private List<Banner> banners;

	public AdapterBanner(Context context) {
		this.context = context;
		bannerHeight = (int) context.getResources().getDimension(R.dimen.dp112);
	}

	/**
	 * Remove a page for the given position.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Anything that is not a View is skipped, so only pages returned by instantiateItem are
		// removed from the container.
		if (null == object || !(object instanceof View)) {
			return;
		}
		container.removeView((View) object);
	}

	/**
	 * @return the number of pages.
	 */
	@Override
	public int getCount() {
		return CollectionUtil.size(banners);
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, so new data (another city's banners) shows.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public Banner getItem(int position) {
		return CollectionUtil.get(banners, position);
	}
	
	/**
	 * Create the page for the given position.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.adapter_banner, null);
		SimpleDraweeView bannerImage = (SimpleDraweeView) view.findViewById(R.id.iv_banner);
		// Width over height, e.g. a 1080 px wide screen and a 336 px height give about 3.21, so
		// the image fills the width at the fixed height.
		bannerImage.setAspectRatio((float)ScreenUtils.getScreenWidth(context) / bannerHeight);
		
		final Banner banner = getItem(position);
        // A null item or an empty pic leaves the image unset, but the page is still added and
        // still takes clicks.
        if (null != banner) {
            String pic = banner.pic;
            if (!TextUtil.isEmpty(pic)) {
            	bannerImage.setImageURI(Uri.parse(pic));
            }
        }

		container.addView(view);
		// onClick reads this tag back; it is null when no banner exists at this position.
		bannerImage.setTag(banner);
		bannerImage.setOnClickListener(this);

		return view;
	}
	
	public boolean isEmpty(){
		return getCount() == 0;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void onClick(View v) {
		Banner banner = (Banner) v.getTag();
		// Taps are dropped when there is no listener, no banner or an empty url, so listeners only
		// receive banners that carry a link.
		if (null != clickListener && null != banner 
				&& !TextUtils.isEmpty(banner.url))
			clickListener.onClickBanner(banner);
	}

	/**
	 * Keeps the caller's list without refreshing, so notifyDataSetChanged must follow for the
	 * pager to show the new banners.
	 */
	public void setData(List<Banner> banners){
		this.banners = banners;
	}
	
	public void setIOnClickBannerListener(IOnClickBannerListener listener) {
		this.clickListener = listener;
	}
	
	public interface IOnClickBannerListener {
		public void onClickBanner(Banner banner);
	}
}
