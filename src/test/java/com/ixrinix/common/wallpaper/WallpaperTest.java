/*
 * Robolectric tests for the live wallpaper. One test runs a real engine from a
 * LiveWallpaperService over a test surface holder and checks frame pacing, the pause while hidden
 * and the resulting view rect. The other test checks the arithmetic of WallpaperDimensions
 * directly. A shared Paper records what the engine hands to the implementation.
 */
package com.ixrinix.common.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.ixrinix.galacticinvaderslite.ShadowPhoneSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;

/**
 * The shadow replaces the platform engine's isPreview, so every engine in these tests reports that
 * it is not a preview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.ShadowEngine.class)
public class WallpaperTest {

	/** The system's part of an engine: here it is never a preview. */
	@Implements(WallpaperService.Engine.class)
	public static class ShadowEngine {
		@Implementation
		protected boolean isPreview() {
			return false;
		}
	}

	/**
	 * Counts only draws that received a non-null canvas, and keeps the last dimensions it was
	 * given.
	 */
	static class Paper implements IWallpaperImplementation {
		Context context;
		int frames;
		WallpaperDimensions wall;
		public void initialize(Context context) { this.context = context; }
		public void onDraw(Canvas c) { if (c != null) frames++; }
		public void onDrawPreview(Canvas c) { }
		public void onVisibilityChanged(boolean visible) { }
		public void onTouchEvent(MotionEvent m) { }
		public void onWallChanged(WallpaperDimensions d) { wall = d; }
		public void setParentEngine(WallpaperService.Engine engine) { }
		public void setPreview(boolean b) { }
		public void initPreferences(SharedPreferences prefs) { }
	}

	/**
	 * Static because Robolectric builds the service through its no-argument constructor, which has
	 * no other way to reach the test's recorder.
	 */
	static final Paper PAPER = new Paper();

	public static class PaperService extends LiveWallpaperService {
		public PaperService() {
			wallpaper = PAPER;
		}
	}

	@Test
	public void engineDrawsTheImplementationFrameByFrameWhileVisible() {
		WallpaperService.Engine engine = Robolectric.setupService(PaperService.class).onCreateEngine();
		ShadowPhoneSurfaceView.Holder holder = new ShadowPhoneSurfaceView.Holder();
		holder.create(480, 800);
		engine.onCreate(holder);
		// initialize received the application context, not the service itself.
		assertSame(PAPER.context.getApplicationContext(), PAPER.context);
		engine.onVisibilityChanged(true);
		// Becoming visible draws one frame at once.
		assertEquals(1, PAPER.frames);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// 100 ms at a frame period of about 33 ms adds three frames, so 1 + 3 = 4.
		assertEquals("about 30 frames a second", 4, PAPER.frames);
		engine.onVisibilityChanged(false);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("hidden: no more frames", 4, PAPER.frames);
		engine.onSurfaceChanged(holder, 0, 480, 800);
		engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, 0, 0);
		// With a wall 1440 px wide and a view 480 px wide, offset 0.5 of the 960 px scroll range
		// starts the view at 480.
		assertEquals(new Rect(480, 0, 960, 800), PAPER.wall.ViewRect);
	}

	@Test
	public void offsetsSetTheWallAndTheView() {
		WallpaperDimensions d = new WallpaperDimensions();
		d.setDisplayDimensions(480, 800);
		d.setOffsets(0.5f, 0f, 0.25f, 0f, 0, 0);
		assertEquals(5, d.numScreens);
		assertEquals(new Rect(0, 0, 1440, 800), d.Wall);
		assertEquals(new Rect(480, 0, 960, 800), d.ViewRect);
		d.setOffsets(1f, 0f, 0.25f, 0f, 0, 0);
		// Offset 1 puts the view at the far end: 1 × (1440 − 480) = 960.
		assertEquals(new Rect(960, 0, 1440, 800), d.ViewRect);
		WallpaperDimensions noStep = new WallpaperDimensions();
		noStep.setDisplayDimensions(480, 800);
		noStep.setOffsets(0f, 0f, 0f, 0f, 0, 0);
		assertEquals("no step: seven screens", new Rect(0, 0, 1920, 800), noStep.Wall);
		// A zero step still produces a wall and marks it initialized.
		assertTrue(noStep.isWallInitialized);
	}
}
