/*
 * Shows one cinema's schedule for its movies and lets the user switch cinema, movie and date.
 * onCreate binds views, wires listeners, sets up the cover flow and starts loadSchedule with ids
 * from the intent. The query's first result fills the shared fields cinema, movie and movies; then
 * showCinemas builds the cinema dropdown and info panel, showMovies picks a poster, and
 * showSchedules builds one ScheduleFragment per date. scheduleCounts holds one value per page,
 * which fragments update through onQueryScheduleFinish and adjustPagerHeight turns into pager
 * height. The sticky scroll callback sets isSticky, which cinemaSelectedToggle reads to style the
 * title bar.
 */
package com.brivezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.ActivityCtrl;
import com.brivezo.adapter.CustomFancyCoverFlowAdapter;
import com.brivezo.adapter.SchedulePagerAdapter;
import com.brivezo.app.ActivityController;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.fragment.ScheduleFragment;
import com.brivezo.model.Cinema;
import com.brivezo.model.JsSchedule;
import com.brivezo.model.Schedule;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.util.BlurUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ScreenUtils;
import com.brivezo.view.StickyScrollView;
import com.brivezo.view.fancy.FancyCoverFlow;
import com.brivezo.view.smarttab.SmartTabLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 影片情况排期活动界面.
 *
 */
@SuppressWarnings("deprecation")
public class JsScheduleActivity extends BaseActivity implements View.OnClickListener, ScheduleFragment.ScheduleFragmentCallback {

	private TextView cinemaTitle;
	private LinearLayout cinemaListLayout;
	private StickyScrollView scrollView;
	private SimpleDraweeView cinemaImage;
	private TextView cinemaAddress;
	private TextView cinemaDistance;
	private SmartTabLayout tabLayout;
	private ViewPager viewPager;
	private FancyCoverFlow coverFlow;
	private ImageView backgroundImage;
	private TextView movieNameScore;
	private ImageView backButton;
	private RelativeLayout featureLayout;
	private LinearLayout featureDetailLayout;
	private ImageView mapButton;
	private ImageView dialButton;
	private ImageView featureArrow;
	private RelativeLayout titleBar;

	private SchedulePagerAdapter pagerAdapter;
	private CustomFancyCoverFlowAdapter coverFlowAdapter;

	private LinearLayout featureIconsLayout;
	/**
	 * Set true by onStartStickingView and false by onStopStickingView; cinemaSelectedToggle reads
	 * it to choose title bar colours.
	 */
	boolean isSticky;
	/**
	 * Index of the selected pager page, reset to 0 whenever showSchedules installs a new adapter,
	 * and used to pick the scheduleCounts entry once paging settles.
	 */
	int currentPage;

	/**
	 * Intent extra keys read in onCreate: the cinema uid, the plan id passed to the query, and a
	 * flag forwarded to every fragment.
	 */
	public static final String EXTRA_CINEMA_ID = "extra_cinema_id";
	public static final String EXTRA_LINK_ID = "extra_link_id";
	public static final String EXTRA_FROM_JS = "extra_from_js";

	/**
	 * movies and movie come from the first query result; movie is replaced when the cover flow
	 * selection changes and cinema when a dropdown row is tapped.
	 */
	List<Movie> movies;
	Cinema cinema;
	Movie movie;
	/**
	 * One value per date page, sized in showSchedules; it starts as each date's show count and is
	 * overwritten by onQueryScheduleFinish.
	 */
	int[] scheduleCounts;
	private boolean fromJs;

