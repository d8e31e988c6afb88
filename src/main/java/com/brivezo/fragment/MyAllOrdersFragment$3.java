package com.brivezo.fragment;

import android.view.View;

class MyAllOrdersFragment$3 implements View.OnClickListener {
    final MyAllOrdersFragment fragment;

    MyAllOrdersFragment$3(MyAllOrdersFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The reload button clears the views and fetches page 0 again.
     */
    public void onClick(View view) {
        fragment.reload();
    }
}
