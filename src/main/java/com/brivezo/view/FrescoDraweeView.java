/*
 * Shows an image through Fresco, blurred before display. A postprocessor on the image request runs
 * BlurUtil.fastBlur with a fixed radius on each decoded bitmap and draws the result into the
 * bitmap Fresco displays.
 */
package com.brivezo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;

import com.brivezo.util.BlurUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco图片控件，可以把网络图片模糊后显示（用作背景）。
 */
public class FrescoDraweeView extends SimpleDraweeView {

    /**
     * fastBlur uses a window of 2*radius+1 pixels, so 41 here.
     */
    private static final int BLUR_RADIUS = 20;

    public FrescoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载url指向的图片，模糊后显示
     */
    public void loadImageUrlWithBlur(String url) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new BasePostprocessor() {
                    @Override
                    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
                        Bitmap blurred = BlurUtil.fastBlur(sourceBitmap, BLUR_RADIUS);
                        new Canvas(destBitmap).drawBitmap(blurred, 0, 0, null);
                    }
                })
                .build();
        // Passing the old controller lets Fresco reuse it for the new request.
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .build());
    }
}
