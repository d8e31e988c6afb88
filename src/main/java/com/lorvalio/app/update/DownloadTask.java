/*
 * Downloads a file on its own thread with OkHttp, resumes from any bytes already on disk, and
 * reports progress, success or failure through a CallBack. run writes the index and error fields,
 * then posts a message code to MyHandler. The handler reads those fields while handling the
 * message and calls the callback on the thread that created the task. One constructor marks the
 * task as an app update; the other also passes the given path to MediaStore.
 */
package com.lorvalio.app.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;

import com.lorvalio.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends Thread {
	private String urlStr;
	private String fileName;
	private CallBack call;
	private String dowloadDir;
	private int index;
	private long size;
	private String error;
	private MyHandler handler;
	private Context mContext;
	private boolean isAppUp;
	private String md5;
	/**
	 * Created in the constructors with no Looper argument, so it binds to the constructing
	 * thread's Looper; progress messages read index when handled, so a queued message may report a
	 * newer value.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PROGREE:
				call.onProgreeChanage(index);
				break;
			case DOWNLOAD_ERROR:
				call.onError(error);
				break;
			case DOWNLOAD_SUCCESS:
				call.onSuccess();
				break;
			}
			super.handleMessage(msg);
		}

	}

	public static final int DOWNLOAD_PROGREE = 1;
	public static final int DOWNLOAD_ERROR = 2;
	public static final int DOWNLOAD_SUCCESS = 3;

	/**
	 * @Title:
	 * @Description: 构造方法
	 * @param: @param urlStr
	 * @param: @param dowloadDir
	 * @param: @param gamePath
	 * @throws
	 */
	public DownloadTask(Context context, String urlStr, String dowloadDir,
			String gamePath, CallBack call,String md5) {
		this.urlStr = urlStr;
		this.isAppUp = false;
		this.dowloadDir = dowloadDir;
		handler = new MyHandler();
		this.call = call;
		mContext = context;
		this.fileName = gamePath;
		File file = new File(this.dowloadDir);
		if (!file.exists()) {
			file.mkdirs();

		}
		// Hands gamePath to MediaStore.insertImage; a FileNotFoundException is caught and only
		// printed.
		try {
			// 第一个参数是操作Android数据库的Content Resolver
			// 第二个参数是图像文件的绝对路径
			// 第三个参数是图像的名称
			// 第四个参数是图像的说明
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					gamePath, "title", "description");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public DownloadTask(Context context, String urlStr, String dowloadDir,
						String gamePath, CallBack call) {
		this.urlStr = urlStr;
		this.isAppUp = true;
		this.md5 = md5;
		this.dowloadDir = dowloadDir;
		handler = new MyHandler();
		this.call = call;
		mContext = context;
		this.fileName = gamePath;
		File file = new File(this.dowloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	public void run() {
		try {
			Logger.d("DownloadTask", "begin to download");
			
			// Fails early when external storage has under 20 MB free, as measured by
			// getSDFreeSize.
			if(getSDFreeSize() < 20){
				error = "内存空间不足";
				Logger.d("DownloadTask", "error " +error);
				handler.sendEmptyMessage(DOWNLOAD_ERROR);
				return;
			}
			
			
			// The length of an existing partial file becomes the resume offset.
			long start = 0;
			File file = new File(dowloadDir+fileName);
			if(file.exists()){
				start = file.length();
			}
			// The full size comes from a separate unranged GET. 0 means that request failed, and a
			// size equal to start means the file is already complete, so success is reported
			// without downloading.
			long maxSize = getContentLength(urlStr);
			
			
			if(maxSize == 0){
				error = "下载失败";
				handler.sendEmptyMessage(DOWNLOAD_ERROR);
				return;
			}
			if(maxSize == start){
				handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
				return;
			}
			// 断点续传：从已下载的长度处继续请求
			Response response = new OkHttpClient().newCall(new Request.Builder()
					.addHeader("RANGE", "bytes=" + start + "-")
					.url(urlStr).build()).execute();
			if (response != null) {
				try {
					if (!response.isSuccessful()) {
						error = "下载失败";
						handler.sendEmptyMessage(DOWNLOAD_ERROR);
						return;
					}
					// A reply other than 206 ignored the Range header and carries the whole file,
					// so start resets to 0 and setLength truncates before writing from the start;
					// with 206, the file is kept and seek appends.
					if (response.code() != 206) {
						start = 0;
					}
					BufferedInputStream bis = new BufferedInputStream(response
							.body().byteStream());
					RandomAccessFile fw = new RandomAccessFile(file, "rw");
					try {
						fw.setLength(start);
						fw.seek(start);
						byte[] buffer = new byte[1024];
						int offset = 0;
						int sum = 0;
						while ((offset = bis.read(buffer, 0, 1024)) != -1) {
							sum += offset;
							fw.write(buffer, 0, offset);
							// Example: start 4,000,000, maxSize 10,000,000 and sum 1,000,000 give
							// index 50.
							index = (int) (100 * (sum + start) / maxSize);
							handler.sendEmptyMessage(DOWNLOAD_PROGREE);
						}
					} finally {
						fw.close();
					}
					Logger.d("DownloadTask", "download succees");
					response.body().close();
				} finally {
					response.close();
				}
				// Success is posted only after the file and response have been closed.
				handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			error = "下载失败";
			Logger.d("DownloadTask", "download error"+e.getMessage());
			handler.sendEmptyMessage(DOWNLOAD_ERROR);
		}
	}

	/**
	 * Returns the declared body length of a full GET, or 0 when the request is unsuccessful; the
	 * response is closed without reading the body.
	 */
	protected long getContentLength(String string) throws Exception{
		Response response = new OkHttpClient().newCall(new Request.Builder()
				.url(string).build()).execute();
		if(response==null||!response.isSuccessful()){
			if(response!=null){
				response.close();
			}
			return 0;
		}
		long maxSize = response.body().contentLength();
		response.close();
		return maxSize;
	}

	public interface CallBack {
		public abstract void onProgreeChanage(int progree);

		public abstract void onSuccess();

		public abstract void onError(String error);
	}
	
	/**
	 * Free space in whole MB is available blocks times block size, divided twice by 1024; for
	 * example, 5,120 blocks of 4,096 bytes gives 20.
	 */
	public long  getSDFreeSize(){
    	File path=Environment.getExternalStorageDirectory();
    	StatFs statFs=new StatFs(path.getPath());
    	long size=statFs.getBlockSize();
    	long availBlock=statFs.getAvailableBlocks();
    	long freeSpace=availBlock*size/1024/1024;//剩余存储空间大小（MB）
    	return freeSpace;
    	}

}
