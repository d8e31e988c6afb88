/*
 * Builds the account tab: a header with the avatar and nickname when logged in, or login and
 * register buttons when not, plus entries for member cards, coupons, cart, orders and settings,
 * and an unpaid-order badge. Each onResume rebuilds the header for the current login state,
 * rebinds the entry clicks and requests the unpaid-order count, whose response updates orderBadge.
 * Protected entries go through startPageWithLogin, which opens either the page or LoginActivity
 * under the page's request code. onActivityResult then uses that code to open the page or to
 * rebuild the header.
 */
package com.brivezo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.ActivityCtrl;
import com.brivezo.activity.CouponManagerActivity;
import com.brivezo.activity.LoginActivity;
import com.brivezo.activity.MemberCardsActivity;
import com.brivezo.activity.MyOrderActivity;
import com.brivezo.activity.PersonalInfoActivity;
import com.brivezo.activity.RegisterActivity;
import com.brivezo.activity.SettingsActivity;
import com.brivezo.activity.ShoppingCartActivity;
import com.brivezo.app.BaseFragment;
import com.brivezo.core.UserManager;
import com.brivezo.model.NotPayedOrderCount;
import com.brivezo.model.User;
import com.brivezo.net.query.Query;
import com.brivezo.util.TextUtil;
import com.beldaza.movie.R;

import java.util.List;

