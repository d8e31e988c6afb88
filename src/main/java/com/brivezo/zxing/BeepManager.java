/*
 * Plays a short sound and vibrates for 200 ms on each call. The MediaPlayer is built on the first
 * call made in normal ringer mode and then reused; rewinding on completion lets each later start
 * play from the beginning. close releases the player, and a later call builds a new one. Both
 * public methods are synchronized on the instance.
 */
package com.brivezo.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.beldaza.movie.R;

import java.io.IOException;

/**
 * 扫码成功时播放提示音并震动。铃声模式不是正常模式时不播放声音。
 */
public final class BeepManager {

	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	private final Activity activity;
	private MediaPlayer mediaPlayer;

	public BeepManager(Activity activity) {
		this.activity = activity;
		// The volume keys on this activity then adjust the music stream that the beep plays on.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public synchronized void playBeepSoundAndVibrate() {
		AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		if (audioService != null && audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if (mediaPlayer == null) {
				// Built lazily and tried again on every call while it is still null, for example
				// after an IOException.
				mediaPlayer = buildMediaPlayer();
			}
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		}
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private MediaPlayer buildMediaPlayer() {
		MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Rewinds so the next start() plays from the beginning.
				mp.seekTo(0);
			}
		});
		try {
			AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
			try {
				player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			} finally {
				// The descriptor is only needed while the data source is set, so it is closed
				// straight after.
				file.close();
			}
			player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			player.prepare();
			return player;
		} catch (IOException e) {
			// Released on failure so the native player is not left allocated; the null return
			// makes the caller skip playback.
			player.release();
			return null;
		}
	}

	public synchronized void close() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
