package com.brivezo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivezo.view.TitleLayout;

/**
 * 带通用标题栏的界面基类：setContentView给出的内容放在一个TitleLayout下面，
 * 标题取界面的label，标题栏的返回按钮与返回键一样先交给onBackButtonPressed处理。
 */
public abstract class BaseActivityCommonTitle extends BaseActivity {

    private TitleLayout titleLayout;

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        titleLayout = new TitleLayout(this);
        titleLayout.setTitle(getTitle());
        titleLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onBackButtonPressed()) {
                    finish();
                }
            }
        });
        root.addView(titleLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }
}
