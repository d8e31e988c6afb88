/*
 * Fills each row of a movie list with the poster, feature icons, director and cast, and either a
 * split-style score with a buy button or a release date. getView reuses rows through a ViewHolder
 * kept in the view tag, and bindMovie then rebuilds every field on the row. The showBooking flag
 * is fixed in the constructor, so every row of one adapter is in the same mode. The name length
 * cap depends on the mode: in booking mode it shrinks as icons are added, otherwise it depends on
 * the date text. Row and button clicks go to the listener set through setIAdapterMovieListener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ToastUtil;
import com.beldaza.movie.R;

/**
 * @desc 电影列表Adapter, 显示电影海报，名字主演导演等信息
 * 
 */
public class AdapterMovie extends AdapterBase<Movie> {

	/**
	 * Holds the child views of one row, looked up once when the row is inflated, so that reused
	 * rows skip findViewById.
	 */
	private static class ViewHolder {
		private final SimpleDraweeView poster;
		private final TextView score;
		private final TextView name;
		private final TextView director;
		private final TextView actor;
		private final LinearLayout featureIcons;
		private final Button buyButton;

		public ViewHolder(View view) {
			poster = (SimpleDraweeView) view.findViewById(R.id.iv_poster);
			score = (TextView) view.findViewById(R.id.tv_movie_score);
			name = (TextView) view.findViewById(R.id.tv_movie_name);
			director = (TextView) view.findViewById(R.id.tv_director);
			actor = (TextView) view.findViewById(R.id.tv_actor);
			featureIcons = (LinearLayout) view.findViewById(R.id.ll_movie_feature);
			buyButton = (Button) view.findViewById(R.id.btn_buy);
		}
	}

	/**
	 * True selects booking mode, which shows the score, the "购票" button and the icon-based name
	 * limit; false selects release-date mode, which hides the button and blocks row clicks with a
	 * toast.
	 */
	final boolean showBooking;
	public IAdapterMovieListener mAdapterMovieListener;

	public interface IAdapterMovieListener {
		void onClickMovie(Movie movie);
	}

	public AdapterMovie(Context context, boolean showBooking) {
		super(context);
		this.showBooking = showBooking;
	}

	/**
	 * Installs a LengthFilter on the TextView so any text set afterwards is cut to length
	 * characters. It returns length so callers can install the cap and record it in one statement.
	 */
	private int limitTextLength(TextView textView, int length) {
		InputFilter[] filter = { new InputFilter.LengthFilter(length) };
		textView.setFilters(filter);

		return length;
	}

	/**
	 * Looks at the character at textLength - 1. If that character is punctuation, the text is cut
	 * just before the last place that character occurs anywhere in the string, otherwise the text
	 * is returned whole and the length filter does the cutting. The text must not be empty,
	 * because textLength - 1 would be -1 and charAt would throw.
	 */
	private String trimAtPunctuation(String text, int textLength) {
		char lastchar = text.charAt(textLength - 1);

		return isChinesePunctuation(lastchar) ? text.substring(0, text.lastIndexOf(lastchar)) : text;
	}

	/**
	 * showFlag is the length of the date string. A length of exactly 6 allows 11 name characters
	 * and any other length allows 10, so with a 10-character cap a 14-character name is judged by
	 * its 10th character.
	 */
	private void setLimitedName(int showFlag, TextView textView, String movieName) {

		int showmaxLength;
		if (showFlag == 6) {
			showmaxLength = limitTextLength(textView, 11);
		} else {
			showmaxLength = limitTextLength(textView, 10);
		}

		int movieNameLength = movieName.length();
		if (movieNameLength >= showmaxLength) {
			textView.setText(trimAtPunctuation(movieName, showmaxLength));
		} else {
			textView.setText(trimAtPunctuation(movieName, movieNameLength));
		}
	}

