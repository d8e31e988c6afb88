/*
 * Shows pay-password options for one member card, read from the "clicked_member_card" extra.
 * Changing the password opens ChangePayPasswordActivity straight away, passing the card under the
 * "memberCard" key. Recovering it first asks the server, through Query.isAllowFindCardPass,
 * whether recovery is allowed for that card number. A success response opens
 * FindPayPasswordActivity with the card; an error response shows the server message and stays on
 * this screen.
 */
package com.brivezo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

/**
 * 设置支付密码
 */
public class SetPayPassWordActivity extends BaseActivity implements View.OnClickListener {

    // 修改密码
    private TextView changePasswordView,
    // 找回密码
    findPasswordView;
    // 返回
    private ImageView backView;
    // 卡信息
    private MemberCard memberCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        bindViews();
        loadMemberCard();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        // Listeners are attached here too, so onClick handles all three views.
        changePasswordView = (TextView) findViewById(R.id.activity_set_pay_password_changPassword);
        findPasswordView = (TextView) findViewById(R.id.activity_set_pay_password_findPayPassword);
        backView = (ImageView) findViewById(R.id.activity_set_pay_password_return);

        changePasswordView.setOnClickListener(this);
        findPasswordView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * 加载卡信息
     */
    private void loadMemberCard() {
        // Read under a different key from the one used when passing the card on to the next
        // screens.
        memberCard = (MemberCard) getIntent().getSerializableExtra("clicked_member_card");

        if (memberCard == null) {
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.activity_set_pay_password_return:
                finish();
                break;
            case R.id.activity_set_pay_password_changPassword:
                intent = new Intent(mContext, ChangePayPasswordActivity.class);
                // No server check is made before opening the change screen.
                intent.putExtra("memberCard", memberCard);
                startActivity(intent);
                break;
            case R.id.activity_set_pay_password_findPayPassword:
                // Unlike change, recovery waits for the server's answer before any screen opens.
                judgeIsOrNotAllowFindPayPassword(memberCard, mContext);
                break;
            default:
                break;
        }
    }


    /**
     * 判断是否允许找回支付密码，允许则跳转到找回页面，否则显示错误信息
     */
    public void judgeIsOrNotAllowFindPayPassword(final MemberCard memberCard, final Context context) {

        // Needs a non-null card, because its number is read before the request is built.
        Query.isAllowFindCardPass(memberCard.getCardNo(), new AllowFindCardPassListener(this, context, memberCard),
                new AllowFindCardPassErrorListener(this, context));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Raw listener: the body is ignored, and any success response is taken as permission to
     * recover.
     */
    static class AllowFindCardPassListener implements Response.Listener {

        AllowFindCardPassListener(SetPayPassWordActivity setpaypasswordactivity, Context context, MemberCard membercard) {
            super();
            activity = setpaypasswordactivity;
            this.context = context;
            card = membercard;
        }
        @Override
        public void onResponse(Object obj) {
            Intent intent = new Intent(context, FindPayPasswordActivity.class);
            intent.putExtra("memberCard", card);
            // Started from the context passed in, which onClick supplies as mContext; this screen
            // is not finished, so it stays underneath.
            context.startActivity(intent);
        }

        final SetPayPassWordActivity activity;
        final Context context;
        final MemberCard card;

    }

    static class AllowFindCardPassErrorListener implements Response.ErrorListener {

        AllowFindCardPassErrorListener(SetPayPassWordActivity setpaypasswordactivity, Context context) {
            super();
            activity = setpaypasswordactivity;
            this.context = context;
        }
        @Override
        public void onErrorResponse(VolleyError error) {
            // No recovery screen opens; the user sees the message and stays here.
            VolleyUtil.showErrorMsg(context, error.getMessage());
        }

        final SetPayPassWordActivity activity;
        final Context context;

    }
}
