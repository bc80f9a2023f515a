package com.ixrinix.galacticinvaderslite;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app on the Phone from its launcher activity and drives it by the script named with
 * -Dscript=FILE (without one it waits past the splash and shoots the main menu). Not a test: run
 * it with mvn -q test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() throws IOException {
		String script = System.getProperty("script");
		// A missing or empty property gives the default script: six seconds past the splash, then
		// a shot named menu.
		List<String> lines = script == null || script.isEmpty()
				? Arrays.asList("wait 6000", "shot menu")
				: Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
		Phone phone = new Phone(System.out);
		phone.launch();
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			// Splits off the command once, so click, shot and start get their text with spaces
			// intact. The rest is split again for the numbers.
			String[] words = line.split("\\s+", 2);
			String rest = words.length > 1 ? words[1] : "";
			// Numeric commands need all their arguments. A missing one throws from the parse and
			// ends the run.
			String[] args = rest.split("\\s+");
			switch (words[0]) {
				case "wait": phone.waitFor(Long.parseLong(args[0])); break;
				case "tap": phone.tap(Float.parseFloat(args[0]), Float.parseFloat(args[1])); break;
				case "down": phone.touch(MotionEvent.ACTION_DOWN, Float.parseFloat(args[0]), Float.parseFloat(args[1])); break;
				case "move": phone.touch(MotionEvent.ACTION_MOVE, Float.parseFloat(args[0]), Float.parseFloat(args[1])); break;
				case "up": phone.touch(MotionEvent.ACTION_UP, Float.parseFloat(args[0]), Float.parseFloat(args[1])); break;
				case "back": phone.back(); break;
				case "tilt": phone.tilt(Float.parseFloat(args[0]), Float.parseFloat(args[1]), Float.parseFloat(args[2])); break;
				case "click": phone.click(rest); break;
				case "shot": phone.shot(rest); break;
				case "start": phone.start(rest); break;
				// Unknown commands are reported and skipped, not fatal.
				default: System.out.println("unknown command: " + line);
			}
		}
		// Puts away every activity, top first, so the run ends as the app would.
		phone.close();
	}
}
