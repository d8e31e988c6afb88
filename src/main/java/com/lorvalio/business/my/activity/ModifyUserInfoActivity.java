/*
 * Lets the user edit a nickname of up to 20 characters and hands it back to the caller through
 * setResult. The title-bar publish button is enabled only while the field holds at least 2
 * characters.
 */
package com.lorvalio.business.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import com.lorvalio.R;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.view.DaDiEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 修改昵称
 */
public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener {

	private DaDiEditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_userinfo);
		initView();
	}

	private void initView(){
		setTitleLeftBtn("", this);
		setTitle("修改昵称");
		setComment("发布",this,false);

		et_content = (DaDiEditText) findViewById(R.id.et_content);
		// The length filter caps input at 20 characters; longer pasted text is cut to fit.
		et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Reads the field itself, which already holds the new text at this point, and
				// counts spaces too. Typing "a" keeps publish disabled, "ab" enables it, and
				// deleting back to "a" disables it again.
				if (et_content.getText().toString().length() >=2){
					setComment("发布",ModifyUserInfoActivity.this,true);

				}else {
					setComment("发布",ModifyUserInfoActivity.this,false);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlBack:
				// Finishing without setResult gives the caller RESULT_CANCELED and no nickname.
				finish();
				break;
			case R.id.rl_right:
				if (!ClickUtil.isFastClick()) {
					Intent in = new Intent();
					// The caller receives the trimmed nickname under "nickname" with result code
					// USERNAME_MODIFY_SUCCESS. After trimming it may be shorter than 2 characters.
					in.putExtra("nickname", et_content.getText().toString().trim());
					setResult(Contants.USERNAME_MODIFY_SUCCESS, in);
					finish();
				}
				break;

			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
