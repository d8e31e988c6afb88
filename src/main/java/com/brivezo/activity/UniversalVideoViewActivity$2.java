package com.brivezo.activity;

import android.media.MediaPlayer;

import com.brivezo.log.Log;

class UniversalVideoViewActivity$2 implements MediaPlayer.OnCompletionListener {

    UniversalVideoViewActivity$2(UniversalVideoViewActivity universalvideoviewactivity) {
        super();
        activity = universalvideoviewactivity;
    }
    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        // Completion is only logged, and the screen stays open after playback ends.
        Log.d("MainActivity", "onCompletion ");
    }

    final UniversalVideoViewActivity activity;
}
