/*
 * Shows a payment failure screen with the service phone number. The retry button and the back
 * button both return to the home page rather than the previous screen.
 */
package com.brivezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.app.ActivityController;
import com.brivezo.app.MovieApp;
import com.beldaza.movie.R;

public class PayOrderFailureActivity extends BaseActivityCommonTitle implements View.OnClickListener {

    private TextView tvServiceTel;
    private Button retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_order_failure);
        initViews();
    }

    private void initViews() {
        tvServiceTel = (TextView) findViewById(R.id.tv_service_tel);
        // Shows a fixed prefix followed by the app-wide service phone number.
        tvServiceTel.setText("客服电话：" + MovieApp.sServiceTel);
        retryButton = (Button) findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);
    }

    private void returnHome() {
        // Passes null as the second argument.
        ActivityController.returnHomepager(mContext, null);
    }

    @Override
    protected boolean onBackButtonPressed() {
        returnHome();
        // Back is routed home the same way as the retry button.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is registered with this listener, so every click here goes home.
        returnHome();
    }

}
