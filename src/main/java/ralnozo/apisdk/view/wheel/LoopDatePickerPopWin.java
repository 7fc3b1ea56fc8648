/*
 * Builds a bottom popup of three LoopView wheels for year, month and day from a Builder's texts,
 * colours, sizes, year range and optional start date. The constructor reads the start date into
 * the year, month and day fields, fills the wheels from them, and hooks each wheel's listener so
 * that a year or month change rebuilds the day list through fillDays, which also pulls the day
 * back into the new month. Confirm hands the current fields and a zero-padded string to the
 * builder's listener, and both buttons dismiss. showPopWin must be given an Activity, since the
 * popup is anchored at the bottom of its decor view.
 */
package ralnozo.apisdk.view.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melmenia.lykj_button.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A popup of three wheels, year, month and day, that starts at the date given to the builder and
 * hands the picked date, as yyyy-MM-dd, to the listener on confirm.
 */
public class LoopDatePickerPopWin extends PopupWindow implements View.OnClickListener {

	/**
	 * Called once, on confirm only, with month and day 1-based; in dateDesc month 3 and day 7
	 * appear as "-03-07".
	 */
	public interface OnDatePickedListener {
		void onDatePickCompleted(int year, int month, int day, String dateDesc);
	}

	/**
	 * Kept past construction because onClick needs the listener, and readDate and the year wheel's
	 * listener need minYear; it is assigned before readDate runs for that reason.
	 */
	private final Builder builder;
	private final LoopView yearView, monthView, dayView;
	/**
	 * A single list that fillDays clears and refills each time, then hands to the day wheel again.
	 */
	private final List<String> days = new ArrayList<>();
	/**
	 * The picked date, with month and day 1-based; the wheel listeners update it and onClick reads
	 * it.
	 */
	private int year, month, day;

