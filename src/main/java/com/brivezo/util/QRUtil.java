/*
 * Shows a ticket order's QR code from a JPEG cached on external storage when the device is
 * offline. loadQrcodeImage checks connectivity and, only without a network, calls
 * showCachedQrcode, which asks getQrcodePath for a file named after the order's packageNo and
 * decodes it into the view. hasQrcode ignores the order and returns an app-wide flag.
 */
package com.brivezo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.model.data.TicketOrder;
import com.brivezo.net.core.NetworkManager;

import java.io.File;

public class QRUtil {

    private static String getQrcodePath(String packageNo) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty path means external storage is unavailable; showCachedQrcode checks the
            // mount state itself first.
            return "";
        }

        String directory = Configurators.getAppDataDirectory();
        // Example: packageNo "A1" gives "qrcode_A1.jpg" inside the app data directory.
        String file = "qrcode_" + packageNo + ".jpg";
        String path = directory + File.separator + file;
        return path;
    }

    /**
     * 加载缓存的二维码图片
     *
     * @param imgQrcode
     * @param order
     * @return 是否成功加载了缓存图片
     */
    private static boolean showCachedQrcode(ImageView imgQrcode, TicketOrder order) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }

        boolean successful = false;
        String path = getQrcodePath(order.packageNo);
        File file = new File(path);
        if (file.exists()) {
            Bitmap qrcode = BitmapFactory.decodeFile(path);
            // The bitmap is set only when BitmapUtil.isEnable accepts it; otherwise the view is
            // left as it was and false is returned.
            if (BitmapUtil.isEnable(qrcode)) {
                imgQrcode.setImageBitmap(qrcode);
                successful = true;
            }
        }
        return successful;
    }

    public static boolean hasQrcode(TicketOrder order) {
        return MovieApp.sSupportQrCode;
    }

    public static void loadQrcodeImage(SimpleDraweeView imgQrcode, TicketOrder order) {
        boolean hasNetwork = NetworkManager.isNetworkAvailable(imgQrcode.getContext());
        // When online this method does nothing, and the result of the cache lookup is not used.
        if (!hasNetwork) {
            showCachedQrcode(imgQrcode, order);
        }
    }

}
