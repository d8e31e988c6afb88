/*
 * Builds and shows the app's modal dialogs: plain alerts, two-choice confirmations, coupon and
 * rule pop-ups, a picture-code entry form and a three-step privacy consent chain. Every method
 * puts a layout into a new Dialog, finds its views through the dialog window, fills in text and
 * colors, sets the mydialogAnimation window animation, attaches click listeners and then calls
 * show(). A button's outcome reaches the caller in one of two ways: by matching a type string, or
 * by casting the passed Context to a specific Activity and calling one of its methods. Most
 * handlers dismiss the dialog before acting, and every handler ends by passing the clicked view to
 * SensorsDataAutoTrackHelper. Nothing is kept between calls, so calling a method twice stacks two
 * independent dialogs.
 */
package com.lorvalio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvalio.R;
import com.lorvalio.app.ActivityManager;
import com.lorvalio.app.AppConfig;
import com.lorvalio.app.LoginManager;
import com.lorvalio.business.LaunchActivity;
import com.lorvalio.business.MainActivity;
import com.lorvalio.business.home.acitivity.CardBagDetailActivity;
import com.lorvalio.business.home.acitivity.OrderActivity;
import com.lorvalio.business.home.acitivity.OrderDetailActivity;
import com.lorvalio.business.home.acitivity.OrderPayActivity;
import com.lorvalio.business.home.acitivity.RuleDetailActivity;
import com.lorvalio.business.home.acitivity.SelectSeatActivity;
import com.lorvalio.business.home.acitivity.SellOrderActivity;
import com.lorvalio.business.home.acitivity.TransBizActivityNew;
import com.lorvalio.business.home.acitivity.TransBizDetailActivity;
import com.lorvalio.business.home.adapter.RuleCouponAdapter;
import com.lorvalio.business.huodong.activity.ActionDetailActivity;
import com.lorvalio.business.my.activity.BindCardActivity;
import com.lorvalio.business.my.activity.CardPayActivity;
import com.lorvalio.business.my.activity.NormalLoginActivity;
import com.lorvalio.model.entity.eventbus.RefendBus;
import com.lorvalio.model.entity.my.DaDiCardHolderRelatedData;
import com.lorvalio.model.entity.rule.CouponViewResult;
import com.lorvalio.model.entity.rule.RuleModel;
import com.lorvalio.view.NewsTipItemView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static methods and no fields, so each dialog and its listeners are reachable only
 * through the Dialog object built inside one call; only showHomeRule returns that object to its
 * caller.
 */
