/*
 * Builds a menu view from an XML resource. A menu element supplies the title, background bitmap,
 * typeface, colour and button count. Each textButton element becomes a UITextButton whose bounds
 * and text placement are fractions of the canvas. On the first draw those fractions become pixels,
 * and every draw then paints the background, title and buttons. The XML constructors register for
 * surface callbacks unless hosted. A created surface starts a MenuThread that keeps calling
 * onUpdate and onDraw until terminateThread stops and joins it.
 */
package com.ixrinix.common.giLite.UI;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixrinix.common.RectHelper;
import com.ixrinix.galacticinvaderslite.ResourceHelper;
import com.ixrinix.physics2d.Vector;

public class UIMenu extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Sized from the menu element's numButtons attribute and filled in document order; slots with
	 * no matching element stay null.
	 */
	protected UITextButton[] textButtons;

	protected Paint textPaint;
	private String title;
	/**
	 * Pixel size of the title, computed in translateSizes as titleSizeRatio times the smaller
	 * canvas side.
	 */
	private float titleSize;
	private float titleSizeRatio;
	/**
	 * Destination of the background bitmap; null until the first draw fills it with the canvas,
	 * unless set from outside first.
	 */
	public Rect location;
	private Typeface titleTypeFace;
	private int titleColor;

	private Bitmap background;

	/**
	 * Title anchor as fractions of width and height, e.g. 0.9 on a 480-wide canvas gives x = 432.
	 */
	private float titlePosXRatio;
	private float titlePosYRatio;

	private Vector titleLocation;
	/**
	 * Public flag; while it is true, a surface creation callback does not start another menu
	 * thread.
	 */
	public boolean surfaceCreated;
	/**
	 * Hosted menus skip the black clear in onDraw, and the three-argument constructor registers no
	 * surface callback for them.
	 */
	private boolean isHosted;

	/**
	 * Makes the ratio-to-pixel conversion run only once, so a later change of canvas size is not
	 * applied.
	 */
	private boolean sizesTranslated;
	private MenuThread menuThread;
	/**
	 * Loads no XML, leaves the button array null, registers no surface callback and ends up marked
	 * as hosted.
	 */
	public UIMenu(Context context){
		super(context);
		background = null;
		surfaceCreated = false;
		isHosted = false;
		sizesTranslated = false;
		isHosted = true;
	}
	
	public UIMenu(Context context, int xmlMenuId){
		super(context);

		background = null;
		surfaceCreated = false;
		isHosted = false;
		sizesTranslated = false;
		
		// Parsing comes before callback registration, so the buttons exist before a surface can
		// start the drawing thread.
		loadMenuFromXml(context, xmlMenuId);
		this.getHolder().addCallback(this);
	}
	
	public UIMenu(Context context, int xmlMenuId, boolean hosted){
		super(context);

		background = null;
		surfaceCreated = false;
		isHosted = false;
		loadMenuFromXml(context, xmlMenuId);

		// A hosted menu gets no surface callbacks, so it never starts its own MenuThread.
		isHosted = hosted;
		if (!isHosted)
			this.getHolder().addCallback(this);
	}
	
	/**
	 * Changes only the first button with a matching id; an unknown id changes nothing.
	 */
	public void setButtonEnabled(int buttonId, boolean value){
		for(UITextButton btn : textButtons){
			if(btn.Id == buttonId){
				btn.setEnabled(value);
				break;
			}
		}
	}

	/**
	 * Grows the array by one, copying the old buttons in order and appending newButton; three
	 * buttons become four, with the new one at index 3. If translateSizes has already run, the new
	 * button is not converted to pixels.
	 */
	public void addTextButton(UITextButton newButton) {
		UITextButton[] temp = textButtons.clone();
		textButtons = new UITextButton[textButtons.length + 1];
		int index = 0;
		for(UITextButton btn : temp){
			textButtons[index] = btn;
			index++;
		}
		textButtons[index] = newButton;
	}
	
	/**
	 * Called by MenuThread every frame and again for each catch-up step; does nothing in this
	 * class.
	 */
	public void onUpdate(){
		
	}
	
	/**
	 * Reports every scroll as handled without acting on it.
	 */
	public boolean onScroll(float distanceX, float distanceY, float x1, float y1) {
		return true;
	}
	
	/**
	 * Returns the first button with the given id, or null when none matches.
	 */
	public UITextButton getTextButton(int Id){
		UITextButton ret = null;
		
		for(UITextButton btn : textButtons){
			if(btn.Id == Id) {
				ret = btn;
				break;
			}
		}
		return ret;
	}

	/**
	 * Rectangle from (1,1) to the canvas width and height.
	 */
	private void fillScreen(Canvas c) {
		location = new Rect(1, 1, c.getWidth(), c.getHeight());
	}

	/**
	 * Null slots are skipped. Returns the id of the first button containing the point, or -1 for a
	 * miss, which is also the id given to buttons without an id attribute.
	 */
	public int getTouchedButton(Vector point) {
		int ret = -1;

		for (UITextButton btn : textButtons) {
			if (btn == null)
				continue;
			if (btn.contains(point)) {
				ret = btn.Id;
				break;
			}
		}

		return ret;
	}

	/**
	 * Walks the pull parser event by event and reads only start tags named menu or textButton,
	 * ignoring case. The menu tag has to come first because it creates the array the buttons are
	 * stored in.
	 */
	protected void loadMenuFromXml(Context context, int xmlMenuId) {
		final String menuTag = "menu";
		final String textButtonTag = "textButton";

		// load data from xml
		XmlResourceParser xpp = context.getResources().getXml(xmlMenuId);

		// Any parse error is logged and parsing stops, keeping whatever was read so far; the
		// parser is still closed and the paint still created afterwards.
		try {
			int buttonIndex = 0;
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equalsIgnoreCase(menuTag)){
						String bitmapResourceName = xpp.getAttributeValue(null, "backgroundImage");
						background = ResourceHelper.loadBitmap(context, bitmapResourceName);
						
						// Length comes from numButtons, default 0; a textButton beyond that length
						// throws on the store below and ends parsing through the catch.
						textButtons = new UITextButton[xpp.getAttributeIntValue(null, "numButtons", 0)];
						title = xpp.getAttributeValue(null, "title");
						// Missing title attributes default to 0.9, for the size ratio and for both
						// position ratios alike.
						titleSizeRatio = xpp.getAttributeFloatValue(null, "titleSizeRatio", .9f);
						titleTypeFace = getTypeFaceFromString(xpp.getAttributeValue(null, "titleTypeFace")); 
						titleColor = xpp.getAttributeIntValue(null, "titleColor", Color.WHITE);
						titlePosXRatio = xpp.getAttributeFloatValue(null, "titlePosXRatio", .9f);
						titlePosYRatio = xpp.getAttributeFloatValue(null, "titlePosYRatio", .9f);
					}
					else if (xpp.getName().equalsIgnoreCase(textButtonTag)) {
						// create a button
						UITextButton button = new UITextButton();

						// load data from xml
						button.Id = xpp.getAttributeIntValue(null, "id", -1);
						button.text = xpp.getAttributeValue(null, "text");
						// Bounds and text anchor are fractions of the canvas, each 0.1 when the
						// attribute is absent.
						button.topRatio = xpp.getAttributeFloatValue(null, "topRatio", .1f);
						button.heightRatio = xpp.getAttributeFloatValue(null, "heightRatio", .1f);

						button.leftRatio = xpp.getAttributeFloatValue(null, "leftRatio", .1f);
						button.widthRatio = xpp.getAttributeFloatValue(null, "widthRatio", .1f);
						
						button.textPosXRatio = xpp.getAttributeFloatValue(null, "textPosXRatio", .1f);
						button.textPosYRatio = xpp.getAttributeFloatValue(null, "textPosYRatio", .1f);
						
						button.enabledColor1 = xpp.getAttributeIntValue(null, "enabledColor1", Color.WHITE);
						button.enabledColor2 = xpp.getAttributeIntValue(null, "enabledColor2", Color.DKGRAY);
						button.disabledColor1 = xpp.getAttributeIntValue(null, "disabledColor1", Color.DKGRAY);
						button.disabledColor2 = xpp.getAttributeIntValue(null, "disabledColor2", Color.BLACK);
						button.disabledTextColor = xpp.getAttributeIntValue(null, "disabledTextColor", Color.DKGRAY);
						
						button.textFace = getTypeFaceFromString(xpp.getAttributeValue(null, "typeFace"));
						
						button.drawBorder = xpp.getAttributeBooleanValue(null, "drawBorder", true);
						button.textSizeRatio = xpp.getAttributeFloatValue(null, "textSizeRatio", .1f);
						button.enabledTextColor = xpp.getAttributeIntValue(null, "textColor", Color.WHITE);
						
						// Init runs here with only ratios set, and again in translateSizes once
						// pixel positions exist.
						button.Init();

						// add this button
						textButtons[buttonIndex] = button;
						buttonIndex++;

					}
				}
				// get the next event and continue the loop.
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.e("UIMenu", "Failure loading menu", e);
		}
		xpp.close();

		// The title paint gets its text size only in translateSizes, because the size depends on
		// the canvas.
		textPaint = new Paint();
		textPaint.setTypeface(titleTypeFace) ;
		textPaint.setColor(titleColor);
	}

	/**
	 * Converts every ratio into pixels for canvas c. On a 480x800 canvas, a titleSizeRatio of 0.1
	 * gives 48 px, and a button with topRatio 0.1 and heightRatio 0.1 spans y 80 to 160.
	 */
	private void translateSizes(Canvas c) {
		if(sizesTranslated) return;
		// Records this canvas's size globally first, since every conversion below reads it from
		// CanvasHelper.
		CanvasHelper.set(c);
		
		titleSize = CanvasHelper.lesserDimension() * titleSizeRatio;

		titleLocation = new Vector(Math.round(CanvasHelper.canvasWidth * titlePosXRatio),
				Math.round(CanvasHelper.canvasHeight * titlePosYRatio));

		for (UITextButton btn : textButtons) {
			// convert the ratios into canvas coordinates
			btn.location = new Rect();
			btn.location.top = (Math.round(CanvasHelper.canvasHeight * btn.topRatio));
			// Bottom and right are offsets from top and left, so each height and width is rounded
			// once on its own.
			btn.location.bottom = btn.location.top
					+ (Math.round(CanvasHelper.canvasHeight * btn.heightRatio));

			btn.location.left = (Math.round(CanvasHelper.canvasWidth * btn.leftRatio));
			btn.location.right = btn.location.left
					+ (Math.round(CanvasHelper.canvasWidth * btn.widthRatio));
			
			btn.textLocation = new Vector(Math
					.round(CanvasHelper.canvasWidth
							* btn.textPosXRatio), Math
					.round(CanvasHelper.canvasHeight
							* btn.textPosYRatio));
			
			// Text size follows the smaller canvas side, so on a given screen it is the same in
			// portrait and landscape.
			btn.textSize = Math.round(CanvasHelper.lesserDimension() * btn.textSizeRatio);
			
			btn.Init();
		}

		textPaint.setTextSize(titleSize);
		
		sizesTranslated = true;
	}

	@Override
	public void onDraw(Canvas c) {
		// Only the first call does work, because of the sizesTranslated flag.
		translateSizes(c);

		// Only a standalone menu clears to black; a hosted one draws over what is already on the
		// canvas.
		if (isHosted == false)
			c.drawColor(Color.BLACK);

		// The background covers the whole canvas unless location was set before the first draw.
		if (location == null)
			fillScreen(c);

		// If we have a background image, then draw that first.
		if (background != null)
			c.drawBitmap(background, RectHelper.getSrcRectFromBitmap(background), location, null);

		// draw the menu
		c.drawText(title, titleLocation.x, titleLocation.y, textPaint);

		// Buttons come after the title, so they paint over it where the two overlap.
		for (UITextButton btn : textButtons) {
			btn.onDraw(c);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Starts a drawing thread only while the public flag is false.
		if (surfaceCreated == false) {
			createThread(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only resets the flag; the menu thread keeps running until terminateThread is called.
		surfaceCreated = false;
	}
	
	/**
	 * Each call starts a new MenuThread and replaces the stored reference; terminateThread stops
	 * only the thread stored here.
	 */
	public void createThread(SurfaceHolder holder){
        menuThread = new MenuThread(holder, this);
        menuThread.setRunning(true);
        menuThread.start();	
	}
	
    /**
     * Clears the running flag so the thread's loop ends after its current frame, then joins it,
     * retrying when the join is interrupted; does nothing when no thread was created.
     */
    public void terminateThread(){
	    boolean retry = true;
        while(retry)
        {
                try
                {
                        if (menuThread == null){
                                retry = false;
                        }
                        else {
                                menuThread.setRunning(false);
                                menuThread.join();
                                retry = false;
                        }
                }
                catch (InterruptedException e) {
                
                }
        }
    }
	
	/**
	 * Matches the name, ignoring case, against Android's three built-in families; any other name
	 * gives Typeface.DEFAULT.
	 */
	private static Typeface getTypeFaceFromString(String typefaceName){
		if(typefaceName.equalsIgnoreCase("SANS_SERIF"))
			return Typeface.SANS_SERIF;
		else if(typefaceName.equalsIgnoreCase("SERIF"))
			return Typeface.SERIF;
		else if(typefaceName.equalsIgnoreCase("MONOSPACE"))
			return Typeface.MONOSPACE;
		else
			return Typeface.DEFAULT;
	}
}
