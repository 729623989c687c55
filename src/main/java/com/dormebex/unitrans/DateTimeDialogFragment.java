/*
 * Builds an AlertDialog holding a date picker and a time picker, both set from startDate, which
 * begins as the moment the fragment was created. The theme given to newInstance is kept in the
 * arguments bundle, where the fragment framework retains it across recreation, and onCreateDialog
 * reads it back from there. Only the positive button's handler assigns startDate, rebuilding it
 * from the pickers and passing it to the listener. The negative button has no handler, so
 * startDate keeps its value.
 */
package com.dormebex.unitrans;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Picks the journey's date and time, starting from now. OK makes the picked moment the start date
 * and hands it to the listener; Cancel leaves the start date as it was.
 */
public class DateTimeDialogFragment extends DialogFragment {

	public interface DateTimeDialogListener {
		void onDateTimeDialogClosed(Date date);
	}

	private DateTimeDialogListener listener;
	/**
	 * Sets the pickers each time the dialog opens; after an OK it holds the picked moment, so
	 * reopening shows the last choice.
	 */
	private Date startDate = new Date();

	/**
	 * theme is the AlertDialog theme, such as AlertDialog.THEME_HOLO_LIGHT.
	 */
	public static DateTimeDialogFragment newInstance(int theme) {
		DateTimeDialogFragment fragment = new DateTimeDialogFragment();
		Bundle args = new Bundle();
		args.putInt("theme", theme);
		fragment.setArguments(args);
		return fragment;
	}

	public void setDateTimeDialogListener(DateTimeDialogListener listener) {
		this.listener = listener;
	}

	public Date getStartDate() {
		return startDate;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
		Calendar start = Calendar.getInstance();
		start.setTime(getStartDate());
		// Calendar.MONTH is zero-based, as DatePicker expects, so it passes straight through;
		// March, for example, is 2 on both sides.
		datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(start.get(Calendar.MINUTE));

		return new AlertDialog.Builder(getActivity(), getArguments().getInt("theme"))
				.setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The GregorianCalendar constructor sets seconds and milliseconds to zero,
						// so picking 10:00 gives exactly 10:00:00.000 in the default time zone.
						startDate = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute()).getTime();
						listener.onDateTimeDialogClosed(startDate);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
