/*
 * Inflates one row layout, tags the row view with its holder so CommonAdapter can recover it from
 * a recycled view, and caches child views by id after their first lookup.
 */
package com.brivezo.adapter.commonadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * CommonAdapter的通用ViewHolder：保存一项的布局，并缓存查找过的控件。
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because the ListView adds the row itself; parent only supplies the
        // layout params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag is what get() casts back when a row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * 复用convertView的ViewHolder，没有时新建一个
     */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return mConvertView;
    }

    private View getView(int viewId) {
        View view = mViews.get(viewId);
        // A miss costs one findViewById and later calls hit the SparseArray; a null result is
        // stored too, so that id is looked up again next time.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * 设置TextView的文字
     */
    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }
}
