package com.cydetia.customer.widget;

import java.util.Locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TimePicker;

import com.cydetia.customer.R;

/**
 * 时间选择对话框。Only type {@link #TYPE_TIME_TIME} (5) exists: two 24-hour time pickers
 * (layout time_time_picker) for a start and an end time, preset from the current text
 * "HH:mm - HH:mm"; 确定 answers {@link IReturnDate#selectDate(String)} with the new text in the same
 * format, 取消 answers nothing.
 */
public class DateAndTimePicker {

	/** 开始时间 - 结束时间 */
	public static final int TYPE_TIME_TIME = 5;

	/**
	 * @param type    只支持 {@link #TYPE_TIME_TIME}，其他类型不显示
	 * @param current 当前值，如 "00:00 - 23:59"
	 */
	public void invokePickerDialog(Context context, int type, String current, final IReturnDate returnDate) {
		if (type != TYPE_TIME_TIME) {
			return;
		}
		View view = View.inflate(context, R.layout.time_time_picker, null);
		final TimePicker start = (TimePicker) view.findViewById(R.id.timePicker_timer1);
		final TimePicker end = (TimePicker) view.findViewById(R.id.timePicker_timer2);
		start.setIs24HourView(true);
		end.setIs24HourView(true);
		String[] times = current == null ? new String[0] : current.split("-");
		if (times.length == 2) {
			setTime(start, times[0]);
			setTime(end, times[1]);
		}
		new AlertDialog.Builder(context)
				.setTitle("选择时间段")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// commits a value still being typed into a spinner
						start.clearFocus();
						end.clearFocus();
						returnDate.selectDate(format(start) + " - " + format(end));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** Sets "HH:mm" (blanks around it allowed); any other text leaves the picker as it is. */
	private static void setTime(TimePicker picker, String time) {
		String t = time.trim();
		if (t.matches("\\d{1,2}:\\d{2}")) {
			String[] hm = t.split(":");
			picker.setCurrentHour(Integer.valueOf(hm[0]));
			picker.setCurrentMinute(Integer.valueOf(hm[1]));
		}
	}

	private static String format(TimePicker picker) {
		return String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
	}

	/**
	 * 选择结果回调
	 */
	public interface IReturnDate {
		public void selectDate(String returnDate);
	}
}
