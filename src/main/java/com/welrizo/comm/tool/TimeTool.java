/*
 * Formatting helpers and a wheel date-picker dialog. parseHHmmss and parseDistance turn raw
 * numbers into display text. showDate fills a picker from a yyyy-MM-dd string, falling back to
 * today, and hands the chosen year, month and day to a DateOnClickListener on confirm. Each call
 * resets the year bounds through WheelMain's static setters before building its picker.
 */
package com.welrizo.comm.tool;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.hm.app.sdk.view.AlertDialog;
import com.hm.app.sdk.view.wheel.JudgeDate;
import com.hm.app.sdk.view.wheel.ScreenInfo;
import com.hm.app.sdk.view.wheel.WheelMain;
import com.welrizo.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTool {

    /**
     * time is in seconds; it is scaled to milliseconds and printed as a clock time in the device's
     * default zone, so 3661 gives 01:01:01 only when that zone is UTC.
     */
    public static String parseHHmmss(long time){
        SimpleDateFormat sdf1=new SimpleDateFormat("HH:mm:ss");

        Date dt=new Date(time*1000);
        return sdf1.format(dt);
    }

    public static String parseDistance(String distString){
        long dist = 0L;
        try {
            dist = Long.parseLong(distString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Null or non-integer text such as "1.5" comes back unchanged.
            return distString;
        }
        // Negative values also take this branch.
        if (dist < 1000) {
            distString = dist + "m";
        } else {
            // Rounds to one decimal kilometre: 1234 gives round(12.34)=12, so "1.2km"; 1250 gives
            // "1.3km"; 5000 prints as "5.0km".
            double dis = Math.round(dist / 100.0) / 10.0;
            distString = dis + "km";
        }
        return distString;
    }
	
	public static void showDate(Activity activity, String time, int startYear, int endYear, final DateOnClickListener submit, View.OnClickListener cancel) {
		DateFormat format1=new SimpleDateFormat("yyyy-MM-dd");
		
		View timepickerview1 = LayoutInflater.from(activity).inflate(R.layout.v_timepicker,null);
		ScreenInfo screenInfo1 = new ScreenInfo(activity);
		final WheelMain wheelMain= new WheelMain(timepickerview1);
		wheelMain.screenheight = screenInfo1.getHeight();
		WheelMain.setSTART_YEAR(startYear);
		WheelMain.setEND_YEAR(endYear);
		Calendar calendar1  = Calendar.getInstance();
		// Empty or differently formatted time leaves calendar1 at the current date.
		if(JudgeDate.isDate(time, "yyyy-MM-dd")){
			try {
				calendar1.setTime(format1.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year1 = calendar1.get(Calendar.YEAR);
		// Calendar months run 0 to 11, and this zero-based value goes straight to
		// initDateTimePicker.
		int month1 = calendar1.get(Calendar.MONTH);
		int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year1,month1,day1);
		AlertDialog dialog = new AlertDialog(activity).builder()
				.setTitle("请选择日期")
				.setView(timepickerview1)
				.setNegativeButton("取消", cancel == null ? new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				} : cancel);

		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expects getTime as year-month-day joined by hyphens; the three numbers are
				// passed on exactly as parsed.
				String[] arr = wheelMain.getTime().split("-");
				int _year = Integer.parseInt(arr[0]);
				int _month = Integer.parseInt(arr[1]);
				int _day = Integer.parseInt(arr[2]);
				submit.onClick(_year, _month, _day);
			}
		});
		dialog.show();
	}

    public static void showDate(Activity activity,String time, final DateOnClickListener submit, View.OnClickListener cancel) {
        // Default selectable years run from 2000 through 2016.
        showDate(activity, time, 2000, 2016, submit, cancel);
    }
	
	public abstract static class DateOnClickListener{
		public abstract void onClick(int year, int month, int day);
	}
}