	protected LoopDatePickerPopWin(Builder builder) {
		this.builder = builder;
		// Inflated with no parent, so the size comes from setWidth and setHeight at the end of the
		// constructor.
		View root = LayoutInflater.from(builder.context).inflate(R.layout.pop_date_picker, null);
		Button cancel = root.findViewById(R.id.btn_cancel);
		Button confirm = root.findViewById(R.id.btn_confirm);
		cancel.setText(builder.textCancel);
		cancel.setTextColor(builder.colorCancel);
		cancel.setTextSize(builder.btnTextSize);
		confirm.setText(builder.textConfirm);
		confirm.setTextColor(builder.colorConfirm);
		confirm.setTextSize(builder.btnTextSize);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		yearView = root.findViewById(R.id.picker_year);
		monthView = root.findViewById(R.id.picker_month);
		dayView = root.findViewById(R.id.picker_day);
		// Must come before the wheels are positioned, because their start positions are read from
		// the fields it sets.
		readDate(builder.dateChose);

		List<String> years = new ArrayList<>();
		for (int y = builder.minYear; y <= builder.maxYear; y++) {
			years.add(String.valueOf(y));
		}
		List<String> months = new ArrayList<>();
		for (int m = 1; m <= 12; m++) {
			months.add(twoDigits(m));
		}
		yearView.setDataList(years);
		// The year wheel's index is the offset from minYear: with minYear 1900 and year 1990 the
		// position is 90; readDate has already clamped the year, so this stays inside the list.
		yearView.setInitPosition(year - builder.minYear);
		monthView.setDataList(months);
		monthView.setInitPosition(month - 1);
		// Needs year and month already set, since the day count depends on both; it also sets the
		// day wheel's list and position.
		fillDays();
		for (LoopView view : new LoopView[]{yearView, monthView, dayView}) {
			view.setTextSize(builder.viewTextSize);
		}
		yearView.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				// Rebuilding the days on a year change matters for month 2: moving from a leap
				// year to a common one shrinks the list from 29 to 28 and a day of 29 becomes 28.
				year = builder.minYear + item;
				fillDays();
			}
		});
		monthView.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				month = item + 1;
				fillDays();
			}
		});
		dayView.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				// Only the day changes here; the days list stays as it is.
				day = item + 1;
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key input such as back.
		setFocusable(true);
	}

	/** The chosen date, yyyy-MM-dd, or today. */
	private void readDate(String date) {
		// Starts from today on the device calendar; a given date replaces it only when splitting
		// on "-" gives exactly three parts, so a two-part string keeps today, and Integer.parseInt
		// throws NumberFormatException on a part that is not a number.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		if (date != null) {
			String[] parts = date.split("-");
			if (parts.length == 3) {
				year = Integer.parseInt(parts[0]);
				month = Integer.parseInt(parts[1]);
				day = Integer.parseInt(parts[2]);
			}
		}
		// Only the year is clamped into the builder's range, e.g. 2150 with maxYear 2100 becomes
		// 2100, so the year wheel's start index fits its list.
		year = Math.max(builder.minYear, Math.min(builder.maxYear, year));
	}

	/** The days of the chosen month; the day stays in it. */
	private void fillDays() {
		// Calendar months are 0-based, hence month - 1; fixing the day at 1 keeps the calendar
		// inside the chosen month, so getActualMaximum gives its length, e.g. 30 for month 4 and
		// 28 or 29 for month 2 by year.
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1);
		int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		days.clear();
		for (int d = 1; d <= count; d++) {
			days.add(twoDigits(d));
		}
		// A day past the month's end is pulled back, e.g. 31 with month 4 becomes 30; smaller days
		// are kept.
		day = Math.min(day, count);
		// setDataList may lower the wheel's selection for a shorter list; setInitPosition then
		// puts it on the clamped day.
		dayView.setDataList(days);
		dayView.setInitPosition(day - 1);
	}

	/**
	 * Pads 1 to 9 as "01" to "09"; used both for the wheel labels and for the confirmed string.
	 */
	private static String twoDigits(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	public void showPopWin(Activity activity) {
		// With a null activity nothing is shown.
		if (activity != null) {
			showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel, or confirm with no listener, only dismisses.
		if (v.getId() == R.id.btn_confirm && builder.listener != null) {
			builder.listener.onDatePickCompleted(year, month, day, year + "-" + twoDigits(month) + "-" + twoDigits(day));
		}
		dismiss();
	}

	/**
	 * Setters return the builder for chaining; build constructs the popup at once, inflating its
	 * layout with the builder's context.
	 */
	public static class Builder {
		private final Context context;
		private final OnDatePickedListener listener;
		private String textConfirm = "OK";
		private String textCancel = "Cancel";
		private int btnTextSize = 16;
		private int viewTextSize = 18;
		private int colorCancel = Color.GRAY;
		private int colorConfirm = Color.BLACK;
		private int minYear = 1900;
		private int maxYear = 2100;
		/**
		 * Start date as yyyy-MM-dd; null means today.
		 */
		private String dateChose;

		public Builder(Context context, OnDatePickedListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder textConfirm(String textConfirm) {
			this.textConfirm = textConfirm;
			return this;
		}

		public Builder textCancel(String textCancel) {
			this.textCancel = textCancel;
			return this;
		}

		public Builder btnTextSize(int btnTextSize) {
			this.btnTextSize = btnTextSize;
			return this;
		}

		public Builder viewTextSize(int viewTextSize) {
			this.viewTextSize = viewTextSize;
			return this;
		}

		public Builder colorCancel(int colorCancel) {
			this.colorCancel = colorCancel;
			return this;
		}

		public Builder colorConfirm(int colorConfirm) {
			this.colorConfirm = colorConfirm;
			return this;
		}

		public Builder minYear(int minYear) {
			this.minYear = minYear;
			return this;
		}

		public Builder maxYear(int maxYear) {
			this.maxYear = maxYear;
			return this;
		}

		public Builder dateChose(String dateChose) {
			this.dateChose = dateChose;
			return this;
		}

		public LoopDatePickerPopWin build() {
			return new LoopDatePickerPopWin(this);
		}
	}
}
