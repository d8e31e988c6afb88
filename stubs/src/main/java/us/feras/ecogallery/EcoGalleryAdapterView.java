/*
 * Small working replacement for EcoGallery (package us.feras.ecogallery), which no registry serves:
 * the base of its adapter views. It keeps the adapter's selected position and tells the
 * OnItemSelectedListener, on the main thread, each time the selection settles on a new position
 * (onNothingSelected when there is none).
 */
package us.feras.ecogallery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    private OnItemSelectedListener mOnItemSelectedListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mNotifyPending;
    protected int mSelectedPosition = INVALID_POSITION;
    private int mNotifiedPosition = INVALID_POSITION;

    public EcoGalleryAdapterView(Context context) {
        super(context);
    }

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    /** The child showing the given adapter position, or null. */
    protected abstract View getViewForPosition(int position);

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        return adapter == null || position < 0 || position >= adapter.getCount() ? null : adapter.getItem(position);
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public void setSelection(int position) {
        T adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        mSelectedPosition = count == 0 ? INVALID_POSITION : Math.max(0, Math.min(position, count - 1));
        requestLayout();
        invalidate();
        checkSelectionChanged();
    }

    /** Tells the listener, after this round of work, if the selection moved since last told. */
    protected void checkSelectionChanged() {
        if (mNotifyPending) {
            return;
        }
        mNotifyPending = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNotifyPending = false;
                if (mSelectedPosition == mNotifiedPosition) {
                    return;
                }
                mNotifiedPosition = mSelectedPosition;
                if (mOnItemSelectedListener == null) {
                    return;
                }
                if (mSelectedPosition == INVALID_POSITION) {
                    mOnItemSelectedListener.onNothingSelected(EcoGalleryAdapterView.this);
                } else {
                    mOnItemSelectedListener.onItemSelected(EcoGalleryAdapterView.this,
                            getViewForPosition(mSelectedPosition), mSelectedPosition,
                            getAdapter().getItemId(mSelectedPosition));
                }
            }
        });
    }
}
