/*
 * Shows a cinema's schedule screen: a pull-to-zoom scroll view whose header holds the cinema's
 * name, address, distance and map and dial buttons, above a cover flow of showing movies and a
 * pager of per-date schedule pages. onCreate builds the views, reads the movie and cinema from the
 * intent, fills in the cinema info and requests the showing movies. onMoviesLoaded selects the
 * matching movie in the cover flow. The cover flow's selection listener posts a delayed message
 * that the handler turns into loadSchedules, and onSchedulesLoaded builds one fragment per date.
 * showCounts, currentPage and adjustPagerHeight keep the pager height fitted to the visible day;
 * the cinema list listeners and cache loaders share the same preference keys.
 */
package com.brivezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.Query;
import com.brivezo.util.BlurUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.LocationUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.SPUtil;
import com.brivezo.util.ScreenUtils;
import com.brivezo.view.AutoNewLineView;
import com.brivezo.view.fancy.FancyCoverFlow;
import com.brivezo.view.pulltozoomview.PullToZoomScrollViewEx;
import com.brivezo.view.smarttab.SmartTabLayout;
import com.brivezo.volley.VolleyRequestManager;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 新的影城排期界面
 * 
 */
public class NewScheduleActivity extends BaseActivity implements View.OnClickListener, ScheduleFragment.ScheduleFragmentCallback {
	/**
	 * 影城，{@link Cinema}
	 */
	public static final String			EXTRA_CINEMA		= "extra_cinema";
	/**
	 * Hosts the header, zoom and content views inflated in initViews.
	 */
	private PullToZoomScrollViewEx		scrollView;
	/** 标题栏是否固定为深色样式 */
	private boolean titleDark;
	/**
	 * Screen width in pixels; the header is sized from it in initViews.
	 */
	private int							screenWidth;
	private int							screenHeight;
	private View						headerView;
	private View						contentView;
	private View						zoomView;
	/** 电影院的Logo */
	private SimpleDraweeView					zoomImage;
	/** 影院名 */
	private TextView					cinemaNameView;
	/** 影院地址 */
	private TextView					cinemaAddressView;
	/** 距离线 */
	private TextView					distanceView ;

	private ImageView					backButton ;
	private ImageView					mapButton ;
	private ImageView					dialButton ;
	/**
	 *影院特色的整体
	 */
	private RelativeLayout				featureLayout ;
	/**
	 * 需要显示的包括文字的影院特色
	 */
	private LinearLayout				featureDetailLayout ;
	/**
	 * 影院特色的向下箭头
	 */
	private ImageView					featureArrow ;
	/**
	 * 标题的背景
	 */
	private RelativeLayout				titleBar ;
	
	/**
	 * Replaced by a new adapter every time onSchedulesLoaded runs.
	 */
	private SchedulePagerAdapter		pagerAdapter;
	private ViewPager					viewPager;
	private SmartTabLayout 				tabLayout;
	/**
	 * Its selection decides which movie's schedules are loaded.
	 */
	private FancyCoverFlow				coverFlow;
	private CustomFancyCoverFlowAdapter coverFlowAdapter;
	/**
	 * Shows a blurred copy of the selected poster behind the cover flow.
	 */
	private ImageView					blurBackground;
	private TextView					movieNameScoreView ;
	
	/**
	 * Currently selected movie: starts as the intent's "extra_data" and is replaced on each cover
	 * flow selection; while it is null, loadSchedules sends no request.
	 */
	Movie								movie;
	/**
	 * Current cinema: from the intent's EXTRA_CINEMA, or the first entry of a loaded cinema list
	 * when none was given; while null, no movies or schedules are requested.
	 */
	Cinema								cinema;
	
	/**
	 * Message code used to debounce schedule loading; it matches case 0 in the handler, so both
	 * must change together.
	 */
	private final int					pendingIndex		= 0;
	
