/*
 * Shows a dialog with a date picker above a 24-hour time picker, both preset from the text given
 * to the constructor. On 确定 it writes the chosen moment back into a TextView as yyyy年MM月dd日 HH:mm.
 * The constructor parses the start text into the shared calendar, and dateTimePicKDialog reads
 * that calendar to preset the pickers and writes each confirmed choice back into it. As a result,
 * a second dialog from the same object starts at the last confirmed choice.
 */
package com.obvovan.yckx.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择: a date and a 24-hour time picker starting at initDateTime ("yyyy年MM月dd日 HH:mm");
 * 确定 writes the choice into the TextView in the same form.
 */
public class DateTimePickDialogUtil {
	private static final String PATTERN = "yyyy年MM月dd日 HH:mm";

	private final Activity activity;
	private final Calendar calendar = Calendar.getInstance();

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		try {
			// A text that doesn't match PATTERN, for example one without the time part, leaves the
			// calendar at the moment of construction.
			calendar.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(initDateTime));
		} catch (ParseException e) {
			// 无法识别的初始时间: starts from now
		}
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// DatePicker counts months from 0, as Calendar does, so no shift is needed here.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		// 取消 has no listener, so it only closes the dialog and leaves both the calendar and the
		// TextView unchanged.
		return new AlertDialog.Builder(activity).setTitle("选择时间").setView(layout).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds keep whatever the calendar held, and the written text drops
						// them.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(new SimpleDateFormat(PATTERN, Locale.CHINA).format(calendar.getTime()));
					}
				}).show();
	}
}
