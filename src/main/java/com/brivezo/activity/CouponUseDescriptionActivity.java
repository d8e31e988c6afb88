/*
 * Static screen that shows the coupon usage description layout. initViews sets the title from a
 * string resource and makes the return button finish the activity.
 */
package com.brivezo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldaza.movie.R;

public class CouponUseDescriptionActivity extends Activity {

	private void initViews() {
		((TextView)findViewById(R.id.tv_title)).setText(getResources().getString(R.string.coupon_use_description));
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_use_description);

		// Must run after setContentView, because the title and return views are looked up in that
		// layout.
		initViews();
	}

}
