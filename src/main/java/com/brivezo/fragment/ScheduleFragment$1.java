package com.brivezo.fragment;

import android.view.View;

import com.brivezo.util.Progress;

class ScheduleFragment$1 implements View.OnClickListener {
  final ScheduleFragment fragment;
  
  ScheduleFragment$1 (ScheduleFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onClick(View v) {
    if (this.fragment.callback != null) {
      Progress.showProgress(this.fragment.mContext);
      this.fragment.callback.reloadSchedule();
    }
  }
}
