package com.brivezo.fragment;

import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;

class MyAllOrdersFragment$10 implements MovieSwipeRefreshLayout.OnRefreshListener {
    final MyAllOrdersFragment fragment;

    MyAllOrdersFragment$10(MyAllOrdersFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Pulling to refresh drops the loaded views and restarts from page 0.
     */
    public void onSwipeRefresh() {
        fragment.reload();
    }
}
