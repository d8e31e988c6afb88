/*
 * Shows the showtimes of one movie at one cinema. On each resume the cinema list comes from a
 * per-city SharedPreferences cache or the network. showCinemas then picks a cinema, shows its
 * details and loads the showing movies, again from cache or network. showMovies fills the poster
 * cover flow and selects a movie, and the selection listener queues a delayed schedule query.
 * showSchedules turns the result into one ScheduleFragment page per date, and the fragments report
 * counts back so the pager height can follow the current page. The fields movie, cinema, movies,
 * showCounts, currentPage and sticky are shared by all these steps.
 */
package com.brivezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.ActivityCtrl;
import com.brivezo.adapter.CustomFancyCoverFlowAdapter;
import com.brivezo.adapter.SchedulePagerAdapter;
import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.fragment.ScheduleFragment;
import com.brivezo.model.Cinema;
import com.brivezo.model.Schedule;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.util.BlurUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.LocationUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.SPUtil;
import com.brivezo.util.ScreenUtils;
import com.brivezo.view.StickyScrollView;
import com.brivezo.view.fancy.FancyCoverFlow;
import com.brivezo.view.smarttab.SmartTabLayout;
import com.brivezo.volley.VolleyRequestManager;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Listens for clicks on its own views and acts as the callback for its schedule fragments, which
 * call onQueryScheduleFinish and reloadSchedule.
 */
public class ScheduleActivity extends BaseActivity implements View.OnClickListener, ScheduleFragment.ScheduleFragmentCallback {

	/**
	 * Intent key for a cinema to preselect; when it is set, that cinema is used instead of the
	 * first one in the loaded list.
	 */
	public static final String EXTRA_CINEMA = "extra_cinema";

	private TextView cinemaTitle;
	private ImageView dialButton;
	private FancyCoverFlow movieCoverFlow;
	private LinearLayout cinemaList;
	private StickyScrollView scrollView;
	private TextView cinemaAddress;
	private TextView cinemaDistance;
	private SimpleDraweeView cinemaLogo;
	private RelativeLayout cinemaFeatureLayout;
	private SmartTabLayout scheduleTabs;
	private LinearLayout featureLayout;
	private ImageView mapButton;
	private LinearLayout featureDetailLayout;
	private ImageView featureArrow;
	private ImageView backButton;
	private ImageView backgroundImage;
	private TextView movieNameScore;
	private ViewPager schedulePager;
	private RelativeLayout titleBar;

	private CustomFancyCoverFlowAdapter coverFlowAdapter;
	private SchedulePagerAdapter pagerAdapter;

	/**
	 * Only loadCinemasFromCache assigns this field.
	 */
	private List<Cinema> cinemas;
	/**
	 * Indexed by cover flow position in onItemSelected, so it must hold the same list, in the same
	 * order, that was handed to the cover flow adapter.
	 */
	private List<Movie> movies;

	/**
	 * loadSchedules dereferences both movie and cinema without a check, so both must be set before
	 * any schedule query runs.
	 */
	Movie movie;
	Cinema cinema;

	/**
	 * Set by onPageSelected and reset to 0 by showSchedules; it indexes showCounts when the pager
	 * settles.
	 */
	int currentPage;
	/**
	 * Set by the sticky scroll callback; it decides which title bar style cinemaSelectedToggle
	 * applies.
	 */
	boolean sticky;

	/**
	 * 每个Tab所有场次个数
	 */
	int[] showCounts;

