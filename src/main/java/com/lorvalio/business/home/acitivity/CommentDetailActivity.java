/*
 * Shows one comment at the top and pages through its replies below, and lets the user reply to
 * either the comment or a reply. The comment and an entry-source number arrive in the launching
 * intent's bundle. initView reads them, initData fills the header and loads page 1, and getComment
 * fetches pages of ten replies into mData, which the adapter renders. Pull-down restarts at page 1
 * and replaces the list, pull-up appends the next page, and pageIndex advances only after a
 * non-empty page. A posted reply comes back through onActivityResult, which bumps the shown count
 * and reloads from page 1.
 */
package com.lorvalio.business.home.acitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.home.adapter.CommentAdapter;
import com.lorvalio.business.home.interfc.IClickComment;
import com.lorvalio.model.entity.home.filmdetail.DaDiCommentModel;
import com.lorvalio.utils.AvatarUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.GlideUtil;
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

/**
 * @Description: 评论详情页
 * @Package: com.lorvalio.business.home.acitivity
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener, IClickComment {

    private PullToRefreshMyScrollView mScrollView;
    private LinearLayout llItem;
    private SimulateListView lvComment;
    private CommentAdapter adapter;
    /**
     * Rows the adapter shows. The same list is handed to the adapter at construction and is then
     * cleared and refilled in place by getComment and refresh.
     */
    private List<DaDiCommentModel> mData;
    private ImageView iv_avatar;//头像
    private TextView tv_nickname;//昵称
    private TextView tv_comment_time;//评论时间
    private TextView tvNum;//评论数
    private TextView tv_content;//内容
    /**
     * Last page received from getReplys; it is read only inside onSuccess.
     */
    private List<DaDiCommentModel> commentList;
    private TextView tvNoComment;
    private APIRequest apiRequest = null;
    private DaDiCommentModel commentData = null;//评论详情
    private DaDiCommentModel commentChooseData = null;//当前的评论回复
    /**
     * Next page number to request. It starts at 1 and grows by one per non-empty page, so once the
     * first ten replies load it is 2 and pull-up asks for pageNo 2.
     */
    private int pageIndex = 1;
    /**
     * True means the next response replaces mData; false means it is appended.
     */
    private boolean isRefresh;
    /**
     * Picks the reply target in toWriteCommentPage: true uses commentChooseData, false uses the
     * header comment.
     */
    private boolean isReply;
    /**
     * Read from the bundle's "type", then reused as the result code in goBack and to pick the
     * analytics event after a posted reply.
     */
    private int from; //从哪个页面进入的评论详情页
    private String mreplyname; //回复


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        initView();
        initData();
    }


    /**
     * 初始化View
     */
    private void initView() {
        apiRequest = APIRequest.getInstance();
        setTitle("评论详情");
        setTitleLeftBtn("", this);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        from = bundle.getInt("type");
        commentData = (DaDiCommentModel) bundle.getSerializable("commentModel");
        mScrollView = (PullToRefreshMyScrollView) findViewById(R.id.svCommentDetail);
        llItem = (LinearLayout) findViewById(R.id.llItem);
        lvComment = (SimulateListView) findViewById(R.id.lvComment);
        mData = new ArrayList<>();
        adapter = new CommentAdapter(this, mData);
        adapter.setDetail(true);//设置是评论详情页
        // Routes taps on reply rows back to clickComment.
        adapter.setCallback(this);
        lvComment.setAdapter(adapter);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tvNoComment = (TextView) findViewById(R.id.tvNoComment);
        // BOTH enables pull-down for reload and pull-up for the next page on the same scroll view.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // Reset before the request so the response clears mData and page 1 is fetched
                // again.
                pageIndex = 1;
                isRefresh = true;
                getComment();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyScrollView> refreshView) {
                // pageIndex is left as is, so this requests the page after the last non-empty one.
                isRefresh = false;
                getComment();
            }
        });
        llItem.setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void initData() {
        GlideUtil.getInstance().loadCommentAvatar(this, iv_avatar, AvatarUtil.getAvatarUrl(commentData.getHeadImage()));//头像
        tv_nickname.setText(TextUtils.isEmpty(commentData.getNickName()) ? "" : commentData.getNickName());
        String commentTime = TextUtils.isEmpty(commentData.getCreateTime()) ? "" : DateTools.getPublishTime(DateTools.toDate(commentData.getCreateTime()).getTime());
        tv_comment_time.setText(commentTime);
        tvNum.setText("" + commentData.getReplyNum());
        tv_content.setText(TextUtils.isEmpty(commentData.getContent()) ? "" : commentData.getContent());
        // The first load follows the refresh path, so an empty result shows the no-comment text
        // rather than a "no more" toast.
        isRefresh = true;
        pageIndex = 1;
        getComment();
    }

    /**
     * 回复的时候刷新评论列表
     */
    public void refresh() {
        if (mData != null) {
            mData.clear();
        }
        pageIndex = 1;
        isRefresh = true;
        // Ends any refresh still running and then enters the refreshing state. getComment is not
        // called here; the load is left to the scroll view's refreshing state.
        mScrollView.onRefreshComplete();
        mScrollView.setRefreshing(true);
    }

    /**
     * 网络请求获取评论
     */
    private void getComment() {
        // The page size of 10 and the pageIndex step of one must agree for paging to advance one
        // page per request.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + pageIndex);
        map.put("pageSize", "10");
        map.put("commentedId", "" + commentData.getId());
        map.put("typeId", "1");
        apiRequest.getReplys(new UIHandler<List<DaDiCommentModel>>() {
            @Override
            public void onError(APIResult<List<DaDiCommentModel>> t) {
                showToast(t.getResponseMsg());
                // A failure shows the empty text only when no replies are shown yet.
                if (mData.isEmpty()) {
                    tvNoComment.setVisibility(View.VISIBLE);
                    lvComment.setVisibility(View.GONE);
                }
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(APIResult<List<DaDiCommentModel>> t) throws Exception {
                commentList = t.getData();
                // A null or empty page while paging up only shows "no more" and keeps the current
                // rows. A null or empty page on refresh falls through to the empty-state branch
                // below.
                if (!isRefresh && (commentList == null || commentList.size() == 0)) {
                    ToastUtil.show("没有更多评论了...");
                } else if (commentList != null && commentList.size() > 0) {
                    // Advanced only on a non-empty page, so an empty pull-up can be retried for
                    // the same page.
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
                // Called on every success path so the pull indicator stops even when nothing
                // changed.
                mScrollView.onRefreshComplete();
            }
        }, map);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 返回方法
     */
    private void goBack() {
        // Passes the entry-source number back to the caller as the result code. Both the back key
        // and the title back button go through here.
        setResult(from);
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                goBack();
                break;
            case R.id.llItem:
                // Logged-in users reply to the header comment. Others get a toast whose cancel
                // opens the login page.
                if (LoginManager.getInstance().isLogin()) {
                    isReply = false;
                    mreplyname = commentData.getNickName();
                    toWriteCommentPage();
                } else {
                    showToast("请登录", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            IntentUtil.gotoLoginActivity(CommentDetailActivity.this, false);
                        }
                    });
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with COMMENT_SUCCESS is treated as a posted reply.
        if (requestCode == 0 && resultCode == Contants.COMMENT_SUCCESS) {
            UmengUtil.onEvent(this, "comment_D");
            // 按进入来源统计
            if (from == 1) {
                UmengUtil.onEvent(this, "filmComment_D");
            } else if (from == 2) {
                UmengUtil.onEvent(this, "cinemaComment_D");
            } else if (from == 3) {
                UmengUtil.onEvent(this, "activityComment_D");
            }
            // The count is bumped from the displayed text, not fetched again. For example, "4"
            // becomes "5".
            int numComment = Integer.parseInt(tvNum.getText().toString());
            tvNum.setText("" + (numComment + 1));
            refresh();
            ToastUtil.show("评论成功");
        }
    }

    /**
     * 去评论页面
     */
    private void toWriteCommentPage() {
        Bundle bundle = new Bundle();
        // If the chosen item or the header comment is null, the bundle carries no commentedId.
        if (isReply) {
            if (commentChooseData != null) {
                bundle.putString("commentedId", "" + commentChooseData.getId());
            }
        } else {
            if (commentData != null) {
                bundle.putString("commentedId", "" + commentData.getId());
            }
        }
        // This type value differs from the "1" that getComment sends.
        bundle.putString("typeId", "6");
        bundle.putString("name", mreplyname);
        bundle.putBoolean("isReply", isReply);
        toActivity(SendCommentActivity.class, bundle);
    }

    @Override
    public void clickComment(DaDiCommentModel data) {
        // Stored so toWriteCommentPage can use this reply's id and nickname as the target.
        commentChooseData = data;
        isReply = true;
        mreplyname = data.getNickName();
        toWriteCommentPage();
    }

    @Override
    public void clickLike(int position, DaDiCommentModel data) {

    }

    @Override
    public void clickReport(int position, DaDiCommentModel data) {

    }
}
