/*
 * Relays login: on resume it starts the screen registered for the <package>.login action for a
 * result, then passes that result code and data back to its own caller and finishes, so
 * ActivityController.gotoActivityLogin sees the real login outcome.
 */
package com.brivezo.app;

import android.content.Intent;
import android.util.Log;

import com.brivezo.activity.BaseActivity;

public class FakeLoginActivity extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        startLoginActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode,data);
        finish();
    }

    private void startLoginActivity(){
        Intent intent = new Intent();
        String actionName = getPackageName() + ".login";
        intent.setAction(actionName);
        try{
            startActivityForResult(intent,ActivityController.REQUEST_CODE_LOGIN);
        }catch(Exception e){
            Log.e(TAG,"gotoActivityLogin(Context) catch exception.",e);
        }
    }
}
