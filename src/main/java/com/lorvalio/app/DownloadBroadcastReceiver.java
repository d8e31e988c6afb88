/*
 * Reacts to a download-finished broadcast by finding the downloaded file and opening the system
 * package installer on it. The file's Uri normally comes straight from DownloadManager. On Android
 * 6 (API 23 only) it is built as a file Uri from the local-filename column instead. Any exception
 * is printed and swallowed, so a failed lookup simply opens no installer.
 */
package com.lorvalio.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.lorvalio.utils.Logger;

public class DownloadBroadcastReceiver extends BroadcastReceiver{

	public static final String TAG = "DownloadBroadcastReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// -1 is the value used when the broadcast carries no download id extra.
			long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			Uri uri = null;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = downloadManager.getUriForDownloadedFile(downloadApkId);
			} else {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadApkId);
				Cursor cur = downloadManager.query(query);
				try {
					// An empty cursor leaves uri null, so no installer is started.
					if (cur.moveToFirst()) {
						uri = Uri.parse("file://" + cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)));
					}
				} finally {
					// The cursor is closed even when reading the filename column throws.
					cur.close();
				}
			}

			if (uri != null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(uri, "application/vnd.android.package-archive");
				// NEW_TASK is required because the activity is started from a receiver context
				// rather than an activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(install);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void requestCameraPermission(final Context context) {
        Logger.w(TAG, "CAMERA permission has NOT been granted. Requesting permission.");

        Logger.w(TAG, "Displaying camera permission rationale to provide additional context.");
    }

}
