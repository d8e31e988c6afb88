/*
 * Supplies movie posters to the cover-flow widget. The base class wraps each view this class
 * returns, and the wrapper takes its size from the layout params set here. Items are read from a
 * list that setData replaces, and setData then refreshes the widget.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.ResourceUtil;
import com.brivezo.view.fancy.FancyCoverFlow;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

public class CustomFancyCoverFlowAdapter extends FancyCoverFlowAdapter {
	private Context context;
	private List<Movie> movies = new ArrayList<>();

	public CustomFancyCoverFlowAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return movies.size();
	}

	@Override
	public Object getItem(int i) {
		return movies.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {

		ViewHolder holder = null;
		if (reuseableView == null) {
			reuseableView = LayoutInflater.from(context)
					.inflate(R.layout.item_fancy_cover_flow, viewGroup, false);
			reuseableView.setLayoutParams(new FancyCoverFlow.LayoutParams(ResourceUtil.dp2px(context, 81.0F), ResourceUtil.dp2px(
					context, 116.0F)));
			holder = new ViewHolder(reuseableView);
			reuseableView.setTag(holder);
		} else {
			holder = (ViewHolder) reuseableView.getTag();
		}
		// Only the first picture is used; an empty list sets a null URI so a reused view drops the
		// previous poster.
		if (movies.get(i).moviePicList.isEmpty()) {
			holder.img.setImageURI((Uri) null);
		} else {
			holder.img.setImageURI(Uri.parse(movies.get(i).moviePicList.get(0).pictureLink));
		}


		return reuseableView;
	}

	public class ViewHolder {
		public final SimpleDraweeView img;
		public final View root;

		public ViewHolder(View view) {
			img = (SimpleDraweeView) view.findViewById(R.id.iv_fancy);
			root = view;
		}
	}

	public void setData(List<Movie> movies) {
		// Keeps the caller's list by reference and refreshes the widget at once.
		this.movies = movies;
		notifyDataSetChanged();
	}
}