	/**
	 * Index of the selected pager page; reset to 0 whenever the pager is rebuilt and used to index
	 * showCounts.
	 */
	int									currentPage;
	/**
	 * One entry per schedule date, at first the number of shows that day, later overwritten with
	 * the pixel height each fragment reports through onQueryScheduleFinish; passed to
	 * adjustPagerHeight.
	 */
	int[]								showCounts;

	/**
	 * Movies backing the cover flow; a cover flow position indexes directly into this list.
	 */
	List<Movie>							movies;
	/**
	 * Filled only from the cached cinema list in loadCinemasFromCache.
	 */
	private List<Cinema>				cinemas;
	
	/**
	 * 影城显示信息集合
	 */
	private AutoNewLineView				featureContainer;

	/**
	 * Holds the cinema name rows; CinemaNameClickListener reads its even-index children as
	 * TextViews, and cinemaSelectedToggle shows or hides it.
	 */
	LinearLayout						cinemasLayout;
	
	/**
	 * Handler with no explicit looper, so it runs on the thread that constructs the activity;
	 * cleared in onDestroy.
	 */
	Handler								handler;
	
	/**
	 * The handler reacts only to message 0 by loading schedules; any other code is ignored.
	 */
	public NewScheduleActivity() {
		this.handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					loadSchedules();
					break;
				default:
					break;
				}
			};
		};
	}
	
	/**
	 * The order matters: initViews must run first because every later step uses its views, and
	 * initCoverFlow reads the intent extras, so refreshCinemaInfo and loadShowingMovies see the
	 * passed cinema.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_schedule);
		
		initViews();

		/**排期时间切换的标签*/
		tabLayout.setCustomTabView(R.layout.tab_schedule_tv, R.id.schedule_tv_tab);
		
		initCoverFlow();
		
		bindListeners();

		refreshCinemaInfo();
		
		loadShowingMovies();

	}

	/**
	 * Inflates the header, zoom and content layouts, finds the widgets in each, and attaches all
	 * three to the scroll view.
	 */
	private void initViews() {
		scrollView = (PullToZoomScrollViewEx)findViewById(R.id.activity_schedule_zoom_scroll_view);
		scrollView.setParallax(false);
		headerView = LayoutInflater.from(this).inflate(R.layout.activity_schedule_head, null, false);
		zoomView = LayoutInflater.from(this).inflate(R.layout.activity_schedule_zoom, null, false);
		contentView = LayoutInflater.from(this).inflate(R.layout.activity_schedule_content, null, false);
		
		zoomImage = (SimpleDraweeView)zoomView.findViewById(R.id.zoom_iv_schedule_cinema);

		cinemaNameView = (TextView)headerView.findViewById(R.id.head_tv_schedule_cinema);
		cinemasLayout = (LinearLayout)headerView.findViewById(R.id.head_ll_schedule_cinemas);
		cinemaAddressView = (TextView)headerView.findViewById(R.id.head_tv_schedule_cinema_address);
		distanceView = (TextView)headerView.findViewById(R.id.head_tv_schedule_cinema_distance);
		dialButton=(ImageView)headerView.findViewById(R.id.head_iv_schedule_dial);
		mapButton=(ImageView)headerView.findViewById(R.id.head_iv_schedule_map);
		

		tabLayout = (SmartTabLayout)contentView.findViewById(R.id.content_stl_schedule);
		viewPager = (ViewPager)contentView.findViewById(R.id.content_vp_schedule);
		coverFlow = (FancyCoverFlow)contentView.findViewById(R.id.content_fcf_schedule);
		blurBackground = (ImageView)contentView.findViewById(R.id.content_iv_schedule_fos);
		movieNameScoreView = (TextView)contentView.findViewById(R.id.content_tv_schedule_movie_name_score);
		backButton=(ImageView)headerView.findViewById(R.id.head_iv_schedule_back);
		featureLayout=(RelativeLayout)contentView.findViewById(R.id.content_rl_schedule_cinema_feature);
		featureDetailLayout=(LinearLayout)contentView.findViewById(R.id.content_ll_schedule_cinema_feature_detail);
		featureArrow=(ImageView)contentView.findViewById(R.id.content_iv_schedule_cinema_feature_arrow);
		titleBar = (RelativeLayout)headerView.findViewById(R.id.head_rl_schedule_title);
		featureContainer = (AutoNewLineView)contentView.findViewById(R.id.content_ll_schedule_feature);
		scrollView.setHeaderView(headerView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
		scrollView.setHeaderViewSize(100, 80);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);

		// Header height is half the width, e.g. 1080 px wide gives a 540 px tall header.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(screenWidth,screenWidth / 2);
		scrollView.setHeaderLayoutParams(headerParams);
		scrollView.setZoomEnabled(true);

		scrollView.setOnUpwardListener(new PullToZoomScrollViewEx.OnUpwardGradientListener() {
			public void upwardGradient(float alpha) {

			}
		});
	}

	private void initCoverFlow() {
		// Aspect ratio of the cinema logo, e.g. width 1080 gives 1080*240/640 = 405 in integer
		// math, so the ratio is 1080/405, about 2.67.
		float ratio = (float)ScreenUtils.getScreenWidth(mContext)/(ScreenUtils.getScreenWidth(mContext)*240/640);
		zoomImage.setAspectRatio(ratio);
		// No rotation, no spacing, and unselected items stay fully opaque and saturated but shrink
		// to 60 percent.
		coverFlow.setMaxRotation(0);
		coverFlow.setScaleDownGravity(0.0f);
		coverFlow.setUnselectedAlpha(1);
		coverFlow.setUnselectedSaturation(1);
		coverFlow.setUnselectedScale(0.6f);
		coverFlow.setSpacing(0);

		coverFlowAdapter = new CustomFancyCoverFlowAdapter(this);
		coverFlow.setAdapter(coverFlowAdapter);
		// Starts with the cinema list hidden and the light title style before any data arrives.
		cinemaSelectedToggle(false);
		Intent intent = getIntent();
		// May be null; onMoviesLoaded then falls back to the first movie.
		movie = (Movie)intent.getSerializableExtra("extra_data");
		cinema=(Cinema)intent.getSerializableExtra(EXTRA_CINEMA);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		featureLayout.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		dialButton.setOnClickListener(this);
		cinemaNameView.setOnClickListener(this);
		cinemasLayout.setOnClickListener(this);
		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Expects the poster to be the first child of the item view's first child, as laid
				// out by the cover flow adapter.
				View poster = ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);

				// Blurs a bitmap copy of the poster with radius 20 to use as the background.
				blurBackground.setImageBitmap(BlurUtil.fastBlur(BlurUtil.imageViewToBitmap(poster), 20));
				// Without a loaded list the previous movie stays selected.
				if(movies != null && !movies.isEmpty()) {
					movie = movies.get(position);
				}
				// 先停止handler的过程，300毫秒后如果还没停止，就刷新排期表
				handler.removeMessages(pendingIndex);
				// Removing the pending message first means quick successive selections within 300
				// ms trigger only one schedule request, for the last one.
				handler.sendEmptyMessageDelayed(pendingIndex, 300);
				// Gives whole-number scores a decimal part, e.g. "8" becomes "8.0"; this changes
				// the Movie object held in the list, so later selections see "8.0".
				if(movie.score.indexOf(".")==-1)
				{
					movie.score+=".0";
				}
				// Splits a score such as "8.5" into "8" and ".5分" so the integer part and the
				// fraction get different orange styles after the name in black.
				if(movie.score.indexOf(".")!=-1 && movie.score.length()>1)
				{
					String int_part=movie.score.substring(0,movie.score.indexOf("."));
					String point_part=movie.score.substring(movie.score.indexOf("."), movie.score.length())+"分";
					SpannableString name=new SpannableString(movie.movieName);
					SpannableString intPart=new SpannableString(int_part);
					SpannableString pointPart=new SpannableString(point_part);
					name.setSpan(new TextAppearanceSpan(mContext, R.style.BlackTextStyle), 0, movie.movieName.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					
					intPart.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleTitle), 0, int_part.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					pointPart.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleContent), 0,
					point_part.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// setText replaces the previous movie's text before the score parts are
					// appended.
					movieNameScoreView.setText(name);
					movieNameScoreView.append(" ");
					movieNameScoreView.append(intPart);
					movieNameScoreView.append(pointPart);
				}
				else
				{
					movieNameScoreView.append(movie.name);
					movieNameScoreView.append(" ");
					movieNameScoreView.append(movie.score);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				// Resizes only once a swipe settles; the null and empty check covers the time
				// before any schedules are loaded.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					if (showCounts != null && showCounts.length != 0) {
						adjustPagerHeight(showCounts[currentPage]);
					}
				}
			}
		});
	}
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 刷新影院信息和影院特色的显示
	 */
	final void refreshCinemaInfo(){
		
		// Both containers are cleared first so switching cinema does not stack the old cinema's
		// features onto the new one.
		featureContainer.removeAllViews();
		featureDetailLayout.removeAllViews();
		
		if(cinema != null){
			cinemaNameView.setText(cinema.name);
			cinemaAddressView.setText(cinema.address);
			// Distance in kilometres with one decimal, e.g. 2300 metres becomes 2.3 and is
			// formatted as "2.3".
			distanceView.setText(getResources().getString(R.string.km,
					NumberUtil.formatDouble(cinema.distanceMetres/1000F, "0.0")));
			zoomImage.setImageURI(Uri.parse(cinema.logoUrl));
			
			// 获取影院特色
			if (!TextUtils.isEmpty(cinema.cinemaLableList)) {
				// Each dictionary entry adds an icon to the compact feature row and an
				// icon-plus-description row to the detail list, which the feature toggle in
				// onClick switches between.
				for (int i = 0; i < cinema.sysDictionarieList.size(); i++) {
					// The icon is looked up by name at runtime as "feature_" plus the entry uid;
					// getIdentifier returns 0 when no such drawable exists.
					String iconName = "feature_" + cinema.sysDictionarieList.get(i).uid;
					ImageView view = new ImageView(mContext);
					view.setPadding(ResourceUtil.dp2px(mContext, 5), 0, 0, 0);
					view.setImageResource(getResources().getIdentifier(iconName, "drawable",
							mContext.getPackageName()));
					featureContainer.addView(view);
					TextView textView = new TextView(mContext);
					textView.setText(cinema.sysDictionarieList.get(i).dic_description);
					textView.setTextSize(14);
					textView.setTextColor(getResources().getColor(R.color.text_gray));
					textView.setPadding(ResourceUtil.dp2px(mContext, 10), ResourceUtil.dp2px(mContext, 10), ResourceUtil.dp2px(mContext, 10), ResourceUtil.dp2px(mContext, 10));
					textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier(iconName, "drawable",
						mContext.getPackageName()), 0, 0, 0);
					textView.setCompoundDrawablePadding(ResourceUtil.dp2px(mContext, 10));
					featureDetailLayout.addView(textView);
				}
			}
		}
	}
	
	/**
	 * Sends a request only when both cinema and movie are set; both callbacks dismiss the progress
	 * indicator, and a failure passes null so the pager shows a single empty page.
	 */
	final void loadSchedules() {
		if(cinema != null && movie != null) {
			Query.queryMovieSchedule(cinema.cinemaId, cinema.linkId, movie.filmId,
					new Response.Listener<List<Schedule>>() {
						@Override
						public void onResponse(List<Schedule> response) {
							onSchedulesLoaded(response);
							Progress.dismissProgress();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							onSchedulesLoaded(null);
							VolleyUtil.showErrorMsg(mContext, error.getMessage());
							Progress.dismissProgress();
						}
					});
		}
	}
	
	/**
	 * A null or empty list changes nothing; otherwise an already chosen cinema is kept, and the
	 * info and movie list are refreshed.
	 */
	void onCinemasLoaded(List<Cinema> response) {
		if(response != null && !response.isEmpty()) {
			// 未指定影城时默认选第一个
			if(cinema == null) {
				cinema = response.get(0);
			}
			refreshCinemaInfo();
			// 获取上映中的电影
			loadShowingMovies();
		}
	}
	
	/**
	 * Requests movies for the selected city; a successful response is also saved as JSON under
	 * "schedule_movie", the key loadMoviesFromCache reads.
	 */
	private void loadShowingMovies(){
		if(cinema != null){
			Query.queryShowingMovies(MovieApp.getSelectedCityId(), new Response.Listener<List<Movie>>() {
				@Override
				public void onResponse(List<Movie> response) {
					onMoviesLoaded(response);
					// cache
					String movie = JSON
							.toJSONString(response);
					SPUtil.setParam(mContext, "schedule_movie", movie);
				}
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyUtil.showErrorMsg(mContext, error.getMessage());
				}
			});
		}
	}
	
	/**
	 * Selects the movie whose filmId matches the current movie, else index 0, e.g. a match at the
	 * third entry selects 2; the cover flow's selection listener then loads that movie's
	 * schedules.
	 */
	final void onMoviesLoaded(List<Movie> response) {
		movies = response;
		coverFlowAdapter.setData(response);
		int selection = 0;
		if(movie != null) {
			for (int i = 0; i < response.size(); i++) {
				if (movie.filmId.equals(response.get(i).filmId)) {
					selection = i;
					break;
				}
			}
		}
		coverFlow.setSelection(selection);
	}
	
	/**
	 * Builds one fragment and one tab title per schedule date in date order; a null or empty
	 * response resets the pager to its minimum height and shows one fragment with no arguments and
	 * no titles.
	 */
	final void onSchedulesLoaded(List<Schedule> response) {
		List<ScheduleFragment> scheduleList = new ArrayList<ScheduleFragment>();
		List<String> headlineList = new ArrayList<String>();
		// 填充排期表
		if (!CollectionUtil.isEmpty(response)) {
			// 排序
			Collections.sort(response, new Comparator<Schedule>() {
				@Override
				public int compare(Schedule lhs, Schedule rhs) {
					// String comparison is lexicographic, so dates sort chronologically only when
					// their text is fixed-width with the year first.
					return lhs.showDate.compareTo(rhs.showDate);
				}
			});
			// 记录每一天场次数目
			showCounts = new int[response.size()];
			for (int i = 0; i < response.size(); i++) {
				showCounts[i] = response.get(i).showList.size();
				ScheduleFragment fragment = new ScheduleFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_schedule", response.get(i));
				bundle.putSerializable("key_movie", movie);
				bundle.putSerializable("key_cinema", cinema);
				// Index i is the same position the fragment has in the pager and in showCounts.
				bundle.putInt("ID", i);
				fragment.setArguments(bundle);
				fragment.setMoviePlanFragmentCallback(this);
				scheduleList.add(fragment);
			}
			for (int i = 0; i < response.size(); i++) {
				headlineList.add(response.get(i).showDate);
			}
		} else {
			adjustPagerHeight(0);
			ScheduleFragment fragment = new ScheduleFragment();
			fragment.setMoviePlanFragmentCallback(this);
			scheduleList.add(fragment);
		}
		currentPage = 0;
		pagerAdapter = new SchedulePagerAdapter(mManager, scheduleList, headlineList);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
	}
	
	/**
	 * count is a pixel height: anything below 190 dp gives exactly 190 dp, otherwise count plus 10
	 * dp, e.g. at density 2, count 200 gives 380 px and count 500 gives 520 px.
	 */
	private void adjustPagerHeight(int count) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		int DEFAULT_HEIGHT = ResourceUtil.dp2px(mContext, 190);
		if (count < DEFAULT_HEIGHT) {
			lp.height = DEFAULT_HEIGHT;
		} else {
			lp.height = ResourceUtil.dp2px(mContext, 10) + count;
		}
		viewPager.setLayoutParams(lp);
	}
	
	/**
	 * 确定返回显示的抬头颜色，白色抬头或黑色抬头
	 * @param flag 是否显示影院列表
	 */
	public void cinemaSelectedToggle(boolean flag) {
		//更改返回按钮
		backButton.setImageResource(flag ? R.drawable.selector_btn_back_black_orange : R.drawable.selector_btn_back_white_orange);
		// flag true shows the cinema list with the dark title style; when titleDark is set the
		// title stays dark no matter what flag is.
		cinemasLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
		if(titleDark)
		{
			cinemaNameView.setTextColor(getColorss(R.color.text_black));
			titleBar.setBackgroundResource(R.drawable.layer_title_bar_background);
			backButton.setImageResource(R.drawable.selector_btn_back_black_orange);
		}else{
			cinemaNameView.setTextColor(flag ? getResources().getColor(R.color.text_black) : Color.WHITE);
			titleBar.setBackgroundResource(flag?R.drawable.layer_title_bar_background:R.drawable.bg_schedule_up);
			backButton.setImageResource(flag?R.drawable.selector_btn_back_black_orange:R.drawable.selector_btn_back_white_orange);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids without a case do nothing.
		switch (v.getId()) {
	
		case R.id.head_iv_schedule_back:
			finish();
			break;
		case R.id.head_iv_schedule_map:
			ActivityCtrl.gotoCinemaMap(mContext, cinema);
			break;
		case R.id.head_iv_schedule_dial:
			// Without a phone number only a toast is shown; otherwise a confirmation dialog comes
			// before the dialer opens.
			if(cinema == null || TextUtils.isEmpty(cinema.tel)){
				toastShort("亲，暂时还没有影院的联系电话");
			} else{
				DialogUtil.showDialog(this, "确定要拨打影城的电话吗？", "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityController.awakenDialApplication(mContext, cinema.tel);
						
					}
				}, "取消", null);
			}
			break;
		case R.id.content_rl_schedule_cinema_feature://影院简介显示
			// The first click shows the detail list and hides the compact icons while keeping
			// their space (INVISIBLE), with the arrow pointing up; the next click reverses it.
			if(featureDetailLayout.getVisibility()!=View.VISIBLE)
			{
				featureDetailLayout.setVisibility(View.VISIBLE);
				featureArrow.setImageResource(R.drawable.ic_arrow_up_gray);
				featureContainer.setVisibility(View.INVISIBLE);
				
			}else{
				featureContainer.setVisibility(View.VISIBLE);
				featureDetailLayout.setVisibility(View.GONE);
				featureArrow.setImageResource(R.drawable.ic_arrow_down_gray);
			}
			break;
		}
	}
	
	/**
	 * 本地获取影城列表
	 * 
	 * @return 是否有本地缓存
	 */
	final boolean loadCinemasFromCache() {
		// Reads the per-city key that CinemaListListener writes, sets distances, then loads the
		// cached movies; it returns true only when cached text existed and does not change the
		// current cinema.
		String json = (String) SPUtil.getParam(mContext, "cinema_list" + MovieApp.getSelectedCityId(), "");
		boolean cache = false;
		if (!TextUtils.isEmpty(json)) {
			cinemas = JSON.parseArray(json, Cinema.class);
			LocationUtil.setCinemaDistance(mContext, cinemas);
			loadMoviesFromCache();
			cache = true;
		}
		return cache;
	}
	
	/**
	 * 本地获取排期电影
	 * 
	 * @return 是否有本地缓存
	 */
	private boolean loadMoviesFromCache(){
		// Reads the list saved by loadShowingMovies and passes it to onMoviesLoaded exactly as a
		// network response would be.
		String json = (String) SPUtil.getParam(mContext, "schedule_movie", "");
		boolean cache = false;
		if (!TextUtils.isEmpty(json)) {
			movies = JSON.parseArray(json, Movie.class);
			onMoviesLoaded(movies);
			cache = true;
		}
		return cache;
	}

	/**
	 * 读取到某一天的排期回调
	 * @param position 第几天
	 * @param count 排期显示所需的高度
	 */
	@Override
	public void onQueryScheduleFinish(int position, int count) {
		// Only the first page resizes at once, and only while it is showing; other pages get their
		// height on the next settled swipe via showCounts.
		showCounts[position] = count;
		if (position == 0 && viewPager.getCurrentItem() == 0) {
			adjustPagerHeight(count);
		}
	}
	
	/**
	 * 点击重新加载时回调
	 */
	@Override
	public void reloadSchedule() {
		// Runs the same path as the debounced handler message.
		loadSchedules();
	}
	@Override
	protected void onDestroy() {
		// Removing the pending message stops a debounced loadSchedules from running after
		// destruction; the filter returns true, so every request in the shared queue is cancelled,
		// not only this screen's.
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(pendingIndex);
			handler = null;
		}
		// 取消所有请求
		RequestQueue requestQueue = VolleyRequestManager.getInstance().getRequestQueue();
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

	/**
	 *影城列表回调<br/>设置距离、刷新显示并保存到本地
	 */
	static class CinemaListListener implements Response.Listener<List<Cinema>> {

		/**
		 * Static class holding an explicit activity reference; it sets distances before
		 * onCinemasLoaded so the header shows them, then caches the list under the per-city key.
		 */
		NewScheduleActivity activity ;
		CinemaListListener(NewScheduleActivity at)
		{
			this.activity = at ;
		}
		@Override
		public void onResponse(List<Cinema> response) {
			LocationUtil.setCinemaDistance(activity.mContext, response);

			activity.onCinemasLoaded(response);

			String json = JSON.toJSONString(response);
			SPUtil.setParam(activity.mContext, "cinema_list" + MovieApp.getSelectedCityId(), json);
		}
	}

	/**
	 * 影城列表网络失败后回调
	 *
	 */
	static class CinemaListErrorListener  implements Response.ErrorListener{

		NewScheduleActivity activity ;
		CinemaListErrorListener(NewScheduleActivity at)
		{
			this.activity = at ;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Offline, the cached cinemas and movies are loaded; the error message is still shown
			// whenever an error object is present.
			if (!NetworkManager.isNetworkAvailable(activity.mContext)) {
				// 无网络，优先使用缓存数据
				activity.loadCinemasFromCache();
			}
			if (error != null) {
				VolleyUtil.showErrorMsg(activity.mContext, error.getMessage());
			}
		}
	}

	/**
	 * Expects cinema name TextViews at even child indexes of cinemasLayout; it resets them all to
	 * black, highlights the clicked one in orange, toggles the list, switches cinema and reloads
	 * schedules for the current movie.
	 */
	static class CinemaNameClickListener implements View.OnClickListener{
		List cinemaList;
		int index;
		NewScheduleActivity activity ;
		@Override
		public void onClick(View v) {
			for (int i = 0; i < cinemaList.size(); i++) {
				((TextView) activity.cinemasLayout.getChildAt(i * 2)).setTextColor(activity.getResources().getColor(R.color.text_black));
			}
			((TextView) v).setTextColor(activity.getResources().getColor(R.color.text_orange));
			activity.cinemaSelectedToggle(activity.cinemasLayout.getVisibility() != View.VISIBLE);
			activity.cinema = (Cinema) cinemaList.get(index);
			activity.refreshCinemaInfo();
			activity.loadSchedules();
		}
	}
}
