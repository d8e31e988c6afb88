/*
 * Static screen showing the user clause layout under the coupon provision title, with a back
 * button that finishes it.
 */
package com.brivezo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldaza.movie.R;

public class UserClauseActivity extends Activity {
	//初始化标题
	private void initTitle(){
		((TextView) findViewById(R.id.tv_title)).setText(getResources().getString(R.string.coupon_provision));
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
		setContentView(R.layout.activity_user_clause);
		initTitle();
	}
}
