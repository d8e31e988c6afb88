package com.brivezo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.adapter.AdapterBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.model.MemberCard;
import com.brivezo.model.MemberCardModel;
import com.brivezo.net.query.Query;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会员卡：列出用户已激活和未激活的会员卡，点击进入会员卡详情；没有会员卡时可去开通。
 * 列表界面与优惠券列表相同（标题、下拉刷新列表、空白提示），所以使用同一个布局。
 */
public class MemberCardsActivity extends BaseActivity implements View.OnClickListener {

    private MovieSwipeRefreshLayout swipeRefreshLayout;
    private CardAdapter cardAdapter;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private TextView emptyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_manager);

        ((TextView) findViewById(R.id.tv_title)).setText("我的会员卡");
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.iv_about).setVisibility(View.GONE);

        swipeRefreshLayout = (MovieSwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(new MovieSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onSwipeRefresh() {
                loadMemberCards();
            }
        });

        cardAdapter = new CardAdapter(this);
        ListView listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(cardAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MemberCardDetailActivity.class);
                intent.putExtra("extra_data", cardAdapter.getItem(position));
                startActivity(intent);
            }
        });

        emptyLayout = (LinearLayout) findViewById(R.id.ll_coupon_empty);
        emptyMessage = (TextView) findViewById(R.id.tv_empty_msg);
        emptyButton = (TextView) findViewById(R.id.tv_empty_btn);

        swipeRefreshLayout.setRefreshing(true);
        loadMemberCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A card opened elsewhere asks for the list to be loaded again.
        if (MovieApp.sRefreshMembercardList) {
            MovieApp.sRefreshMembercardList = false;
            loadMemberCards();
        }
    }

    final void loadMemberCards() {
        Query.queryAllMemberCards(UserManager.getUserId(), new Response.Listener<List<MemberCardModel>>() {
            @Override
            public void onResponse(List<MemberCardModel> response) {
                List<MemberCard> cards = new ArrayList<MemberCard>();
                List<MemberCard> notActivated = new ArrayList<MemberCard>();
                if (response != null && !response.isEmpty()) {
                    MemberCardModel model = response.get(0);
                    if (model.getActivateCardList() != null) {
                        cards.addAll(model.getActivateCardList());
                    }
                    if (model.getNotActivateCardList() != null) {
                        notActivated.addAll(model.getNotActivateCardList());
                        cards.addAll(notActivated);
                    }
                }
                cardAdapter.notActivatedCards = notActivated;
                ListViewHelper.handleResult(mContext, swipeRefreshLayout, cardAdapter, cards);
                if (cards.isEmpty()) {
                    showNoCard();
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                VolleyUtil.showErrorMsg(mContext, error.getMessage());
            }
        });
    }

    private void showNoCard() {
        emptyMessage.setText(getResources().getString(R.string.payment_no_member_card));
        emptyButton.setVisibility(View.VISIBLE);
        emptyButton.setText(getResources().getString(R.string.member_create));
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CreateMembercardActivity.class));
            }
        });
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_return) {
            finish();
        }
    }

    /**
     * 会员卡列表：卡类型（未激活的卡加注）和卡号、余额
     */
    private static class CardAdapter extends AdapterBase<MemberCard> {

        List<MemberCard> notActivatedCards = new ArrayList<MemberCard>();

        CardAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, android.R.layout.simple_list_item_2, null);
            }
            MemberCard card = getItem(position);
            TextView typeView = (TextView) convertView.findViewById(android.R.id.text1);
            TextView infoView = (TextView) convertView.findViewById(android.R.id.text2);
            String type = card.getCardType();
            if (notActivatedCards.contains(card)) {
                type += "（未激活）";
            }
            typeView.setText(type);
            infoView.setText("卡号：" + card.getCardNo() + "    余额：" + card.getBalance() + "元");
            return convertView;
        }
    }
}
