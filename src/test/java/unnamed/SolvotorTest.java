/*
 * Drives the whole MIDlet in the headless emulator, much as a user would. Each test starts at the
 * main menu, chooses commands by label and presses keys on the game canvas. It then reads the
 * board, the screens or the stored records. After Play, Phone.board replaces the random level with
 * a known layout, so each move's result can be traced cell by cell.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import solvotor.Solvotor;

/* The jobs of ../shared/NOTES.md, through the screens that the MIDlet shows */
public class SolvotorTest {
	@Before
	public void start() throws Exception {
		Phone.start();
	}

	private GameCanvas play() throws Exception {
		Phone.command("Play");
		return (GameCanvas) Phone.waitFor(GameCanvas.class);
	}

	@Test
	public void startShowsTheMenuWithTheWelcomeImage() {
		MainMenu menu = (MainMenu) Phone.current();
		assertEquals("Dr. Who vs. Daleks", menu.getTitle());
		assertNotNull(menu.welcomeImage);
		assertTrue(menu.get(0) instanceof ImageItem);
	}

	@Test
	public void playMovesThePlayerAndTheDaleksFollow() throws Exception {
		GameCanvas canvas = play();
		assertEquals(1, Phone.count('W'));
		assertEquals(4, Phone.count('D'));
		Phone.board(".....D", "", "", "", "", ".....W");
		Phone.key(Canvas.KEY_NUM2); // up on the ITU-T keypad
		// Up takes W from (5,5) to (5,4), and the dalek steps toward it to (5,1); the game-action
		// right then takes W to (6,4) and the dalek diagonally to (6,2).
		assertEquals("....../.....D/....../....../.....W", Phone.picture(6, 5));
		Phone.key(canvas.getKeyCode(Canvas.RIGHT));
		assertEquals("......./......./......D/......./......W", Phone.picture(7, 5));
		Image shot = Image.createImage(canvas.getWidth(), canvas.getHeight());
		GameBoard.needToPaintAll = true;
		canvas.paint(shot.getGraphics());
		int[] rgb = new int[1];
		int c = GameBoard.cellSize;
		// Samples the centre of the player's cell (6,4); needToPaintAll makes paint draw every
		// cell, not just the ones that changed.
		shot.getRGB(rgb, 0, 1, 1 + 6 * c + c / 2, 1 + 4 * c + c / 2, 1, 1);
		assertEquals(0x0040E0, rgb[0] & 0xFFFFFF);
	}

	@Test
	public void specialMovesZapTeleportAndLastStand() throws Exception {
		play();
		Phone.board("D", "", "", "", "....D", ".....WD");
		// Zap removes the two daleks next to W and scores one point for each; the far dalek at
		// (0,0) does not move.
		Phone.key(Canvas.KEY_STAR);
		assertEquals("D....../......./......./......./......./.....W.", Phone.picture(7, 6));
		assertEquals(2, GameBoard.getScore());
		assertTrue(GameBoard.zapped);
		Phone.board("....D", ".....W");
		GameBoard.zapped = true;
		Phone.key(Canvas.KEY_STAR); // once per level only
		assertEquals("....D./.....W", Phone.picture(6, 2));
		Phone.board("", "", "", "", "", "D...HW");
		// In a last stand the dalek at (0,5) walks on until it hits the heap at (4,5), which
		// clears the level with W alive; substring(35) skips five rows of six cells plus a slash
		// each.
		Phone.key(Canvas.KEY_POUND);
		assertEquals("....HW", Phone.picture(6, 6).substring(35));
		assertEquals(0, GameBoard.getDaleksLeft());
		assertTrue(GameBoard.isPlaying());
		Phone.waitForState(4);
		// State 4 is the one a cleared level waits in, and resetting it to 0 lets the next key
		// move W instead of starting a new level.
		GameCanvas.setState((byte) 0);
		Phone.board("W", "", "", "", "", "", "", "", "", "", "", "", "", ".............D");
		// Teleport may set W down next to a dalek and get it caught, so W and X are counted
		// together; the dalek moves as well.
		Phone.key(Canvas.KEY_NUM0);
		assertEquals(1, Phone.count('W') + Phone.count('X'));
		assertEquals(".", Phone.picture(1, 1));
		assertFalse(Phone.picture(14, 14).endsWith("D"));
	}

	@Test
	public void clearedLevelStartsTheNextWithMoreDaleks() throws Exception {
		play();
		Phone.board("D", "....W", "D");
		// Waiting draws the daleks at (0,0) and (0,2) into one heap at (1,1), for 2 points; in
		// state 4 the next key starts level 2 with twice the daleks and keeps the score.
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(0, GameBoard.getDaleksLeft());
		Phone.waitForState(4);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(2, GameBoard.getLevel());
		assertEquals(8, Phone.count('D'));
		assertEquals(2, GameBoard.getScore());
		assertEquals(0, GameCanvas.getState());
	}

