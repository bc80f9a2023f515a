/*
 * Holds the position, colors and text of one rectangular menu button and draws it on a canvas as a
 * black box with a two-tone border and a text label. The caller sets the public fields first, then
 * calls Init(), which builds the paints from those fields. setEnabled() switches between the
 * enabled and disabled color sets. contains() tests a touch point and reports a hit only while the
 * button is enabled.
 */
package com.ixrinix.common.giLite.UI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.ixrinix.physics2d.Vector;

public class UITextButton {

	/**
	 * All four paints stay null until Init() runs, so setEnabled() and onDraw() must not be called
	 * before it.
	 */
	private Paint borderPaint1, borderPaint2, textPaint, blackFillPaint = null;
	public Rect location;
	public Vector textLocation;
	public String text;
	public int Id;
	public float textPosXRatio, textPosYRatio, widthRatio, heightRatio, leftRatio, topRatio;
	public int enabledColor1, enabledColor2, disabledColor1, disabledColor2,
				enabledTextColor, disabledTextColor;
	public float textSize;
	public float textSizeRatio;
	public Typeface textFace;
	public float strokeWidth;
	public boolean drawBorder;
	public boolean enabled;
	
	public UITextButton()
	{
		// As an Android color int, -1 is opaque white, so any color left unset draws white.
		enabledColor1 = enabledColor2 = disabledColor1 = disabledColor2 = enabledTextColor = disabledTextColor = -1;
		textSize = 10;
		textFace = Typeface.MONOSPACE;
		strokeWidth = 3;
		drawBorder = true;
		enabled = true;
	}
	
	public void Init()
	{
		borderPaint1 = new Paint();
		borderPaint1.setStrokeWidth(strokeWidth);
		borderPaint1.setStrokeJoin(Join.ROUND);
		
		borderPaint2 = new Paint();
		borderPaint2.setStrokeWidth(strokeWidth);
		borderPaint2.setStrokeJoin(Join.ROUND);
		
		textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(textFace);	
		
		//Used as background fill color
		blackFillPaint = new Paint();
		blackFillPaint.setColor(Color.BLACK);
		
		//Enable / disable the button which will handle which colors to render with
		setEnabled(this.enabled);
	}
	
	public boolean contains(Vector pt)
	{
		try
		{
			// The point is truncated to ints before the test, so 10.9 counts as 10.
			return this.enabled == true ? this.location.contains((int)pt.x, (int)pt.y) : false;
		} catch (Exception ex)
		{
			// Any failure, such as a location that was never set, counts as a miss rather than
			// propagating.
			return false;
		}
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (this.enabled)
		{
			this.textPaint.setColor(this.enabledTextColor);
			// borderPaint1 colors the left and top edges and borderPaint2 the bottom and right
			// edges, which gives the bevelled look.
			this.borderPaint1.setColor(this.enabledColor1);
			this.borderPaint2.setColor(this.enabledColor2);
		} else
		{
			this.textPaint.setColor(this.disabledTextColor);
			this.borderPaint1.setColor(this.disabledColor1);
			this.borderPaint2.setColor(this.disabledColor2);
		}
	}
	
	/**
	 * The text is drawn even when drawBorder is false, with its baseline at textLocation, so both
	 * location and textLocation must be set first.
	 */
	public void onDraw(Canvas c)
	{
		
		//Draw Button Border
		if (this.drawBorder)
		{
			// The black fill is painted first so that the border lines and the text land on top of
			// it.
			c.drawRect(location, blackFillPaint);
			//left
			c.drawLine(this.location.left, this.location.top, this.location.left, this.location.bottom, this.borderPaint1);
			//top
			c.drawLine(this.location.left, this.location.top, this.location.right, this.location.top, this.borderPaint1);
			
			//bottom
			c.drawLine(this.location.left, this.location.bottom, this.location.right, this.location.bottom, this.borderPaint2);
			//right
			c.drawLine(this.location.right, this.location.top, this.location.right, this.location.bottom, this.borderPaint2);
		}
		
		//Draw button text
		c.drawText(text, (int) this.textLocation.x, (int) this.textLocation.y, this.textPaint);
	}

	
}