	@SuppressWarnings("deprecation")
	private void bindMovie(ViewHolder holder, Movie movie) {
		holder.featureIcons.removeAllViewsInLayout();
		int iconCount = 0;
		if (1 == movie.showImax) {
			final ImageView image = new ImageView(mContext);
			image.setImageResource(R.drawable.feature_3);
			image.setPadding(0,
					0,
					ResourceUtil.dp2px(mContext, 5.0F),
					0);
			holder.featureIcons.addView(image);
			++iconCount;
		}
		if ("3D".equals(movie.showDimensional)) {
			final ImageView image = new ImageView(mContext);
			image.setImageResource(R.drawable.film_icon_3d);
			image.setPadding(0,
					0,
					ResourceUtil.dp2px(mContext, 5.0F),
					0);
			holder.featureIcons.addView(image);
			++iconCount;
		}
		
		if(1 == movie.isnew){
			final ImageView image = new ImageView(mContext);
			image.setImageResource(R.drawable.film_icon_new);
			image.setPadding(0,
					0,
					ResourceUtil.dp2px(mContext, 5.0F),
					0);
			holder.featureIcons.addView(image);
			++iconCount;
		}
		
		// Only the first picture in the list is shown; an empty list sets a null URI so a reused
		// row does not keep the old poster.
		holder.poster.setImageURI(movie.moviePicList.isEmpty() ? null
				: Uri.parse(movie.moviePicList.get(0).pictureLink));
		String director = movie.director;
		if (!TextUtil.isEmpty(director)) {
			holder.director.setText(mContext.getResources().getString(R.string.director, director));
		} else {
			holder.director.setText("");
		}
		String actor = movie.player;
		if (!TextUtil.isEmpty(actor)) {
			holder.actor.setText(mContext.getResources().getString(R.string.actor, actor));
		} else {
			holder.actor.setText("");
		}

		if (showBooking) {
			setNameByIconCount(iconCount, holder.name, movie.name);
			if (!TextUtil.isEmpty(movie.point)) {
				// For "8.5", grade is "8" and score is ".5分", and each part gets its own text
				// style. A point with no '.' keeps all its digits in grade.
				int dot = movie.point.indexOf(".");
				if (dot < 0) dot = movie.point.length();
				final String grade = movie.point.substring(0, dot);
				final String score = movie.point.substring(dot,
						movie.point.length())
						+ "分";
				final SpannableString ss1 = new SpannableString(grade);
				final SpannableString ss2 = new SpannableString(score);
				ss1.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleTitle),
						0,
						grade.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss2.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleContent),
						0,
						score.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.score.setText(ss1);
				holder.score.append(ss2);
				// 如果有评分则显示
				holder.score.setVisibility(View.VISIBLE);
			} else { // 否则不显示
				holder.score.setVisibility(View.INVISIBLE);
			}
			holder.buyButton.setText("购票");
			holder.buyButton.setBackgroundResource(R.drawable.selector_orange_btn_h80);
		} else {
			// In release-date mode the score view is reused to show the release date, with its own
			// text size and color.
			holder.score.setTextSize(14.0f);
			holder.score.setTextColor(mContext.getResources()
					.getColor(R.color.text_gray));
			// dateIn goes through TimeUtil twice, first with a full year-month-day pattern and
			// then with the single-field patterns "M" and "d", to get the month and the day as
			// separate strings for the on_screen format.
			String month = TimeUtil.formatTime(TimeUtil.formatTime(movie.dateIn, "yyyy-MM-dd"),
					"M");
			String day = TimeUtil.formatTime(TimeUtil.formatTime(movie.dateIn, "yyyy-MM-dd"),
					"d");
			String dateStr = mContext.getResources().getString(R.string.on_screen, month, day);
			holder.score.setText(dateStr);
			if (!TextUtil.isEmpty(dateStr)) {
				setLimitedName(dateStr.length(), holder.name, movie.name);
			}
			holder.buyButton.setText("预售");
			holder.buyButton.setBackgroundResource(R.drawable.selector_green_btn_h80);
		}
	}

	/**
	 * Each feature icon takes room from the name: 0 icons give 12 characters, 1 gives 11, 2 give
	 * 10 and 3 give 9. bindMovie never passes more than 3, so the default case, which keeps 12 and
	 * installs no filter, is not reached from there.
	 */
	private void setNameByIconCount(int iconCount, TextView textView, String movieName) {
		int maxLength = 12;

		switch (iconCount) {
		case 0:
			maxLength = limitTextLength(textView, 12);
			break;
		case 1:
			maxLength = limitTextLength(textView, 11);
			break;
		case 2:
			maxLength = limitTextLength(textView, 10);
			break;
		case 3:
			maxLength = limitTextLength(textView, 9);
			break;
		default:
			break;
		}

		final int movieNameLength = movieName.length();
		if (movieNameLength >= maxLength) {
			textView.setText(trimAtPunctuation(movieName, maxLength));
		} else {
			textView.setText(trimAtPunctuation(movieName, movieNameLength));
		}
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (contentView == null) {
			view = View.inflate(mContext, R.layout.item_movie, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			view = contentView;
			holder = (ViewHolder) view.getTag();
		}

		final Movie movie = getItem(position);
		bindMovie(holder, movie);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check comes first, so without a connection even release-date rows
				// show the network error instead of the presale notice.
				if (!NetworkManager.isNetworkAvailable(mContext)) {
					ToastUtil.showShort(mContext, R.string.net_error);
					return;
				} else if (!showBooking) {
					ToastUtil.showShort(mContext, R.string.no_presell);
					return;
				} else if (mAdapterMovieListener != null) {
					mAdapterMovieListener.onClickMovie(movie);
				}
			}
		});

		if (showBooking) {
			holder.buyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!NetworkManager.isNetworkAvailable(mContext)) {
						ToastUtil.showShort(mContext, R.string.net_error);
						return;
					} else if (mAdapterMovieListener != null) {
						mAdapterMovieListener.onClickMovie(movie);
					}
				}
			});
		} else {
			// Booking-mode adapters skip this line, and since showBooking is final, a row never
			// moves between the two modes.
			holder.buyButton.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Returns true for any character in four Unicode blocks (general punctuation, CJK symbols and
	 * punctuation, halfwidth and fullwidth forms, CJK compatibility forms). This includes
	 * non-Chinese marks such as an em dash, and it does not include ASCII punctuation.
	 */
	public boolean isChinesePunctuation(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) {
			return true;
		}
		return false;
	}

	public void setIAdapterMovieListener(IAdapterMovieListener mAdapterMovieListener) {
		this.mAdapterMovieListener = mAdapterMovieListener;
	}

}