public class DialogUtil {
    /**
     * Shows a single-button alert whose button action is chosen by type. A type that matches no
     * branch, including null, only closes the dialog. For the types that cast, context must really
     * be the named Activity class.
     */
    public static void showOneBtn(final Context context, String title, String msg, String leftStr, final String type) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_one_btn);
        // Views are found through dialog.getWindow() after setContentView, because only then does
        // the window hold the inflated layout.
        TextView dialog_tv_title = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView dialog_tv_content = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView dialog_tv_left = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_left);

        // AppConfig supplies a color resource id rather than a color value, so getColor resolves
        // it against this context's resources and the button text follows the configured theme.
        dialog_tv_left.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));
        dialog_tv_title.setText(title);
        dialog_tv_content.setText(msg);
        dialog_tv_left.setText(leftStr);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        // With cancelable off, neither the back key nor an outside touch closes the dialog, so the
        // ll_left button is the only exit the dialog offers and its type branch runs on that exit.
        dialog.setCancelable(false);
        LinearLayout ll_left = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);

        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismisses first, so the dialog is already gone whatever the chosen callback does
                // afterwards, including closing or replacing the screen.
                dialog.dismiss();
                // TextUtils.equals accepts null on either side, so a null type simply falls
                // through. Each cast branch throws ClassCastException at click time if the
                // caller's real class differs from the one its type names.
                if (TextUtils.equals(type, "UpComingFilmFragment") || TextUtils.equals(type, "HitFilmFragment")) {
                    // 登录
                    IntentUtil.gotoLoginActivity(context, true);
                } else if (TextUtils.equals(type, "OrderPayActivity")) {
                    ((OrderPayActivity) context).orderPayPageFinish(false);
                } else if (TextUtils.equals(type, "OrderDetailActivity")) {
                    // The RefendBus(true) event is posted on the default EventBus before
                    // finishPage runs, so subscribers are notified before the order detail screen
                    // acts.
                    EventBus.getDefault().post(new RefendBus(true));
                    ((OrderDetailActivity) context).finishPage();
                } else if (TextUtils.equals(type, "OrderActivity")) {
                    ((OrderActivity) context).timeOutHandle();
                } else if (TextUtils.equals(type, "OrderActivityCardTimeOut")) {
                    ((OrderActivity) context).handleDifPrice();
                } else if (TextUtils.equals(type, "SellOrderActivity")) {
                    ((SellOrderActivity) context).handleDifPrice();
                } else if (TextUtils.equals(type, "LaunchActivity")) {
                    ((LaunchActivity) context).close();
                }
                // The clicked view goes to the Sensors analytics helper after the dialog's own
                // work, so the action has already run by the time the click is recorded.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Shows a coupon usage tip made only of an image, and treats content as the image address
     * handed to GlideUtil; tvKnow is the only way to close it.
     */
    public static void showTicketCouponTip(final Context context, String content) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_coupon_use_tips);
        ImageView ivUseDetail = (ImageView) dialog.getWindow().findViewById(R.id.ivUseDetail);
        TextView tvKnow = (TextView) dialog.getWindow().findViewById(R.id.tvKnow);

        // A null or empty content becomes "", so GlideUtil always receives a non-null string, even
        // when no address was given.
        String url = "";
        if (!TextUtils.isEmpty(content)) {
            url = content;
        }
        GlideUtil.getInstance().loadImage(context, ivUseDetail, url, false);

        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Shows the usable stores and the remark of a card-holder record in a full-width dialog. The
     * record itself must be non-null, because its getters are called without a check.
     */
    public static void showTransCouponTip(final Context context, DaDiCardHolderRelatedData mDaDiCardHolderRelatedData) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogTrans);
        dialog.setContentView(R.layout.dialog_trans_coupon_use_tips);
        TextView tvUseStore = (TextView) dialog.getWindow().findViewById(R.id.tvUseStore);
        TextView tvRemark = (TextView) dialog.getWindow().findViewById(R.id.tvRemark);
        TextView tvKnow = (TextView) dialog.getWindow().findViewById(R.id.tvKnow);

        // An empty or null store or remark is replaced by "", so the view shows blank text instead
        // of whatever the getter returned.
        tvUseStore.setText(TextUtils.isEmpty(mDaDiCardHolderRelatedData.getUseStore()) ? "" : mDaDiCardHolderRelatedData.getUseStore());
        tvRemark.setText(TextUtils.isEmpty(mDaDiCardHolderRelatedData.getRemark()) ? "" : mDaDiCardHolderRelatedData.getRemark());

        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);
        // Stretches the dialog window to the full screen width while its height follows the
        // content. This is the only method here that sizes the window this way.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Plain single-button message: content fills tvContent and the button only closes, because
     * setCancelable(false) blocks the back key.
     */
    public static void showCardBagExceptionTip(final Context context, String content) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_one_btn_tips);
        TextView tvContent = (TextView) dialog.getWindow().findViewById(R.id.tvContent);
        TextView tvBtn = (TextView) dialog.getWindow().findViewById(R.id.tvBtn);

        tvContent.setText(content);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Two-button prompt shown before buying a card: title goes into dialog_tv_content and content
     * into tvCardDesc. Only the right button calls back, and it requires context to be a
     * CardPayActivity.
     */
    public static void showBuyCardTip(final Context context, String title, String content) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn_buy_card_tip);
        TextView dialog_tv_content = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView tvCardDesc = (TextView) dialog.getWindow().findViewById(R.id.tvCardDesc);
        TextView btn_left = (TextView) dialog.getWindow().findViewById(R.id.dialog_btn_left);
        TextView btn_right = (TextView) dialog.getWindow().findViewById(R.id.dialog_btn_right);
        dialog_tv_content.setText(title);
        tvCardDesc.setText(content);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //取消
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The right button dismisses and then calls clickBtn() on the CardPayActivity; the left
        // button only dismisses.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //确定
                dialog.dismiss();
                ((CardPayActivity) context).clickBtn();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Shows a numbered list of tips, one NewsTipItemView row per string, above a single button.
     * The button's follow-up depends on type.
     */
    public static void showNewsTip(final Context context, List<String> tips, final String type) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_one_btn_news_tips);
        LinearLayout llNewsTips = (LinearLayout) dialog.getWindow().findViewById(R.id.llNewsTips);
        TextView tvBtn = (TextView) dialog.getWindow().findViewById(R.id.tvBtn);
        // Background drawable and text color state list come from the resource ids AppConfig
        // exposes for the quit-login button, so this button follows the theme's styling.
        tvBtn.setBackgroundDrawable(context.getResources().getDrawable(AppConfig.getInstance().getQuitLoginBtnBg()));
        tvBtn.setTextColor(context.getResources().getColorStateList(AppConfig.getInstance().getQuitLoginBtnColor()));

        // Clears any child views the layout already holds in llNewsTips, so only the passed tips
        // are shown.
        llNewsTips.removeAllViews();

        // tips must be non-null; an empty list adds no rows and leaves just the button. Rows are
        // numbered from 1, e.g. for ["A","B"] the views receive (1,"A") and (2,"B").
        for (int i = 0; i < tips.size(); i++) {
            NewsTipItemView newsTipItemView = new NewsTipItemView(context);
            newsTipItemView.setData(i + 1, tips.get(i));
            llNewsTips.addView(newsTipItemView);
        }

        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // Only the type "MainActivity" has a follow-up: showSystemNotify(null) on the main
                // screen after the dialog closes.
                if (TextUtils.equals(type, "MainActivity")) {
                    ((MainActivity) context).showSystemNotify(null);
                } else if (TextUtils.equals(type, "SelectSeatActivity")) {

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Two-button confirmation where the left side performs the type-specific action and the right
     * side only dismisses. Cancelable is left at its default, so the back key also closes it
     * without running any branch.
     */
    public static void showTwoBtnDialog(final Activity context, String title, String msg,
                                        String leftStr, String rightStr, final String type) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn);
        TextView dialog_tv_title = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView dialog_tv_content = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView dialog_tv_left = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView dialog_tv_right = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_right);
        // Both button texts take the theme color from AppConfig.
        dialog_tv_left.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));
        dialog_tv_right.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));

        dialog_tv_title.setText(title);
        dialog_tv_content.setText(msg);
        dialog_tv_left.setText(leftStr);
        dialog_tv_right.setText(rightStr);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        LinearLayout ll_left = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);
        // The whole ll_left container takes the tap, so the clickable area covers the full left
        // half rather than just its text.
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // Any of these six type values leads to IntentUtil.openSetting. The two film
                // fragments lead to login with true. OrderDetailActivity and OrderActivity cast
                // context and call back into it, so context must be that class.
                if ((TextUtils.equals(type, "CinemaSelectActivity") || TextUtils.equals(type, "ChatActivity")
                        || TextUtils.equals(type, "MainActivity") || TextUtils.equals(type, "SessionActivity")
                        || TextUtils.equals(type, "MyCardActivity") || TextUtils.equals(type, "WebViewActivity"))) {
                    IntentUtil.openSetting(context);
                } else if (TextUtils.equals(type, "UpComingFilmFragment") || TextUtils.equals(type, "HitFilmFragment")) {
                    // 登录
                    IntentUtil.gotoLoginActivity(context, true);
                } else if (TextUtils.equals(type, "OrderDetailActivity")) {
                    ((OrderDetailActivity) context).finishPage();
                } else if (TextUtils.equals(type, "OrderActivity")) {
                    ((OrderActivity) context).timeOutHandle();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout ll_right = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_right);
        // The right side closes without any callback, whatever type was passed.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Login-or-share prompt for the rule and card bag detail screens, shown with the
     * MyDialogCancel style and no title. Only msg and the two button labels are filled in.
     */
    public static void showTwoBtnShareDialog(final Activity context, String msg,
                                             String leftStr, String rightStr, final String type) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogCancel);
        dialog.setContentView(R.layout.dialog_two_btn_share);
        TextView dialog_tv_content = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView dialog_tv_left = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView dialog_tv_right = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_right);
        // Only the left label takes the theme color; the right label keeps the color from the
        // layout.
        dialog_tv_left.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));

        dialog_tv_content.setText(msg);
        dialog_tv_left.setText(leftStr);
        dialog_tv_right.setText(rightStr);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        LinearLayout ll_left = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Both supported types open login with false, and any other type just closes.
                dialog.dismiss();
                // 登录
                if (TextUtils.equals(type, "RuleDetailActivity")) {
                    IntentUtil.gotoLoginActivity(context, false);
                } else if (TextUtils.equals(type, "CardBagDetailActivity")) {
                    IntentUtil.gotoLoginActivity(context, false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout ll_right = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_right);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The right side calls shareClick() on RuleDetailActivity or
                // CardBagDetailActivity, whichever the type names, and context must be that class.
                dialog.dismiss();
                //分享
                if (TextUtils.equals(type, "RuleDetailActivity")) {
                    ((RuleDetailActivity) context).shareClick();
                } else if (TextUtils.equals(type, "CardBagDetailActivity")) {
                    ((CardBagDetailActivity) context).shareClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Privacy consent dialog: a long fixed text with two tappable document links, plus disagree
     * and agree buttons routed by type. It is non-cancelable, so one of the two buttons must be
     * chosen.
     */
    public static void showUserAgreementDialog(final Activity context, final String type) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_user_agreement);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        LinearLayout ll_left = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);
        TextView content = dialog.getWindow().findViewById(R.id.dialog_tv_content);
        // The same literal is repeated inside both setSpan calls below. The offsets are valid only
        // as long as every copy stays identical to this one; editing one copy alone shifts or
        // breaks the links.
        SpannableString spannableString = new SpannableString("        感谢您信任并使用我们的产品及服务，依据最新法律法规及监管政策要求，我们更新了《用户服务协议》和《隐私权政策》，根据您使用服务的具体功能对您的个人信息收集、使用和共享等情况进行了说明。请您务必仔细阅读相关条款内容，确认充分理解我们对您个人信息的使用原则。\n" +
                "        点击同意代表您已阅读并同意《用户服务协议》和《隐私权政策》，如果您不同意，将可能影响使用我们的产品和服务。我们将按照法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全。");
        // This link opens the web page with false, while the second link uses true;
        // NormalLoginActivity and LaunchActivity are the only types that respond.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (TextUtils.equals(type, "NormalLoginActivity")) {
                    ((NormalLoginActivity) context).gotoWebPage(false);
                } else if (TextUtils.equals(type, "LaunchActivity")) {
                    ((LaunchActivity) context).gotoWebPage(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            // Calls super first to keep the default link paint, then overrides the color with
            // distance_color and removes the underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.distance_color));
                ds.setUnderlineText(false);
            }
        };
        // Covers only the first 《用户服务协议》, because indexOf returns the first match. The + 8 is its
        // length including both book-title marks, so a start s gives the range [s, s+8). The
        // repeat in the second paragraph stays plain text.
        spannableString.setSpan(clickableSpan1, ("        感谢您信任并使用我们的产品及服务，依据最新法律法规及监管政策要求，我们更新了《用户服务协议》和《隐私权政策》，根据您使用服务的具体功能对您的个人信息收集、使用和共享等情况进行了说明。请您务必仔细阅读相关条款内容，确认充分理解我们对您个人信息的使用原则。\n" +
                "        点击同意代表您已阅读并同意《用户服务协议》和《隐私权政策》，如果您不同意，将可能影响使用我们的产品和服务。我们将按照法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全。").indexOf("《用户服务协议》"),
                ("        感谢您信任并使用我们的产品及服务，依据最新法律法规及监管政策要求，我们更新了《用户服务协议》和《隐私权政策》，根据您使用服务的具体功能对您的个人信息收集、使用和共享等情况进行了说明。请您务必仔细阅读相关条款内容，确认充分理解我们对您个人信息的使用原则。\n" +
                        "        点击同意代表您已阅读并同意《用户服务协议》和《隐私权政策》，如果您不同意，将可能影响使用我们的产品和服务。我们将按照法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全。").indexOf("《用户服务协议》") + 8
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (TextUtils.equals(type, "NormalLoginActivity")) {
                    ((NormalLoginActivity) context).gotoWebPage(true);
                } else if (TextUtils.equals(type, "LaunchActivity")) {
                    ((LaunchActivity) context).gotoWebPage(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.distance_color));
                ds.setUnderlineText(false);
            }
        };
        // Same scheme for 《隐私权政策》, which is 7 characters long including its marks, hence + 7;
        // again only its first occurrence becomes a link.
        spannableString.setSpan(clickableSpan2, ("        感谢您信任并使用我们的产品及服务，依据最新法律法规及监管政策要求，我们更新了《用户服务协议》和《隐私权政策》，根据您使用服务的具体功能对您的个人信息收集、使用和共享等情况进行了说明。请您务必仔细阅读相关条款内容，确认充分理解我们对您个人信息的使用原则。\n" +
                "        点击同意代表您已阅读并同意《用户服务协议》和《隐私权政策》，如果您不同意，将可能影响使用我们的产品和服务。我们将按照法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全。").indexOf("《隐私权政策》"),
                ("        感谢您信任并使用我们的产品及服务，依据最新法律法规及监管政策要求，我们更新了《用户服务协议》和《隐私权政策》，根据您使用服务的具体功能对您的个人信息收集、使用和共享等情况进行了说明。请您务必仔细阅读相关条款内容，确认充分理解我们对您个人信息的使用原则。\n" +
                        "        点击同意代表您已阅读并同意《用户服务协议》和《隐私权政策》，如果您不同意，将可能影响使用我们的产品和服务。我们将按照法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全。").indexOf("《隐私权政策》") + 7
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod passes taps on the TextView to the ClickableSpans; without it the
        // links are drawn but do nothing when tapped.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spannableString);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //不同意
                dialog.dismiss();
                // Disagree has a follow-up only from LaunchActivity, which gets refuse(); from
                // NormalLoginActivity it just closes.
                if (TextUtils.equals(type, "LaunchActivity")) {
                    ((LaunchActivity) context).refuse();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout ll_right = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_right);
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //同意
                dialog.dismiss();
                // Agree calls agree() on whichever of the two screens the type names.
                if (TextUtils.equals(type, "NormalLoginActivity")) {
                    ((NormalLoginActivity) context).agree();
                } else if (TextUtils.equals(type, "LaunchActivity")) {
                    ((LaunchActivity) context).agree();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * First step of a three-step consent chain. Agree ends the chain here, and disagree replaces
     * this dialog with showUserAgreementDialog2, whose own disagree leads to
     * showUserAgreementDialog3. The message text includes the app name from AppConfig.
     */
    public static void showUserAgreementDialog1(final Activity context, final String type) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_user_agreement1);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        TextView tvAgree = (TextView) dialog.getWindow().findViewById(R.id.agreeTv);
        TextView tvNotAgree = (TextView) dialog.getWindow().findViewById(R.id.notAgreeTv);
        TextView tvTips = (TextView) dialog.getWindow().findViewById(R.id.tips);

        // Because the app name is inserted at runtime, the link offsets below are computed on
        // all_message itself rather than stored as fixed numbers.
        String all_message = "感谢您使用" + AppConfig.getInstance().getAppNamePkg() + "App,请您充分阅读并理解用户协议和隐私政策；\n" +
                "1.为了您更换用户头像、存放应用升级包及缓存相关文件,我们会申请存储权限，同时为了推送和安全风控所需，我们会申请系统权限手机设备信息、日志信息。\n" +
                "2.为了在城市影院选择页中基于您所在位置快速提示您所在城市并选择所在城市影院，我们可能会申请位置权限。\n" +
                "3.我们会努力采取各种安全技术保护您的个人信息，未经您的同意，我们不会从第三方获取、共享或提供您的信息。";
        SpannableString spannableString = new SpannableString(all_message);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (TextUtils.equals(type, "NormalLoginActivity")) {
                    ((NormalLoginActivity) context).gotoWebPage(false);
                } else if (TextUtils.equals(type, "LaunchActivity")) {
                    ((LaunchActivity) context).gotoWebPage(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.distance_color));
                ds.setUnderlineText(false);
            }
        };
        // 用户协议 is 4 characters, hence + 4. indexOf picks its first occurrence, the one in the
        // opening sentence.
        spannableString.setSpan(clickableSpan1, all_message.indexOf("用户协议"),
                all_message.indexOf("用户协议") + 4
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (TextUtils.equals(type, "NormalLoginActivity")) {
                    ((NormalLoginActivity) context).gotoWebPage(true);
                } else if (TextUtils.equals(type, "LaunchActivity")) {
                    ((LaunchActivity) context).gotoWebPage(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.distance_color));
                ds.setUnderlineText(false);
            }
        };
        // 隐私政策 is also 4 characters, and its first occurrence sits right after 用户协议和 in the same
        // sentence.
        spannableString.setSpan(clickableSpan2, all_message.indexOf("隐私政策"),
                all_message.indexOf("隐私政策") + 4
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Needed for the two spans to receive taps, as in the previous dialog.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setText(spannableString);

        // Agree casts to LaunchActivity whatever the type is, so this chain has to be started with
        // a LaunchActivity as context.
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                ((LaunchActivity) context).agree();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Disagree does not refuse outright: it closes this step, opens the second one and passes
        // type along unchanged.
        tvNotAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                showUserAgreementDialog2(context, type);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Second consent step: it states that agreeing is required. The user can view the policy,
     * agree, or disagree, which moves on to the final step.
     */
    public static void showUserAgreementDialog2(
            final Activity context, final String type) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_user_agreement2);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        TextView titleTv = dialog.getWindow().findViewById(R.id.titleTv);
        // Title and tip both include the app name from AppConfig, so the same layout serves any
        // configured app name.
        titleTv.setText("您需要同意本隐私政策才能继续使用" + AppConfig.getInstance().getAppNamePkg() + "APP");
        TextView tips = dialog.getWindow().findViewById(R.id.tips);
        tips.setText("若您不同意本隐私政策，很遗憾将无法使用" + AppConfig.getInstance().getAppNamePkg() + "APP");
        TextView tvAgree = dialog.getWindow().findViewById(R.id.agreeTv);
        TextView tvNotAgree = dialog.getWindow().findViewById(R.id.notAgreeTv);
        TextView tvLookAgreement = dialog.getWindow().findViewById(R.id.tvLookAgreement);
        // Viewing the policy does not dismiss the dialog, so after the web page the user is back
        // at the same choice. gotoWebPage(true) is the same call the privacy link makes.
        tvLookAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ((LaunchActivity) context).gotoWebPage(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                ((LaunchActivity) context).agree();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvNotAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Disagree closes this step and opens showUserAgreementDialog3, still passing
                // type.
                dialog.dismiss();
                showUserAgreementDialog3(context, type);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Final consent step: agree still calls LaunchActivity.agree(), while disagree ends the app.
     */
    public static void showUserAgreementDialog3(
            final Activity context, final String type) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_user_agreement3);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        TextView titleTv = dialog.getWindow().findViewById(R.id.titleTv);
        titleTv.setText("若仍不同意，" + AppConfig.getInstance().getAppNamePkg() + "将不能为您提供服务，请再考虑一下？");
        TextView tvAgree = dialog.getWindow().findViewById(R.id.agreeTv);
        TextView tvNotAgree = dialog.getWindow().findViewById(R.id.notAgreeTv);
        TextView tvLookAgreement = dialog.getWindow().findViewById(R.id.tvLookAgreement);
        tvLookAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ((LaunchActivity) context).gotoWebPage(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                ((LaunchActivity) context).agree();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvNotAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                // After dismissing, ActivityManager.getInstance().exit() is called and no further
                // dialog follows; this is the end of the disagree path.
                ActivityManager.getInstance().exit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Shows a coupon-rule pop-up on the home screen and returns the shown Dialog so the caller can
     * keep and close it. rule, its coupon list and its issue type must be non-null, and the accept
     * button needs context to be a MainActivity.
     */
    public static Dialog showHomeRule(final Context context, final RuleModel rule) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogOrderPay);
        dialog.setContentView(R.layout.dialog_home_rule_list);
        Window window = dialog.getWindow();
        // 透明窗口背景
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is fixed at 300dp wide and centered, whatever the screen width.
        lp.width = DensityUtil.dipToPx(context, 300);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        ImageView ivRuleListPic = (ImageView) dialog.getWindow().findViewById(R.id.ivRuleListPic);
        int imgWidth = DensityUtil.dipToPx(context, 300);
        // Keeps the header image at a 325:178 width-to-height ratio using integer division, e.g.
        // if dipToPx returns 900 the height is 900*178/325 = 160200/325 = 492, with the remainder
        // dropped.
        int imgHeight = imgWidth * 178 / 325;
        ivRuleListPic.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgHeight));
        // Passes the rule's background address together with the local rule_list_bg resource to
        // GlideUtil.
        GlideUtil.getInstance().loadRuleImage(context, ivRuleListPic, rule.getBgUrl(), R.mipmap.rule_list_bg);
        final RelativeLayout rlContainer = dialog.getWindow().findViewById(R.id.rlContainerRuleList);

        final RelativeLayout rlCancle = dialog.getWindow().findViewById(R.id.rlCancle);

        rlCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        final ListView lvRule = dialog.getWindow().findViewById(R.id.lvRule);
        final ImageView ivShadow = dialog.getWindow().findViewById(R.id.ivShadow);
        final TextView tvReluTip = dialog.getWindow().findViewById(R.id.tvReluTip);
        final TextView tvRuleAccept = dialog.getWindow().findViewById(R.id.tvRuleAccept);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);


        // The shadow starts hidden and is turned on only in the branch for more than two or fewer
        // than one coupons.
        ivShadow.setVisibility(View.GONE);

        int listHeight = 0;
        List<CouponViewResult> list = rule.getCouponViewResults();

        // The list area's height is picked by coupon count: 1 gives 114dp, 2 gives 206dp, and any
        // other count, including 0 or 5, gives a fixed 220dp with the shadow image shown.
        if (list.size() == 1) {
            listHeight = DensityUtil.dipToPx(context, 114);
        } else if (list.size() == 2) {
            listHeight = DensityUtil.dipToPx(context, 206);
        } else {
            ivShadow.setVisibility(View.VISIBLE);
            listHeight = DensityUtil.dipToPx(context, 220);
        }
        // The params replace rlContainer's current ones, keeping full width and setting the height
        // chosen above; the params type has to suit the container's parent layout.
        rlContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));

        // getLssueType() is unboxed with intValue(), so a null value throws. Type 1 shows 查看详情
        // with the tip visible, 2 or 3 shows 立即领取 with the tip hidden, and any other value keeps
        // the layout's defaults.
        if (rule.getLssueType().intValue() == 1) {
            tvRuleAccept.setText("查看详情");
            tvReluTip.setVisibility(View.VISIBLE);
        } else if (rule.getLssueType().intValue() == 2 || rule.getLssueType().intValue() == 3) {
            tvReluTip.setVisibility(View.GONE);
            tvRuleAccept.setText("立即领取");
        }

        // The adapter receives the same list whose size chose the height above, so both always
        // reflect the same number of coupons.
        RuleCouponAdapter ruleCouponAdapter = new RuleCouponAdapter(context, list);
        ruleCouponAdapter.setType(1);
        lvRule.setAdapter(ruleCouponAdapter);

        // An empty or null btnColor uses the btn_red_new_bg drawable. Otherwise the value goes to
        // Color.parseColor, e.g. "#FF5500" sets a solid background color.
        if (TextUtils.isEmpty(rule.getBtnColor())) {
            tvRuleAccept.setBackground(context.getResources().getDrawable(R.drawable.btn_red_new_bg));
        } else {
            // Color.parseColor throws IllegalArgumentException on text it cannot read, such as
            // "red5". The catch turns that into the same red drawable used for an empty value.
            try {
                tvRuleAccept.setBackgroundColor(Color.parseColor(rule.getBtnColor()));
            } catch (Exception e) {
                tvRuleAccept.setBackground(context.getResources().getDrawable(R.drawable.btn_red_new_bg));
            }
        }

        tvRuleAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A user who is not logged in goes to login with the extra argument 1, and the
                // dialog stays open. When logged in and validate is 1, the dialog closes and
                // MainActivity.validate(rule, null) runs. Otherwise handleRuleClick gets the
                // still-open dialog, leaving the close to MainActivity.
                if (LoginManager.getInstance().isLogin()) {
                    if (rule.getValidate() == 1) {
                        dialog.dismiss();
                        ((MainActivity) context).validate(rule, null);
                    } else {
                        ((MainActivity) context).handleRuleClick(rule, dialog);
                    }
                } else {
                    IntentUtil.gotoLoginActivity(context, false, 1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // show() runs before the return, so the caller always receives a dialog that is already on
        // screen.
        dialog.show();
        return dialog;
    }

    /**
     * Picture-code form shown from the home screen when claiming a rule. picCode is Base64 image
     * data, and confirm becomes active only at exactly four typed characters. context must be a
     * MainActivity for refresh and confirm.
     */
    public static void showHomeRulePicVertify(final Context context, final RuleModel rule, String picCode) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogOrderPay);
        dialog.setContentView(R.layout.dialog_home_rule_picvetify_list);
        final RelativeLayout rlCancle = dialog.getWindow().findViewById(R.id.rlCancle);

        rlCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        ImageView ivPicVertify = dialog.getWindow().findViewById(R.id.ivPicVertify);


        // An empty picCode shows default_banner. Otherwise the text is Base64-decoded with DEFAULT
        // flags and given to BitmapFactory, which returns null for bytes that are not an image,
        // leaving the view without a picture.
        if (TextUtils.isEmpty(picCode)) {
            ivPicVertify.setImageResource(R.mipmap.default_banner);
        } else {
            byte[] bytes = Base64.decode(picCode, Base64.DEFAULT);
            ivPicVertify.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }

        final TextView tvRefreshPicCode = dialog.getWindow().findViewById(R.id.tvRefreshPicCode);
        final TextView tvConfirmAccept = dialog.getWindow().findViewById(R.id.tvConfirmAccept);
        // Confirm starts disabled, not clickable and in 50% white, until the input reaches four
        // characters.
        tvConfirmAccept.setEnabled(false);
        tvConfirmAccept.setClickable(false);
        tvConfirmAccept.setTextColor(context.getResources().getColor(R.color.white_50));

        EditText etPicVertify = dialog.getWindow().findViewById(R.id.etPicVertify);
        etPicVertify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The length must be exactly 4: with 3 or 5 characters the button is disabled and
                // greyed again. This runs on every edit, so deleting a character turns it back
                // off.
                if (charSequence.length() == 4) {
                    tvConfirmAccept.setEnabled(true);
                    tvConfirmAccept.setClickable(true);
                    tvConfirmAccept.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    tvConfirmAccept.setEnabled(false);
                    tvConfirmAccept.setClickable(false);
                    tvConfirmAccept.setTextColor(context.getResources().getColor(R.color.white_50));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Refresh keeps the dialog open and passes this dialog, rather than null as showHomeRule
        // does, to MainActivity.validate together with the rule.
        tvRefreshPicCode.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ((MainActivity) context).validate(rule, dialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Handles the enabled confirm button; it does not dismiss the dialog itself.
        tvConfirmAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Reads the field again through the dialog window. The empty check shows a toast,
                // and since the button is enabled only at four characters it acts as a second
                // guard. acceptRule receives the rule, this dialog and true.
                String verifyCode = ((EditText) dialog.getWindow().findViewById(R.id.etPicVertify)).getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show("验证码不能为空");
                } else {
                    ((MainActivity) context).acceptRule(rule, dialog, true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Here the animation is set just before show(), after all listeners are attached, unlike
        // the earlier methods.
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.show();

    }

    /**
     * Same picture-code form, but for RuleDetailActivity: refresh calls validate(dialog) and
     * confirm passes the typed code to acceptRule. context must be a RuleDetailActivity.
     */
    public static void showRulePicVertify(final Context context, String picCode) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogOrderPay);
        dialog.setContentView(R.layout.dialog_home_rule_picvetify_list);
        final RelativeLayout rlCancle = dialog.getWindow().findViewById(R.id.rlCancle);

        rlCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ImageView ivPicVertify = dialog.getWindow().findViewById(R.id.ivPicVertify);
        // Same picture handling as the home version: empty text shows default_banner, otherwise
        // Base64 DEFAULT decode, then BitmapFactory.
        if (TextUtils.isEmpty(picCode)) {
            ivPicVertify.setImageResource(R.mipmap.default_banner);
        } else {
            byte[] bytes = Base64.decode(picCode, Base64.DEFAULT);
            ivPicVertify.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }

        final TextView tvRefreshPicCode = dialog.getWindow().findViewById(R.id.tvRefreshPicCode);
        final TextView tvConfirmAccept = dialog.getWindow().findViewById(R.id.tvConfirmAccept);
        tvConfirmAccept.setEnabled(false);
        tvConfirmAccept.setClickable(false);
        tvConfirmAccept.setTextColor(context.getResources().getColor(R.color.white_50));

        EditText etPicVertify = dialog.getWindow().findViewById(R.id.etPicVertify);
        etPicVertify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same exact-four-character rule that enables or greys out the confirm button on
                // each edit.
                if (charSequence.length() == 4) {
                    tvConfirmAccept.setEnabled(true);
                    tvConfirmAccept.setClickable(true);
                    tvConfirmAccept.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    tvConfirmAccept.setEnabled(false);
                    tvConfirmAccept.setClickable(false);
                    tvConfirmAccept.setTextColor(context.getResources().getColor(R.color.white_50));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Refresh leaves the dialog open and passes it to RuleDetailActivity.validate.
        tvRefreshPicCode.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ((RuleDetailActivity) context).validate(dialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvConfirmAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The code is read from the EditText at click time and, when not empty, goes to
                // acceptRule as a string along with this dialog.
                String verifyCode = ((EditText) dialog.getWindow().findViewById(R.id.etPicVertify)).getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show("验证码不能为空");
                } else {
                    ((RuleDetailActivity) context).acceptRule(dialog, verifyCode);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.show();

    }

    /**
     * Single-button tip in the dialog_one_btn_tranbiz_tips layout, with rlOneBtn as the only way
     * to close it.
     */
    public static void showOneBtnTip(final Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_one_btn_tranbiz_tips);
        TextView tvContent = (TextView) dialog.getWindow().findViewById(R.id.tvContent);
        RelativeLayout rlOneBtn = (RelativeLayout) dialog.getWindow().findViewById(R.id.rlOneBtn);
        tvContent.setText(msg);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);
        // The RelativeLayout container takes the tap, so the whole button area responds, not only
        // its text.
        rlOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Same shape as showOneBtnTip, but uses the bind-card error layout; closing does nothing else.
     */
    public static void showBindError(final Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_one_btn_bind_card_error);
        TextView tvContent = (TextView) dialog.getWindow().findViewById(R.id.tvContent);
        RelativeLayout rlOneBtn = (RelativeLayout) dialog.getWindow().findViewById(R.id.rlOneBtn);
        tvContent.setText(msg);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);
        rlOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Shown after a card is bound: confirm dismisses and then calls
     * BindCardActivity.bindSuccess(), while cancel only closes. context must be a BindCardActivity
     * for confirm.
     */
    public static void showBindCardSucc(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn_bind_card_succ);
        TextView tvContent = (TextView) dialog.getWindow().findViewById(R.id.tvContent);
        TextView tvCancel = (TextView) dialog.getWindow().findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) dialog.getWindow().findViewById(R.id.tvConfirm);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        // Confirm dismisses before bindSuccess(), so the dialog is gone before the activity
        // reacts.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                ((BindCardActivity) context).bindSuccess();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Result dialog after claiming a coupon. conponType decides the labels, the tip line and where
     * each button leads; type decides the confirm label and the content color, and also becomes
     * the message. Nothing is cast, so any Context works.
     */
    public static void showAccept(final Context context, String type, String conponType, String conponAppId) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn_tranbiz_tips);
        TextView tvContent = (TextView) dialog.getWindow().findViewById(R.id.tvContent);
        TextView tvCancel = (TextView) dialog.getWindow().findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) dialog.getWindow().findViewById(R.id.tvConfirm);
        tvContent.setText("领取成功");
        tvContent.setTextColor(context.getResources().getColor(R.color.textColor));
        TextView tvTips = (TextView) dialog.getWindow().findViewById(R.id.tvTips);

        // For conponType 卖品 the buttons read 立即前往 and 稍后再说 and the tip line is shown; for any
        // other value, null included, they read 前往购票 and 立即查看 and the tip is hidden.
        if (TextUtils.equals(conponType, "卖品")) {
            tvConfirm.setText("立即前往");
            tvCancel.setText("稍后再说");
            tvTips.setText("请到我的优惠券页面查看");
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvConfirm.setText("前往购票");
            tvCancel.setText("立即查看");
            tvTips.setVisibility(View.GONE);
        }

        // This check runs after the previous one and overwrites the confirm label: e.g. conponType
        // 卖品 with a type other than 领取成功 shows 成为U+会员 on confirm but 稍后再说 on cancel.
        if (TextUtils.equals(type, "领取成功")) {
            tvConfirm.setText("立即前往");
            tvContent.setTextColor(context.getResources().getColor(R.color.textColor));
        } else {
            tvConfirm.setText("成为U+会员");
            tvContent.setTextColor(context.getResources().getColor(R.color.color_4a));
        }
        // The message is replaced by type, so the 领取成功 set earlier stays only when type equals it.
        tvContent.setText(type);

        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // Where confirm leads depends only on conponType, not on its label: 卖品 opens the
                // coupon page with 1, anything else opens the session page with "" and false.
                if (TextUtils.equals(conponType, "卖品")) {
                    // 优惠券页面
                    IntentUtil.gotoCouponPage(context, 1);
                } else {
                    // 场次页面
                    IntentUtil.gotoSessionPage(context, "", false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel leads somewhere only for conponType values other than 卖品, opening the
                // coupon page with 0; for 卖品 it just closes.
                if (!TextUtils.equals(conponType, "卖品")) {
                    // 优惠券页面
                    IntentUtil.gotoCouponPage(context, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Claim result or membership offer: when msg is 领取成功 confirm opens the coupon page, any other
     * msg makes confirm open the card page. type selects which Activity receives the call.
     */
    public static void showTwoBtnTip(final Context context, String msg, final String type) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn_tranbiz_tips);
        TextView tvContent = (TextView) dialog.getWindow().findViewById(R.id.tvContent);
        TextView tvCancel = (TextView) dialog.getWindow().findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) dialog.getWindow().findViewById(R.id.tvConfirm);
        TextView tvTips = (TextView) dialog.getWindow().findViewById(R.id.tvTips);
        // Example: msg 领取成功 gives 立即前往, textColor and a visible tip; any other msg gives 成为U+会员,
        // color_4a and a hidden tip.
        if (TextUtils.equals(msg, "领取成功")) {
            tvConfirm.setText("立即前往");
            tvContent.setTextColor(context.getResources().getColor(R.color.textColor));
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvConfirm.setText("成为U+会员");
            tvContent.setTextColor(context.getResources().getColor(R.color.color_4a));
            tvTips.setVisibility(View.GONE);
        }
        tvContent.setText(msg);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                // msg is used inside the listener without being declared final, so it has to stay
                // unassigned after entry. The type MemberFragment casts context to MainActivity,
                // so that caller must pass its MainActivity.
                if (TextUtils.equals(msg, "领取成功")) {
                    if (TextUtils.equals(type, "ActionDetailActivity")) {
                        ((ActionDetailActivity) context).goToCouponPage();
                    } else if (TextUtils.equals(type, "MemberFragment")) {
                        ((MainActivity) context).goToCouponPage();
                    } else if (TextUtils.equals(type, "TransBizActivityNew")) {
                        ((TransBizActivityNew) context).goToCouponPage();
                    } else if (TextUtils.equals(type, "TransBizDetailActivity")) {
                        ((TransBizDetailActivity) context).goToCouponPage();
                    }
                } else {
                    // SelectSeatActivity is handled only in the open-card branch; from that screen
                    // the 领取成功 case only closes.
                    if (TextUtils.equals(type, "ActionDetailActivity")) {
                        ((ActionDetailActivity) context).goToOpenCard();
                    } else if (TextUtils.equals(type, "SelectSeatActivity")) {
                        ((SelectSeatActivity) context).goToOpenCard();
                    } else if (TextUtils.equals(type, "MemberFragment")) {
                        ((MainActivity) context).goToOpenCard();
                    } else if (TextUtils.equals(type, "TransBizActivityNew")) {
                        ((TransBizActivityNew) context).goToOpenCard();
                    } else if (TextUtils.equals(type, "TransBizDetailActivity")) {
                        ((TransBizDetailActivity) context).goToOpenCard();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Price-change prompt for the order screens: the user must either cancel the order or go on to
     * pay, because the dialog cannot be cancelled with the back key.
     */
    public static void showPriceChange(final Context context, String msg, final String type) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_price_change);
        TextView tvContent = (TextView) dialog.getWindow().findViewById(R.id.tvContent);
        TextView tvCancel = (TextView) dialog.getWindow().findViewById(R.id.tvCancel);
        TextView tvConfirm = (TextView) dialog.getWindow().findViewById(R.id.tvConfirm);

        tvContent.setText(msg);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        dialog.setCancelable(false);

        // Cancel dismisses and then calls cancelOrder() on OrderActivity or SellOrderActivity,
        // whichever the type names.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.equals(type, "OrderActivity")) {
                    ((OrderActivity) context).cancelOrder();
                } else if (TextUtils.equals(type, "SellOrderActivity")) {
                    ((SellOrderActivity) context).cancelOrder();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Confirm dismisses and then calls gotoOrderPay() on the matching order screen; a type
        // that matches neither only closes.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();

                if (TextUtils.equals(type, "OrderActivity")) {
                    ((OrderActivity) context).gotoOrderPay();
                } else if (TextUtils.equals(type, "SellOrderActivity")) {
                    ((SellOrderActivity) context).gotoOrderPay();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Refund confirmation using the MyDialogOrderPay style. Only the right side acts, and it needs
     * context to be an OrderDetailActivity. setCancelable is not called, so the back key can also
     * close it.
     */
    public static void showRefundDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogOrderPay);
        dialog.setContentView(R.layout.dialog_refund);

        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        final LinearLayout ll_left = dialog.getWindow().findViewById(R.id.ll_left);
        final LinearLayout ll_right = dialog.getWindow().findViewById(R.id.ll_right);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Logs the refoundTicket_D event through UmengUtil before calling returnorder(), so the
        // event is recorded even if the refund call fails afterwards.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dialog.dismiss();
                UmengUtil.onEvent(context, "refoundTicket_D");
                ((OrderDetailActivity) context).returnorder();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        dialog.show();
    }

    /**
     * Same layout and coloring as showTwoBtnDialog, but the right side opens the order list for
     * the given backClass, and the left side only closes.
     */
    public static void showTwoBtnDialogs(final Activity context, String title, String msg,
                                         String leftStr, String rightStr, final Class backClass) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_two_btn);
        TextView dialog_tv_title = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_title);
        TextView dialog_tv_content = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_content);
        TextView dialog_tv_left = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_left);
        TextView dialog_tv_right = (TextView) dialog.getWindow().findViewById(R.id.dialog_tv_right);
        dialog_tv_left.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));
        dialog_tv_right.setTextColor(context.getResources().getColor(AppConfig.getInstance().getTheme_color()));

        dialog_tv_title.setText(title);
        dialog_tv_content.setText(msg);
        dialog_tv_left.setText(leftStr);
        dialog_tv_right.setText(rightStr);
        dialog.getWindow().setWindowAnimations(R.style.mydialogAnimation);
        LinearLayout ll_left = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_left);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout ll_right = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_right);
        // Passes backClass through unchanged, together with -1, to IntentUtil.gotoOrderList after
        // dismissing.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                IntentUtil.gotoOrderList(context, backClass, -1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

}