	@Test
	public void gameOverStoresTheNewHighScore() throws Exception {
		play();
		Phone.board("D..D", "....W", "D");
		// The outer daleks merge at (1,1), while the one at (3,0) steps onto W at (4,1), which
		// ends the game with 2 points.
		Phone.key(Canvas.KEY_NUM5);
		assertEquals("...../.H..X/.....", Phone.picture(5, 3));
		assertFalse(GameBoard.isPlaying());
		Phone.waitForState(4);
		Phone.key(Canvas.KEY_NUM5);
		HighScores form = (HighScores) Phone.waitFor(HighScores.class);
		assertEquals("New High Score!", form.getTitle());
		assertEquals("Score: 2 Place: 1", ((StringItem) form.get(0)).getText());
		Phone.command("Ok"); // with an empty name
		Phone.waitFor(MainMenu.class);
		byte[][] stored = Storage.readRecords("scores");
		assertEquals(20, stored.length);
		assertNull(stored[0]);
		assertEquals("2", new String(stored[1]));
		// Clearing initialized makes the table load again from the stored records, which gives the
		// saved entry with its empty name and then a default entry.
		Phone.set(HighScores.class, "initialized", Boolean.FALSE);
		Phone.command("Highscores");
		String table = ((StringItem) ((HighScores) Phone.waitFor(HighScores.class)).get(0)).getText();
		assertTrue(table, table.startsWith(" 1.  2\n 2. abc 0\n"));
	}

	@Test
	public void highScoreTableReadsTheSingleRecordLayout() throws Exception {
		Storage.writeRecords("scores", new byte[][] {"Ann000aBob0005".getBytes()});
		Phone.command("Highscores");
		HighScores form = (HighScores) Phone.waitFor(HighScores.class);
		assertEquals("High Scores", form.getTitle());
		String table = ((StringItem) form.get(0)).getText();
		assertTrue(table, table.startsWith(" 1. Ann 10\n 2. Bob 5\n 3. abc 0\n"));
		Phone.command("Ok");
		Phone.waitFor(MainMenu.class);
	}

	@Test
	public void helpShowsTheRulesAndOkReturns() throws Exception {
		Phone.command("How to play");
		assertEquals("How to play", Phone.waitFor(HelpForm.class).getTitle());
		Phone.command("Ok");
		Phone.waitFor(MainMenu.class);
	}

	@Test
	public void optionsAreSavedAndUsedByTheGame() throws Exception {
		GameBoard.canvasWidth = 176; // as a game before left it
		GameBoard.canvasHeight = 160;
		Phone.command("Options");
		OptionsForm form = (OptionsForm) Phone.waitFor(OptionsForm.class);
		TextField width = (TextField) form.get(4);
		TextField height = (TextField) form.get(5);
		assertEquals("176", width.getString());
		assertEquals("160", height.getString());
		((ChoiceGroup) form.get(0)).setSelectedIndex(1, true); // PC NumPad
		((ChoiceGroup) form.get(1)).setSelectedIndex(OptionsForm.FIRE_TELEPORT, true);
		// An empty width is saved as 0, which means full screen.
		width.setString("");
		Phone.command("Ok");
		Phone.waitFor(MainMenu.class);
		assertEquals(0, OptionsForm.screenWidth); // full screen
		assertEquals(160, OptionsForm.screenHeight);
		Phone.command("Options");
		form = (OptionsForm) Phone.waitFor(OptionsForm.class);
		width = (TextField) form.get(4);
		height = (TextField) form.get(5);
		width.setString("150");
		height.setString("150");
		Phone.command("Ok");
		Phone.waitFor(MainMenu.class);
		// Each option is stored as a one-byte record: layout first, then fire action.
		byte[][] saved = Storage.readRecords("options");
		assertEquals(1, saved[0][0]);
		assertEquals(OptionsForm.FIRE_TELEPORT, saved[1][0]);
		GameCanvas canvas = play();
		assertEquals(150, GameBoard.canvasWidth);
		assertEquals(8, GameBoard.cellSize);
		Phone.board(".............D", "", "", "", "", ".....W");
		Phone.key(Canvas.KEY_NUM2); // down on the PC NumPad
		assertEquals("....../.....W", Phone.picture(6, 7).substring(35));
		// Fire is set to teleport, so W leaves rows 5 and 6 and shows up once somewhere else.
		Phone.key(canvas.getKeyCode(Canvas.FIRE));
		assertEquals(1, Phone.count('W'));
		assertEquals("....../......", Phone.picture(6, 7).substring(35));
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.command("Exit");
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Solvotor);
	}

	@Test
	public void resumeShowsTheGameAgainWithAFullRedraw() throws Exception {
		GameCanvas canvas = play();
		CountDownLatch painting = new CountDownLatch(1);
		CountDownLatch release = new CountDownLatch(1);
		/* Hold the event thread, so that no paint clears the flag before it is read */
		Display.getDisplay(Phone.midlet).callSerially(() -> {
			painting.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		});
		painting.await();
		MIDletAccess host = MIDletBridge.getMIDletAccess(Phone.midlet);
		// Pause and resume run on this thread while the event thread is held, so the flag read
		// next is what startApp set.
		host.pauseApp();
		GameBoard.needToPaintAll = false;
		host.startApp();
		boolean redraw = GameBoard.needToPaintAll;
		release.countDown();
		assertTrue(redraw);
		assertSame(canvas, Phone.current());
	}
}
