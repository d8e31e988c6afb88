/*
 * Shows one movie's details on a pull-to-zoom screen. onCreate reads the Movie and a showing flag
 * from the launching Intent, builds the screen from three inflated views, then requests details by
 * film id and the user's mobile. The first MovieDetail in the response is stored in movieDetail
 * and bound into the views. Clicks go through onClick: buy looks up cinemas in the selected city,
 * share and video read the stored movieDetail, and recommend and grade need a login. Without one,
 * the film id is saved to preferences and the login screen opens with code 503, so
 * onActivityResult can reload that film afterwards.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.common.internal.ByteStreams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.ActivityCtrl;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.BrivezoAlertDialog;
import com.brivezo.model.Cinema;
import com.brivezo.model.MovieDetail;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.util.DefaultProperties;
import com.brivezo.util.ScreenUtils;
import com.brivezo.util.TextUtil;
import com.brivezo.view.FrescoDraweeView;
import com.brivezo.view.MyRatingBar;
import com.brivezo.view.pulltozoomview.PullToZoomScrollViewEx;
import com.brivezo.view.shinebutton.ShineButton;
import com.brivezo.volley.VolleyRequest;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

public class MovieDetailActivity extends BaseActivity implements View.OnClickListener {
	private Button buyButton;
	private PullToZoomScrollViewEx zoomScrollView;
	private View headerView;// 原本的内容的头view
	private View zoomView;// 放大时显示的背景图片的view
	private View contentView; // 放影视简介的view

	private FrescoDraweeView zoomImageView; // 放大时显示的图片
	private SimpleDraweeView headerImage; // 展示的影视演员劲的头像
	private TextView movieNameText;
	private ImageView hotFlagImage;
	private TextView englishNameText;
	private TextView audienceCommentCountText; // 观众评论人数
	private TextView professionCommentCountText; // 专家评论人数
	private TextView audienceGradeText;// 观众评分
	private TextView professionGradeText;// 专家评分
	private MyRatingBar audienceRatingBar; // 观众的评分（显示星级）
	private MyRatingBar professionRatingBar; // 专家的评分（显示星级）
	private TextView movieTypeText; // 影视类型
	private TextView movieCountryDurationText;// 国家/时长
	private TextView movieShowDateText; // 展示的时间
	private TextView gradeText; // 打分后的评级
	private TextView introductionText; // 影视简介信息
	private RelativeLayout scoreLayout;
	private LinearLayout audienceCommentLayout;
	private LinearLayout audienceCommentRatingLayout;
	private LinearLayout professionCommentLayout;
	private LinearLayout professionCommentRatingLayout;
	private ImageView videoPlayImage;
	private View dividerView;
	private RelativeLayout titleLayout;
	private ImageView gradeIcon;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Set from the detail's isScored value or from a rating result in onActivityResult; while
	 * true, tapping the grade area shows a toast instead of opening the rating screen.
	 */
	private boolean scored; // 是否已打分

	// 分享电影详情
	Bitmap posterBitmap;
	Movie movie;
	MovieDetail movieDetail;
	/**
	 * The lit ShineButton and the plain recommendImage take turns: one is VISIBLE while the other
	 * is GONE, depending on the recommendation state.
	 */
	ShineButton recommendButton; // 是否推荐
	ImageView recommendImage;
	/**
	 * Mirrors the ShineButton's checked state through its listener; onClick reads it to decide
	 * whether a tap turns the recommendation on or off.
	 */
	boolean recommended;
	/**
	 * Holds "1" or "0" and is sent to the server by loadMovieRating; it starts from the detail's
	 * recommend flag once bindMovieDetail has run.
	 */
	String recommendFlag;
	String country;
	/**
	 * Defaults to true when the extra is absent; false leaves the buy button with no click
	 * listener.
	 */
	private boolean movieShowing;

	/**
	 * Read once in onCreate for the first detail request; onActivityResult and loadMovieRating
	 * read UserManager again so they pick up a login made later.
	 */
	private String mobile;
	
	/**
	 * Request code used when opening MovieRatingActivity.
	 */
	public static int RATING_REQUEST_CODE = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_detail);
		Intent intent = getIntent();
		// The "extra_data" extra must hold a Movie, because loadMovieDetail reads movie.filmId
		// right away.
		movie = (Movie)intent.getSerializableExtra("extra_data");
		
		movieShowing = intent.getBooleanExtra("is_movie_showing", true);
		
		// Must come before loadMovieDetail, because the response callback binds into the view
		// fields that initViews assigns.
		initViews();
		
		mobile = UserManager.getMobile();
		
		loadMovieDetail();
	}

	private void loadMovieDetail() {
		getMovieDetailData(movie.filmId, mobile);
	}

	private void initViews() {
		buyButton = (Button) findViewById(R.id.movie_detail_bt_buy);
		
		// A movie that isn't showing keeps an inert buy button: it gets a no-schedule label and a
		// grey background, and no listener.
		if(movieShowing){
			buyButton.setOnClickListener(this);
		}else{
			buyButton.setText("暂无排期");
			buyButton.setBackgroundColor(getResources().getColor(R.color.bt_gary));
		}
		
		zoomScrollView = (PullToZoomScrollViewEx) findViewById(R.id.movie_detail_zoom_scroll_view);
		// 布局浮动？
		zoomScrollView.setParallax(false);
		// The three views are inflated without a parent; they are attached only when they are
		// handed to zoomScrollView further down.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.activity_movie_detail_header_view, null, false);
		zoomView = LayoutInflater.from(this).inflate(
				R.layout.activity_movie_detail_zoom_view, null, false);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_movie_detail_content_view, null, false);

		zoomImageView = (FrescoDraweeView) zoomView.findViewById(R.id.iv_zoom);

		// Back, share, video, recommend and grade all share this activity as their listener, so
		// each click lands in the switch in onClick.
		headerView.findViewById(R.id.show_iv_back).setOnClickListener(this);
		headerView.findViewById(R.id.show_iv_share).setOnClickListener(this);
		videoPlayImage = (ImageView) headerView
				.findViewById(R.id.show_iv_video_play);
		videoPlayImage.setOnClickListener(this);

		headerImage = (SimpleDraweeView) headerView
				.findViewById(R.id.show_rounde_iv_header);
		movieNameText = (TextView) headerView
				.findViewById(R.id.movie_detail_header_movieName);
		hotFlagImage = (ImageView) headerView
				.findViewById(R.id.movie_detail_iv_hotFlag);
		englishNameText = (TextView) headerView
				.findViewById(R.id.movie_detail_header_movieEname);
		audienceCommentCountText = (TextView) headerView
				.findViewById(R.id.movie_detail_tv_audience_comment_number);
		professionCommentCountText = (TextView) headerView
				.findViewById(R.id.movie_detail_tv_profession_comment_number);
		audienceGradeText = (TextView) headerView
				.findViewById(R.id.movie_detail_tv_audience_grade);
		professionGradeText = (TextView) headerView
				.findViewById(R.id.movie_detail_tv_profession_grade);
		audienceRatingBar = (MyRatingBar) headerView
				.findViewById(R.id.movie_detail_rb_audience);
		professionRatingBar = (MyRatingBar) headerView
				.findViewById(R.id.movie_detail_rb_profession);

		scoreLayout = (RelativeLayout) headerView
				.findViewById(R.id.movie_detail_rl_score);

		movieTypeText = (TextView) headerView
				.findViewById(R.id.movie_detail_tv_movie_type);
		movieCountryDurationText = (TextView) headerView
				.findViewById(R.id.movie_detail_tv_movie_country_duration);
		movieShowDateText = (TextView) headerView
				.findViewById(R.id.movie_detail_tv_movie_show);

		// 头部信息的布局
		titleLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_movie_detail_title);

		headerView.findViewById(R.id.movie_detail_rl_recommend)
				.setOnClickListener(this);
		headerView.findViewById(R.id.movie_detail_rl_grade)
				.setOnClickListener(this);

		gradeIcon = (ImageView) headerView
				.findViewById(R.id.movie_detail_iv_grade);
		recommendButton = (ShineButton) headerView
				.findViewById(R.id.movie_detail_iv_recommend);
		recommendImage = (ImageView) headerView
				.findViewById(R.id.movie_detail_imag_recommend);

		
		// Only the unchecked case acts here: it restores the plain image, sets the flag to "0" and
		// sends it. Turning the button on only updates recommended.
		recommendButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(View view, boolean checked) {
				recommended = checked;
				if(!checked){
					recommendImage.setVisibility(View.VISIBLE);
					recommendButton.setVisibility(View.GONE);
					recommendFlag = "0";
					loadMovieRating();
				}
			}
		});
		
		gradeText = (TextView) headerView
				.findViewById(R.id.movie_detail_tv_grade);

		introductionText = (TextView) contentView
				.findViewById(R.id.movie_detail_content);

		// 设置头部的view
		zoomScrollView.setHeaderView(headerView);
		// 设置放大是显示的背景view
		zoomScrollView.setZoomView(zoomView);
		// 设置下拉时要放大view的内容
		zoomScrollView.setScrollContentView(contentView);

		zoomScrollView.setHeaderViewSize(100, 80);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 每个屏幕的宽度
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);

		// 创建线性布局，宽度与高度均为屏幕宽度
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				screenWidth, screenWidth);
		// Makes the header square with each side equal to the screen width; a 1080 px wide screen
		// gives a 1080 × 1080 header.
		zoomScrollView.setHeaderLayoutParams(headerParams);

		zoomScrollView.setZoomEnabled(true);

		zoomScrollView.setOnUpwardListener(new PullToZoomScrollViewEx.OnUpwardGradientListener() {
			@Override
			public void upwardGradient(float alpha) {
			}
		});

		// These comment layouts and the divider are hidden later in bindMovieDetail when the
		// matching count is "0".
		audienceCommentLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_audience_comment);
		audienceCommentRatingLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_audience_comment_rating);

		professionCommentLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_profession_comment);
		professionCommentRatingLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_profession_comment_rating);

		dividerView = headerView.findViewById(R.id.detail_divider);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.movie_detail_bt_buy:
			queryCinemasForMovie(movie);
			break;
		case R.id.show_iv_back:
			finish();
			break;
		case R.id.show_iv_share:
			// A share tap before the detail response has arrived is ignored, because the dialog
			// needs movieDetail.
			if (movieDetail == null) {
				break;
			}
			movieDetail.getShareUrl();
			ShareDialogUtil.createShareMovieDetail(mContext, movieDetail).show();
			break;
		case R.id.show_iv_video_play:
			//判断网络状态
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// On Wi-Fi the player opens at once; otherwise a dialog asks first. Both paths pass
			// the first video's URL under the key "vedio_url". The play icon is only made visible
			// when that URL exists.
			if (connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
				//连上wifi, 进入播放页面
				Intent intent = new Intent(this, UniversalVideoViewActivity.class);
				intent.putExtra("vedio_url", movieDetail.getMovieVideoList().get(0).getVideoUrl());
				startActivity(intent);
			} else {
				//没连接上wifi, 给出提示框
				final BrivezoAlertDialog dialog = new BrivezoAlertDialog.Builder(
						mContext).create();
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_no_wifi_notice, null);
				view.findViewById(R.id.dialog_no_wifi_cancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
				view.findViewById(R.id.dialog_no_wifi_confirm)
						.setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
										Intent intent = new Intent(MovieDetailActivity.this, UniversalVideoViewActivity.class);
										intent.putExtra("vedio_url", movieDetail.getMovieVideoList().get(0).getVideoUrl());
										startActivity(intent);
									}
								});
				dialog.setContentView(view);
				dialog.show();
			}
			break;
		case R.id.movie_detail_rl_recommend:
			// 判断是否登录，未登录跳转到登录界面， 记录未点赞/打分的电影id
			if(UserManager.isLogin()){
				recommendImage.setVisibility(View.GONE);
				recommendButton.setVisibility(View.VISIBLE);
				// An active recommendation is switched off, with flag "0". Otherwise the button
				// animates, stays lit and the flag becomes "1".
				if(recommended){
					recommendButton.setChecked(false);
					recommended = false;
					recommendFlag = "0";
				}else{
					recommendButton.showAnim();     //播放动画
					recommendButton.setChecked(true);//保持点亮
					recommendFlag = "1";				
				}
				loadMovieRating();
			}else{
				// The film id is saved so that, after a successful login, onActivityResult can
				// reload this film and then clear the preference.
				DefaultProperties.setStringPref(mContext, "film_id", movie.filmId);
				Intent logIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(logIntent, 503);
			}
			break;
		case R.id.movie_detail_rl_grade:
			// 判断是否登录，未登录跳转到登录界面， 记录未点赞/打分的电影id
			if(UserManager.isLogin()){
				// Only one rating is allowed: once scored is true, further taps just show a toast.
				if(!scored){
					Intent intent = new Intent(this, MovieRatingActivity.class);
					intent.putExtra("FILMID", movie.filmId);
					intent.putExtra("MOVIENAME", movie.movieName);
					startActivityForResult(intent, RATING_REQUEST_CODE);
				}else{
					toastShort("不能重复评分");
				}
			}else{
				DefaultProperties.setStringPref(mContext, "film_id", movie.filmId);
				Intent logIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(logIntent, 503);
			}
			break;
		}
	}

	/**
	 * Re-encodes the bitmap as JPEG, lowering quality until the bytes fit the size limit, then
	 * decodes those bytes into a new Bitmap. Only the quality changes, so the pixel size stays the
	 * same; the size limit applies to the JPEG bytes, not to the Bitmap returned. The image must
	 * be non-null.
	 */
	private Bitmap compressBitmap(Bitmap image){
		Bitmap newBitmap = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Quality steps down 90, 80, … 0, so the loop runs at most ten times. At quality 0 it
		// stops even if the bytes are still over the limit.
		int options = 100;
		// The check uses whole kilobytes, so the loop stops once the JPEG is under 33 KB or the
		// quality reaches 0. For example, 40,000 bytes gives 39, so it compresses again at
		// quality 90, then 80, and so on.
		while(baos.toByteArray().length / 1024 > 32 && options > 0){
			//重置baos即让下一次写入的覆盖之前的内容
			baos.reset();
			//数值越低图片质量压缩的越厉害，Bitmap.CompressFormat.JPEG为图片格式
			options -= 10;
			//这里压缩options%, 把压缩后的数据保存在baos中,把图片质量（0-100）
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		//把压缩后的数据baos存放到ByteArrayInputStream中
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		//开始读入图片
		newBitmap = BitmapFactory.decodeStream(isBm, null, null);
        return newBitmap;
	}
	
	/**
	 * Blocks while it reads the whole URL response into memory through 2 KB buffers, then decodes
	 * it. It returns null on an IOException, or when BitmapFactory cannot decode the bytes. It
	 * opens a network stream, so Android forbids calling it on the main thread.
	 */
	public static Bitmap GetLocalOrNetBitmap(String url)
	{
		Bitmap bitmap = null;
		InputStream in = null;
		BufferedOutputStream out = null;
		try
		{
			in = new BufferedInputStream(new URL(url).openStream(), 2*1024);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 2*1024);
			ByteStreams.copy(in, out);
			// The flush pushes any bytes still in the 2 KB buffer into dataStream; without it, up
			// to the last 2 KB would be missing from the array that gets decoded.
			out.flush();
			final byte[] data = dataStream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Only the network stream needs closing; the output side writes into an in-memory
			// array.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	

	/**
	 * Downloads the first picture link of movieDetail and recompresses it into posterBitmap, then
	 * sends a message to handler. It needs a loaded movieDetail with at least one picture, and it
	 * must run off the main thread because of the download.
	 */
	Runnable loadBitmapTask = new Runnable(){
		  @Override
		  public void run() {
			   Message msg = new Message();
			   Bundle data = new Bundle();
			   for (int i = 0; i < 1; i++) {
				   //（1）用GetLocalOrNetBitmap下载网络图片
				   posterBitmap = GetLocalOrNetBitmap(movieDetail.getMoviePicList().get(0).getPictureLink());
				   //（2）压缩图片到32K以内
				   posterBitmap = compressBitmap(posterBitmap);
			   }
			   data.putString("value", "请求结果");
			   msg.setData(data);
			   // The Bitmap is not put in the message; handler reads the shared fields directly.
			   handler.sendMessage(msg);
		  }
	};		

	/**
	 * Created during construction with the no-argument constructor, so it is tied to the looper of
	 * the thread that builds the activity. Each message shows the share dialog for movieDetail and
	 * logs the bundled value.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("value");
			ShareDialogUtil.createShareMovieDetail(mContext, movieDetail).show();
			Log.i("mylog", "请求结果为-->" + val);
		}
	};
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode. RESULT_OK reloads the film saved before login. A result
        // code of 503 carries rating text, and data must not be null in that case.
        switch (resultCode) {
            case RESULT_OK:{
            	//初始化界面
            	getMovieDetailData(DefaultProperties.getStringPref(mContext, "film_id"), UserManager.getMobile());
            	DefaultProperties.removeStringPref(mContext, "film_id"); 
                break;
            }
            case 503:{
                String ratingDetail = data.getStringExtra(MovieRatingActivity.RATING_DETAIL);
                // Marks the film as rated so the grade click is blocked, and shows the returned
                // text with the scored star icon.
                scored = true;
            	//初始化界面
                gradeText.setText(ratingDetail);
            	gradeIcon.setImageResource(R.drawable.details_ico_star_score);
                break;
            }
            default:
                break;
        }
    }
	/**
	 * Branches on how many cinemas come back. One cinema goes straight to its schedule. Several
	 * open CinemasActivity with the movie and the list, which must be a Serializable List
	 * implementation for the cast. None shows an error message.
	 */
	private void queryCinemasForMovie(final Movie movie) {
		// 获取所有符合条件的影院
		Query.queryCinemas(MovieApp.getSelectedCityId(),
				new Response.Listener<List<Cinema>>() {
					@Override
					public void onResponse(List<Cinema> cinemasInfo) {
						if (cinemasInfo.size() == 1) {
							ActivityCtrl.gotoSchedule(mContext, movie,
									cinemasInfo.get(0));
						} else  if (cinemasInfo.size() > 1){
							Intent intent = new Intent(mContext,
									CinemasActivity.class);
							// This is the field, which is the same object as the parameter because
							// onClick passes the field.
							intent.putExtra("movie", MovieDetailActivity.this.movie);
							intent.putExtra("cinemasInfo",
									(Serializable) cinemasInfo);
							mContext.startActivity(intent);
						} else {
							VolleyUtil.showErrorMsg(mContext, "该城市没有嘉禾影院");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyUtil.showErrorMsg(mContext, error.toString());

					}
				});
	}

	/**
	 * 从网络获取MovieDetail对象
	 */
	public void getMovieDetailData(String filmId, String mobile) {
		// Only the first MovieDetail is used; an empty list leaves the screen as it was, and a
		// network error is shown as a toast.
		Query.getMoviewDetail(filmId, mobile,
				new Response.Listener<List<MovieDetail>>() {
					@Override
					public void onResponse(List<MovieDetail> details) {
						if (details.size() != 0) {
							movieDetail = details.get(0);
							bindMovieDetail(movieDetail);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						toastShort(error.getMessage());
					}
				});
	}

	// ******函数功能：绑定MovieDetail数据********
	private void bindMovieDetail(MovieDetail detail) {
		// 绑定放大后的图片
		String moviePictureURL = detail.getMovieShowPicList().size() == 0 ? ""
				: detail.getMovieShowPicList().get(0).getPictureUrl();
		if (!TextUtil.isEmpty(moviePictureURL)) {
			zoomImageView.setImageURI(Uri.parse(moviePictureURL));
		}

		// 绑定影视动画的头像
		String headerIconURL = detail.getMoviePicList().size() == 0 ? ""
				: detail.getMoviePicList().get(0).getPictureLink();
		headerImage.destroyDrawingCache();
		if (!TextUtil.isEmpty(headerIconURL)) {
			headerImage.setImageURI(Uri.parse(headerIconURL));
			
			if(TextUtil.isEmpty(moviePictureURL)){
				zoomImageView.loadImageUrlWithBlur(headerIconURL);
			}
		}

		if (!TextUtil.isEmpty(detail.getMovieName())) {
			movieNameText.setText(detail.getMovieName());
		}

		// The hot flag appears only when the name is non-empty and hotFlag equals "1"; in that
		// case getHotFlag must not be null.
		if (!TextUtil.isEmpty(detail.getMovieName())
				&& detail.getHotFlag().equals("1")) {
			hotFlagImage.setVisibility(View.VISIBLE);
		}

		if (!TextUtil.isEmpty(detail.getEnName())) {
			englishNameText.setMaxWidth(560);
			englishNameText.setSingleLine(); 
			englishNameText.setEllipsize(TextUtils.TruncateAt.END);
			// The English name is capped at 560 px on one line; the text is also cut in code, so a
			// long name ends in an ellipsis at that width.
			String subStr = (String) TextUtils.ellipsize(detail.getEnName(), englishNameText.getPaint(), 560, TextUtils.TruncateAt.END); 
			englishNameText.setText(subStr);
			
		}
		if (!TextUtil.isEmpty(detail.getViewerNum())) {
			String oriStr = "(" + detail.getViewerNum() + "人评）";
			// The count must be a numeric string. Counts of 10000 or more switch to 万 with one
			// decimal place: "12345" gives 1.2345, which formats as "1.2", so the text reads
			// "(1.2万人评）". "9999" stays as is.
			int lenth = Integer.valueOf(detail.getViewerNum());
			if (lenth >= 10000) {
				DecimalFormat df = new DecimalFormat(".#");
				oriStr = "(" + df.format(lenth / 10000.0) + "万人评）";
			}
			audienceCommentCountText.setText(oriStr);
		}
		if (!TextUtil.isEmpty(detail.getExpertNum())) {
			String oriStr = "(" + detail.getExpertNum() + "人评）";
			int lengh = Integer.valueOf(detail.getExpertNum());
			if (lengh >= 10000) {
				DecimalFormat df = new DecimalFormat(".#");
				oriStr = "(" + df.format(lengh / 10000.0) + "万人评）";
			}
			professionCommentCountText.setText(oriStr);
		}
		if (!TextUtil.isEmpty(detail.getViewerScore())) {
			// Parsing to double reformats the text, so "8" is shown as "8.0".
			double grade = Double.parseDouble(detail.getViewerScore());
			audienceGradeText.setText(grade + "");
		}
		if (!TextUtil.isEmpty(detail.getExpertScore())) {
			double gradeP = Double.parseDouble(detail.getExpertScore());
			professionGradeText.setText(gradeP + "");
		}

		if (detail.getMovieVideoList().size() != 0
				&& !TextUtil.isEmpty(detail.getMovieVideoList().get(0)
						.getVideoUrl())) {
			videoPlayImage.setVisibility(View.VISIBLE);
		}
		if (!TextUtil.isEmpty(detail.getViewerScore())) {
			// The star bar shows half the score: for example, 7.6 becomes 3.8 stars.
			audienceRatingBar.setStar((Float.valueOf(detail.getViewerScore()) / 2)); // 星级评分
		}
		if (!TextUtil.isEmpty(detail.getExpertScore())) {
			professionRatingBar.setStar((Float.valueOf(detail.getExpertScore()) / 2)); // 星级评分
		}

		// The whole score block is hidden only when both counts are "0". Both values are compared
		// as strings here, so neither may be null, even where the earlier empty checks skipped
		// them.
		if (!detail.getViewerNum().equals("0")
				|| !detail.getExpertNum().equals("0")) {
		} else {
			scoreLayout.setVisibility(View.GONE);
		}

		// The shared divider goes away when either count is "0", so it only shows when both the
		// audience and expert rows remain.
		if (detail.getViewerNum().equals("0")) {
			audienceCommentLayout.setVisibility(View.GONE);
			audienceCommentRatingLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}

		if (detail.getExpertNum().equals("0")) {
			professionCommentLayout.setVisibility(View.GONE);
			professionCommentRatingLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}

		if (!TextUtil.isEmpty(detail.getMovieType())) {
			movieTypeText.setText(detail.getMovieType());
		}
		// The country/duration line is set only when there is a duration. Country "美国" with
		// duration "120" gives "美国/120分钟"; with no country it is just "120分钟".
		if (!TextUtil.isEmpty(detail.getDuration())) {
			country = detail.getCountry();
			if (!TextUtil.isEmpty(country)) {
				movieCountryDurationText.setText(country + "/"
						+ detail.getDuration() + "分钟");
			} else {
				movieCountryDurationText.setText(detail.getDuration() + "分钟");
			}
		}

		if (!TextUtil.isEmpty(detail.getDateIn())) {
			movieShowDateText.setText(detail.getDateIn() + " 大陆上映");
		}

		// Any non-empty flag is stored, but only "1" swaps in the lit button at load time.
		if (!TextUtil.isEmpty(detail.getRecommendFlag())){
			recommendFlag = detail.getRecommendFlag();
			if(recommendFlag.equals("1")){
				recommendImage.setVisibility(View.GONE);
				recommendButton.setVisibility(View.VISIBLE);
				recommendButton.setChecked(true);
			}
		}
		
		// "0" means not rated; any other non-empty value marks the film as rated and shows the
		// user's score band. Ranges: up to 4, then 5, 6 to 7, 8 to 9, and 10 or more. A score of 6
		// gives "6分，一般般". getScore must be an integer string.
		if (!TextUtil.isEmpty(detail.getIsScored())) {
			if (detail.getIsScored().equals("0")) {
				 scored = false;
			} else {
				 scored = true;
				 
				 gradeIcon.setImageResource(R.drawable.details_ico_star_score);
				 int score = Integer.valueOf(detail.getScore());
				if (score <= 4) {
					gradeText.setText(score  + "分，" + "巨难看");
				} else if (score <= 5) {
					gradeText.setText(score  + "分，" + "好难看");
				} else if (score <= 7) {
					gradeText.setText(score  + "分，" + "一般般");
				} else if (score <= 9) {
					gradeText.setText(score  + "分，" + "还可以");
				} else {
					gradeText.setText(score  + "分，" + "完美");
				}
			}
		}

		if (!TextUtil.isEmpty(detail.getIntroduction())) {
			// The two tabs act as a first-line indent for the introduction.
			String introductionStr = "\t"+"\t"+ detail.getIntroduction();
			introductionText.setText(introductionStr);
		}
	}
	
	/**
	 * Sends the film id, the current mobile, "1", the current recommendFlag and an empty string.
	 * The recommend paths set the flag before calling. The success callback changes nothing on
	 * screen; errors are shown through VolleyUtil.
	 */
	final void loadMovieRating(){
		Query.getMoviewRating(movie.filmId, UserManager.getMobile(), "1",
				recommendFlag, "", 
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						if(VolleyRequest.backData != null){
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyUtil.showErrorMsg(mContext, error.toString());
					}
				});
	}
}
