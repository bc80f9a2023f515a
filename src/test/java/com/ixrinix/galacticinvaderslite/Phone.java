/*
 * Simulates a 480x800 phone under Robolectric for the tests and for Launcher. Intents are resolved
 * against the manifest and their activities pushed onto a stack of controllers; the activity below
 * is paused, stopped and loses its surfaces, and poll pops finished activities and resumes the one
 * beneath. waitFor lets the app's threads run in real time while the main looper is idled by the
 * same elapsed time in 10 ms steps, calling poll after each step; poll reports activities,
 * surfaces, toasts, dialogs and logs as output lines. Input goes to the showing dialog when there
 * is one and otherwise to the top activity.
 */
package com.ixrinix.galacticinvaderslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone that runs the app here: a 480x800 screen whose surfaces come and go as a phone's do,
 * an activity stack kept as Android keeps it, touches, tilts and back presses, shots of the
 * screen, and a line of output for each thing a user would see happen.
 */
public class Phone {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	/**
	 * The sleep per waitFor step; every step also idles the looper and calls poll.
	 */
	private static final int STEP_MS = 10;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Activities in start order; the last entry is the top. Controllers are kept so that lifecycle
	 * calls can be made on them.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Holders whose surfaces are created, mapped to their views; holders are compared by identity.
	 */
	private final Map<ShadowPhoneSurfaceView.Holder, SurfaceView> liveSurfaces = new IdentityHashMap<>();
	private final PrintStream out;
	/** The Intents handed to other apps (browser, store, mail). */
	public final List<Intent> otherApps = new ArrayList<>();
	/**
	 * Index of the next ShadowLog entry that poll has not yet reported.
	 */
	private int logsSeen = 0;
	/**
	 * Number of toasts already reported.
	 */
	private int toastsSeen = 0;
	/**
	 * Last dialog that was reported, so each dialog is printed once.
	 */
	private Dialog dialogSeen = null;
	/**
	 * Time of the last ACTION_DOWN; later MOVE and UP events of the same gesture carry it.
	 */
	private long downTime = 0;
	/**
	 * Number of consecutive polls that found the stack empty.
	 */
	private int emptyPolls = 0;

	public Phone(PrintStream out) {
		this.out = out;
		// Registers an accelerometer, so getDefaultSensor finds one for tilt and for the app's
		// tilt controls.
		SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Starts the manifest's launcher activity, as the phone's home screen does. */
	public Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Launches the app and waits past its splash, to the main menu. */
	public static Phone atMainMenu() {
		Phone phone = new Phone(System.out);
		phone.launch();
		phone.waitFor(5600);
		return phone;
	}

	/** The game view of a GalacticInvadersActivity. */
	public static GameView gameView(Activity game) {
		// Reads the activity's private gameView field through reflection.
		return org.robolectric.util.ReflectionHelpers.getField(game, "gameView");
	}

	/** Starts one of the app's activities by class name, as the launcher or adb would. */
	public Activity start(String className) {
		return start(new Intent().setClassName(app.getPackageName(), className));
	}

	public Activity top() {
		// Null once every activity has finished.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Resolves the Intent through the manifest and brings its activity to the top of the stack. */
	public Activity start(Intent intent) {
		// Intents that resolve to nothing or to another package are only recorded and printed, and
		// null is returned.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
			out.println("intent for another app: " + intent.getAction() + " " + intent.getDataString());
			otherApps.add(intent);
			return null;
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		try {
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			// The activity below is paused before the new one is created and stopped only after
			// the new one is visible and focused.
			if (below != null) below.pause();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			stack.add(controller);
			controller.create().start().postCreate(null).resume().postResume().visible().windowFocusChanged(true);
			if (below != null) {
				below.stop();
				// A stopped activity gives up its surfaces; the new top gets its own from
				// syncSurfaces.
				destroySurfaces(below.get());
			}
			out.println("screen: " + type.getSimpleName());
			syncSurfaces();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The app's threads run for ms milliseconds of real time, while the main looper is idled in
	 * small steps that keep its clock with them.
	 */
	public void waitFor(long ms) {
		// Measures real time from the start and idles the looper by what has passed since the last
		// step. For example, with ms 50 and sleeps of 12 ms, the looper advances 12, 12, 12, 12
		// and then 2, reaching exactly 50.
		long start = System.nanoTime();
		long idled = 0;
		while (idled < ms) {
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and keeps going, so the wait still covers the full
				// time.
				Thread.currentThread().interrupt();
			}
			// Capped at ms, so the looper never advances past the requested time.
			long now = Math.min(ms, (System.nanoTime() - start) / 1000000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - idled));
			idled = now;
			poll();
		}
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// 50 ms between press and release, and again afterwards, gives the app time to handle each
		// event.
		waitFor(50);
		touch(MotionEvent.ACTION_UP, x, y);
		waitFor(50);
	}

	/** A touch at screen pixels, dispatched to the top window. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		Dialog dialog = showingDialog();
		if (dialog != null) {
			View decor = dialog.getWindow().getDecorView();
			// Dialogs are centered on the screen, as screen draws them, so screen coordinates are
			// moved into the dialog window's. For a 400x300 dialog the shift is (-40, -250), and
			// (240, 400) becomes (200, 150).
			event.offsetLocation(-(WIDTH - decor.getWidth()) / 2f, -(HEIGHT - decor.getHeight()) / 2f);
			dialog.dispatchTouchEvent(event);
		} else if (top() != null) {
			top().dispatchTouchEvent(event);
		}
		event.recycle();
		// Runs whatever the touch posted before poll reports what happened.
		shadowOf(Looper.getMainLooper()).idle();
		poll();
	}

	public void back() {
		Dialog dialog = showingDialog();
		// An open dialog receives back before the activity does.
		if (dialog != null) dialog.onBackPressed();
		else if (top() != null) top().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		poll();
	}

	/** An accelerometer reading. */
	public void tilt(float x, float y, float z) {
		SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
		SensorEvent event = SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, z}).build();
		ShadowSensorManager shadow = shadowOf(sensors);
		// Delivers the reading straight to the registered listeners; only poll follows, and the
		// looper is not idled.
		shadow.sendSensorEventToListeners(event);
		poll();
	}

