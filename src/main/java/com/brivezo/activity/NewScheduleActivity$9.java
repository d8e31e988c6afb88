package com.brivezo.activity;

import android.view.View;
import android.widget.TextView;

import com.brivezo.model.Cinema;
import com.beldaza.movie.R;

import java.util.List;

class NewScheduleActivity$9 implements View.OnClickListener{
	List cinemaList;
	int index;
	NewScheduleActivity activity ;
	@Override
	public void onClick(View v) {
		// Cinema name TextViews sit at even child indexes, one per cinema, in list order.
		for (int i = 0; i < cinemaList.size(); i++) {
			((TextView) activity.cinemasLayout.getChildAt(i * 2)).setTextColor(activity.getResources().getColor(R.color.text_black));
		}
		((TextView) v).setTextColor(activity.getResources().getColor(R.color.text_orange));
		// Tapping a cinema closes the list, switches cinema and reloads schedules for the current
		// movie.
		activity.cinemaSelectedToggle(activity.cinemasLayout.getVisibility() != View.VISIBLE);
		activity.cinema = (Cinema) cinemaList.get(index);
		activity.refreshCinemaInfo();
		activity.loadSchedules();
	}
}
