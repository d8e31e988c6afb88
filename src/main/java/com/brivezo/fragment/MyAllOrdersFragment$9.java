package com.brivezo.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

class MyAllOrdersFragment$9 implements View.OnTouchListener {
    final MyAllOrdersFragment fragment;

    MyAllOrdersFragment$9(MyAllOrdersFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * v must be a ScrollView. After a drag, the next page loads when the bottom is reached: child
     * height 1200, scrollY 600 and view height 600 give 1200 <= 1200.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
	        this.fragment.scrollCount ++;
                break;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.fragment.scrollCount > 0) {
                this.fragment.scrollCount = 0;
	        if (((ScrollView) v).getChildAt(0).getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
	            this.fragment.page += 1;
	            this.fragment.loadOrders();
	        }
            }
        }
        // Returning false lets the ScrollView still receive the touch and scroll.
        return false;
    }
}
