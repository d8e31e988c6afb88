/*
 * A plain Dialog with no title bar that cannot be dismissed by touching outside it; the Builder
 * only holds a Context and creates one, leaving the content to the caller.
 */
package com.brivezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 无标题的提示框，内容由调用者通过setContentView设置
 */
public class BrivezoAlertDialog extends Dialog {

    public BrivezoAlertDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before any content is set, which is why it is called in
        // the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public BrivezoAlertDialog create() {
            return new BrivezoAlertDialog(mContext);
        }
    }
}
