package com.ixrinix.galacticinvaderslite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part of a SurfaceView: a holder whose canvas draws on a screen-sized bitmap, and
 * whose callbacks the Phone calls as the surface comes and goes. The view itself punches a hole in
 * its window, so the surface shows through in a shot.
 */
@Implements(SurfaceView.class)
public class ShadowPhoneSurfaceView extends ShadowView {
	private final Holder holder = new Holder();

	/**
	 * Left empty, so the real view's attach steps do not run; the holder appears and goes only
	 * through create and destroy.
	 */
	@Implementation
	protected void onAttachedToWindow() {
	}

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	public void draw(Canvas canvas) {
		// CLEAR leaves transparent pixels rather than a painted colour, so the holder's posted
		// frame can show through in a shot.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	public Holder holder() {
		return holder;
	}

	/** A surface of its own: drawn on the back bitmap, shown from the front one once posted. */
	public static class Holder implements SurfaceHolder {
		private final List<Callback> callbacks = new ArrayList<>();
		private Bitmap back;
		private Bitmap front;
		private boolean created = false;

		public synchronized boolean isCreated() {
			return created;
		}

		/**
		 * The surface appears: created, then changed to its size. Other threads get its canvas
		 * once both callbacks have returned.
		 */
		public synchronized void create(int width, int height) {
			// Each create starts from fresh blank bitmaps, so frames posted before an earlier
			// destroy are gone.
			back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Set before the callbacks run, so a callback may already lock a canvas on this
			// thread.
			created = true;
			for (Callback c : callbacks()) c.surfaceCreated(this);
			for (Callback c : callbacks()) c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
		}

		/**
		 * Callbacks run without the lock. A callback that waits for a drawing thread would
		 * otherwise wait on a thread blocked in lockCanvas.
		 */
		public void destroy() {
			for (Callback c : callbacks()) c.surfaceDestroyed(this);
			synchronized (this) {
				created = false;
			}
		}

		/** What the surface shows now, or null before it exists. */
		public synchronized Bitmap frame() {
			// A copy, so a later post cannot change a bitmap the caller already holds.
			return created ? front.copy(Bitmap.Config.ARGB_8888, false) : null;
		}

		/**
		 * A copy, so a callback may add or remove callbacks while the list is walked, even outside
		 * the lock.
		 */
		private synchronized List<Callback> callbacks() {
			return new ArrayList<>(callbacks);
		}

		@Override
		public synchronized void addCallback(Callback callback) {
			// A callback added twice is still called once per event.
			if (!callbacks.contains(callback)) callbacks.add(callback);
		}

		@Override
		public synchronized void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		@Override
		public Canvas lockCanvas() {
			Bitmap target;
			synchronized (this) {
				if (!created) return null;
				target = back;
			}
			return new Canvas(target);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The dirty rect is ignored. The whole back bitmap is handed out.
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (this) {
				// A post after destroy, or of a null canvas, is dropped.
				if (!created || canvas == null) return;
				Canvas show = new Canvas(front);
				// drawBitmap with a null paint blends over what is there. Clearing first makes
				// transparent pixels of the back replace the old frame.
				show.drawColor(0, PorterDuff.Mode.CLEAR);
				show.drawBitmap(back, 0, 0, null);
			}
		}

		@Override
		public synchronized Rect getSurfaceFrame() {
			// An empty rect before create.
			return created ? new Rect(0, 0, front.getWidth(), front.getHeight()) : new Rect();
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public Surface getSurface() {
			return null;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}
	}
}
