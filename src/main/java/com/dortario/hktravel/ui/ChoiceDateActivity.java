/*
 * Shows a single-date calendar limited to today through one year ahead. The preselected date comes
 * from the "arg1" millis extra, or is the current date when that extra is absent. When the user
 * picks a date, it is cut to midnight and checked against the "arg0" lower bound. An accepted date
 * returns a display label and the midnight millis as "arg0"/"arg1" with RESULT_OK. The label is
 * the fixed today text for the current day, and otherwise shows the month, day and weekday.
 */
package com.dortario.hktravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.dortario.hktravel.R;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期
 * 
 */
public class ChoiceDateActivity extends Activity {
	private CalendarPickerView calendar;
	/**
	 * The pattern keeps only year, month and day, so formatting a date and parsing it back drops
	 * the time of day in the default time zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * This is the earliest accepted date in epoch millis. The default of 0 lets every date in the
	 * calendar's range through.
	 */
	private long mFirstDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_date);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChoiceDateActivity.this.finish();
			}
		});

		// today and nextYear bound the selectable range: today through one year ahead.
		Calendar today = Calendar.getInstance();
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		mFirstDate = getIntent().getLongExtra("arg0", 0);
		long selDateLog = getIntent().getLongExtra("arg1", 0);
		Date selDate ;
		// A value of zero or less means there was no earlier choice, so the current date is
		// preselected.
		if(selDateLog > 0){
			selDate = new Date(selDateLog);
		}else
			selDate  = new Date();
		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

		calendar.init(today.getTime(), nextYear.getTime())
				.inMode(SelectionMode.SINGLE).withSelectedDate(selDate);
		calendar.setOnDateSelectedListener(mDateSelectedListener);

	}
	CalendarPickerView.OnDateSelectedListener mDateSelectedListener=new OnDateSelectedListener(){

		@Override
		public void onDateUnselected(Date date) {
			
		}

		@Override
		public void onDateSelected(Date date) {
			try {
				String dateStr = "今天" ;
				// A pick at 15:30 becomes 00:00 of the same day. This lets the value be compared
				// with mFirstDate and with today on whole days.
				Date selDate = format.parse(format.format(date));
				// A pick before mFirstDate is ignored: nothing is returned and the screen stays
				// open.
				if(selDate.getTime() >= mFirstDate){
					Date curDate = new Date();
					curDate = format.parse(format.format(curDate));
					// Both values are at midnight, so equal values mean the same calendar day, and
					// the label keeps the fixed today text.
					if(selDate.getTime() != curDate.getTime()){
							// getMonth() is zero-based, hence the +1. The weekday character is
							// appended below.
							dateStr=(date.getMonth()+1)+"月"+date.getDate()+"日"+" "+" 星期";
							Calendar cal=Calendar.getInstance();
							cal.setTime(date);
							// The weekday character is chosen from Calendar.DAY_OF_WEEK, one
							// branch per day.
							if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
								dateStr += "天";
							}else if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY){
								dateStr +="一";
							}else if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY){
								dateStr +="二";
							}else if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY){
								dateStr +="三";
							}else if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY){
								dateStr +="四";
							}else if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY){
								dateStr +="五";
							}else if(cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){
								dateStr +="六";
							}
					}
					Intent intent = new Intent();
					intent.putExtra("arg0", dateStr);
					// The returned millis is the midnight value, not the raw date from the picker.
					intent.putExtra("arg1", selDate.getTime());
					ChoiceDateActivity.this.setResult(RESULT_OK, intent);
					ChoiceDateActivity.this.finish(); 
					
				}
			} catch (ParseException e) {
				// If parsing fails, the error is only logged, and no result is set.
				e.printStackTrace();
			}
			
			
		}
		
	};

}
