/*
 * Checks the game rules directly through GameBoard, HighScores, Storage and OptionsForm, with no
 * key presses. Phone.start gives each test a fresh MIDlet and reset static state. Phone.board then
 * lays out a known board, so that a single move or move of the daleks can be traced cell by cell.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/* The rules that the jobs rest on */
public class RulesTest {
	@Before
	public void start() throws Exception {
		Phone.start();
	}

	@Test
	public void daleksCollideIntoHeapsAndDieOnThem() throws Exception {
		// The daleks at (0,0) and (0,2) both step to (1,1) and merge into a heap, and the one at
		// (2,1) steps onto the heap at (3,1); all three score, and the cleared level does not end
		// the game.
		Phone.board("D", "..DHW", "D");
		GameBoard.moveDaleks();
		assertEquals("...../.H.HW/.....", Phone.picture(5, 3));
		assertEquals(3, GameBoard.getScore());
		assertEquals(0, GameBoard.getDaleksLeft());
		assertTrue(GameBoard.isPlaying());
	}

	@Test
	public void thePlayerIsCaughtByDaleksAndHeaps() throws Exception {
		Phone.board("DW");
		GameBoard.moveDaleks();
		assertEquals(".X", Phone.picture(2, 1));
		assertFalse(GameBoard.isPlaying());
		Phone.board("WH");
		// A move onto a heap is still taken, so the call returns true, but it kills the player; a
		// move off the board is refused and leaves the board as it was.
		assertTrue(GameBoard.movePlayer(GameBoard.RIGHT));
		assertEquals(".X", Phone.picture(2, 1));
		assertFalse(GameBoard.isPlaying());
		Phone.board("W");
		assertFalse(GameBoard.movePlayer(GameBoard.LEFT)); // off the board
		assertEquals("W", Phone.picture(1, 1));
	}

	@Test
	public void highScoresMustBeatAnEntryAndPushTheRestDown() throws Exception {
		HighScores.init();
		assertFalse(HighScores.isHighScore(0));
		HighScores.addScore("a", 9);
		HighScores.addScore("b", 3);
		// The 5 beats b's 3, so it goes in at index 1 and pushes the 3 down one place.
		HighScores.addScore("c", 5);
		assertEquals(1, HighScores.newIndex);
		int[] scores = (int[]) Phone.get(HighScores.class, "scores");
		String[] names = (String[]) Phone.get(HighScores.class, "names");
		assertEquals("9 5 3 0", scores[0] + " " + scores[1] + " " + scores[2] + " " + scores[3]);
		assertEquals("acb", names[0] + names[1] + names[2]);
		// The ten extra 9s push every lower score out, so a 9 only ties the last entry and is
		// refused, while 10 beats it.
		for (int i = 0; i < 10; i++)
			HighScores.addScore("d", 9);
		assertFalse(HighScores.isHighScore(9));
		assertTrue(HighScores.isHighScore(10));
	}

	@Test
	public void storageKeepsRecordsInOrderAndReportsNoneAsNull() {
		assertNull(Storage.readRecords("missing"));
		Storage.writeRecords("s", new byte[][] {"old".getBytes()});
		// The second write replaces the first one whole, and its empty record reads back as null.
		Storage.writeRecords("s", new byte[][] {"ab".getBytes(), new byte[0]});
		byte[][] read = Storage.readRecords("s");
		assertEquals(2, read.length);
		assertEquals("ab", new String(read[0]));
		assertNull(read[1]);
		Storage.writeRecords("s", new byte[0][]);
		assertNull(Storage.readRecords("s"));
	}

	@Test
	public void optionsLoadTheLayoutAndTheFireActionWhenStored() {
		OptionsForm.load();
		assertEquals(0, OptionsForm.keypadLayout);
		// A single record sets only the layout, and fire action stays 0.
		Storage.writeRecords("options", new byte[][] {{1}});
		OptionsForm.load();
		assertEquals(1, OptionsForm.keypadLayout);
		assertEquals(0, OptionsForm.fireAction);
		Storage.writeRecords("options", new byte[][] {{0}, {3}});
		OptionsForm.load();
		assertEquals(0, OptionsForm.keypadLayout);
		assertEquals(3, OptionsForm.fireAction);
	}

	@Test
	public void theBoardPicksTheLargestCellsAndAPlaceForTheScores() throws Exception {
		// Each call lays the board out again for the new size; a canvas too small for any cell
		// size fails with a RuntimeException.
		GameBoard.initCanvas(300, 300);
		assertEquals(15, GameBoard.cellSize);
		assertEquals(212, Phone.get(GameBoard.class, "scoreLabelX")); // right of the board
		assertEquals(12, ((Image[]) Phone.get(GameBoard.class, "images"))[2].getWidth());
		GameBoard.initCanvas(150, 300);
		assertEquals(10, GameBoard.cellSize);
		assertEquals(169, Phone.get(GameBoard.class, "levelLabelY")); // below, one under the other
		GameBoard.initCanvas(176, 176);
		assertEquals(10, GameBoard.cellSize);
		assertEquals(141, Phone.get(GameBoard.class, "levelLabelY")); // below, side by side
		assertEquals(40, Phone.get(GameBoard.class, "levelLabelX"));
		try {
			GameBoard.initCanvas(80, 80);
			fail("an 80 x 80 board is taken");
		} catch (RuntimeException e) {
			assertEquals("Cannot determine board size; board too small.", e.getMessage());
		}
	}
}
