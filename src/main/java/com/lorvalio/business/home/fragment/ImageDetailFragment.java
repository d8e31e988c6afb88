/*
 * Shows one image from a URL in a zoomable view hosted by ImagePagerActivity, with a progress bar
 * while Glide loads it. newInstance stores the URL in the arguments, onCreate reads and trims it,
 * onCreateView builds the image view and its PhotoViewAttacher, and onActivityCreated starts the
 * load. This order means the views exist before the load callbacks touch them. A tap on the photo
 * finishes the host activity.
 */
package com.lorvalio.business.home.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorvalio.R;
import com.lorvalio.base.BaseFragment;
import com.lorvalio.business.home.acitivity.ImagePagerActivity;
import com.lorvalio.view.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends BaseFragment {

    private PhotoViewAttacher mAttacher;
    private ImageView mImageView;
    private ProgressBar progressBar;

    // URL of the image that will be displayed
    private String mImageUrl;
    /**
     * Set once the bitmap has loaded; read by the long-press listener.
     */
    private boolean isSave = false;

    /**
     * Factory method to generate a new instance of the fragment given an image
     * url.
     *
     * @param imageUrl The image url to load
     * @return A new instance of ImageDetailFragment with the url argument
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // Stored under the key "url", which onCreate reads back.
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    /**
     * Empty constructor as per the Fragment documentation
     */
    public ImageDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument or null value becomes an empty string, so Glide never receives null.
        // Otherwise, surrounding whitespace is trimmed.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : "";
        if (mImageUrl == null) {
            mImageUrl = "";
        } else {
            mImageUrl = mImageUrl.trim();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher adds zoom and tap handling to the image view. It is updated in both load
        // callbacks after the drawable changes.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ((ImagePagerActivity) getActivity()).finish();
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        // Returning true consumes the long press.
        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isSave) {

                }
                return true;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shown before the request starts and hidden again in both callbacks.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(mImageUrl)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // On failure, a default banner replaces the photo. Returning true tells
                        // Glide the failure is handled, so Glide does not apply its own error
                        // handling to the target.
                        progressBar.setVisibility(View.GONE);
                        progressBar.invalidate();
                        mImageView.setImageDrawable(getActivity().getResources().getDrawable(
                                R.mipmap.default_banner));
                        mAttacher.update();
                        if (mImageView != null) {
                            mImageView.invalidate();
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The bitmap is set directly and the attacher is refreshed to match the
                        // new image. Returning false still lets Glide deliver the bitmap to the
                        // target as well.
                        mImageView.setImageBitmap(resource);
                        mAttacher.update();
                        isSave = true;
                        progressBar.setVisibility(View.GONE);
                        if (mImageView != null) {
                            mImageView.invalidate();
                        }
                        return false;
                    }
                })
                .into(mImageView);

    }

    @Override
    protected void lazyLoad() {

    }


}
