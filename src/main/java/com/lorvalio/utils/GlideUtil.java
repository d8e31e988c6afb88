/*
 * Wraps Glide request chains behind a lazily created singleton, so screens load remote URLs or
 * drawable resources into ImageViews. Each kind of picture gets a fixed placeholder and error
 * image, priority, cache policy and optional transformation. Each load method builds a fresh
 * request from Glide.with(context or activity), which binds it to that component's lifecycle, and
 * ends in into(view), which replaces any earlier request on the same view. Apart from its instance
 * the class keeps no state. pauseRequests and resumeRequests act on the request manager for a
 * context, and the two clear methods empty Glide's disk and memory caches on the threads Glide
 * requires.
 */
package com.lorvalio.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorvalio.R;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtil {
    private static GlideUtil mInstance;

    private GlideUtil() {
    }

    /**
     * Double-checked locking: once the instance exists, the unsynchronized first test skips the
     * lock, and the second test inside the lock stops two threads that both saw null from creating
     * two instances.
     */
    public static GlideUtil getInstance() {
        if (null == mInstance) {
            synchronized (GlideUtil.class) {
                if (null == mInstance) {
                    mInstance = new GlideUtil();
                }
            }
        }
        return mInstance;
    }



    /**
     * Cancels any pending load for the view and releases what Glide holds for it, so a reused
     * view, such as a list row, does not later receive the image of an earlier URL.
     */
    public void clear(Context context, ImageView imageview) {
        Glide.clear(imageview);
    }


    /**
     * 加载图片使用缓存
     *
     * @param context
     * @param imageview
     * @param url
     * @param isUseCache
     */
    public void loadImage(Context context, ImageView imageview, String url, boolean isUseCache) {
        // With isUseCache the transformed result is kept on disk (RESULT) but the memory cache is
        // still skipped, so a repeat load reads from disk instead of fetching the URL again.
        if (isUseCache) {  //从缓存
            Glide.with(context).load(url).placeholder(R.mipmap.default_film).error(R.mipmap.default_film).priority(Priority.NORMAL)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageview);
        } else {  //不使用缓存
            // Neither disk nor memory cache is used, so the URL is fetched again.
            Glide.with(context).load(url).placeholder(R.mipmap.default_film).error(R.mipmap.default_film)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageview);
        }
    }

    /**
     * Unlike most loaders here, no placeholder or error image is set.
     */
    public void loadCardBgImage(Context context, ImageView imageview, String url) {
        Glide.with(context).load(url)
                .priority(Priority.NORMAL)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageview);
    }

    /**
     * The corner radius 7 goes straight to the transformation, while loadHomeFilmImage and
     * loadCardBagImage first pass 7 through DensityUtil.dipToPx; margin 0 means the rounding is
     * applied at the image's own edges.
     */
    public void loadSellImage(Context context, ImageView imageview, String url) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.ic_sell_default)
                .error(R.mipmap.ic_sell_default)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, 7, 0))
                .into(imageview);
    }


    /**
     * Same request as loadSellImage without the rounded corners; DiskCacheStrategy.ALL keeps both
     * the downloaded source and the final result on disk.
     */
    public void loadRuleSellImage(Context context, ImageView imageview, String url) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.ic_sell_default)
                .error(R.mipmap.ic_sell_default)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }
    /**
     * Uses the sell-detail drawable for both loading and failure, with no transformation.
     */
    public void loadSellDetailImage(Context context, ImageView imageview, String url) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.bg_sell_detail_default)
                .error(R.mipmap.bg_sell_detail_default)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    /**
     * The caller's resource id serves as both the placeholder and the error image; otherwise this
     * matches loadRuleSellImage.
     */
    public void loadRuleImage(Context context, ImageView imageview, String url, int placeholderId) {
        Glide.with(context).load(url)
                .placeholder(placeholderId)
                .error(placeholderId)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    /**
     * 加载图片使用缓存
     *
     * @param context
     * @param imageview
     * @param url
     */
    public void loadHomeFilmImage(Context context, ImageView imageview, String url) {
            // The radius is computed on each call from the given context, so it follows whatever
            // DensityUtil.dipToPx returns for 7 on that device.
            int radius = DensityUtil.dipToPx(context, 7);
            Glide.with(context).load(url).placeholder(R.mipmap.default_film).error(R.mipmap.default_film).priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
                    .into(imageview);
    }

    /**
     * 加载会员权益卡以及折扣价加载页面
     *
     * @param context
     * @param imageview
     * @param url
     */
    public void loadCardBagImage(Context context, ImageView imageview, String url) {
        int radius = DensityUtil.dipToPx(context, 7);
        Glide.with(context).load(url).placeholder(R.mipmap.cardbag_placeholder).error(R.mipmap.cardbag_placeholder).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
                .into(imageview);
    }

    /**
     * 加载首页Feed流H图片
     *
     * @param context
     * @param imageview
     * @param url
     */
    public void loadHomeFeedHImage(Context context, ImageView imageview, String url) {
        // Shares the card-bag placeholder with loadCardBagImage but applies no rounding.
        Glide.with(context).load(url).placeholder(R.mipmap.cardbag_placeholder).error(R.mipmap.cardbag_placeholder).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    /**
     * 加载改造商家搜索列表图片
     *
     * @param context
     * @param imageview
     * @param url
     */
    public void loadTransBizImage(Context context, ImageView imageview, String url) {
        int radius = DensityUtil.dipToPx(context, 7);
        Glide.with(context).load(url).placeholder(R.mipmap.default_square).error(R.mipmap.default_square).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
                .into(imageview);
    }

    /**
     * 加载改造商家原创店铺
     *
     * @param context
     * @param imageview
     * @param url
     */
    public void loadTransBizShop(Context context, ImageView imageview, String url) {
        int radius = DensityUtil.dipToPx(context, 7);
        Glide.with(context).load(url).placeholder(R.mipmap.default_transbiz_shop).error(R.mipmap.default_transbiz_shop).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
                .into(imageview);
    }

    public void loadCardBagDetialcouponpic(Context context, ImageView imageview, String url) {
        DensityUtil.dipToPx(context, 7);
        // No transformation is applied, so this image keeps square corners.
        Glide.with(context).load(url).placeholder(R.mipmap.default_transbiz_coupon_shop).error(R.mipmap.default_transbiz_coupon_shop).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    /**
     * 加载改造商家首页封面图片
     *
     * @param context
     * @param imageview
     * @param url
     */
    public void loadTransBizCoverImage(Context context, ImageView imageview, String url) {
        Glide.with(context).load(url).placeholder(R.mipmap.bg_transbiz).error(R.mipmap.bg_transbiz).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    /**
     * 加载优惠券星座图片
     *
     * @param context
     * @param imageview
     * @param url
     */
    public void loadConponConstellationImage(Context context, ImageView imageview, String url) {
        Glide.with(context).load(url).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageview);
    }

    /**
     * The radius 7 is passed raw here, whereas loadTransBizImage, which uses the same
     * default_square drawable, converts 7 through DensityUtil.dipToPx first.
     */
    public void loadConstellationImage(Context context, ImageView imageview, String url) {
        Glide.with(context).load(url).placeholder(R.mipmap.default_square).error(R.mipmap.default_square).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, 7, 0))
                .into(imageview);
    }

    /**
     * 加载图片使用缓存
     *
     * @param imageview
     * @param url
     * @param isUseCache
     */
    public void loadImage(Activity activity, ImageView imageview, String url, boolean isUseCache) {
        // With isUseCache, this Activity overload caches both source and result, and keeps the
        // memory cache enabled.
        if (isUseCache) {  //从缓存
            Glide.with(activity).load(url).placeholder(R.mipmap.default_film).error(R.mipmap.default_film).priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageview);
        } else {  //不使用缓存
            Glide.with(activity).load(url).placeholder(R.mipmap.default_film).error(R.mipmap.default_film)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageview);
        }
    }

    /**
     * 从网络获取最新图片
     *
     * @param activity
     * @param imageview
     * @param url
     */
    public void loadImageNoCache(Activity activity, ImageView imageview, String url) {
        // Same request as the isUseCache=false branch of the Activity loadImage overload.
        Glide.with(activity).load(url).placeholder(R.mipmap.default_film).error(R.mipmap.default_film)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageview);
    }

    /**
     * Uses the same cache switch as the Activity loadImage overload, but with the verification
     * drawable; when isUseCache is false, each call refetches the URL, so a new image served at an
     * unchanged URL is shown.
     */
    public void showVertify(Activity activity, ImageView imageview, String url, boolean isUseCache) {
        if (isUseCache) {  //从缓存
            Glide.with(activity).load(url).placeholder(R.mipmap.pic_vertify_default).error(R.mipmap.pic_vertify_default).priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageview);
        } else {  //不使用缓存
            Glide.with(activity).load(url).placeholder(R.mipmap.pic_vertify_default).error(R.mipmap.pic_vertify_default)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageview);
        }
    }

    /**
     * 加载背景图片使用缓存
     *
     * @param activity
     * @param imageview
     * @param url
     */
    public void loadBlurImage(Activity activity, ImageView imageview, String url) {
        // No placeholder is set. The blur runs on the decoded bitmap, so with
        // DiskCacheStrategy.ALL the blurred result is stored on disk next to the source, and later
        // loads read it back without blurring again.
        Glide.with(activity).load(url)
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new BlurTransformation(activity, 120))
                .into(imageview);
    }

    /**
     * 加载评论用户头像
     * @param activity
     * @param imageView
     * @param url
     */
    public void loadCommentAvatar(Activity activity, ImageView imageView, String url) {
        // The Activity and Context overloads build the same circular-crop request and differ only
        // in the lifecycle that Glide.with binds it to.
        Glide.with(activity).load(url).placeholder(R.mipmap.bg_avatar_default).error(R.mipmap.bg_avatar_default).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new CropCircleTransformation(activity))
                .into(imageView);
    }
    /**
     * 加载评论用户头像
     * @param context
     * @param imageView
     * @param url
     */
    public void loadCommentAvatar(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).placeholder(R.mipmap.bg_avatar_default).error(R.mipmap.bg_avatar_default).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(imageView);
    }

    /**
     * Loads a bundled drawable by id instead of a URL, with corner rounding only; no cache
     * strategy, placeholder or priority is set, so Glide's defaults apply.
     */
    public void loadFilmImageDefault(Context context, ImageView imageHeader, int resID) {
        int radius = DensityUtil.dipToPx(context, 5);
        Glide.with(context).load(resID)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
                .into(imageHeader);
    }

    public void loadFilmImage(Context context, ImageView imageHeader, String url) {
        int radius = DensityUtil.dipToPx(context, 5);
        Glide.with(context).load(url).placeholder(R.mipmap.default_film).error(R.mipmap.default_film).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
                .into(imageHeader);
    }

    /**
     * Unlike loadFilmImage, which converts 5 through DensityUtil.dipToPx, this overload passes 5
     * raw to RoundedCornersTransformation.
     */
    public void loadImage(Context context, ImageView imageHeader, String url) {
        Glide.with(context).load(url).placeholder(R.mipmap.default_film).error(R.mipmap.default_film).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, 5, 0))
                .into(imageHeader);
    }

    public void loadImageWithDefault(Context context, ImageView imageHeader, String url, int placeDefaultId) {
        Glide.with(context).load(url).placeholder(placeDefaultId).error(placeDefaultId).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageHeader);
    }

    public void loadADImage(Context context, ImageView imageHeader, String url) {
        int radius = DensityUtil.dipToPx(context, 5);
        Glide.with(context).load(url).placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
                .into(imageHeader);
    }

    public void loadMallImage(Context context, ImageView imageHeader, String url) {
        Glide.with(context).load(url).placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageHeader);
    }

    public void loadCardMallImage(Context context, ImageView imageHeader, String url) {
        // Rounds with 16 through DensityUtil.dipToPx, where loadADImage, with the same banner
        // drawable, uses 5.
        int radius = DensityUtil.dipToPx(context, 16);
        Glide.with(context).load(url).placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
                .into(imageHeader);
    }


    public void loadBannerImage(Context context, ImageView imageHeader, String url) {
        Glide.with(context).load(url).placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageHeader);
    }

    public void loadFloatImage(Context context, ImageView imageHeader, String url) {

        Glide.with(context).load(url).placeholder(R.mipmap.default_float_pic).error(R.mipmap.default_float_pic).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageHeader);
    }
    public void loadFeedADImage(Context context, ImageView imageHeader, String url) {
        Glide.with(context).load(url).placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageHeader);
    }

    /**
     * The radius argument is converted on each call, so for example radius 8 reaches the
     * transformation as DensityUtil.dipToPx(context, 8).
     */
    public void loadBannerImage(Context context, ImageView imageHeader, String url, int radius) {
        Glide.with(context).load(url).placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner).priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(context, DensityUtil.dipToPx(context, radius), 0))
                .into(imageHeader);
    }

    public void loadGifImage(Context context, ImageView imageview, String url) {
        // asGif() makes Glide decode the data only as an animated GIF, so a URL that does not
        // point to a GIF fails and shows default_film.
        Glide.with(context).load(url).asGif().priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.default_film).error(R.mipmap.default_film).into(imageview);
    }

    /**
     * 加载gif动态图使用缓存
     *
     * @param imageview
     */
    public void loadGifImage(Context context, ImageView imageview, int resID) {
        // DiskCacheStrategy.SOURCE keeps only the original data on disk, not a transformed result;
        // no placeholder or error image is set.
        Glide.with(context).load(resID).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageview);
    }


    /**
     * 加载gif动态图使用缓存
     * @param activity
     * @param imageview
     */
    public void loadGifImage(Activity activity, ImageView imageview, int resID) {
        // Unlike the Context overload, there is no asGif() call, so the request is not limited to
        // GIF decoding and a non-GIF drawable still loads.
        Glide.with(activity).load(resID).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageview);
    }

    /**
     * 加载Activity图片
     * @param activity
     * @param imageview
     * @param resID
     */
    public void loadImage(Activity activity, ImageView imageview, int resID){
        Glide.with(activity).load(resID).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageview);
    }

    /// 控制图片异步方法
    public void resumeRequests(Context context) {
        // Releases requests that pauseRequests held back on the same context's request manager;
        // they stay queued until this runs.
        Glide.with(context).resumeRequests();
    }

    /**
     * Pausing does not cancel anything: queued and new loads for this context wait until
     * resumeRequests, so each pause needs a matching resume.
     */
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    /**
     * 清理磁盘缓存,需要在子线程中执行
     */
    public void clearDiskCache(final Context context) {
        // Each call starts a new thread to do the clearing, so the method returns at once and
        // gives no completion signal, and repeated calls can run at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * 清理內存缓存,需要在主线程中执行
     */
    public void clearMemory(final Context context) {
        // No thread switch is made here, so the caller must already be on the main thread, where
        // Glide's clearMemory has to run.
        Glide.get(context).clearMemory();
    }
}
