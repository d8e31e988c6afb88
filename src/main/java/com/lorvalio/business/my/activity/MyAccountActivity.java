/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, a masked phone
 * number and, for the "dadi" package flavor, whether a WEIXIN account is bound. onCreate builds
 * the views and popups in initView, then loadData fetches the profile and binding state through
 * APIRequest callbacks. Those callbacks fill the screen and copy fields into the LoginManager user
 * entity, which LocalKeeper then persists. Every edit ends in updateUserInfo, which always resends
 * nickname, sex and image path together. Avatar changes run as a chain of activity results: an
 * optional permission screen, camera or gallery, system crop, decode, save, upload, then
 * updateUserInfo.
 */
package com.lorvalio.business.my.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LocalKeeper;
import com.lorvalio.app.LoginManager;
import com.lorvalio.base.BaseActivity;
import com.lorvalio.business.PermissionsActivity;
import com.lorvalio.model.entity.eventbus.LoginStatusBus;
import com.lorvalio.model.entity.my.DaDiAvatarModel;
import com.lorvalio.model.entity.my.DaDiUserModel;
import com.lorvalio.model.entity.my.DaDiWxAuthorModel;
import com.lorvalio.utils.AvatarUtil;
import com.lorvalio.utils.ClickUtil;
import com.lorvalio.utils.Contants;
import com.lorvalio.utils.DateTools;
import com.lorvalio.utils.FileStorage;
import com.lorvalio.utils.GlideUtil;
import com.lorvalio.utils.IntentUtil;
import com.lorvalio.utils.PermissionsChecker;
import com.lorvalio.utils.ToastUtil;
import com.lorvalio.utils.httputil.APIRequest;
import com.lorvalio.utils.httputil.APIResult;
import com.lorvalio.utils.httputil.UIHandler;
import com.lorvalio.view.DinProTextView;
import com.lorvalio.view.LoadErrorView;
import com.lorvalio.view.MPopWindow;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on the profile rows, the back button and the error view's refresh button; buttons
 * inside the popups go to the separate popClick listener instead.
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener{
    private APIRequest apiRequest= null;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvSex;
    private TextView tvBornDate;
    private RelativeLayout rlAvatar;
    private RelativeLayout rlNickName;
    private RelativeLayout rlSex, rlBindWx, rlBtn;
    private View avatarView;
    private View sexView;
    private View editInputView;
    private LinearLayout llAccountContent;
    private LoadErrorView mErrorView;
    private DinProTextView tv_phone;
    //修改头像
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;

    /**
     * Source image for cropPhoto. openCamera sets it to the file the camera writes, and the
     * gallery handlers set it to the picked item, so it must be assigned before cropPhoto runs.
     */
    private Uri imageUri;
    private String imagePath;
    /**
     * Hold the values sent by the latest updateUserInfo call; its success callback reads these
     * fields to refresh the views and the cached user entity.
     */
    private String nickname, imgpath;
    private boolean maleType;
    private MPopWindow mPop;
    private  UMShareAPI mShareAPI;
    /**
     * Filled from the authorization result map; only its uid is sent to the server, by thirdBind.
     */
    private DaDiWxAuthorModel wxOauthorData;


    private LinearLayout llEditText;
    private EditText etInput;
    private TextView tvfontnum,tvTitle;//字符个数
    private Button btn_ok;
    private TextView tvTishi;//当前输入控制字符个数
    /**
     * Records which picker button was pressed, so that after the permission screen returns,
     * onActivityResult reopens the camera or the gallery as chosen.
     */
    private boolean isClickCamera;//点击相机拍照
    //Android6.0以上
    private static final int REQUEST_PERMISSION = 0x00a5;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Both picker buttons check the whole array, so missing any one of the three permissions sends
     * the user to the permission screen, even when choosing from the album.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private File PHOTO_DIR;

    /**
     * Receives the result of the getPlatformInfo call made from rlBtn. Only a WEIXIN completion is
     * acted on: its map fields go into wxOauthorData, and binding starts if the network is up.
     */
    private UMAuthListener umAuthListener=new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if(share_media== SHARE_MEDIA.WEIXIN){
                ToastUtil.show("授权成功");
                // A key missing from the map gives null for that field.
                wxOauthorData.setGender(map.get("gender"));
                wxOauthorData.setUid(map.get("uid"));
                wxOauthorData.setName(map.get("name"));
                wxOauthorData.setIconurl(map.get("iconurl"));
                if(isNetworkAvailable()){
                    thirdBind();
                }else {
                    ToastUtil.show("无网络，请检查您的网络连接后重试");
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ToastUtil.show("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtil.show("取消授权");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because loadData uses apiRequest, mErrorView and the binding
        // rows that initView sets up.
        setContentViewNoFullScreen(R.layout.activity_my_account);
        initView();
        loadData();
    }


    /**
     * 判断sdcard是否被挂载
     */
    public static boolean hasSdcard() {
        // Only the MEDIA_MOUNTED state counts, so storage mounted read-only makes this return
        // false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * The content area starts hidden with the loading view showing; only a successful getUserInfo
     * reveals it.
     */
    private void initView() {
        apiRequest = APIRequest.getInstance();
        mShareAPI=UMShareAPI.get(this);
        wxOauthorData = new DaDiWxAuthorModel();
        mPermissionsChecker = new PermissionsChecker(this); // 权限检测器
        setTitle("个人信息");
        setTitleLeftBtn("", this);
        llAccountContent = (LinearLayout) findViewById(R.id.llAccountContent);
        llAccountContent.setVisibility(View.GONE);
        mErrorView = (LoadErrorView) findViewById(R.id.mErrorView);
        mErrorView.setRefreshClick(this);
        mErrorView.showLoading();
        rlAvatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        rlNickName = (RelativeLayout) findViewById(R.id.rl_nickname);
        rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        rlBindWx = findViewById(R.id.rlBindWx);
        rlBtn = findViewById(R.id.rlBtn);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvBornDate = (TextView) findViewById(R.id.tv_bornday);
        tv_phone =(DinProTextView) findViewById(R.id.tv_phone) ;

//修改头像
        avatarView = View.inflate(this, R.layout.popup_avatar, null);
//修改性别
        sexView = View.inflate(this, R.layout.popup_sex, null);
        // This popup's btn_ok saves the etInput text as the nickname through popClick.
        editInputView = View.inflate(this, R.layout.popup_edit_input, null);
        llEditText = (LinearLayout) editInputView.findViewById(R.id.ll);

        etInput = (EditText) editInputView.findViewById(R.id.et_autographinfo);
        tvfontnum = (TextView) editInputView.findViewById(R.id.tv_fontnum);
        tvTitle=(TextView) editInputView.findViewById(R.id.tv_title);
        tvTishi = (TextView) editInputView.findViewById(R.id.tv_fontxianzhi);

        mPop = new MPopWindow();
        rlAvatar.setOnClickListener(this);
        rlNickName.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlBtn.setOnClickListener(this);
        avatarView.findViewById(R.id.tvPic).setOnClickListener(popClick);
        avatarView.findViewById(R.id.tvTakePhoto).setOnClickListener(popClick);
        avatarView.findViewById(R.id.tvCancel).setOnClickListener(popClick);
        //修改性别
        sexView.findViewById(R.id.tvMale).setOnClickListener(popClick);
        sexView.findViewById(R.id.tvFeMale).setOnClickListener(popClick);
        sexView.findViewById(R.id.tvCancel).setOnClickListener(popClick);

        btn_ok = (Button) editInputView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(popClick);

        // Shows the current character count in tvfontnum whenever the text is non-empty; for
        // example, typing "abc" shows 3.
        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (etInput.getText() != null){
                    if (etInput.getText().toString().length() > 0) {
                        tvfontnum.setText(etInput.getText().toString().length() + "");
                    }
                }else {
                    tvfontnum.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }


    /**
     * Hides both rows first, so neither shows while the request is pending or after an error. On
     * success, an isBondWX of "1" shows the bound row and hides the bind button; any other value,
     * null included, does the reverse. Null data leaves both hidden.
     */
    private void getBindInfo() {
        rlBindWx.setVisibility(View.GONE);
        rlBtn.setVisibility(View.GONE);
        apiRequest.getBindInfo(new UIHandler<DaDiUserModel>() {
            @Override
            public void onError(APIResult<DaDiUserModel> result) {
                rlBindWx.setVisibility(View.GONE);
                rlBtn.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(APIResult<DaDiUserModel> result) throws Exception {
                DaDiUserModel data=result.getData();
                if(data!=null){
                    rlBindWx.setVisibility(android.text.TextUtils.equals(data.getIsBondWX(),"1")?View.VISIBLE:View.GONE);
                    rlBtn.setVisibility(android.text.TextUtils.equals(data.getIsBondWX(),"1")?View.GONE:View.VISIBLE);
                }
            }
        });
    }


    /**
     * The AppConfig package flavor decides the binding rows: "dadi" asks the server, "jiahe" and
     * "oristar" hide both, and any other value leaves them as laid out. getUserInfo runs in every
     * case and checks the network again itself.
     */
    private void loadData() {
        if (!mErrorView.isShowLoading()) {
            mErrorView.showLoading();
        }
        if (!isNetworkAvailable()) {
            llAccountContent.setVisibility(View.GONE);
            mErrorView.showInternet();
        }
        if(android.text.TextUtils.equals("dadi", AppConfig.getInstance().getPACKAGE_FOR())){
            getBindInfo();
        }else if(android.text.TextUtils.equals("jiahe", AppConfig.getInstance().getPACKAGE_FOR())
                ||android.text.TextUtils.equals(AppConfig.getInstance().getPACKAGE_FOR(),"oristar")){
            rlBindWx.setVisibility(View.GONE);
            rlBtn.setVisibility(View.GONE);
        }
        getUserInfo();
    }

    /**
     * On success, six fields from the server are copied into the cached entity from LoginManager
     * rather than replacing it, so its other fields keep their values. The entity is written
     * through LocalKeeper and then rendered. Null data shows the no-data state instead.
     */
    private void getUserInfo() {
        if (!isNetworkAvailable()) {
            llAccountContent.setVisibility(View.GONE);
            mErrorView.showInternet();
            return;
        }
        apiRequest.getUserInfo(new UIHandler<DaDiUserModel>() {
            @Override
            public void onError(APIResult<DaDiUserModel> result) {
                if (!TextUtils.isEmpty(result.getResponseMsg())) {
                    String message = result.getResponseMsg();
                }
                llAccountContent.setVisibility(View.GONE);
                mErrorView.showError(result.getResponseMsg());
            }

            @Override
            public void onSuccess(APIResult<DaDiUserModel> result) throws Exception {
                DaDiUserModel cachedEntity = LoginManager.getInstance().getUserEntity();
                DaDiUserModel userEntity = result.getData();
                Log.i("userInfo", "onSuccess: "+new Gson().toJson(userEntity));
                if (userEntity != null) {
                    // The avatar is loaded here from the raw headImg value, while updateUserInfo
                    // first passes its path through AvatarUtil.getAvatarUrl.
                    GlideUtil.getInstance().loadCommentAvatar(MyAccountActivity.this, ivAvatar, userEntity.getHeadImg());
                    cachedEntity.setUserType(userEntity.getUserType());
                    cachedEntity.setAvatar(userEntity.getHeadImg());
                    cachedEntity.setMale(userEntity.isMale());
                    cachedEntity.setNickName(userEntity.getNickName());
                    cachedEntity.setMobile(userEntity.getMobile());
                    cachedEntity.setBirthday(userEntity.getBirthday());
                    LocalKeeper.writeUserInfo(MyAccountActivity.this, cachedEntity);
                    handleData(cachedEntity);
                    llAccountContent.setVisibility(View.VISIBLE);
                    mErrorView.cancelLoading();
                } else {
                    llAccountContent.setVisibility(View.GONE);
                    mErrorView.showNoData("暂未获取到用户信息", 1);
                }
            }
        });
    }

    /**
     * The guard skips rendering when this activity is no longer registered with ActivityManager or
     * is finishing, because the reply can arrive after logout or after the screen closes.
     */
    private void handleData(DaDiUserModel userEntity) {
        //保证加载的过程中退出登录没有空指针
        if (ActivityManager.getInstance().getActivity(MyAccountActivity.class) == null || isFinishing()) {
            return;
        }
        Log.i("userinfo", "handleData: " + userEntity.getHeadImg());
        String tel = userEntity.getMobile();
        // Only an 11-character number is masked, keeping the first 3 and last 4 characters; for
        // example, "12345678901" becomes "123****8901". Other lengths are shown unchanged.
        if (tel != null && tel.length() == 11){
            tel = tel.substring(0, 3) + "****" + tel.substring(7, 11);
        }
        tv_phone.setText(TextUtils.isEmpty(tel)?"":tel);
        tvNickname.setText(TextUtils.isEmpty(userEntity.getNickName()) ? "" : userEntity.getNickName());
        // Shows 男 for male and 女 otherwise, and syncs the sex popup's highlight to the same value.
        tvSex.setText(userEntity.isMale() ? "男" : "女");
        changeSexPopColor(userEntity.isMale());

        String date = "";
        // A birthday of 0 is treated as unset and shows an empty field; any other value is
        // formatted by DateTools.
        if(userEntity.getBirthday() != 0){
            date =  DateTools.parserTimeLongToYmd(userEntity.getBirthday());
        }
        tvBornDate.setText(date);
    }
    /**
     * Marks the current choice in red and the other option in black, in the reused sex popup.
     */
    private void  changeSexPopColor(boolean isMale){
       if(isMale) {
           ((TextView)sexView.findViewById(R.id.tvMale)).setTextColor(getResources().getColor(R.color.red));
           ((TextView)sexView.findViewById(R.id.tvFeMale)).setTextColor(getResources().getColor(R.color.black));
    }else{
           ((TextView)sexView.findViewById(R.id.tvMale)).setTextColor(getResources().getColor(R.color.black));
           ((TextView)sexView.findViewById(R.id.tvFeMale)).setTextColor(getResources().getColor(R.color.red));
       }

}

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Most branches return early on ClickUtil.isFastClick, so a double tap doesn't act twice;
        // mPop.isShow also stops a popup from opening over itself.
        switch (v.getId()) {
            case R.id.rlBack:
                finish();
                break;
            // The error view's refresh button, registered through setRefreshClick in initView. It
            // reloads when logged in and otherwise opens the login screen.
            case R.id.tvRefresh:
                if (ClickUtil.isFastClick())
                    break;
                if (LoginManager.getInstance().isLogin()) {
                    loadData();
                } else {
                    IntentUtil.gotoLoginActivity(this,false);
                }
                break;
            case R.id.rl_avatar:
                if (ClickUtil.isFastClick())
                    break;
                if (!mPop.isShow())
                    mPop.showPopupWindowAnimationFronBottom(this, avatarView, R.id.vb, R.id.ll);
                break;
            case R.id.rl_nickname:
                if (ClickUtil.isFastClick())
                    break;
                // The nickname is edited on a separate screen, not in the input popup.
                toActivity(ModifyUserInfoActivity.class);
                break;
            case R.id.rl_sex:
                if (ClickUtil.isFastClick())
                    break;
                if (!mPop.isShow())
                    mPop.showPopupWindowAnimationFronBottom(this, sexView, R.id.vb, R.id.ll);
                break;
            case R.id.rlBtn:
                if (ClickUtil.isFastClick()) {
                    break;
                }
                // Starts WEIXIN authorization; the outcome arrives in umAuthListener, which binds
                // on success.
                mShareAPI.getPlatformInfo(MyAccountActivity.this,SHARE_MEDIA.WEIXIN,umAuthListener);
                break;
        }
        // Tracking runs after every branch, including the one that calls finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends typeId "1" with the authorized uid. On success, getBindInfo is re-queried so the rows
     * switch to the bound state; on error, the server message or a default text is shown.
     */
    private void thirdBind() {
        Map<String,String> map=new HashMap<>();
        map.put("typeId", "1");
        map.put("thirdId", wxOauthorData.getUid());
        apiRequest.thirdBinding(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                String message = result.getResponseMsg();
                ToastUtil.show(TextUtils.isEmpty(message) ? "绑定失败" : message);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                ToastUtil.show("绑定成功");
                getBindInfo();
            }
        }, map);
    }

    //弹窗内的点击事件
    View.OnClickListener popClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvPic:
                    //Android 6.0以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            selectFromAlbum();
                        }
                    } else {
                        selectFromAlbum();
                    }
                    // Setting the flag after launching the permission screen is enough, because
                    // that screen's result only arrives later, in onActivityResult.
                    isClickCamera = false;
                    break;
                case R.id.tvTakePhoto:
                    //Android 6.0以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity();
                        } else {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                    isClickCamera = true;
                    break;
                case R.id.btn_ok:
                    // Empty text is allowed here; updateUserInfo then falls back to the cached
                    // nickname.
                    updateUserInfo(etInput.getText().toString(), null, null);
                    break;
                case R.id.tvMale:
                    // The highlight changes at once, before the server replies.
                    changeSexPopColor(true);
                    updateUserInfo(null, true, null);
                    break;
                case R.id.tvFeMale:
                    changeSexPopColor(false);
                    updateUserInfo(null,false,null);
                    break;
            }
            if (llEditText != null && llEditText.hasFocus())
                closeImm();
            mPop.cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 打开软键盘
     */
    public void showImm() {
        llEditText.setFocusable(true);
        llEditText.setFocusableInTouchMode(true);
        llEditText.requestFocus();
        // 获取InputMethodManager对象
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);

    }

    /**
     * 关闭软键盘
     */
    private void closeImm() {
        // Clears focusability so the container stops holding focus, then hides the keyboard using
        // the container's window token.
        llEditText.setFocusable(false);
        llEditText.setFocusableInTouchMode(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(llEditText.getWindowToken(), 0);
    }


    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        FileStorage iconFile = new FileStorage();
        File imageFile = iconFile.createIconFile();
        // 将File对象转换为Uri并启动照相程序
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容7.0
            imageUri = FileProvider.getUriForFile(MyAccountActivity.this, AppConfig.getInstance().getPROVIDER(), imageFile);//通过FileProvider创建一个content类型的Uri
        } else {
            imageUri = Uri.fromFile(imageFile);
        }

        Intent intent = new Intent();
        // 指定开启系统相机的Action
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CODE_CAMERA_REQUEST);
    }

    /**
     * 选择相册图片
     */
    private void selectFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CODE_GALLERY_REQUEST);
    }

    /**
     * 剪切图片
     */
    Uri outputUri;

    /**
     * Crops imageUri to a 1:1 box scaled to 100x100 JPEG. With return-data false, the image is
     * written to outputUri, a file from createCropFile, and read back from there rather than from
     * the result intent.
     */
    private void cropPhoto() {
        FileStorage iconFile = new FileStorage();
        File cropTempFile = iconFile.createCropFile();
        outputUri = Uri.fromFile(cropTempFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);// 输出图片大小
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data) {
        imagePath = null;
        imageUri = data.getData();
        if (DocumentsContract.isDocumentUri(this, imageUri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(imageUri);
            if ("com.android.providers.media.documents".equals(imageUri.getAuthority())) {
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.downloads.documents".equals(imageUri.getAuthority())) {
                // A non-numeric docId makes Long.valueOf throw; the try in onActivityResult
                // catches it, and no crop starts.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {   // 如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(imageUri, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {      // 如果是file类型的Uri，直接获取图片对应的路径
            imagePath = imageUri.getPath();
        }
        cropPhoto();
    }

    /**
     * Before KitKat the picker returns a plain content Uri, which is queried directly before
     * cropping.
     */
    private void handleImageBeforeKitKat(Intent data) {
        imageUri = data.getData();
        imagePath = getImagePath(imageUri, null);
        cropPhoto();
    }

    /**
     * Reads the DATA column of the first row. Returns null when the cursor is null or empty or has
     * no such column, and closes the cursor when there is one.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // USERNAME_MODIFY_SUCCESS is checked before the request code, so any screen that returns it is
        // treated as a nickname edit, whatever request started it. Its "nickname" extra is saved
        // and nothing else in this method runs.
        if (resultCode == Contants.USERNAME_MODIFY_SUCCESS) {
            updateUserInfo(data.getStringExtra("nickname"), null, null);
            return;
        }
        switch (requestCode) {
            // PERMISSIONS_DENIED ends here; any other result reopens whichever picker
            // isClickCamera recorded.
            case REQUEST_PERMISSION:
                if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                    return;
                } else {
                    if(isClickCamera)
                        openCamera();
                    else
                        selectFromAlbum();
                }
                break;
            case CODE_GALLERY_REQUEST:
                try {
                    // A cancelled pick brings null data; the exception this raises in the handler
                    // is caught below, and nothing further happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        handleImageOnKitKat(data);
                    } else {
                        handleImageBeforeKitKat(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CODE_CAMERA_REQUEST:
                try {
                    // The camera wrote straight to imageUri from openCamera, so a RESULT_OK with
                    // storage mounted goes on to crop that file.
                    if (MyAccountActivity.hasSdcard()) {
                        if (resultCode == RESULT_OK) {
                            cropPhoto();
                        }
                    } else {
                        Toast.makeText(MyAccountActivity.this, "没有SDCard!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CODE_RESULT_REQUEST:
                try {
                    if (outputUri == null)
                        return;

                    // decodeFile gives null for a missing or unreadable file, and setPicToView
                    // ignores null.
                    String path = getRealFilePath(outputUri);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    setPicToView(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A null scheme or a "file" scheme gives the Uri path, and "content" queries the DATA column;
     * any other scheme gives null. The crop output here is always a file Uri from cropPhoto.
     */
    public String getRealFilePath(Uri uri) {
        if (null == uri) return null;

        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if ("file".equals(scheme)) {
            data = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * The file name is the current time formatted by DateTools.parserTimeLongToYmd, plus ".jpg".
     */
    private String getPhotoFileName() {
        return DateTools.parserTimeLongToYmd(System.currentTimeMillis()) + ".jpg";
    }

    /**
     * Saves the bitmap under AppConfig's project path and uploads that file; a null bitmap does
     * nothing.
     */
    private void setPicToView(Bitmap bitmap) {
        if (bitmap != null) {
            File file;
            PHOTO_DIR = new File(AppConfig.getInstance().getPROJECT_PATH());
            file = new File(PHOTO_DIR, getPhotoFileName());

            AppConfig.saveImg(bitmap, file);
            updateAvatar(file);
        }
    }

    /**
     * Uploads the file as multipart "file" with type "upload_icon". If the file can't be opened,
     * params.put throws FileNotFoundException, which is printed, and no upload happens. On
     * success, the returned URL becomes the new image path.
     */
    private void updateAvatar(File file) {
        RequestParams params = new RequestParams();
        try {
            params.put("file", file);
            params.put("type", "upload_icon");
            apiRequest.uploadAvatar(new UIHandler<DaDiAvatarModel>() {
                @Override
                public void onError(APIResult<DaDiAvatarModel> result) {
                    String msg = "上传头像失败";
                    if (!TextUtils.isEmpty(result.getResponseMsg())) {
                        msg = result.getResponseMsg();
                    }
                    ToastUtil.show(msg);
                }

                @Override
                public void onSuccess(APIResult<DaDiAvatarModel> result) throws Exception {
                    DaDiAvatarModel avatarModel = result.getData();
                    if (avatarModel != null) {
                        String imgPath = TextUtils.isEmpty(avatarModel.getUrl()) ? "" : avatarModel.getUrl();
                        // The empty nickname and null sex make updateUserInfo keep the cached
                        // values; an empty URL likewise keeps the cached avatar.
                        updateUserInfo("", null, imgPath);
                    }
                }
            }, params);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each null or empty argument means keep the cached value. For example, updateUserInfo(null,
     * true, null) sends the cached nickname, "male" and the cached avatar. The chosen values are
     * stored in fields for the success callback.
     */
    private void updateUserInfo(String nickName, Boolean sex, String imgPath) {
        DaDiUserModel userEntity = LoginManager.getInstance().getUserEntity();

        Map<String, String> params = new HashMap<String, String>();

        if (TextUtils.isEmpty(nickName)) {
            this.nickname = userEntity.getNickName();
        } else {
            this.nickname = nickName;
        }

        if (sex == null) {
            this.maleType = userEntity.isMale();
        } else {
            this.maleType = sex;
        }

        if (TextUtils.isEmpty(imgPath)) {
            this.imgpath = userEntity.getAvatar();
        } else {
            this.imgpath = imgPath;
        }

        params.put("nickName", this.nickname);
        params.put("sex", maleType ? "male" : "female");
        params.put("imgPath", this.imgpath);

        //提交信息到网络
        apiRequest.savaUserInfo(new UIHandler<String>() {
            @Override
            public void onError(APIResult<String> result) {
                String message = result.getResponseMsg();
                ToastUtil.show(TextUtils.isEmpty(message) ? "修改信息失败" : message);
            }

            @Override
            public void onSuccess(APIResult<String> result) throws Exception {
                tvNickname.setText(nickname);
                tvSex.setText(maleType ? "男" : "女");
                // The stored image path is turned into a loadable URL by AvatarUtil.getAvatarUrl
                // before Glide loads it.
                GlideUtil.getInstance().loadCommentAvatar(MyAccountActivity.this, ivAvatar, AvatarUtil.getAvatarUrl(imgpath));

                DaDiUserModel userEntity = LoginManager.getInstance().getUserEntity();
                userEntity.setAvatar(imgpath);
                userEntity.setNickName(nickname);
                userEntity.setMale(maleType);
                LocalKeeper.writeUserInfo(MyAccountActivity.this, userEntity);
                // The toast shows the server's message for the save.
                ToastUtil.show(result.getResponseMsg());
            }
        }, params);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the screen returns to view, and EventBus throws if the same
        // subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering is wrapped in a try, so that a failure there still reaches
            // super.onDestroy.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Runs on the main thread; a login event reloads the whole screen, and a logout event is
     * ignored here.
     */
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(LoginStatusBus event) {
        if (event.isLogin()) {
            loadData();
        }
    }

}
