package com.ixrinix.common;

import android.content.Context;
import android.graphics.Rect;

import java.util.Random;

/**
 * Context and screen size shared by the game's parts; width and height start at 1 so nothing
 * divides by zero before the surface is measured.
 */
public class ContextManager {
	public static Context ctx = null;
	public static int screenWidth = 1;
	public static int screenHeight = 1;
	/**
	 * Seeded from the clock, so the shared sequence differs from run to run.
	 */
	private static Random randomGenerator = new Random(System.currentTimeMillis());
	
	/**
	 * A rect whose edges are the given fractions of the screen, e.g. .25f on a 480 px wide screen
	 * is 120.
	 */
	public static Rect createProportionalRect(float left, float top, float right, float bottom) {
		// Each edge is rounded to the nearest pixel. Fractions outside 0 to 1 give edges off
		// screen.
		return new Rect(Math.round(screenWidth * left), Math.round(screenHeight * top),
				Math.round(screenWidth * right), Math.round(screenHeight * bottom));
	}
	
	public static Random getRandomGenerator() {
		return randomGenerator;
	}
}
