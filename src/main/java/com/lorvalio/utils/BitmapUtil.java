/*
 * Renders QR codes and CODE_128 barcodes into ARGB bitmaps with ZXing. Each public method only
 * chooses the format, the size and the two colours. Sizes come from dp values or the screen width
 * and are turned into pixels through DensityUtil. All drawing goes through encode, which returns
 * null for empty content, a non-positive size, or content the writer rejects, so every caller must
 * handle a null bitmap.
 */
package com.lorvalio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码、条形码图片
 * 内容为空或无法编码时返回 null。
 */
public class BitmapUtil {

    private static final int COLOR_BLACK = Color.BLACK;
    /**
     * The grey foreground is used by the gray variants, on either a white or a transparent
     * background.
     */
    private static final int COLOR_GRAY = 0xFFC2C2C2;//已使用/失效的码
    private static final int COLOR_WHITE = Color.WHITE;
    private static final int COLOR_TRANS = Color.TRANSPARENT;

    /**
     * These sizes are in dp, and each goes through DensityUtil.dipToPx before reaching encode,
     * which works in pixels.
     */
    private static final int QR_DEFAULT_SIZE = 120;//dp
    private static final int BAR_HEIGHT = 60;//dp
    private static final int LARGE_BAR_HEIGHT = 100;//dp

    /**
     * 二维码，白底
     *
     * @param size 边长（dp）
     */
    public static Bitmap createQRImage(Context context, String content, int size) {
        int px = DensityUtil.dipToPx(context, size);
        // The same pixel value is passed as width and height, so the QR code is requested square.
        return encode(content, BarcodeFormat.QR_CODE, px, px, COLOR_BLACK, COLOR_WHITE);
    }

    /**
     * 二维码，透明底
     *
     * @param size 边长（dp）
     */
    public static Bitmap createQRImageTransBg(Context context, String content, int size) {
        int px = DensityUtil.dipToPx(context, size);
        // With a transparent background, only the dark modules are opaque and whatever is behind
        // the view shows through everywhere else.
        return encode(content, BarcodeFormat.QR_CODE, px, px, COLOR_BLACK, COLOR_TRANS);
    }

    /**
     * 灰色二维码，白底
     */
    public static Bitmap createGrayQRImage(Context context, String content) {
        int px = DensityUtil.dipToPx(context, QR_DEFAULT_SIZE);
        return encode(content, BarcodeFormat.QR_CODE, px, px, COLOR_GRAY, COLOR_WHITE);
    }

    /**
     * 灰色二维码，透明底
     */
    public static Bitmap createGrayQRImageTransBg(Context context, String content) {
        int px = DensityUtil.dipToPx(context, QR_DEFAULT_SIZE);
        return encode(content, BarcodeFormat.QR_CODE, px, px, COLOR_GRAY, COLOR_TRANS);
    }

    /**
     * 条形码（CODE_128），宽为屏幕宽度的 3/4
     */
    public static Bitmap createBarCode(Context context, String content) {
        // Integer arithmetic: on a 1080-pixel-wide screen this is 1080 * 3 / 4 = 810 pixels.
        int width = DensityUtil.getScreenWidthPixels(context) * 3 / 4;
        return encode(content, BarcodeFormat.CODE_128, width, DensityUtil.dipToPx(context, BAR_HEIGHT), COLOR_BLACK, COLOR_WHITE);
    }

    /**
     * 灰色条形码
     */
    public static Bitmap createGrayBarCode(Context context, String content) {
        int width = DensityUtil.getScreenWidthPixels(context) * 3 / 4;
        return encode(content, BarcodeFormat.CODE_128, width, DensityUtil.dipToPx(context, BAR_HEIGHT), COLOR_GRAY, COLOR_WHITE);
    }

    /**
     * 放大显示的条形码（弹窗）
     */
    public static Bitmap createLargeBarCode(Context context, String content) {
        // Wider and taller than the normal barcode: 1080 * 9 / 10 = 972 pixels wide on a
        // 1080-pixel screen, and 100 dp high instead of 60.
        int width = DensityUtil.getScreenWidthPixels(context) * 9 / 10;
        return encode(content, BarcodeFormat.CODE_128, width, DensityUtil.dipToPx(context, LARGE_BAR_HEIGHT), COLOR_BLACK, COLOR_WHITE);
    }

    /**
     * 页面内的大条形码
     */
    public static Bitmap createLargeBarCodePage(Context context, String content) {
        // The full screen width less a 60 dp margin; if the margin ever reached the screen width,
        // the width would be non-positive and encode would return null.
        int width = DensityUtil.getScreenWidthPixels(context) - DensityUtil.dipToPx(context, 60);
        return encode(content, BarcodeFormat.CODE_128, width, DensityUtil.dipToPx(context, BAR_HEIGHT), COLOR_BLACK, COLOR_WHITE);
    }

    private static Bitmap encode(String content, BarcodeFormat format, int width, int height, int color, int bgColor) {
        // Empty content or a non-positive size returns null before ZXing is called.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // UTF-8 is set so that non-ASCII content such as Chinese text is encoded with a fixed
            // character set.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // QR codes keep a quiet zone of one module, while barcodes are drawn with no margin.
            hints.put(EncodeHintType.MARGIN, format == BarcodeFormat.QR_CODE ? 1 : 0);
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
            // The matrix can be a different size from the requested width and height, so the pixel
            // buffer and the bitmap use the matrix dimensions rather than the arguments.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            // Row-major fill: index y * w + x gets the foreground colour for each set module and
            // the background colour for each clear one.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? color : bgColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            // 条形码不支持的字符等
            e.printStackTrace();
            return null;
        }
    }
}