	/** Clicks the widget, list row or dialog button that shows text. */
	public boolean click(String text) {
		Dialog dialog = showingDialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		// List rows are tried first because they are built from the adapter, so a row can be
		// clicked even if it is not a view in the hierarchy; other views are tried after that.
		boolean clicked = clickRow(root, text) || clickView(root, text);
		if (!clicked) out.println("nothing shows: " + text);
		// Waits 50 ms whether or not anything was clicked.
		waitFor(50);
		return clicked;
	}

	/**
	 * Searches depth-first for a shown AdapterView that has a row with the text. Each row is built
	 * fresh with getView and clicked with its position and id; the first match wins.
	 */
	private boolean clickRow(View view, String text) {
		if (view instanceof AdapterView && view.isShown()) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				if (findText(row, text) != null) {
					list.performItemClick(row, i, adapter.getItemId(i));
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (clickRow(group.getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/**
	 * Walks up from the view with the text to the nearest clickable ancestor, so a label inside a
	 * clickable layout clicks that layout; false if none is found or the click is not handled.
	 */
	private boolean clickView(View root, String text) {
		View view = findText(root, text);
		while (view != null && !view.isClickable()) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return view != null && view.performClick();
	}

	/**
	 * Depth-first search for the first TextView whose whole text matches, ignoring case.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The surface with the top window's views drawn over it, a dialog included. */
	public Bitmap screen() {
		// Runs pending main-thread work first, so the drawing is up to date.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(Color.BLACK);
		if (top() == null) return screen;
		View decor = top().getWindow().getDecorView();
		// Layers from the bottom up: black, then each SurfaceView's last frame at its window
		// location, then the window's views, then a dimmed, centered dialog.
		for (SurfaceView view : surfaceViews(decor)) {
			Bitmap frame = holder(view).frame();
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// A surface with no frame yet is skipped, leaving black under it.
			if (frame != null) canvas.drawBitmap(frame, at[0], at[1], null);
		}
		Bitmap window = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(window));
		canvas.drawBitmap(window, 0, 0, null);
		Dialog dialog = showingDialog();
		if (dialog != null) {
			View dialogDecor = dialog.getWindow().getDecorView();
			canvas.drawColor(Color.argb(150, 0, 0, 0));
			canvas.save();
			canvas.translate((WIDTH - dialogDecor.getWidth()) / 2f, (HEIGHT - dialogDecor.getHeight()) / 2f);
			dialogDecor.draw(canvas);
			canvas.restore();
		}
		return screen;
	}

	/** Writes target/screens/NAME.png. */
	public File shot(String name) throws IOException {
		// The path is relative to the working directory; missing folders are created.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(file)) {
			screen().compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		out.println("shot: " + file.getPath());
		return file;
	}

	/** Pauses, stops and destroys every activity, top first, as the phone does when the app goes. */
	public void close() {
		// Closes the top first; surfaces are destroyed before destroy, as in start and finish.
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
			controller.pause().stop();
			destroySurfaces(controller.get());
			controller.destroy();
		}
	}

	/** Reports what changed: started and finished activities, surfaces, toasts, dialogs, errors. */
	public void poll() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) start(next);
		// Iterates over a copy because finish removes from the stack.
		for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
			if (controller.get().isFinishing()) finish(controller);
		}
		syncSurfaces();
		// the home screen shows once the stack has stayed empty for a step
		if (stack.isEmpty() && emptyPolls++ == 1) out.println("screen: home");
		if (!stack.isEmpty()) emptyPolls = 0;
		// If several toasts appeared since the last poll, only the latest text is printed.
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Dialog dialog = showingDialog();
		if (dialog != null && dialog != dialogSeen) {
			dialogSeen = dialog;
			ShadowDialog shadow = Shadow.extract(dialog);
			String message = dialog instanceof AlertDialog ? " | " + shadowOf((AlertDialog) dialog).getMessage() : "";
			out.println("dialog: " + shadow.getTitle() + message);
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Only errors and the lines of one tag are printed, but every entry is counted as seen.
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem item = logs.get(logsSeen);
			if (item.type == Log.ERROR) {
				out.println("error: " + item.tag + ": " + item.msg + (item.throwable == null ? "" : ": " + item.throwable));
			} else if (item.tag.equals("HeyzapLib")) {
				out.println("check-in service: " + item.msg);
			}
		}
	}

	private void finish(ActivityController<? extends Activity> controller) {
		// Checked before removal, because afterwards top would be the activity below.
		boolean wasTop = controller.get() == top();
		stack.remove(controller);
		// An activity that is already destroyed needs no further lifecycle calls.
		if (controller.get().isDestroyed()) return;
		controller.pause();
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			// The activity below was stopped when this one started, so it is restarted and resumed
			// before the finished one stops.
			below.restart().start().resume().postResume().windowFocusChanged(true);
			out.println("screen: " + below.get().getClass().getSimpleName());
		}
		controller.stop();
		destroySurfaces(controller.get());
		controller.destroy();
	}

	public Dialog showingDialog() {
		// Only the latest dialog is checked; once it is dismissed, this returns null even if an
		// earlier one is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The top activity's attached surfaces appear; those that left the screen go. */
	private void syncSurfaces() {
		// Surfaces that have left the top window or been detached are destroyed first; then every
		// shown, attached view without a surface gets one.
		List<SurfaceView> shown = top() == null ? new ArrayList<>() : surfaceViews(top().getWindow().getDecorView());
		// Copies the entries because the loop removes from the map.
		for (Map.Entry<ShadowPhoneSurfaceView.Holder, SurfaceView> entry : new ArrayList<>(liveSurfaces.entrySet())) {
			if (!shown.contains(entry.getValue()) || !entry.getValue().isAttachedToWindow()) {
				liveSurfaces.remove(entry.getKey());
				entry.getKey().destroy();
			}
		}
		for (SurfaceView view : shown) {
			ShadowPhoneSurfaceView.Holder holder = holder(view);
			if (!holder.isCreated() && view.isAttachedToWindow()) {
				liveSurfaces.put(holder, view);
				// A view that has not been laid out yet (width or height 0) gets a full-screen
				// surface.
				int width = view.getWidth() > 0 ? view.getWidth() : WIDTH;
				int height = view.getHeight() > 0 ? view.getHeight() : HEIGHT;
				holder.create(width, height);
			}
		}
	}

	private void destroySurfaces(Activity activity) {
		for (SurfaceView view : surfaceViews(activity.getWindow().getDecorView())) {
			// Only holders recorded as live are destroyed, so none is destroyed twice.
			if (liveSurfaces.remove(holder(view)) != null) holder(view).destroy();
		}
	}

	public static ShadowPhoneSurfaceView.Holder holder(SurfaceView view) {
		ShadowPhoneSurfaceView shadow = Shadow.extract(view);
		return shadow.holder();
	}

	/**
	 * Collects the view itself if it is a SurfaceView and then its descendants, depth-first.
	 */
	public static List<SurfaceView> surfaceViews(View view) {
		List<SurfaceView> found = new ArrayList<>();
		if (view instanceof SurfaceView) found.add((SurfaceView) view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) found.addAll(surfaceViews(group.getChildAt(i)));
		}
		return found;
	}
}
