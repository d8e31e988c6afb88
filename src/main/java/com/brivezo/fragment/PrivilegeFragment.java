/*
 * Shows the list of campaigns and falls back to the last successful response. onCreate restores
 * that response from the JSON stored through SPUtil under "privilege_list". onResume shows it at
 * once and then calls loadCampaigns, and a swipe refresh calls loadCampaigns again. A success
 * shows the new list, stores it as JSON and keeps it in the privileges field; a failure shows the
 * kept list if one exists, or else a no-network screen with a reload button, or an error message.
 */
package com.brivezo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.adapter.CampaignAdapter;
import com.brivezo.app.BaseFragment;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.model.Privilege;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.net.query.Query;
import com.brivezo.util.SPUtil;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.List;

public class PrivilegeFragment extends BaseFragment {

    private ListView listView;
    private CampaignAdapter adapter;
    private MovieSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Latest known campaigns: the cached copy from onCreate, then each successful response; null
     * until either exists.
     */
    List<Privilege> privileges;

    LinearLayout emptyLayout;
    ImageView emptyImage;
    TextView emptyMsg;
    TextView emptyButton;

    //查询优惠活动列表
    final void loadCampaigns() {
        Query.queryCampaigns(new Response.Listener<List<Privilege>>() {
                                 @Override
                                 public void onResponse(final List<Privilege> response) {
                                     showPrivileges(response);
                                     // The response replaces both the stored JSON and the field,
                                     // so a later failure falls back to this list.
                                     String privilegeData = JSON.toJSONString(response);
                                     SPUtil.setParam(mContext, "privilege_list", privilegeData);
                                     privileges = response;
                                     emptyLayout.setVisibility(View.GONE);
                                 }
                             }, new Response.ErrorListener() {
                                 @Override
                                 public void onErrorResponse(VolleyError error) {
                                     // A failure with a known list keeps that list on screen
                                     // instead of showing an error.
                                     if(privileges != null) {
                                         showPrivileges(privileges);
                                     } else {
                                         // Null is passed so the helper still handles the missing
                                         // result; the empty layout is then filled in only when
                                         // the network is down.
                                         showPrivileges(null);
                                         if(!NetworkManager.isNetworkAvailable(mContext)) {
                                             emptyImage.setImageResource(R.drawable.no_wifi);
                                             emptyMsg.setText(getResources().getString(R.string.no_wifi));
                                             emptyButton.setBackgroundResource(R.drawable.selector_orange_btn_h80);
                                             emptyButton.setText(R.string.reload);
                                             // The button retries loadCampaigns directly, and a
                                             // later success hides this layout again.
                                             emptyButton.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     loadCampaigns();
                                                 }
                                             });
                                             emptyLayout.setVisibility(View.VISIBLE);
                                         } else {
                                             VolleyUtil.showErrorMsg(mContext, error.getMessage());
                                             emptyLayout.setVisibility(View.GONE);
                                         }
                                     }
                                 }
                             }
        );
    }

    private void initViews(View view) {
        swipeRefreshLayout = (MovieSwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(new MovieSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onSwipeRefresh() {
                onRefresh();
            }
        });
        listView = (ListView) view.findViewById(R.id.lv);
        // The adapter already exists here because onCreate runs before onCreateView;
        // showPrivileges later passes this same adapter to ListViewHelper.
        listView.setAdapter(adapter);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_product_empty);
        emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        emptyMsg = (TextView) view.findViewById(R.id.tv_empty_msg);
        emptyButton = (TextView) view.findViewById(R.id.tv_empty_btn);
    }

    private void showPrivileges(List<Privilege> privileges) {
        ListViewHelper.handleResult(mContext, swipeRefreshLayout, adapter, privileges);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null == adapter) {
            adapter = new CampaignAdapter(mContext);
        }
        // An empty default means nothing is cached yet, and then privileges stays null.
        String privilegeData = (String) SPUtil.getParam(mContext, "privilege_list", "");
        if(!TextUtils.isEmpty(privilegeData)){
            privileges = JSON.parseArray(privilegeData,Privilege.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privilege, container, false);
        initViews(view);
        return view;
    }

    public void onRefresh() {
        loadCampaigns();
    }

    @Override
    public void onResume() {
        super.onResume();
        //先显示缓存的优惠活动列表
        if(privileges != null) {
            showPrivileges(privileges);
        }
        // Runs on every resume, so each return to this fragment draws the cached list first and
        // then requests a fresh one.
        loadCampaigns();
    }
}
