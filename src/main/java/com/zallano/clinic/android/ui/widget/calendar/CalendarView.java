/*
 * Builds a month grid of six rows of seven day cells under a row of seven weekday head cells, all
 * sized from the display width. The constructor creates the layouts and fills the header. It then
 * moves the static calStartDate back to the week start before the first of the selected month.
 * Finally initCalendar fills the cells and ends in rebuildCalendar, which recreates all 42 cells
 * and runs updateCalendar. That method walks one shared Calendar forward a day per cell and sets
 * each cell's flags. Dates in the public list become clickable, and a click updates selected and
 * notifies the host activity.
 */
package com.zallano.clinic.android.ui.widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zallano.clinic.android.ui.health.HistoryReportActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Static, so every CalendarView instance shares and moves this one date. It holds the date
	 * shown in the grid's top-left cell.
	 */
	public static Calendar	calStartDate	= Calendar.getInstance();
	private String			TAG				= "CalendarView";
	private int				width			= 320;
	private int				height			= 480;
	private int				headerHeight	= 45;		// header height
	private int				rowHeight		= 40;		// row height
	private int				cellWidth		= 40;
	private Calendar		calToday	    = Calendar.getInstance();
	/**
	 * Set to the current time in initCalendarView. rebuildCalendar copies a new time into it
	 * rather than replacing the object.
	 */
	private Calendar		calSelected		= null;
	/**
	 * Cursor that the fill loops advance one day per cell.
	 */
	private Calendar		calCalendar		= Calendar.getInstance();
	private int				currentMonth	= 0;
	private int				currentYear		= 0;
	private int				firstDayOfWeek	= Calendar.SUNDAY;
	/**
	 * Current year, 0-based month and day of month, captured once at construction and used by the
	 * future-day test in updateCalendar.
	 */
	private int year,month,today;
	private Context context;
	private ArrayList<CalendarCell> mCalendarCells = new ArrayList<CalendarCell>(); 
	private LinearLayout mLinearLayoutHeader = null;
	private LinearLayout mLinearLayoutContent = null;

	private LinearLayout.LayoutParams layoutParamsFW = null;
	public Activity activity; 

	public CalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initCalendarView();
		initWeek();
		initRow();
		initStartDateForMonth();
		initCalendar();
	}

	private void initCalendarView()
	{
		layoutParamsFW = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setOrientation(LinearLayout.VERTICAL);

		WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		this.width = outMetrics.widthPixels;
		this.height = outMetrics.heightPixels;

		// Seven columns share the display width less 55 pixels, minus 2 per cell. For example,
		// 1080 pixels gives 1025 / 7 = 146, so cells are 144 wide and rows 136 high.
		this.cellWidth = (width - 55) / 7 - 2;
		this.rowHeight = cellWidth - 8;
		mLinearLayoutHeader = new LinearLayout(context);
		mLinearLayoutHeader.setLayoutParams(new LayoutParams(width, rowHeight));
		mLinearLayoutHeader.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(mLinearLayoutHeader);

		mLinearLayoutContent = new LinearLayout(context);
		mLinearLayoutContent.setOrientation(LinearLayout.VERTICAL);
		this.addView(mLinearLayoutContent);
		
		calSelected = Calendar.getInstance();
		year = calSelected.get(Calendar.YEAR);
		month = calSelected.get(Calendar.MONTH);
		today = calSelected.get(Calendar.DATE);
	}

	/**
	 * Seven header labels, one per column, starting with Sunday to match firstDayOfWeek.
	 */
	private String[] weeks = new String[]{"日", "一", "二", "三", "四", "五", "六"};
	
	private void initWeek()
	{
		for (int iWeek = 0; iWeek < weeks.length; iWeek++)
		{
			mLinearLayoutHeader.addView(new CalendarHeadCell(context, cellWidth, rowHeight, weeks[iWeek]));
		}
	}

	public void initRow()
	{
		// Clearing both the views and the list keeps index i of mCalendarCells equal to grid
		// position row * 7 + column. The fill loops and getStrDateAtPosition rely on this.
		mLinearLayoutContent.removeAllViews();
		mCalendarCells.clear();
		for (int iRow = 0; iRow < 6; iRow++)
		{
			LinearLayout mLinearLayoutRow = new LinearLayout(context);
			mLinearLayoutRow.setLayoutParams(new LayoutParams(width, rowHeight));
			mLinearLayoutRow.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int iDay = 0; iDay < 7; iDay++)
			{
				CalendarCell dayCell = new CalendarCell(context, iRow * 7 + iDay, cellWidth, rowHeight);
				mLinearLayoutRow.addView(dayCell);
				mCalendarCells.add(dayCell);
			}
			mLinearLayoutContent.addView(mLinearLayoutRow);
		}
	}

	// Move calStartDate back to the start of the week containing the first of the month
	private void initStartDateForMonth()
	{
		calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
		
		currentMonth = calStartDate.get(Calendar.MONTH);
		currentYear = calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		int iDay = 0;
		int iStartDay = firstDayOfWeek;
		if (iStartDay == Calendar.SUNDAY)
		{
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this counts the days since Sunday. A month
			// starting on Wednesday (4) moves back 3 days. For any other firstDayOfWeek, iDay
			// stays 0 and the grid starts on the first of the month.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;
			if (iDay < 0)
			{
				iDay = 6;
			}
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	
	private void updateCalendar()
	{
		boolean bIsSelection = (calSelected.getTimeInMillis() != 0);
		
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DATE);
		
		int calToday_y = calToday.get(Calendar.YEAR);
		int calToday_m = calToday.get(Calendar.MONTH);
		boolean isThisMonth = (calToday_y == iSelectedYear) && (calToday_m == iSelectedMonth);
		
		// Starts at the grid's first date so the cells get consecutive days, covering the tail of
		// the previous month and the head of the next.
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < mCalendarCells.size(); i++)
		{
			CalendarCell dayCell = (CalendarCell) mCalendarCells.get(i);
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			boolean bToday = false;
			boolean bSelected = false;
			boolean bHoliday = false;
			boolean hasRecord = false;
			
			if ((calToday.get(Calendar.YEAR) == iYear)
					&& (calToday.get(Calendar.MONTH) == iMonth)
					&& (calToday.get(Calendar.DAY_OF_MONTH) == iDay))
			{
				bToday = true;
			}
			if (iDayOfWeek == Calendar.SATURDAY || iDayOfWeek == Calendar.SUNDAY)
			{
				bHoliday = true;
			}
			// The first of January is flagged as a holiday in the same way as weekend days.
			if ((iMonth == Calendar.JANUARY) && (iDay == 1))
			{
				bHoliday = true;
			}
			
			// 禁用的情况:当前月，当前日>今天的，月当前月，当前月>今天的月，当前年>今天的年
			if ( (iYear>=year&&iDay>today&&iMonth==month)
					||(iYear>=year&& iMonth>month )
					|| iYear>year){
				dayCell.setFutrue(true);
			}

			// Days that have a report become clickable
			for (int j = 0; j < list.size(); j++) {
				// Each map holds year -> (0-based month -> day), so one entry matches at most one
				// date. A cell matching any entry is added to reportCells and gets this view as
				// its click listener.
				Map<Integer, Map<Integer, Integer>> integerMapMap = list.get(j);
				boolean isContains = integerMapMap.keySet().contains(iYear);
				if (isContains) {
					Map<Integer, Integer> integerIntegerMap = integerMapMap.get(iYear);
					if (integerIntegerMap.keySet().contains(iMonth)) {
						Integer integer = integerIntegerMap.get(iMonth);
						if (integer == iDay) {
							hasRecord = true;
							reportCells.add(dayCell);
							dayCell.setOnClickListener(this);
						}
					}
				}
			}
			// Only a three-value selected list is compared against the cell's date; any other size
			// leaves the cell unselected.
			if (selected!=null&&selected.size()==3){
				if (iYear==selected.get(0)&&iMonth==selected.get(1)&&iDay==selected.get(2)){
					bSelected = true;
				}
			}
			dayCell.setThisCellDate(iYear, iMonth, iDay, bToday, bSelected, bHoliday, currentMonth,
					hasRecord);
			calCalendar.add(Calendar.DATE, 1);
		}
		this.invalidate();
	}

	@Override
	public void onClick(View v) {
		// Only cells matched in updateCalendar get this listener, so the cast holds. The loop
		// marks the clicked cell selected, and clears selection and isToday on every other report
		// cell.
		CalendarCell cell = (CalendarCell)v;
		for (CalendarCell cc:reportCells) {
			if (cell == cc) {
				cc.setSelected(true);
				// Replaces the selection with the clicked cell's year, 0-based month and day, the
				// same three-value form that updateCalendar checks.
				selected.clear();
				selected.add(cc.iDateYear);
				selected.add(cc.iDateMonth);
				selected.add(cc.iDateDay);
				if (activity != null) {
					// The host, when set, must be a HistoryReportActivity, because it is cast
					// before being told about the new selection.
					HistoryReportActivity ac = (HistoryReportActivity)activity;
					ac.setCurrSelectedData();
				}
			}else {
				cc.isToday = false;
				cc.setSelected(false);
			}


		}

	}

	private void initCalendar()
	{
		boolean bIsSelection = (calSelected.getTimeInMillis() != 0);
		
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DATE);
				
		// Same day-by-day walk as updateCalendar, but the selection here comes from calSelected
		// instead of the selected list.
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		
		for (int i = 0; i < mCalendarCells.size(); i++)
		{
			CalendarCell dayCell = (CalendarCell) mCalendarCells.get(i);
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			
			boolean bToday = false;
			boolean bSelected = false;
			boolean bHoliday = false;
			boolean bHasRecord = false;
			
			if ((calToday.get(Calendar.YEAR) == iYear)
					&& (calToday.get(Calendar.MONTH) == iMonth)
					&& (calToday.get(Calendar.DAY_OF_MONTH) == iDay))
			{
				bToday = true;
			}
			if (iDayOfWeek == Calendar.SATURDAY || iDayOfWeek == Calendar.SUNDAY)
			{
				bHoliday = true;
			}
			if ((iMonth == Calendar.JANUARY) && (iDay == 1))
			{
				bHoliday = true;
			}
			if (bIsSelection)
			{
				if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth)&& (iSelectedYear == iYear))
				{
					bSelected = true;
				}
				else
				{
					bSelected = false;
				}
			}
			
			// Mark days after the selected day as future
			if ( (iYear>=year&&iDay>iSelectedDay&&iMonth>=iSelectedMonth)
				){
				dayCell.setFutrue(true);
			}
			
			dayCell.setThisCellDate(iYear, iMonth, iDay, bToday, bSelected, bHoliday, currentMonth,
					bHasRecord);
			calCalendar.add(Calendar.DATE, 1);
		}

		this.invalidate();

		// Recreates the cell grid with initRow and refills it through updateCalendar, using the
		// current calSelected.
		rebuildCalendar(calSelected);
	}
	
	public void rebuildCalendar(Calendar calendar)
	{
		// Copies only the time, so the caller's Calendar object is not kept. The start date is
		// then recomputed from that month before the refill.
		calSelected.setTimeInMillis(calendar.getTimeInMillis());
		initRow();
		initStartDateForMonth();
		updateCalendar();
	}
	
	public String getStrDateAtPosition(int position)
	{
		// position is a grid index from 0 to 41, as laid out by initRow.
		CalendarCell mCalendarCell = mCalendarCells.get(position);
		Calendar calendar = mCalendarCell.getThisCellDate();
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are 0-based, so 1 is added. There is no zero padding, so the fifth of
		// March ends in -3-5.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		return (year + "-" + month + "-" + day);
	}
	
	public int getCalendarCellSize()
	{
		return mCalendarCells.size();
	}
	
	public ArrayList<CalendarCell> getCalendarCells()
	{
		// Returns the live list, which initRow clears and refills, so a held reference sees the
		// new cells.
		return mCalendarCells;
	}
	
	public String getCalSelected()
	{
		int year = calSelected.get(Calendar.YEAR);
		int month = calSelected.get(Calendar.MONTH) + 1;
		int day = calSelected.get(Calendar.DAY_OF_MONTH);
		
		return (year + "-" + month + "-" + day);
	}
	/**
	 * Collects the cells matched against list during updateCalendar. onClick walks this list to
	 * move the selection.
	 */
	public ArrayList<CalendarCell> reportCells = new ArrayList<CalendarCell>();
	/**
	 * Callers fill this before rebuildCalendar; see updateCalendar for the map layout.
	 */
	public List<Map<Integer, Map<Integer, Integer>>> list = new ArrayList<Map<Integer, Map<Integer, Integer>>>();  // 日期列表
	/**
	 * Year, 0-based month and day of the chosen report date. An empty list, or any size other than
	 * three, means no selection.
	 */
	public List<Integer> selected = new ArrayList<Integer>();

}
