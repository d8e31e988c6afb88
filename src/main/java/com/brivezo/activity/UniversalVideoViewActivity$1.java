package com.brivezo.activity;

import android.view.View;

import com.beldaza.movie.R;

class UniversalVideoViewActivity$1 implements View.OnClickListener {

    UniversalVideoViewActivity$1(UniversalVideoViewActivity universalvideoviewactivity) {
        super();
        activity = universalvideoviewactivity;
    }
    @Override
    public void onClick(View v) {
        // Attached only to back_btn, so the id always matches. Tapping it closes the player
        // directly, even in fullscreen.
        switch ( v.getId() ) {
        case R.id.back_btn:
            activity.finish();// 返回
            break;
        default:
            break;
        }
    }

    final UniversalVideoViewActivity activity;
}
