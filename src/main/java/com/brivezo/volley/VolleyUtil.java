/*
 * Splits a server error message into an error code and its text, then shows the user a toast for
 * that code. getErrorMsg does the split. showErrorMsg first maps the code to a message type, then
 * shows either a fixed string resource or the server's own text. For code 888 it also logs the
 * user out and opens the login screen.
 */
package com.brivezo.volley;

import android.content.Context;
import android.content.Intent;

import com.brivezo.activity.LoginActivity;
import com.brivezo.core.UserManager;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.beldaza.movie.R;

public class VolleyUtil {

    /**
     * Separator between the error code and the message text; both parts are cut at its first
     * occurrence.
     */
    public static final String SPECIAL_FIELD = "..112e44529cc44279..";

    /**
     * Returns a two-element array of code and text. For example, "311..112e44529cc44279..seat
     * taken" gives {"311", "seat taken"}. Input that is empty or has no separator gives {"",""}.
     */
    public static String[] getErrorMsg(String fullMsg) {
        if(!TextUtil.isEmpty(fullMsg) && fullMsg.contains(SPECIAL_FIELD)) {
            String[] str = new String[2];
            str[0] =  fullMsg.substring(0, fullMsg.indexOf(SPECIAL_FIELD));
            // The text starts just after the first separator and runs to the end, so any later
            // separators stay inside the text.
            str[1] =  fullMsg.substring((fullMsg.indexOf(SPECIAL_FIELD) + SPECIAL_FIELD.length()), fullMsg.length());
            return str;
        }
        return new String[]{"",""};
    }
    /**
     * 根据错误码提示错误信息，错误码"888"时退出登录并跳转登录页。
     */
    public static void showErrorMsg(Context context,String fullMsg) {
        String[]msg=getErrorMsg(fullMsg);
        int msgType = -1;
        if(msg!=null) {
            // The first pass maps the code string to a message type. Unknown codes, including the
            // empty code from a message without a separator, keep -1.
            switch (msg[0])//错误码
            {
            case "311":
                msgType = 1;
                break;
            case "305":
                msgType = 2;
                break;
            case "401":
                msgType = 3;
                break;
            case "307":
                msgType = 4;
                break;
            case "402":
                msgType = 5;
                break;
            case "201":
                msgType = 6;
                break;
            case "406":
                msgType = 7;
                break;
            case "407":
                msgType = 8;
                break;
            case "404":
                msgType = 9;
                break;
            case "408":
                msgType = 10;
                break;
            case "405":
                msgType = 11;
                break;
            case "888":
                msgType = 0;
            default:
                break;
            }
            // Types 1 to 5 show a fixed local string, while types 6 to 11 show the server's text
            // exactly as received.
            switch (msgType) {
            case 1://锁座失败
                ToastUtil.showShort(context,R.string.lock_seat_error);
                break;
            case 2://没有查询到数据
                ToastUtil.showShort(context,R.string.no_data_error);
                break;
            case 3://密码错误
                ToastUtil.showShort(context,R.string.pwd_error);
                break;
            case 4://无法出售
                ToastUtil.showShort(context,R.string.can_not_sell_error);
                break;
            case 5://该用户不存在
                ToastUtil.showShort(context,R.string.user_not_exist);
                break;
            case 6:
                ToastUtil.showShort(context,msg[1]);
                break;
            case 7:
                ToastUtil.showShort(context,msg[1]);
                break;
            case 8:
                ToastUtil.showShort(context,msg[1]);
                break;
            case 9:
                ToastUtil.showShort(context,msg[1]);
                break;
            case 10:
                ToastUtil.showShort(context,msg[1]);
                break;
            case 11:
                ToastUtil.showShort(context, msg[1]);
                break;
            // Logs out only when a session exists, then opens the login screen with not_relogin
            // set to true.
            case 0:
                ToastUtil.showShort(context, R.string.login_error);
                if (UserManager.isLogin()) {
                    UserManager.logout();
                }
                Intent intent = new Intent(context,LoginActivity.class);
                intent.putExtra("not_relogin", true);
                context.startActivity(intent);
                break;
            // Reached with -1, so unrecognised or malformed messages show the generic network
            // error.
            default:
                ToastUtil.showShort(context,R.string.net_error);
                break;
            }
        }else {
            if(!NetworkManager.isNetworkAvailable(context)) {
            }
        }
    }

}
