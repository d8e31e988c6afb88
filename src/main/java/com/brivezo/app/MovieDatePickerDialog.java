package com.brivezo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.view.datepicker.DatePicker;
import com.beldaza.movie.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class MovieDatePickerDialog extends Dialog implements View.OnClickListener, DatePicker.OnDateChangedListener {
	/**
	 * Pads month and day to two digits in the title.
	 */
	private static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

	private final Button mCommitButton;
	private final Button mCancelButton;
	private final TextView mTitleView;
	private final DatePicker mDatePicker;

	private final Calendar mCalendar;

	private final OnDateSetListener mDateSetListener;

	/**
	 * Lets the fixed title be set once per switch to the calendar view instead of on every change.
	 */
	private boolean mTitleNeedsUpdate = true;

	/**
	 * The callback used to indicate the user is done filling in the date.
	 */
	public interface OnDateSetListener {

		/**
		 * @param view
		 *            The view associated with this listener.
		 * @param date
		 */
		void onDateSet(DatePicker view, long date);
	}

	/**
	 * @param context
	 * @param callBack
	 *            How do you want the date to be set?
	 * @param year
	 *            The initial year of the dialog.
	 * @param monthOfYear
	 *            初始月份
	 * @param dayOfMonth
	 *            初始日份
	 */
	public MovieDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		this(context, R.style.Style_Dialog, callBack, year, monthOfYear, dayOfMonth);
	}

	/**
	 * @param context
	 * @param theme
	 *            the theme to apply to this dialog
	 * @param callBack
	 *            How do you want the date to be set?
	 * @param year
	 *            The initial year of the dialog.
	 * @param monthOfYear
	 *            初始月份
	 * @param dayOfMonth
	 *            初始日份
	 */
	public MovieDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, theme);
		mDateSetListener = callBack;
		mCalendar = Calendar.getInstance();
		View contentView = View.inflate(context, R.layout.lib_cias_dialog_date_picker, null);
		mDatePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
		// The dialog is its own change listener, so every change goes through updateDateDisplay.
		mDatePicker.init(year, monthOfYear, dayOfMonth, this);
		mTitleView = (TextView) contentView.findViewById(R.id.tv_title);

		mCancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
		mCancelButton.setOnClickListener(this);
		mCommitButton = (Button) contentView.findViewById(R.id.btn_commit);
		mCommitButton.setOnClickListener(this);

		setContentView(contentView);
		// Shows the initial date before any change is made.
		updateDateDisplay(year, monthOfYear, dayOfMonth);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager windowManager = getWindow().getWindowManager();
		int windowWidth = windowManager.getDefaultDisplay().getWidth();
		// The dialog width is 80% of the display, e.g. 1080 px gives 864 px; the height wraps the
		// content.
		getWindow().setLayout((int) (windowWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

	private void dispatchDateSet() {
		// With no listener, commit only dismisses the dialog.
		if(mDateSetListener != null){
			mDatePicker.clearFocus();
			// Starts from the current time, so the time of day in the result is now, not midnight.
			Calendar calendar = Calendar.getInstance();
			calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
			mDateSetListener.onDateSet(mDatePicker, calendar.getTimeInMillis());
		}
	}

	/**
	 * Gets the {@link DatePicker} contained in this dialog.
	 * 
	 * @return The calendar view.
	 */
	public DatePicker getDatePicker() {
		return mDatePicker;
	}

	/**
	 * Sets the current date.
	 * 
	 * @param year
	 *            The date year.
	 * @param monthOfYear
	 *            The date month.
	 * @param dayOfMonth
	 *            The date day of month.
	 */
	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
	}

	private void updateDateDisplay(int year, int monthOfYear, int dayOfMonth) {
		if(!mDatePicker.getCalendarViewShown()){
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, monthOfYear);
			mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Month is zero based, so month 0 and day 5 show as "-01-05" after the year.
			mTitleView.setText(year + "-" + twoDigitFormat.format(monthOfYear + 1) + "-" + twoDigitFormat.format(dayOfMonth));
			mTitleNeedsUpdate = true;
		}else{
			// While the calendar view is shown, the fixed title is set only once. Returning to the
			// spinner view re-arms it.
			if(mTitleNeedsUpdate){
				mTitleNeedsUpdate = false;
				setTitle(R.string.date_picker_dialog_title);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_commit){
			// 确定提交年月日
			dispatchDateSet();
			dismiss();
		}else if(id == R.id.btn_cancel){
			// 取消
			dismiss();
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		mDatePicker.init(year, month, day, this);
		updateDateDisplay(year, month, day);
	}

	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		// These keys must match the ones read in onRestoreInstanceState.
		state.putInt("year", mDatePicker.getYear());
		state.putInt("month", mDatePicker.getMonth());
		state.putInt("day", mDatePicker.getDayOfMonth());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A missing key reads as 0.
		int year = savedInstanceState.getInt("year");
		int month = savedInstanceState.getInt("month");
		int day = savedInstanceState.getInt("day");
		// The picker is restored here, and the title is refreshed to match it.
		mDatePicker.init(year, month, day, this);
		updateDateDisplay(year, month, day);
	}
}
