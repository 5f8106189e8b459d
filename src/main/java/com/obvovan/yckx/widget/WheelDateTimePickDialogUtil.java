/*
 * Shows a dialog of year, month and day wheels preset from the start text, and on 确定 passes the
 * chosen date as text to an OnClick callback. The constructor parses the start text into a
 * calendar. dateTimePicKDialog builds the wheels from that calendar and keeps them in fields, so
 * that fitDays can cap the day wheel whenever the year or month wheel changes.
 */
package com.obvovan.yckx.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期滚轮: year, month and day wheels starting at initDateTime ("1980年1月1日 23:59"); 确定 hands on
 * the date as "yyyy年MM月dd日", the form TimeUtil.timeToSecond2(text, 5) reads.
 */
public class WheelDateTimePickDialogUtil {

	private final Activity activity;
	private final Calendar calendar = Calendar.getInstance();
	private NumberPicker year, month, day;

	public WheelDateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		try {
			// The parse reads only the date at the start of the text and ignores the trailing
			// time, so "1980年1月1日 23:59" gives 1 January 1980.
			calendar.setTime(new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).parse(initDateTime));
		} catch (ParseException e) {
			// 无法识别的初始时间: starts from today
		}
	}

	public void dateTimePicKDialog(final OnClick onClick) {
		LinearLayout wheels = new LinearLayout(activity);
		wheels.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Years run from 1900 up to the current year.
		year = wheel(wheels, 1900, Calendar.getInstance().get(Calendar.YEAR), calendar.get(Calendar.YEAR));
		// Calendar months are 0-based, while the wheel shows 1 to 12.
		month = wheel(wheels, 1, 12, calendar.get(Calendar.MONTH) + 1);
		// Starts at 31, and fitDays then narrows it to the chosen month.
		day = wheel(wheels, 1, 31, calendar.get(Calendar.DAY_OF_MONTH));
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fitDays();
			}
		};
		year.setOnValueChangedListener(days);
		month.setOnValueChangedListener(days);
		// Run once before showing, so a start month such as February opens with its real last day.
		fitDays();
		new AlertDialog.Builder(activity).setTitle("选择日期").setView(wheels).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Pads month and day to two digits: year 1980, month 3 and day 7 give
						// 1980年03月07日.
						onClick.click(String.format(Locale.CHINA, "%04d年%02d月%02d日", year.getValue(), month.getValue(), day.getValue()));
					}
				}).show();
	}

	private NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
		NumberPicker wheel = new NumberPicker(activity);
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(value);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/** The day wheel ends at the chosen month's last day. */
	private void fitDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the time fields, and day 1 keeps set() from rolling into the next month.
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		// February 2000 gives 29 and February 1900 gives 28. Lowering the maximum also pulls a
		// larger chosen day down, so 31 becomes 30 for April.
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public interface OnClick {
		void click(String content);
	}
}
