/*
 * Lets the user rate a film with a star bar and submit the score for the film id passed in
 * "FILMID". Each rating change stores the score as twice the star count and shows a matching label
 * from five ranges. The commit button sends that score with the user's mobile. On success the
 * response is parsed and a toast shows. The score and label text are then returned to the caller
 * under RATING_DETAIL with result code 503, and the screen finishes.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.core.UserManager;
import com.brivezo.model.Rating;
import com.brivezo.net.query.Query;
import com.brivezo.view.MyRatingBar;
import com.brivezo.volley.VolleyRequest;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

public class MovieRatingActivity extends BaseActivity implements
		View.OnClickListener {
	public static String RATING_DETAIL = "rating_detail";
	private MyRatingBar ratingBar;
	private TextView titleView;
	TextView scoreView, scoreDetailView;
	/**
	 * Null until the bar first reports a change; submitRating sends whatever it holds.
	 */
	String score;
	Rating rating;
	private String filmId;
	private String movieName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade_movie);
		Intent intent = getIntent();
		filmId = intent.getStringExtra("FILMID");
		movieName = intent.getStringExtra("MOVIENAME");
		bindViews();
	}

	private void bindViews() {
		ratingBar = (MyRatingBar) findViewById(R.id.grade_movie_rb_star);
		findViewById(R.id.grade_movie_bt_commit).setOnClickListener(this);
		findViewById(R.id.grade_moive_return).setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.grade_moive_tv_title);
		scoreView = (TextView) findViewById(R.id.grade_movie_tv_score);
		scoreDetailView = (TextView) findViewById(R.id.grade_movie_tv_score_detail);

		scoreDetailView.setText("\u8bf7\u70b9\u51fb\u661f\u661f\u8bc4\u5206");
		titleView.setText(movieName);
		ratingBar
				.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {

					@Override
					public void onRatingChange(float RatingCount) {
						// Example: 3.5 stars gives (int) 7.0, stored as "7"; 2.25 stars would give
						// 4, since the cast drops the fraction.
						score = ((int) (RatingCount * 2)) + "";
						// Ranges are tested in order: up to 1, up to 2, up to 3.5, up to 4.5, and
						// above. For example, 4.0 stars gets the fourth label.
						if (RatingCount <= 1.0f) {
							scoreDetailView.setText("\u5206\uff0c\u5de8\u96be\u770b");
						} else if (RatingCount <= 2f) {
							scoreDetailView.setText("\u5206\uff0c\u597d\u96be\u770b");
						}
						else if (RatingCount <= 3.5) {
							scoreDetailView.setText("\u5206\uff0c\u4e00\u822c\u822c");
						}
						 else if (RatingCount <= 4.5) {
							 scoreDetailView.setText("\u5206\uff0c\u8fd8\u53ef\u4ee5");
						}
						else {
							scoreDetailView.setText("\u5206\uff0c\u5b8c\u7f8e");
						}

						scoreView.setText(((int) (RatingCount * 2)) + "");
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grade_moive_return:
			finish();
			break;
		case R.id.grade_movie_bt_commit:
			submitRating();
			break;
		default:
			break;
		}
	}

	private void submitRating() {

		// The "2" and empty-string arguments are passed as they stand; score may still be null if
		// the bar never changed.
		Query.getMoviewRating(filmId, UserManager.getMobile(), "2", "", score,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						// Success depends on the static VolleyRequest.backData being set, not on
						// the listener argument; when it is null the screen stays open and nothing
						// is shown.
						if (VolleyRequest.backData != null) {
							rating = JSON.parseObject(VolleyRequest.backData,
									Rating.class);
							toastShort("\u8bc4\u5206\u6210\u529f");
							Intent intent = new Intent();
							// The returned text joins the score and its label, for example "7"
							// followed by the label shown for 3.5 stars.
							intent.putExtra(RATING_DETAIL, scoreView.getText()
									.toString() + scoreDetailView.getText());
							setResult(503, intent);
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Shows the error's toString form, not only its message.
						VolleyUtil.showErrorMsg(mContext, error.toString());
					}
				});
	}

}
