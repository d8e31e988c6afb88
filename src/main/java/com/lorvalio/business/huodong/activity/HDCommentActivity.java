/*
 * Lists the comments on one activity, whose id and name arrive in the launching intent's "bundle"
 * extra, fetching them from the server ten per page. The first load and pull-down reset pageIndex
 * to 1 with isRefresh true so the reply replaces the list, while pull-up keeps pageIndex and
 * appends. Each caller sets these two fields before calling getComment, and the shared response
 * handler reads them, so the order matters. Writing a comment needs a login; after a successful
 * post the count goes up, the list reloads, and leaving the page hands the new total back to the
 * caller.
 */
package com.lorvalio.business.huodong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.acitivity.CommentDetailActivity;
import com.lorvalio.business.home.acitivity.SendCommentActivity;
import com.lorvalio.business.home.adapter.CommentAdapter;
import com.lorvalio.business.home.interfc.IClickComment;
import com.lorvalio.model.entity.home.filmdetail.DaDiCommentModel;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.SimulateListView;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HDCommentActivity extends BaseActivity implements View.OnClickListener,IClickComment {
    private PullToRefreshMyScrollView mScrollView;
    private TextView tvCommentNum, tvComment, tvNoComment;
    private SimulateListView lvComment;
    /**
     * activityID is sent as commentedId both when loading and when writing a comment; mreplyname
     * is only passed on as the name for the write page.
     */
    private String activityID,mreplyname;
    /**
     * mData is the same list object the adapter was built with, so clear and addAll here change
     * what the adapter holds before notifyRefresh redraws it.
     */
    private List<DaDiCommentModel> mData;
    private CommentAdapter adapter;
    /**
     * totalNum holds the server's total, not the size of mData, and is what finishPage returns to
     * the caller.
     */
    private int totalNum;
    /**
     * hasreply becomes true only after a successful post in onActivityResult and decides whether
     * finishPage sets a result.
     */
    private boolean hasreply;

    /**
     * commentList holds only the last page received.
     */
    private List<DaDiCommentModel> commentList;
    /**
     * pageIndex is the next page to request; it starts at 1 and grows only when a page comes back
     * with items.
     */
    private int pageIndex;
    private boolean isRefresh;
    private APIRequest apiRequest=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd_comment);
        initView();
        initData();
    }

    private void initView() {
        apiRequest=APIRequest.getInstance();
        pageIndex = 1;
        setTitle("评论详情");
        setTitleLeftBtn("", this);
        // The starter must put a "bundle" extra holding activityId and activityName, or the next
        // line fails.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        activityID = bundle.getString("activityId");
        mreplyname=bundle.getString("activityName");
        mScrollView = (PullToRefreshMyScrollView) findViewById(R.id.svCommentDetail);
        tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
        lvComment = (SimulateListView) findViewById(R.id.lvComment);
        mData = new ArrayList<>();
        adapter = new CommentAdapter(this, mData);
        adapter.setCallback(this);
        lvComment.setAdapter(adapter);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvNoComment = (TextView) findViewById(R.id.tvNoComment);

        // BOTH lets the user pull down to reload and pull up to load the next page.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                pageIndex = 1;
                isRefresh = true;
                getComment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Pull-up leaves pageIndex where the last non-empty reply left it, so it asks for
                // the page after those already shown.
                isRefresh = false;
                getComment();
            }
        });

        tvComment.setOnClickListener(this);
    }

    private void initData() {
        isRefresh = true;
        pageIndex = 1;
        getComment();
    }

    /**
     * 从写评论成功刷新需调用此接口
     */
    public void refresh() {
        // Clears the shown items at once, then ends any refresh in progress before putting the
        // view into its refreshing state again; no request is sent directly here.
        if (mData != null) {
            mData.clear();
        }
        pageIndex = 1;
        isRefresh = true;
        mScrollView.onRefreshComplete();
        mScrollView.setRefreshing(true);
    }

    private void getComment() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", pageIndex + "");
        params.put("pageSize", "10");
        params.put("commentedId", activityID);
        params.put("typeId", "3");//活动评论传3
        apiRequest.getComment(new UIHandler<List<DaDiCommentModel>>() {
            @Override
            public void onError(APIResult<List<DaDiCommentModel>> result) {
                showToast(result.getResponseMsg());
                // An error keeps a list that is already shown; only an empty one is swapped for
                // the no-comment text.
                if (mData.isEmpty()) {
                    tvNoComment.setVisibility(View.VISIBLE);
                    lvComment.setVisibility(View.GONE);
                }
                // The pull indicator is stopped on the error path too, not only after a success.
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(APIResult<List<DaDiCommentModel>> result) throws Exception {
                commentList = result.getData();
                totalNum = result.getTotal();
                // The count line shows the server total even when the page itself is empty.
                tvCommentNum.setText("用户评论(" + totalNum + "条)");
                // A null or empty list on load-more means no more data. pageIndex stays
                // the same, so the next pull-up asks for the same page.
                if (!isRefresh && (commentList == null || commentList.size() == 0)) {
                    ToastUtil.show("没有更多评论了...");
                } else if (commentList != null && commentList.size() > 0) {
                    pageIndex++;
                    if (isRefresh) {
                        mData.clear();
                    }
                    mData.addAll(commentList);
                    tvNoComment.setVisibility(View.GONE);
                    lvComment.setVisibility(View.VISIBLE);
                    adapter.notifyRefresh(mData);
                } else if (pageIndex == 1) {
                    mData.clear();
                    adapter.notifyRefresh(mData);
                    tvNoComment.setVisibility(View.VISIBLE);
                    lvComment.setVisibility(View.GONE);
                }
                mScrollView.onRefreshComplete();

            }
        }, params);
    }


    @Override
    public void onBackPressed() {
        // The back key and the rlBack view both go through finishPage, so the result is set the
        // same way.
        finishPage();
    }

    private void finishPage() {
        // COMMENT_SUCCESS and commentNum are returned only if a comment was posted from here. Otherwise
        // no result is set.
        if (hasreply) {
            Intent intent = new Intent();
            intent.putExtra("commentNum", totalNum);
            setResult(Contants.COMMENT_SUCCESS, intent);
        }
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                finishPage();
                break;
            case R.id.tvComment:
                if (LoginManager.getInstance().isLogin()) {
                    gotoWriteCommentPage();
                } else {
                    // Without a login only a message is shown; the lambda passed with it opens the
                    // login screen.
                    showToast("请登录", dialog -> {
                        IntentUtil.gotoLoginActivity(HDCommentActivity.this, false);
                    });
                }
                break;
        }
        // Each click is reported to the analytics helper, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void gotoWriteCommentPage() {
        Bundle bundle = new Bundle();
        bundle.putString("commentedId", activityID);
        // typeId 3 matches the value used when loading this list, and isReply false marks a new
        // comment rather than a reply.
        bundle.putString("typeId", "3");
        bundle.putString("name", mreplyname);
        bundle.putBoolean("isReply", false);
        toActivity(SendCommentActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 0 is handled; other results get nothing beyond the superclass call.
        if (requestCode == 0) {
            // COMMENT_SUCCESS means a comment was posted. The count is raised at once, then replaced by
            // the server total when the reload finishes.
            if (resultCode == Contants.COMMENT_SUCCESS) {
                UmengUtil.onEvent(this, "comment_D");
                UmengUtil.onEvent(this, "activityComment_D");
                totalNum++;
                hasreply = true;
                tvCommentNum.setText("用户评论(" + totalNum + "条)");
                refresh();
                ToastUtil.show("评论成功");
            }
           else if(resultCode==3){
                refresh();
            }
        }
    }

    @Override
    public void clickComment(DaDiCommentModel mdaDiCommentModel) {
        // Opening a comment's detail needs a login; type 3 is the same value as the typeId this
        // list is loaded with.
        if (LoginManager.getInstance().isLogin()){
            Bundle bundle = new Bundle();
            bundle.putSerializable("commentModel", mdaDiCommentModel);
            bundle.putInt("type", 3);
            toActivity(CommentDetailActivity.class, bundle);
        }else {
            showToast("您暂未登录，请登录", dialog -> IntentUtil.gotoLoginActivity(HDCommentActivity.this, false));
        }
    }

    @Override
    public void clickLike(int position, DaDiCommentModel mdaDiCommentModel) {

    }

    @Override
    public void clickReport(int position, DaDiCommentModel mdaDiCommentModel) {

    }
}