	private final int mode = 0;
	/**
	 * The what-value of the delayed schedule query message.
	 */
	private static final int QUERY_SCHEDULE = 0;

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the activity and loadSchedules runs there too.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case QUERY_SCHEDULE:
					loadSchedules();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);

		// findViews must run first, because every later step uses the view fields it assigns.
		findViews();
		setListeners();

		scheduleTabs.setCustomTabView(R.layout.tab_schedule_tv, R.id.schedule_tv_tab);
		// Gives the logo a width-to-height ratio of 640:240. For example, with a width of 1080 px
		// the denominator is 1080*240/640 = 405 in integer math, so the ratio is 1080/405 ≈ 2.67.
		float ratio = (float) ScreenUtils.getScreenWidth(mContext) / ((ScreenUtils.getScreenWidth(mContext) * 240) / 640);
		cinemaLogo.setAspectRatio(ratio);

		// With no rotation, full alpha and full saturation, unselected posters differ from the
		// selected one only by being scaled to 60%.
		movieCoverFlow.setMaxRotation(0);
		movieCoverFlow.setScaleDownGravity(0f);
		movieCoverFlow.setUnselectedAlpha(1f);
		movieCoverFlow.setUnselectedSaturation(1f);
		movieCoverFlow.setUnselectedScale(0.6f);
		movieCoverFlow.setSpacing(0);

		coverFlowAdapter = new CustomFancyCoverFlowAdapter(this);
		movieCoverFlow.setAdapter(coverFlowAdapter);

		// Starts with the cinema list hidden; sticky is still false here, so the non-sticky title
		// style is applied.
		cinemaSelectedToggle(false);

		Intent intent = getIntent();
		// May be null. In that case showMovies selects the middle poster instead of a matching
		// one.
		movie = (Movie) intent.getSerializableExtra("extra_data");
		cinema = (Cinema) intent.getSerializableExtra(EXTRA_CINEMA);

		// Each change of sticking state reapplies the title style while keeping the current open
		// or closed state of the list.
		scrollView.setStickyScrollViewCallback(new StickyScrollView.StickyScrollViewCallback() {
			@Override
			public void onStartStickingView() {
				sticky = true;
				cinemaSelectedToggle(cinemaList.getVisibility() == View.VISIBLE);
			}

			@Override
			public void onStopStickingView() {
				sticky = false;
				cinemaSelectedToggle(cinemaList.getVisibility() == View.VISIBLE);
			}
		});
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		cinemaFeatureLayout.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		dialButton.setOnClickListener(this);
		cinemaTitle.setOnClickListener(this);
		cinemaList.setOnClickListener(this);
		movieCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Expects each item view to be a ViewGroup whose first child is a ViewGroup
				// holding the poster view at index 0. That poster is blurred with radius 20 into
				// the background.
				ViewGroup selectView = (ViewGroup) view;
				ViewGroup listItem = (ViewGroup) selectView.getChildAt(0);
				View imageView = listItem.getChildAt(0);

				backgroundImage.setImageBitmap(BlurUtil.fastBlur(BlurUtil.imageViewToBitmap(imageView), 20));
				movie = movies.get(position);

				// Debounces the query. Each selection cancels the pending message and posts a new
				// one 300 ms later, so while posters are flicked quickly only the one that stays
				// selected for 300 ms triggers loadSchedules.
				handler.removeMessages(QUERY_SCHEDULE);
				handler.sendEmptyMessageDelayed(QUERY_SCHEDULE, 300);

				// Writes "0.0" into the movie object itself, so later reads of movie.point see it
				// too.
				if (TextUtils.isEmpty(movie.point)){
					movie.point = "0.0";
				}
				// The score is split at its first '.' so the whole part and the decimals can be
				// styled apart. For example "8.5" becomes "8" and ".5分". An empty score becomes
				// "0.0", and a score with no '.' keeps all its digits in the first part.
				int dot = movie.point.indexOf(".");
				if (dot < 0) dot = movie.point.length();
				String part1 = movie.point.substring(0, dot);
				String part2 = movie.point.substring(dot, movie.point.length()) + "分";

				// The name uses the black style, the whole part of the score uses the larger
				// orange title style and the decimals with the suffix use the orange content
				// style, with a space between name and score.
				SpannableString span1 = new SpannableString(movie.name);
				SpannableString span2 = new SpannableString(part1);
				SpannableString span3 = new SpannableString(part2);

				span1.setSpan(new TextAppearanceSpan(mContext, R.style.BlackTextStyle), 0, movie.name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				span2.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleTitle), 0, part1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				span3.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleContent), 0, part2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				movieNameScore.setText(span1);
				movieNameScore.append(" ");
				movieNameScore.append(span2);
				movieNameScore.append(span3);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		schedulePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// onPageSelected fires before the scroll settles, so currentPage already names the
				// new page here. The guard covers the time before any schedule list has set
				// showCounts.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (showCounts == null || showCounts.length == 0)
						return;

					resizePager(showCounts[currentPage]);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
		});
	}

	/**
	 * The height is never less than 190 dp, and any larger value gets 10 dp added. For example, at
	 * a density of 2 (190 dp = 380 px) a value of 300 gives 380 px and a value of 500 gives 520
	 * px.
	 */
	private void resizePager(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) schedulePager
				.getLayoutParams();
		int min = ResourceUtil.dp2px(mContext, 190);
		if (height < min){
			params.height = min;
		} else {
			params.height = ResourceUtil.dp2px(mContext, 10) + height;
		}
		schedulePager.setLayoutParams(params);
		scrollView.smoothScrollTo(0, scrollView.getScrollY() - 1);
	}

	private void showCinemas(final List<Cinema> list) {
		if (list == null)
			return;

		// A cinema passed in the intent is kept. Otherwise the first cinema in the list is used. A
		// null list, or an empty one with no cinema passed in, leaves the screen unchanged.
		if (cinema == null) {
			if (list.isEmpty())
				return;
			cinema = list.get(0);
		}
		showCinemaInfo();
		// Movies come from the cache when it holds any, otherwise from the network. Because this
		// runs on every cinema list load, each resume refreshes the movie strip as well.
		if (!loadMoviesFromCache()) {
			loadShowingMovies();
		}

		// Rebuilds the dropdown as cinema rows with a divider between each pair, so the children
		// alternate between rows and dividers. That is why the click handler reads rows at even
		// child indexes i*2.
		cinemaList.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ResourceUtil.dp2px(mContext, 40));

		for (int i = 0; i < list.size(); i++) {
			final int index = i;
			TextView textView = new TextView(mContext);
			textView.setText(list.get(i).name);
			textView.setTextSize(16);
			textView.setBackgroundResource(R.color.bg_95_alpha_white);
			textView.setGravity(Gravity.CENTER);
			// Highlighting is matched by name, so every row whose name equals the current cinema's
			// name turns orange.
			if (list.get(i).name.equals(cinema.name)) {
				textView.setTextColor(getResources().getColor(
						R.color.text_orange));
			} else {
				textView.setTextColor(getResources().getColor(
						R.color.text_black));
			}
			textView.setLayoutParams(params);
			textView.setPadding(ResourceUtil.dp2px(mContext, 5), ResourceUtil.dp2px(mContext, 5),
					ResourceUtil.dp2px(mContext, 5), ResourceUtil.dp2px(mContext, 5));

			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets every row to black through the even child indexes, then highlights
					// only the tapped row.
					for (int i = 0; i < list.size(); i++) {
						TextView textView = (TextView) cinemaList
								.getChildAt(i * 2);
						textView.setTextColor(getResources().getColor(
								R.color.text_black));
					}
					((TextView) v).setTextColor(getResources().getColor(
							R.color.text_orange));

					// A row can only be tapped while the list is visible, so this yields false and
					// closes the list.
					boolean selected = cinemaList.getVisibility() != View.VISIBLE ? true
							: false;
					cinemaSelectedToggle(selected);

					// Switching cinema queries at once, with no debounce, for the movie currently
					// selected.
					cinema = list.get(index);
					showCinemaInfo();
					loadSchedules();
				}
			});

			cinemaList.addView(textView);
			if (i < list.size() - 1) {
				ImageView imageView = new ImageView(mContext);
				imageView.setImageResource(R.color.divider_line);
				imageView.setBackgroundResource(R.color.bg_95_alpha_white);
				// A 0.33 dp divider line with 10 dp of padding on each side.
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil
								.dp2px(mContext, (float) 0.33));
				imageView.setPadding(ResourceUtil.dp2px(mContext, 10), 0, ResourceUtil.dp2px(mContext, 10), 0);
				imageView.setLayoutParams(imageParams);

				cinemaList.addView(imageView);
			}
		}

	}

	private void findViews() {
		cinemaTitle = (TextView) findViewById(R.id.tv_schedule_cinema);
		cinemaList = (LinearLayout) findViewById(R.id.ll_schedule_cinemas);
		scrollView = (StickyScrollView) findViewById(R.id.ssv_schedule);
		cinemaLogo = (SimpleDraweeView) findViewById(R.id.iv_schedule_cinema);
		cinemaAddress = (TextView) findViewById(R.id.tv_schedule_cinema_address);
		cinemaDistance = (TextView) findViewById(R.id.tv_schedule_cinema_distance);
		scheduleTabs = (SmartTabLayout) findViewById(R.id.stl_schedule);
		schedulePager = (ViewPager) findViewById(R.id.vp_schedule);
		movieCoverFlow = (FancyCoverFlow) findViewById(R.id.fcf_schedule);
		backgroundImage = (ImageView) findViewById(R.id.iv_schedule_fos);
		movieNameScore = (TextView) findViewById(R.id.tv_schedule_movie_name_score);
		backButton = (ImageView) findViewById(R.id.iv_schedule_back);
		cinemaFeatureLayout = (RelativeLayout) findViewById(R.id.rl_schedule_cinema_feature);
		featureDetailLayout = (LinearLayout) findViewById(R.id.ll_schedule_cinema_feature_detail);
		mapButton = (ImageView) findViewById(R.id.iv_schedule_map);
		dialButton = (ImageView) findViewById(R.id.iv_schedule_dial);
		featureArrow = (ImageView) findViewById(R.id.iv_schedule_cinema_feature_arrow);
		titleBar = (RelativeLayout) findViewById(R.id.rl_schedule_title);
		featureLayout = (LinearLayout) findViewById(R.id.ll_schedule_feature);
	}

	/**
	 * Picks the middle poster when no movie was passed (for example 5 movies give index 2).
	 * Otherwise it picks the last position whose filmId matches, or 0 when none matches. The cover
	 * flow's selection listener then sets movie from this list and queues the schedule query.
	 */
	final void showMovies(List<Movie> movies) {
		coverFlowAdapter.setData(movies);
		int index = 0;
		if (movie == null) {
			index = movies.size() / 2;
		} else {
			index = 0;
			for (int i = 0; i < movies.size(); i++) {
				if (movie.filmId.equals(movies.get(i).filmId)) {
					index = i;
				}
			}
		}
		movieCoverFlow.setSelection(index);
	}

	/**
	 * Both feature layouts are cleared first so that repeated calls don't pile up views. A null
	 * cinema leaves them empty.
	 */
	final void showCinemaInfo() {
		featureLayout.removeAllViews();
		featureDetailLayout.removeAllViews();
		if (cinema == null)
			return;

		cinemaTitle.setText(cinema.name);
		cinemaAddress.setText(cinema.address);
		// The distance is converted from metres to kilometres with one decimal. For example, 1500
		// metres becomes "1.5" inside the km string.
		cinemaDistance.setText(getResources().getString(R.string.km, NumberUtil.formatDouble(cinema.distanceMetres/1000f, "0.0")));

		cinemaLogo.setImageURI(Uri.parse(cinema.logoUrl));

		// The loop runs only when cinemaLableList is non-empty, but it iterates
		// sysDictionarieList. Each entry's uid picks a drawable by name, so uid 3 uses drawable
		// feature_3. The icon alone goes into the compact row, and icon plus description into the
		// detail list.
		if (!TextUtils.isEmpty(cinema.cinemaLableList)) {
			for (int i = 0; i < cinema.sysDictionarieList.size(); i++) {
				String wrapImageUid = "feature_"
						+ cinema.sysDictionarieList.get(i).uid;
				ImageView imageView = new ImageView(mContext);
				imageView.setPadding(ResourceUtil.dp2px(mContext, 7), 0, 0, 0);
				imageView.setImageResource(getResources().getIdentifier(
						wrapImageUid, "drawable", mContext.getPackageName()));
				featureLayout.addView(imageView);

				TextView textView = new TextView(mContext);
				textView.setText(cinema.sysDictionarieList.get(i).dic_description);
				textView.setTextSize(14);
				textView.setTextColor(getResources().getColor(
						R.color.text_gray));
				textView.setPadding(ResourceUtil.dp2px(mContext, 10), ResourceUtil.dp2px(mContext, 10),
						ResourceUtil.dp2px(mContext, 10), ResourceUtil.dp2px(mContext, 10));
				textView.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getIdentifier(wrapImageUid,
								"drawable", mContext.getPackageName()),
						0, 0, 0);
				textView.setCompoundDrawablePadding(ResourceUtil.dp2px(mContext, 10));

				featureDetailLayout.addView(textView);
			}
		}
	}

	final void showSchedules(List<Schedule> schedules) {

		List<ScheduleFragment> fragments = new ArrayList<ScheduleFragment>();
		List<String> titles = new ArrayList<String>();

		if (!CollectionUtil.isEmpty(schedules)) {
			// Sorts by the raw showDate strings, so pages follow date order only as far as those
			// strings sort lexically the same way.
			Collections.sort(schedules, new Comparator<Schedule>() {
				@Override
				public int compare(Schedule lhs, Schedule rhs) {
					return lhs.showDate.compareTo(rhs.showDate);
				}
			});
			// Each count starts as the size of that date's show list; onQueryScheduleFinish may
			// overwrite it later.
			showCounts = new int[schedules.size()];
			for (int i = 0; i < schedules.size(); i++) {
				showCounts[i] = schedules.get(i).showList.size();
				ScheduleFragment fragment = new ScheduleFragment();
				Bundle bundle = new Bundle();
				// Each page gets its date's schedule, the current movie and cinema, and its own
				// position as "ID", which comes back as the index in onQueryScheduleFinish.
				bundle.putSerializable("key_schedule", schedules.get(i));
				bundle.putSerializable("key_movie", movie);
				bundle.putSerializable("key_cinema", cinema);
				bundle.putInt("ID", i);
				fragment.setArguments(bundle);
				fragment.setMoviePlanFragmentCallback(this);
				fragments.add(fragment);
			}
			for (int i = 0; i < schedules.size(); i++) {
				titles.add(schedules.get(i).showDate);
			}
		}else {
			// A null or empty result shrinks the pager to its minimum and shows a single page with
			// no arguments and no titles.
			resizePager(0);
			ScheduleFragment fragment = new ScheduleFragment();
			fragment.setMoviePlanFragmentCallback(this);
			fragments.add(fragment);
		}
		currentPage = 0;
		// A fresh adapter is built on every call and replaces the previous pages; the tabs are
		// then rebound to it.
		pagerAdapter = new SchedulePagerAdapter(mManager, fragments, titles);
		schedulePager.setAdapter(pagerAdapter);
		scheduleTabs.setViewPager(schedulePager);
	}

	/**
	 * Runs from the debounced handler, from a cinema tap and from reloadSchedule. Both success and
	 * failure dismiss the progress indicator, and failure also empties the pager.
	 */
	final void loadSchedules() {

		Query.queryMovieSchedule(cinema.cinemaId, cinema.linkId, movie.filmId,
				new Response.Listener<List<Schedule>>() {
					@Override
					public void onResponse(List<Schedule> schedules) {
						showSchedules(schedules);
						Progress.dismissProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showSchedules(null);
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
						Progress.dismissProgress();
					}
				});
	}

	private void loadCinemas() {
		Query.queryCinemas(MovieApp.getSelectedCityId(),
				new Response.Listener<List<Cinema>>() {
					@Override
					public void onResponse(List<Cinema> cinemas) {
						// Distances are set before the list is shown and cached, so the stored
						// JSON includes them. The cache key includes the city id, which is the key
						// loadCinemasFromCache reads.
						LocationUtil.setCinemaDistance(mContext, cinemas);
						showCinemas(cinemas);
						String jsonStr = JSON.toJSONString(cinemas);
						SPUtil.setParam(mContext, "cinema_list"
								+ MovieApp.getSelectedCityId(), jsonStr);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
	}

	private void loadShowingMovies() {
		Query.queryShowingMovies(MovieApp.getSelectedCityId(),
				new Response.Listener<List<Movie>>() {
					@Override
					public void onResponse(List<Movie> movies) {
						// Assigned before showMovies, because the selection listener that
						// selecting a poster triggers reads this list.
						ScheduleActivity.this.movies = movies;
						showMovies(movies);
						String jsonStr = JSON.toJSONString(movies);
						SPUtil.setParam(mContext, "showing_movie", jsonStr);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyUtil.showErrorMsg(mContext, error.getMessage());
					}
				});
	}

	/**
	 * Returns true only when a non-empty string is stored for the current city. Distances are
	 * recomputed after parsing, then the list is shown as if it had come from the network.
	 */
	private boolean loadCinemasFromCache() {
		boolean isCache = false;
		String cinemaList = (String) SPUtil.getParam(mContext, "cinema_list"
				+ MovieApp.getSelectedCityId(), "");
		if (!TextUtils.isEmpty(cinemaList)) {
			cinemas = JSON.parseArray(cinemaList, Cinema.class);
			LocationUtil.setCinemaDistance(mContext, cinemas);
			showCinemas(cinemas);
			isCache = true;
		}

		return isCache;
	}

	/**
	 * Returns true only when a non-empty string is stored under "showing_movie", in which case it
	 * parses that string and shows it.
	 */
	private boolean loadMoviesFromCache() {
		boolean isCache = false;
		String showingMovie = (String) SPUtil.getParam(mContext,
				"showing_movie", "");
		if (!TextUtils.isEmpty(showingMovie)) {
			movies = JSON.parseArray(showingMovie, Movie.class);
			showMovies(movies);
			isCache = true;
		}

		return isCache;
	}

	/**
	 * Here selected means the cinema list is open. While sticky, the title bar always uses the
	 * solid background, black text and the black back button, and only the arrow tracks the state.
	 * Otherwise an open list gets that same dark style, and a closed one gets white text (-1 is
	 * 0xFFFFFFFF) over bg_schedule_up with the white back button.
	 */
	public void cinemaSelectedToggle(boolean selected) {
		backButton.setImageResource(selected ? R.drawable.selector_btn_back_black_orange : R.drawable.selector_btn_back_white_orange);
		cinemaList.setVisibility(selected ? View.VISIBLE : View.GONE);
	    if (sticky){
	    	cinemaTitle.setTextColor(getColor(R.color.text_black));
	    	cinemaTitle.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					selected ? R.drawable.selector_cinema_title_up
							: R.drawable.selector_cinema_title_down_1,
					0);
			titleBar.setBackgroundResource(R.drawable.layer_title_bar_background);
			backButton.setImageResource(R.drawable.selector_btn_back_black_orange);
	    } else {
	    	cinemaTitle.setTextColor(selected
					? getColor(R.color.text_black)
					: -1);
			cinemaTitle.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					selected ? R.drawable.selector_cinema_title_up
							: R.drawable.selector_cinema_title_down,
					0);
			titleBar.setBackgroundResource(selected ? R.drawable.layer_title_bar_background
					: R.drawable.bg_schedule_up);
			backButton.setImageResource(selected ? R.drawable.selector_btn_back_black_orange
					: R.drawable.selector_btn_back_white_orange);
	    }
		cinemaTitle.setCompoundDrawablePadding(ResourceUtil.dp2px(mContext, 5));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_schedule_cinema:
		// Tapping either the title or the list container flips the list between open and closed.
		case R.id.ll_schedule_cinemas:
			boolean selected = cinemaList.getVisibility() != View.VISIBLE ? true
					: false;
			cinemaSelectedToggle(selected);
			break;
		case R.id.iv_schedule_back:
			finish();
			break;
		case R.id.rl_schedule_cinema_feature:
			// Switches between the compact icon row and the detail list. The icon row becomes
			// INVISIBLE rather than GONE, so it keeps its space while the details show.
			if (featureDetailLayout.getVisibility() != View.VISIBLE) {
				featureDetailLayout.setVisibility(View.VISIBLE);
				featureArrow.setImageResource(R.drawable.ic_arrow_up_gray);
				featureLayout.setVisibility(View.INVISIBLE);
			} else {
				featureLayout.setVisibility(View.VISIBLE);
				featureDetailLayout.setVisibility(View.GONE);
				featureArrow.setImageResource(R.drawable.ic_arrow_down_gray);
			}
			break;
		case R.id.iv_schedule_map:
			ActivityCtrl.gotoCinemaMap(mContext, cinema);
			break;
		case R.id.iv_schedule_dial:
			// When there is no number a toast is shown; otherwise the dialer opens only after the
			// confirm button in the dialog is pressed.
			if (cinema == null || TextUtils.isEmpty(cinema.tel)) {
				toastShort("亲，暂时还没有影院的联系电话");
			} else {
				DialogUtil.showDialog(this, "确定要拨打影城的电话吗？", "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ActivityController.awakenDialApplication(mContext, cinema.tel);
							}
						}, "取消", null);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(handler != null){
			// Drops any pending delayed query so that loadSchedules can't run after the activity
			// is destroyed.
			handler.removeMessages(QUERY_SCHEDULE);
			handler = null;
		}

		// The filter accepts every request, so every pending request in the shared queue is
		// cancelled, not only the ones this screen started.
		VolleyRequestManager.getInstance().getRequestQueue()
				.cancelAll(new RequestQueue.RequestFilter() {
					@Override
					public boolean apply(Request<?> request) {
						return true;
					}
				});
	}

	@Override
	public void onQueryScheduleFinish(int index, int count) {
		// Stores the count a fragment reports. Only page 0, while it is showing, is resized at
		// once; other pages are resized from these counts when the pager settles on them.
		showCounts[index] = count;
		if (index == 0 && schedulePager.getCurrentItem() == 0) {
			resizePager(count);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. A cinema list, from cache or network, leads through showCinemas to
		// the movies and then to the schedule query.
		if (!loadCinemasFromCache()) {
			loadCinemas();
		}
	}

	@Override
	public void reloadSchedule() {
		// Called by a fragment. Unlike a poster selection, this queries at once without the 300 ms
		// delay.
		loadSchedules();
	}
}
