package com.zallano.clinic.android.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.zallano.clinic.android.R;

import java.util.Calendar;

/**
 * One day of the CalendarView grid, drawn like CalendarHeadCell: a filled rect inside a one-pixel
 * border with the day number centred. It takes weight 1, so the seven cells of a row share its
 * width evenly.
 * The fill shows the state: the selected day first, then today, then a day that has a report.
 * The number is grey for future days and days of a neighbouring month, and red on holidays.
 */
public class CalendarCell extends View {
	private Paint pt;
	private RectF rect;
	private int textSize;
	/**
	 * Index of the cell in the 6x7 grid, 0 (top left) to 41.
	 */
	private int iIndex;

	// date shown by this cell; iDateMonth is zero-based like Calendar.MONTH
	public int iDateYear = 0;
	public int iDateMonth = 0;
	public int iDateDay = 0;
	public boolean isToday = false;
	private boolean isHoliday = false;
	private boolean hasRecord = false;
	private boolean isFuture = false;
	/**
	 * Zero-based month the grid is built for; days of other months are drawn dimmed.
	 */
	private int iActiveMonth = 0;

	private int bgColor;
	private int cellColor;
	private int todayColor;
	private int recordColor;
	private int selectedColor;
	private int textColor;
	private int textOtherColor;
	private int textHolidayColor;
	private int textSelectedColor;

	public CalendarCell(Context context, int iIndex, int iWidth, int iHeight) {
		super(context);
		this.iIndex = iIndex;
		pt = new Paint();
		rect = new RectF();
		// The number takes a third of the row height; a 84px row gives 28px text.
		textSize = iHeight / 3;
		bgColor = getResources().getColor(R.color.calendar_cell_border);
		cellColor = getResources().getColor(R.color.calendar_cell_bg);
		todayColor = getResources().getColor(R.color.calendar_cell_today);
		recordColor = getResources().getColor(R.color.calendar_cell_record);
		selectedColor = getResources().getColor(R.color.calendar_cell_selected);
		textColor = getResources().getColor(R.color.calendar_cell_text);
		textOtherColor = getResources().getColor(R.color.calendar_cell_text_other);
		textHolidayColor = getResources().getColor(R.color.calendar_cell_text_holiday);
		textSelectedColor = getResources().getColor(R.color.calendar_cell_text_selected);

		this.setFocusable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iWidth, iHeight);
		params.weight = 1;
		this.setLayoutParams(params);
	}

	/**
	 * Sets the date and the state flags of this cell and redraws it. bSelected goes to the view's
	 * selected state, which CalendarView changes later through setSelected.
	 */
	public void setThisCellDate(int iYear, int iMonth, int iDay, boolean bToday, boolean bSelected,
			boolean bHoliday, int iActiveMonth, boolean hasRecord) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		this.isToday = bToday;
		this.isHoliday = bHoliday;
		this.iActiveMonth = iActiveMonth;
		this.hasRecord = hasRecord;
		// isFuture is not touched here. Callers set it separately through setFutrue.
		setSelected(bSelected);
		invalidate();
	}

	/**
	 * A future day is drawn grey; CalendarView sets it for days after today.
	 */
	public void setFutrue(boolean isFuture) {
		this.isFuture = isFuture;
		invalidate();
	}

	/**
	 * The date of this cell at midnight.
	 */
	public Calendar getThisCellDate() {
		Calendar calDate = Calendar.getInstance();
		// clear() drops the current time of day, so the date is at midnight with 0 ms.
		calDate.clear();
		// Calendar is lenient by default, so an out-of-range day rolls over into the next month.
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		return calDate;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The whole view is filled with the border colour, and the inset rect then covers all but
		// its edge.
		canvas.drawColor(bgColor);
		rect.set(0, 0, this.getWidth(), this.getHeight());
		// Insetting by one pixel leaves a one-pixel border of bgColor around each cell.
		rect.inset(1, 1);

		drawDayView(canvas);
		drawDayNumber(canvas);
	}

	private void drawDayView(Canvas canvas) {
		// The paint is shared with drawDayNumber, so each draw sets every setting it relies on.
		pt.setShader(null);
		pt.setAntiAlias(false);
		if (isSelected()) {
			pt.setColor(selectedColor);
		} else if (isToday) {
			pt.setColor(todayColor);
		} else if (hasRecord) {
			pt.setColor(recordColor);
		} else {
			pt.setColor(cellColor);
		}
		canvas.drawRect(rect, pt);
	}

	private void drawDayNumber(Canvas canvas) {
		String text = String.valueOf(iDateDay);
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		// Days with a report are bold, so they read as the clickable ones.
		pt.setFakeBoldText(hasRecord);
		pt.setTextSize(textSize);
		pt.setUnderlineText(false);
		if (isSelected()) {
			pt.setColor(textSelectedColor);
		} else if (isFuture || iDateMonth != iActiveMonth) {
			// This comes before the holiday check, so a holiday in the future or in a neighbouring
			// month is grey, not red.
			pt.setColor(textOtherColor);
		} else if (isHoliday) {
			pt.setColor(textHolidayColor);
		} else {
			pt.setColor(textColor);
		}
		// Centred the same way as CalendarHeadCell.drawDayNumber.
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)
				- ((int) pt.measureText(text) >> 1);
		// This is the baseline. Height 84 and text height 33 give 84 - 25 - fontMetrics.bottom,
		// because (84 - 33) / 2 is 25 in integer division.
		int iPosY = (int) (getHeight() - ((getHeight() - getTextHeight()) / 2) - pt
				.getFontMetrics().bottom);
		// x is the left end of the text. A rect from 1 to 101 with 30 px of text gives 1 + 50 - 15
		// = 36.
		canvas.drawText(text, iPosX, iPosY, pt);
	}

	private int getTextHeight() {
		// ascent is negative, so -ascent + descent is the full height of the text.
		return (int) (-pt.ascent() + pt.descent());
	}
}