	private void setListeners() {
		this.backButton.setOnClickListener(this);
		this.featureLayout.setOnClickListener(this);
		this.mapButton.setOnClickListener(this);
		this.dialButton.setOnClickListener(this);
		this.cinemaTitle.setOnClickListener(this);
		this.cinemaListLayout.setOnClickListener(this);
		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The item view is expected to hold the poster as the first child of its first
				// child; that view's bitmap is blurred with radius 20 to become the backdrop.
				View image = ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
				backgroundImage.setImageBitmap(BlurUtil.fastBlur(BlurUtil.imageViewToBitmap(image), 20));
				// position indexes movies, the same list handed to the adapter in showMovies, so
				// both must stay in step.
				movie = movies.get(position);
				// An empty score is written back into the movie as "0.0", so it shows as "0" plus
				// ".0分".
				if (TextUtils.isEmpty(movie.point))
					movie.point = "0.0";

				// The score is split at its first dot, e.g. "8.5" gives "8" and ".5分"; a score
				// with no dot keeps all its digits in the first part.
				int dot = movie.point.indexOf(".");
				if (dot < 0) dot = movie.point.length();
				String pointStr = movie.point.substring(0, dot);
				String decimal = movie.point.substring(dot, movie.point.length()) + "分";
				// Name, whole part and decimal part get separate text styles and are appended with
				// one space between name and score, e.g. "8.5" gives name, " ", "8" and ".5分".
				SpannableString titleName = new SpannableString(movie.name);
				SpannableString pointits = new SpannableString(pointStr);
				SpannableString decimalStr = new SpannableString(decimal);

				titleName.setSpan(new TextAppearanceSpan(mContext, R.style.BlackTextStyle), 0, movie.name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				pointits.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleTitle), 0,  pointStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				decimalStr.setSpan(new TextAppearanceSpan(mContext, R.style.OrangeTextStyleContent), 0, decimal.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				movieNameScore.setText(titleName);
				movieNameScore.append(" ");
				movieNameScore.append(pointits);
				movieNameScore.append(decimalStr);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				// Height is adjusted only when scrolling stops, not on every frame; before any
				// schedule page exists the counts array is null and nothing changes.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					//适配界面滚动高度
					if (scheduleCounts == null || scheduleCounts.length == 0)
						return;
					adjustPagerHeight(scheduleCounts[currentPage]);
				}
			}
		});
	}

	/**
	 * Sets the pager to at least 190dp, otherwise to the given pixel height plus 10dp. On a 3x
	 * screen 190dp is 570px, so 400 gives 570 and 800 gives 830. Then moves the scroll view up by
	 * one pixel.
	 */
	private void adjustPagerHeight(int height) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();

		int defaultHeight = ResourceUtil.dp2px(mContext, 190);
		if (height < defaultHeight) {
			layoutParams.height = defaultHeight;
		} else {
			layoutParams.height = ResourceUtil.dp2px(mContext, 10) + height;
		}

		viewPager.setLayoutParams(layoutParams);
		scrollView.smoothScrollTo(0, scrollView.getScrollY() - 1);
	}

	/**
	 * Shows the progress spinner and queries schedules by plan id and cinema uid; the spinner is
	 * dismissed on success and on error, and errors show a message.
	 */
	private void loadSchedule(final String cinemaUid, String cinemaPlanId) {
		Progress.showProgress(mContext);

		Query.jsQuerySchedule(cinemaPlanId, cinemaUid, new Response.Listener<List<JsSchedule>>() {
			@Override
			public void onResponse(List<JsSchedule> response) {
				// The response list and its cinema and movie lists must each have at least one
				// element, or get(0) throws. The fields are set before the show calls because
				// showMovies reads movie and showSchedules puts movie and cinema into each
				// fragment's arguments.
				cinema = response.get(0).cinema.get(0);
				movie = response.get(0).movie.get(0);
				movies = response.get(0).movie;

				showCinemas(response.get(0).cinema);

				showMovies(response.get(0).movie);

				showSchedules(response.get(0).showsList);

				Progress.dismissProgress();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Progress.dismissProgress();
				VolleyUtil.showErrorMsg(mContext, error.getMessage());
			}
		});
	}

	/**
	 * Must run after setContentView and before setListeners and the onCreate setup, all of which
	 * use these fields.
	 */
	private void bindViews() {
		cinemaTitle = (TextView) findViewById(R.id.tv_schedule_cinema);
		cinemaListLayout = (LinearLayout) findViewById(R.id.ll_schedule_cinemas);
		scrollView = (StickyScrollView) findViewById(R.id.ssv_schedule);
		cinemaImage = (SimpleDraweeView) findViewById(R.id.iv_schedule_cinema);
		cinemaAddress = (TextView) findViewById(R.id.tv_schedule_cinema_address);
		cinemaDistance = (TextView) findViewById(R.id.tv_schedule_cinema_distance);
		tabLayout = (SmartTabLayout) findViewById(R.id.stl_schedule);
		viewPager = (ViewPager) findViewById(R.id.vp_schedule);
		coverFlow = (FancyCoverFlow) findViewById(R.id.fcf_schedule);
		backgroundImage = (ImageView) findViewById(R.id.iv_schedule_fos);
		movieNameScore = (TextView) findViewById(R.id.tv_schedule_movie_name_score);
		backButton = (ImageView) findViewById(R.id.iv_schedule_back);
		featureLayout = (RelativeLayout) findViewById(R.id.rl_schedule_cinema_feature);
		featureDetailLayout = (LinearLayout) findViewById(R.id.ll_schedule_cinema_feature_detail);
		mapButton = (ImageView) findViewById(R.id.iv_schedule_map);
		dialButton = (ImageView) findViewById(R.id.iv_schedule_dial);
		featureArrow = (ImageView) findViewById(R.id.iv_schedule_cinema_feature_arrow);
		titleBar = (RelativeLayout) findViewById(R.id.rl_schedule_title);
		featureIconsLayout = (LinearLayout) findViewById(R.id.ll_schedule_feature);
	}

	/**
	 * Hands the list to the adapter, then selects the current movie by filmId. If movie is null
	 * the middle item is chosen, e.g. 5 movies gives index 2. With no match the index stays 0;
	 * with several matches the last wins.
	 */
	final void showMovies(List<Movie> movies) {
		coverFlowAdapter.setData(movies);

		int selectedIndex = 0;
		if (movie == null) {
			selectedIndex = movies.size() / 2;
		} else {
			for (int i=0; i<movies.size(); i++)
				if (movie.filmId.equals(movies.get(i).filmId)) {
					selectedIndex = i;
				}
		}

		coverFlow.setSelection(selectedIndex);
	}

	/**
	 * Clears both feature containers first so switching cinema does not stack views from the
	 * previous one.
	 */
	final void showCinemaInfo() {
		featureIconsLayout.removeAllViews();
		featureDetailLayout.removeAllViews();
		if (cinema != null) {
			cinemaTitle.setText(cinema.name);
			cinemaAddress.setText(cinema.address);
			// Distance is stored in metres and shown in kilometres with one decimal, e.g. 1500
			// gives "1.5".
			cinemaDistance.setText(getResources().getString(R.string.km, NumberUtil.formatDouble(cinema.distanceMetres / 1000f, "0.0")));
			cinemaImage.setImageURI(Uri.parse(cinema.logoUrl));
			// The label string only gates the loop; icons and texts come from sysDictionarieList.
			// Each entry's uid names a drawable "feature_<uid>" looked up at runtime, and
			// getIdentifier returns 0 when no such drawable exists.
			if (!TextUtils.isEmpty(cinema.cinemaLableList)) {
				for (int i=0; i<cinema.sysDictionarieList.size(); i++) {
					String feature = "feature_" + cinema.sysDictionarieList.get(i).uid;
					// Compact icon for the collapsed row, 7dp left padding.
					ImageView imageView = new ImageView(mContext);
					imageView.setPadding(ResourceUtil.dp2px(mContext, 7), 0, 0, 0);
					imageView.setImageResource(getResources().getIdentifier(feature, "drawable", mContext.getPackageName()));
					featureIconsLayout.addView(imageView);

					// Row in the expanded detail list: the same drawable on the left, then the
					// entry's description.
					TextView textView = new TextView(mContext);
					textView.setText(cinema.sysDictionarieList.get(i).dic_description);
					textView.setTextSize(14);
					textView.setTextColor(getResources().getColor(R.color.text_gray));
					textView.setPadding(ResourceUtil.dp2px(mContext, 10), ResourceUtil.dp2px(mContext, 10),
							ResourceUtil.dp2px(mContext, 10), ResourceUtil.dp2px(mContext, 10));
					textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier(feature,"drawable", mContext.getPackageName()), 0, 0, 0);
					textView.setCompoundDrawablePadding(ResourceUtil.dp2px(mContext, 10));
					featureDetailLayout.addView(textView);
				}
			}
		}
	}

	/**
	 * Sorts schedules by showDate with string comparison, so dates must be in a format whose text
	 * order matches date order. Each sorted date gets a fragment whose arguments carry the
	 * schedule, current movie and cinema, the flag and its page index under "ID".
	 */
	final void showSchedules(List<Schedule> schedules) {
		List<ScheduleFragment> fragments = new ArrayList<ScheduleFragment>();
		List<String> dates = new ArrayList<String>();
		//update ViewPager
		if (!CollectionUtil.isEmpty(schedules)) {
			Collections.sort(schedules, new Comparator<Schedule>() {
				@Override
				public int compare(Schedule s1, Schedule s2) {
					return s1.showDate.compareTo(s2.showDate);
				}
			});
			// Starting value is the show count of each date until a fragment reports its own via
			// onQueryScheduleFinish.
			scheduleCounts  = new int[schedules.size()];
			for (int i=0; i<schedules.size(); i++) {
				scheduleCounts[i] = schedules.get(i).showList.size();
				ScheduleFragment fragment = new ScheduleFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("key_schedule", schedules.get(i));
				bundle.putSerializable("key_movie", movie);
				bundle.putSerializable("key_cinema", cinema);
				bundle.putBoolean("key_from_js", fromJs);
				bundle.putInt("ID", i);
				fragment.setArguments(bundle);
				fragment.setMoviePlanFragmentCallback(this);
				fragments.add(fragment);
			}
			for (int i=0; i<schedules.size(); i++)
				dates.add(schedules.get(i).showDate);

		} else {
			// With no schedules the pager is set to its 190dp minimum and holds a single fragment
			// with no arguments and no date titles.
			adjustPagerHeight(0);
			ScheduleFragment fragment = new ScheduleFragment();
			fragment.setMoviePlanFragmentCallback(this);
			fragments.add(fragment);
		}

		// The new adapter starts on page 0, so currentPage is reset to match.
		currentPage = 0;
		pagerAdapter = new SchedulePagerAdapter(mManager, fragments, dates);
		viewPager.setAdapter(pagerAdapter);
		// The tab strip is bound after the adapter is set so it builds its tabs from the new
		// adapter's pages.
		tabLayout.setViewPager(viewPager);
	}

	@Override
	public void onQueryScheduleFinish(int position, int count) {
		scheduleCounts[position] = count;
		if (position == 0)
			adjustPagerHeight(count);
	}

	/**
	 * selected means the cinema dropdown is open. While sticky the title text stays black on the
	 * title bar background and only the arrow changes; otherwise a closed dropdown gives white
	 * text on bg_schedule_up and the white back icon.
	 */
	public void cinemaSelectedToggle(boolean selected) {
		backButton.setImageResource(selected ? R.drawable.selector_btn_back_black_orange : R.drawable.selector_btn_back_white_orange);
		cinemaListLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
		if (isSticky) {
			cinemaTitle.setTextColor(getColor(R.color.text_black));
			cinemaTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					selected ? R.drawable.selector_cinema_title_up : R.drawable.selector_cinema_title_down_1, 0);
			titleBar.setBackgroundResource(R.drawable.layer_title_bar_background);
			backButton.setImageResource(R.drawable.selector_btn_back_black_orange);
		} else {
			cinemaTitle.setTextColor(selected ? getColor(R.color.text_black) : Color.WHITE);
			cinemaTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					selected ? R.drawable.selector_cinema_title_up : R.drawable.selector_cinema_title_down, 0);
			titleBar.setBackgroundResource(selected ? R.drawable.layer_title_bar_background : R.drawable.bg_schedule_up);
			backButton.setImageResource(selected ? R.drawable.selector_btn_back_black_orange : R.drawable.selector_btn_back_white_orange);
		}
		cinemaTitle.setCompoundDrawablePadding(ResourceUtil.dp2px(mContext, 5));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_schedule_cinema:
			case R.id.ll_schedule_cinemas:
				// Title and list area both toggle the dropdown, inverting its current visibility.
				cinemaSelectedToggle(cinemaListLayout.getVisibility() != View.VISIBLE);
				break;
			case R.id.iv_schedule_back:
				finish();
				break;
			case R.id.rl_schedule_cinema_feature:
				// Icons are made INVISIBLE rather than GONE, so the collapsed row keeps its height
				// while the detail list is shown.
				if (featureDetailLayout.getVisibility() != View.VISIBLE) {
					featureDetailLayout.setVisibility(View.VISIBLE);
					featureArrow.setImageResource(R.drawable.ic_arrow_up_gray);
					featureIconsLayout.setVisibility(View.INVISIBLE);
				} else {
					featureIconsLayout.setVisibility(View.VISIBLE);
					featureDetailLayout.setVisibility(View.GONE);
					featureArrow.setImageResource(R.drawable.ic_arrow_down_gray);
				}
				break;
			case R.id.iv_schedule_map:
				ActivityCtrl.gotoCinemaMap(mContext, cinema);
				break;
			case R.id.iv_schedule_dial:
				// Without a phone number a toast is shown; otherwise the dialer opens only after
				// the user confirms the dialog.
				if (cinema == null || TextUtils.isEmpty(cinema.tel))
					toastShort("亲，暂时还没有影院的联系电话");
				else
					DialogUtil.showDialog(this, "确定要拨打影城的电话吗？", "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									ActivityController.awakenDialApplication(mContext, cinema.tel);
								}
							},"取消", null);
				break;
			default:
				break;
		}
	}

	@Override
	public void reloadSchedule() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		bindViews();
		setListeners();

		this.tabLayout.setCustomTabView(R.layout.tab_schedule_tv, R.id.schedule_tv_tab);
		// Image aspect is fixed at 640:240 of screen width, e.g. 1080 wide gives height 405 and
		// aspect about 2.67.
		int width = ScreenUtils.getScreenWidth(mContext);
		int height = width * 240 / 640;
		float aspect = (float) width / height;
		cinemaImage.setAspectRatio(aspect);

		// Flat cover flow: no rotation, full alpha and saturation, unselected posters at 0.6
		// scale, no spacing.
		coverFlow.setMaxRotation(0);
		coverFlow.setScaleDownGravity(0.0f);
		coverFlow.setUnselectedAlpha(1.0f);
		coverFlow.setUnselectedSaturation(1.0f);
		coverFlow.setUnselectedScale(0.6f);
		coverFlow.setSpacing(0);
		coverFlowAdapter = new CustomFancyCoverFlowAdapter(this);
		coverFlow.setAdapter(coverFlowAdapter);

		// Start with the dropdown closed so the title bar gets its non-sticky styling before data
		// arrives.
		cinemaSelectedToggle(false);

		Intent intent = getIntent();
		String cinemaUid = intent.getStringExtra(EXTRA_CINEMA_ID);
		String cinemaPlanId = intent.getStringExtra(EXTRA_LINK_ID);
		fromJs = intent.getBooleanExtra(EXTRA_FROM_JS, false);
		loadSchedule(cinemaUid, cinemaPlanId);

		// On each sticky change the dropdown state is re-applied unchanged so only the colours
		// follow isSticky.
		scrollView.setStickyScrollViewCallback(new StickyScrollView.StickyScrollViewCallback() {
			@Override
			public void onStartStickingView() {
				isSticky = true;
				cinemaSelectedToggle(cinemaListLayout.getVisibility() == View.VISIBLE);
			}

			@Override
			public void onStopStickingView() {
				isSticky = false;
				cinemaSelectedToggle(cinemaListLayout.getVisibility() == View.VISIBLE);
			}
		});


	}

	/**
	 * A null list is ignored; if no cinema is current the first becomes current, and an empty list
	 * then returns without building anything.
	 */
	private void showCinemas(List<Cinema> cinemas) {
		if (cinemas != null) {
			if (cinema == null) {
				if (cinemas.isEmpty())
					return;
				cinema = cinemas.get(0);
			}

			showCinemaInfo();
			cinemaListLayout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ResourceUtil.dp2px(mContext, 40));
			// Children alternate text row and divider, so text row j sits at child index j*2,
			// which the click handler relies on.
			for (int i=0; i<cinemas.size(); i++) {
				final int k = i;
				final List<Cinema> list = cinemas;
				TextView textView = new TextView(mContext);
				textView.setText(cinemas.get(i).name);
				textView.setTextSize(16);
				textView.setBackgroundResource(R.color.bg_95_alpha_white);
				textView.setGravity(Gravity.CENTER);

				// The current cinema is highlighted orange, matched by name rather than by object.
				if (cinemas.get(i).name.equals(cinema.name))
					textView.setTextColor(getResources().getColor(R.color.text_orange));
				else
					textView.setTextColor(getResources().getColor(R.color.text_black));
				textView.setLayoutParams(params);
				textView.setPadding(ResourceUtil.dp2px(mContext, 5), ResourceUtil.dp2px(mContext, 5),
						ResourceUtil.dp2px(mContext, 5), ResourceUtil.dp2px(mContext, 5));
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resets every text row to black, highlights the tapped one, closes the
						// dropdown, then makes that cinema current and refreshes the info panel.
						for (int j = 0; j < list.size(); j++) {
							((TextView) cinemaListLayout.getChildAt(j*2)).setTextColor(
									getResources().getColor(R.color.text_black));
						}
						((TextView) v).setTextColor(getResources().getColor(R.color.text_orange));
						cinemaSelectedToggle(cinemaListLayout.getVisibility() != View.VISIBLE);

						cinema = list.get(k);
						showCinemaInfo();

					}
				});
				cinemaListLayout.addView(textView);

				// A divider 0.33dp high goes between rows, not after the last one.
				if (i < cinemas.size() - 1) {
					ImageView imageView = new ImageView(mContext);
					imageView.setImageResource(R.color.divider_line);
					imageView.setBackgroundResource(R.color.bg_95_alpha_white);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ResourceUtil.dp2px(mContext, 0.33f));
					imageView.setPadding(ResourceUtil.dp2px(mContext, 10), 0, ResourceUtil.dp2px(mContext, 10), 0);
					imageView.setLayoutParams(params1);
					cinemaListLayout.addView(imageView);
				}
			}
		}
	}
}
