/*
 * Lets the user write a comment or reply of up to 200 characters and post it. onCreate sets the
 * layout, then initView reads the target's details from the intent's "bundle" extra and attaches a
 * text watcher. That watcher trims overlong text, updates the counter and turns the post button on
 * or off. Tapping the right-hand button, unless ClickUtil rejects it as too quick, runs
 * replyComment, which sends a form map through APIRequest.comment. Success sets result
 * COMMENT_SUCCESS and closes the screen, and failure shows a toast and leaves it open.
 */
package com.lorvalio.business.home.acitivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.UmengUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DaDiEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:评论页面
 */
public class SendCommentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Fetched in initView and nulled in onDestroy; the request callbacks do not use it.
     */
    private APIRequest apiRequest = null;
    private TextView tvName;
    private String name;//评论人昵称
    private String commentedId;//被评论的ID
    private String typeId;
    private DaDiEditText et_content;
    private TextView tvNum;
    /**
     * The watcher's cap; the LengthFilter and the "/200" counter strings hard-code the same 200,
     * so all three must change together.
     */
    private int maxLen = 200;
    /**
     * Only picks the "评论" or "回复" prefix for tvName; replyComment sends the same request either
     * way.
     */
    private boolean isReply;//true：回复；false：评论
    private String filmName;//影片名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_comment);
        initView();
    }

    private void initView() {
        apiRequest = APIRequest.getInstance();
        // Callers must put a Bundle under "bundle"; without it this is null and the next line
        // throws NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        name = bundle.getString("name");
        commentedId = bundle.getString("commentedId");
        typeId = bundle.getString("typeId");
        filmName = bundle.getString("filmName");
        // getBoolean returns false when the key is absent, so a missing flag is treated as a
        // comment.
        isReply = bundle.getBoolean("isReply");
        setTitleLeftBtn("", this);
        setTitle("发表评论");
        // The third argument is false here and becomes true only once the text is non-empty, so
        // posting starts switched off.
        setComment("发布", this, false);
        et_content = (DaDiEditText) findViewById(R.id.et_content);
        // The filter already blocks typing past 200 characters, making the watcher's trimming a
        // second guard.
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        tvName = (TextView) findViewById(R.id.tvName);
        // The name line is filled in below but stays hidden.
        tvName.setVisibility(View.GONE);
        if (!isReply) {
            tvName.setText("评论" + name + ":");
        } else {
            tvName.setText("回复" + name + ":");
        }
        //设置输入框最多200字
        tvNum = (TextView) findViewById(R.id.tvNum);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = et_content.getText();
                int len = editable.length();

                // E.g. 205 characters with the cursor at 205: the text is cut to the first 200 and
                // the cursor is clamped to 200.
                if (len > maxLen) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLen);
                    // setText re-enters onTextChanged with length 200, which skips this branch, so
                    // the recursion stops after one level.
                    et_content.setText(newStr);
                    editable = et_content.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }
                // E.g. 37 characters gives "37/200" and enables posting; empty text shows "0/200"
                // and disables it.
                if (et_content.getText().toString().length() > 0) {
                    setComment("发布", SendCommentActivity.this, true);
                    tvNum.setText(et_content.getText().toString().length() + "/200");
                } else {
                    setComment("发布", SendCommentActivity.this, false);
                    tvNum.setText("0/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        apiRequest = null;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Back finishes without setting a result.
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
            case R.id.rl_right:
                // A true result from isFastClickComment drops the tap, so repeated taps cannot
                // send duplicate comments.
                if (!ClickUtil.isFastClickComment()){
                    replyComment();
                }
                break;
        }
        // Tracking runs for every click, including ones ignored above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 评论/回复评论
     */
    private void replyComment() {
        // Shown before sending; both callbacks cancel it.
        showLoading("评论中");
        Map<String, String> map = new HashMap<String, String>();
        // The commented item's id is sent under the key "filmId".
        map.put("filmId", commentedId);//被评论的ID
        map.put("filmName", filmName);
        // The member id is read from the login state at send time.
        map.put("memberId", LoginManager.getInstance().getUserEntity().getMemberID());
        map.put("typeId", typeId);
        map.put("text", et_content.getText().toString() + "");//评论内容
        apiRequest.comment(new UIHandler<String>() {

            @Override
            public void onError(APIResult<String> result) {
                cancelLoading();
                String str = result.getResponseMsg();
                // Prefers the server's message and falls back to "评论失败" when it is empty; the
                // screen stays open for a retry.
                ToastUtil.show(TextUtils.isEmpty(str) ? "评论失败" : str);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                cancelLoading();
                UmengUtil.onEvent(SendCommentActivity.this, "comment_D");
                UmengUtil.onEvent(SendCommentActivity.this, "filmComment_D");
                // The calling screen receives result code COMMENT_SUCCESS on success; it must check for
                // this same value.
                setResult(Contants.COMMENT_SUCCESS);
                finish();
            }
        }, map);
    }

}