public class TabAccountFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout container;
    private SimpleDraweeView avatar;
    private RelativeLayout registerView;
    private TextView loginView;
    /**
     * Both are written by NotPayedOrderCountListener; orderCount keeps the last total string
     * received.
     */
    TextView orderBadge;
    String orderCount;

    private User user;
    private View rootView;
    private boolean isLogin;

    /**
     * Request codes matched in onActivityResult; personalInfoResultRequest has no case there, so
     * the result of the personal info page it launches is ignored.
     */
    private final int personalInfoRequest = 20;
    private final int memberCardRequest = 21;
    private final int couponRequest = 22;
    private final int shopCartRequest = 23;
    private final int orderRequest = 24;
    private final int personalInfoResultRequest = 25;
    private final int registerRequest = 26;

    /**
     * Skipped until initAccountView has set orderBadge and a user. Request errors are ignored by
     * NotPayedOrderCountErrorListener.
     */
    private void loadOrderCount() {
        if (user == null || orderBadge == null) {
            return;
        }

        Query.queryNotPayedOrderCount(user.getUserId(),
                new NotPayedOrderCountListener(this),
                new NotPayedOrderCountErrorListener(this)
        );
    }

    private void initAccountView(View root) {

        isLogin = UserManager.isLogin();

        container = (FrameLayout) root.findViewById(R.id.fl_container);
        avatar = (SimpleDraweeView) root.findViewById(R.id.sdv_account_img);
        // Clearing the container first keeps repeated calls, from onResume and onActivityResult,
        // from stacking headers.
        container.removeAllViewsInLayout();

        orderBadge = (TextView) root.findViewById(R.id.tv_product_bubble);
        // Hidden on each rebuild; only a count above zero from NotPayedOrderCountListener shows it
        // again.
        orderBadge.setVisibility(View.INVISIBLE);

        if (isLogin) {// 如果已经登录

            user = UserManager.getLastUser(mContext);

            String avatarUrl = user.getUserImage();
            // An empty image URL leaves whatever image the avatar already holds.
            if (!TextUtil.isEmpty(avatarUrl)) {
                avatar.setImageURI(Uri.parse(avatarUrl));
            }
            loginView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.layout_account_is_login, null);
            String tv_nick_nameStr = UserManager.getNickName();
            TextView tv_nick_name = (TextView) loginView.findViewById(R.id.tv_account_name);
            tv_nick_name.setText(tv_nick_nameStr);
            container.addView(loginView);

        } else {// 如果还没登录
            // Cleared so that loadOrderCount skips the request while logged out.
            user = null;
            registerView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_account_registe,
                    null);
            registerView.findViewById(R.id.tv_account_login).setOnClickListener(this);
            registerView.findViewById(R.id.tv_account_registe).setOnClickListener(this);
            container.addView(registerView);
        }
    }

    /**
     * Uses the same request code either way, so a login that ends with RESULT_OK and no data
     * reaches the matching case in onActivityResult, which then opens the page that was tapped.
     */
    private void startPageWithLogin(Class<?> targetClass, int requestCode) {
        if (UserManager.isLogin()) {
            startActivityForResult(new Intent(mContext, targetClass), requestCode);
        } else {
            startActivityForResult(new Intent(mContext, LoginActivity.class), requestCode);
        }
    }

    private void bindClickListeners(View root) {

        final View personal_center = root.findViewById(R.id.tv_membercard);
        personal_center.setOnClickListener(this);

        final View coupon = root.findViewById(R.id.tv_coupon);
        coupon.setOnClickListener(this);

        final View shopping_car = root.findViewById(R.id.tv_shopcar);
        shopping_car.setOnClickListener(this);

        final View order = root.findViewById(R.id.tv_order);
        order.setOnClickListener(this);

        final View settings = root.findViewById(R.id.tv_settings);
        settings.setOnClickListener(this);

        final View imageView = root.findViewById(R.id.sdv_account_img);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the page codes, only RESULT_OK with no data opens the page; for example, tapping
        // coupons while logged out starts LoginActivity with 22, and its OK result without data
        // then calls gotoSimple for CouponManagerActivity. Non-OK results do nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case personalInfoRequest:
                    if (data == null) {
                        startActivityForResult(new Intent(mContext, PersonalInfoActivity.class),
                                personalInfoResultRequest);
                    }
                    break;

                case memberCardRequest:
                    if (data == null) {
                        ActivityCtrl.gotoSimple(mContext, MemberCardsActivity.class);
                    }
                    break;

                case couponRequest:
                    if (data == null) {
                        ActivityCtrl.gotoSimple(mContext, CouponManagerActivity.class);
                    }
                    break;

                case shopCartRequest:
                    if (data == null) {
                        // Request code 0 matches no case, so the cart's own result is ignored.
                        startActivityForResult(new Intent(mContext, ShoppingCartActivity.class), 0);
                    }
                    break;

                case orderRequest:
                    if (data == null) {
                        ActivityCtrl.gotoSimple(mContext, MyOrderActivity.class);
                    }
                    break;

                // Registration, and a login started from the header button with code 102, rebuild
                // the header so it reflects the new login state.
                case registerRequest:
                    initAccountView(rootView);
                    break;

                case 102:
                    initAccountView(rootView);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.tv_account_login:
                // 102 is the code onActivityResult answers by rebuilding the header.
                startActivityForResult(new Intent(mContext, LoginActivity.class), 102);
                break;

            case R.id.sdv_account_img:
                startPageWithLogin(PersonalInfoActivity.class, personalInfoRequest);
                break;

            case R.id.tv_membercard:
                startPageWithLogin(MemberCardsActivity.class, memberCardRequest);
                break;

            case R.id.tv_coupon:
                startPageWithLogin(CouponManagerActivity.class, couponRequest);
                break;

            case R.id.tv_shopcar:
                startPageWithLogin(ShoppingCartActivity.class, shopCartRequest);
                break;

            case R.id.tv_order:
                startPageWithLogin(MyOrderActivity.class, orderRequest);
                break;

            // Settings opens without a login check, unlike the entries above.
            case R.id.tv_settings:
                ActivityCtrl.gotoSimple(mContext, SettingsActivity.class);
                break;

            case R.id.tv_account_registe:
                startActivityForResult(new Intent(mContext, RegisterActivity.class), registerRequest);
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prepares UserManager before onResume reads the login state and the current user.
        UserManager.init(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_account, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // rootView is set in onCreateView; bindClickListeners runs on every resume and sets the
        // same listener on each entry again.
        if (rootView != null) {// 按当前登录状态刷新界面
            initAccountView(rootView);
            bindClickListeners(rootView);
        }
        // initAccountView never resets the avatar on the logged-out path, so without this the
        // previous user's image would stay after a logout.
        if (avatar != null && !UserManager.isLogin()) {
            avatar.setImageResource(R.drawable.login_icon_imag_nor);
        }

        // 设置订单数
        loadOrderCount();
    }

    static class NotPayedOrderCountListener implements Response.Listener<List<NotPayedOrderCount>>{
        final TabAccountFragment fragment;

        NotPayedOrderCountListener(TabAccountFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(
                List<NotPayedOrderCount> response) {
        // An empty or null list leaves the badge as initAccountView left it, hidden.
        if (response == null || response.isEmpty()) {
            return;
        }

        // Only the first entry's total is used, parsed as an int: "3" shows the badge with the
        // text 3, "0" hides it, and an empty total changes nothing.
        NotPayedOrderCount notPayedOrderCount = response.get(0);
        if ( null != notPayedOrderCount) {
            fragment.orderCount = notPayedOrderCount.getTotal();
            if(!TextUtil.isEmpty(fragment.orderCount)) {
                    if(Integer.parseInt(fragment.orderCount) > 0) {
                    fragment.orderBadge.setVisibility(View.VISIBLE);
                    fragment.orderBadge.setText(fragment.orderCount);
                    } else {
                        fragment.orderBadge.setVisibility(View.INVISIBLE);
                    }
            }
        }


    }

    }

    static class NotPayedOrderCountErrorListener implements Response.ErrorListener{
        final TabAccountFragment fragment;

        NotPayedOrderCountErrorListener(TabAccountFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

    }
}
