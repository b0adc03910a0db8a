/*
 * Draws one fixed-size weekday header cell for the calendar: a filled rectangle with a single bold
 * text label centered in it, laid out as an equal-weight child of a horizontal LinearLayout.
 */
package com.zallano.clinic.android.ui.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.zallano.clinic.android.R;

public class CalendarHeadCell extends View {
	private Paint pt;
	private RectF rect;// page bound
	private int textSize = 30;	
	private int textColor;
	private int cellColor;
	private int bgColor;	
	private String text = "";
	
	/**
	 * Colors are read from resources once here. Weight 1 lets the cells split any spare row width
	 * equally, with iWidth and iHeight as the base size.
	 */
	public CalendarHeadCell(Context context, int iWidth, int iHeight, String text) {
		super(context);
		pt = new Paint();
		rect = new RectF();
		bgColor = getResources().getColor(R.color.calendar_bg_color);
		textColor = getResources().getColor(R.color.white);
		cellColor = getResources().getColor(R.color.calendar_bg_color);
		
		this.setFocusable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iWidth, iHeight);
		params.weight = 1;
		this.setLayoutParams(params);
		
		this.text = text;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawColor(bgColor);
		rect.set(0, 0, this.getWidth(), this.getHeight());
		// Shrinks the cell rectangle by one pixel on each side, so a 1-pixel edge of bgColor shows
		// around the filled area; both use the same color resource here.
		rect.inset(1, 1);
		
		drawDayView(canvas);
		drawDayNumber(canvas);
	}
	
	// Draw rect
	private void drawDayView(Canvas canvas) {	
		pt.setColor(cellColor);
		canvas.drawRect(rect, pt);
	}
	
	public void drawDayNumber(Canvas canvas)
	{
		// The Paint is shared with drawDayView, so each text attribute is reset here before
		// drawing.
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setFakeBoldText(true); 
		pt.setTextSize(textSize);
		pt.setColor(textColor);
		pt.setUnderlineText(false);
		// Centers horizontally by taking half the cell width minus half the measured text width.
		// For example, a 140-pixel cell and 40-pixel text give x = 1 + 70 - 20 = 51.
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)
				- ((int) pt.measureText(this.text) >> 1);
		// Places the baseline so the ascent-to-descent box is centered vertically: the bottom of
		// the centered box minus the font's bottom metric.
		int iPosY = (int) (getHeight() - ((getHeight() - getTextHeight()) / 2) - pt
				.getFontMetrics().bottom);
		canvas.drawText(this.text, iPosX, iPosY, pt);
	}
	
	
	private int getTextHeight() {
		return (int) (-pt.ascent() + pt.descent());
	}
}
