package com.brivezo.fragment;

import com.brivezo.model.Schedule;

import java.util.Comparator;

class ScheduleFragment$2 implements Comparator<Schedule.ShowListEntity> {
  final ScheduleFragment fragment;
  
  ScheduleFragment$2 (ScheduleFragment fragment) { this.fragment = fragment; }
  
  @Override
  public int compare(Schedule.ShowListEntity lhs, Schedule.ShowListEntity rhs) {
    return lhs.showTime.compareTo(rhs.showTime);
  }
}
