package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/* Test helper: starts Solvotor in MicroEmulator's Headless host and works its screens */
final class Phone {
	/* Cell letters, in the order of GameBoard's cell values */
	private static final String CELLS = ".DWHX";

	static MIDlet midlet;

	/* Starts a new MIDlet, with the static state a fresh phone would have */
	static void start(String... extra) throws Exception {
		HighScores.newScore = false;
		set(HighScores.class, "initialized", Boolean.FALSE);
		OptionsForm.keypadLayout = OptionsForm.fireAction = 0;
		OptionsForm.screenWidth = OptionsForm.screenHeight = 0;
		GameBoard.canvasWidth = GameBoard.canvasHeight = 0;
		Arrays.fill((Object[]) get(GameBoard.class, "images"), null);
		String[] args = new String[2 + extra.length];
		args[0] = "--usesystemclassloader";
		args[1] = "solvotor.Solvotor";
		System.arraycopy(extra, 0, args, 2, extra.length);
		Headless.main(args);
		midlet = MIDletBridge.getCurrentMIDlet();
		waitFor(MainMenu.class);
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/* Waits until a screen of the given class is shown */
	static Displayable waitFor(Class<?> screen) throws InterruptedException {
		for (int i = 0; i < 100 && !screen.isInstance(current()); i++)
			Thread.sleep(20);
		if (!screen.isInstance(current()))
			throw new AssertionError("not shown: " + screen.getName() + ", but " + current());
		return current();
	}

	/* Waits until the canvas is in the given state */
	static void waitForState(int state) throws InterruptedException {
		for (int i = 0; i < 100 && GameCanvas.getState() != state; i++)
			Thread.sleep(20);
		if (GameCanvas.getState() != state)
			throw new AssertionError("state " + GameCanvas.getState() + " instead of " + state);
	}

	/* Chooses the command with the given label on the current screen; the screen handles it at once */
	static void command(String label) throws Exception {
		Displayable d = current();
		Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		Vector commands = (Vector) getCommands.invoke(d);
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				access().commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/* Presses a key on the game canvas, as the host's event thread does */
	static void key(int code) {
		((GameCanvas) current()).keyPressed(code);
	}

	/* Lays out a known board: rows from the top left, in the letters of CELLS */
	static void board(String... rows) throws Exception {
		int[][] cells = (int[][]) get(GameBoard.class, "cells");
		int daleks = 0;
		for (int x = 0; x < cells.length; x++) {
			for (int y = 0; y < cells.length; y++) {
				char c = y < rows.length && x < rows[y].length() ? rows[y].charAt(x) : '.';
				cells[x][y] = CELLS.indexOf(c);
				if (c == 'W')
					set(GameBoard.class, "playerPos", new Point(x, y));
				if (c == 'D')
					daleks++;
			}
		}
		set(GameBoard.class, "daleksLeft", new Integer(daleks));
		set(GameBoard.class, "score", new Integer(0));
		set(GameBoard.class, "playing", Boolean.TRUE);
		GameBoard.zapped = false;
		GameBoard.needToPaintAll = true;
	}

	/* The board's top left corner, rows joined by "/" */
	static String picture(int width, int height) throws Exception {
		int[][] cells = (int[][]) get(GameBoard.class, "cells");
		StringBuffer sb = new StringBuffer();
		for (int y = 0; y < height; y++) {
			if (y > 0)
				sb.append('/');
			for (int x = 0; x < width; x++)
				sb.append(CELLS.charAt(cells[x][y]));
		}
		return sb.toString();
	}

	/* How often a letter stands on the whole board */
	static int count(char c) throws Exception {
		String all = picture(14, 14);
		int n = 0;
		for (int i = 0; i < all.length(); i++)
			if (all.charAt(i) == c)
				n++;
		return n;
	}

	static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
