package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* Class to handle the state of the whole game */

public final class GameBoard {
    /* The board is SIZE x SIZE cells */
    private static final int SIZE = 14;

    /* Cell contents, also the indexes into the images */
    private static final int EMPTY = 0;
    private static final int SOLVOTOR = 1;
    private static final int WHO = 2;
    private static final int HEAP = 3;
    private static final int DEAD = 4;

    /* Directions the player can move in */
    static final int UP = 1;
    static final int DOWN = 2;
    static final int LEFT = 3;
    static final int RIGHT = 4;
    static final int UP_LEFT = 5;
    static final int DOWN_LEFT = 6;
    static final int UP_RIGHT = 7;
    static final int DOWN_RIGHT = 8;
    static final int TELEPORT = 9;

    /* There are different cell sizes depending on the screen size */
    public static int cellSize;

    /* A constant for a dead player */
    public static final Point offBoard = new Point(-100, -100);

	/* Information about the cells */
	private static int[][] cells = new int[SIZE][SIZE];
	private static boolean[][] needToPaint = new boolean[SIZE][SIZE];
	public static boolean needToPaintAll;

	private static Point playerPos = new Point(offBoard);
	private static int daleksLeft;
	private static int level;
	private static int score;
	private static boolean playing = false;

	/**
	 * Indexed by the cell codes EMPTY to DEAD, hence length 5.
	 */
	private static Image[] images = new Image[5];
	private static Random random = new Random();

	/* The canvas dimensions */
	public static int canvasWidth;
	public static int canvasHeight;

	private static int panelX;
	private static int panelY;
	private static int scoreLabelX;
	private static int scoreLabelY;
	private static int levelLabelX;
	private static int levelLabelY;

    /* The board size in pixels */
    private static int boardWidth;
    private static int boardHeight;

    /* The maximum width of any score label ("Score" or "9999") */
    private static int maxScoreLabelWidth;

    /* The maximum width of any level label ("Level" or "999 s") */
    private static int maxLevelLabelWidth;

    /* The height of the HUD area */
    private static int hudHeight;

    /* The height of a row in the HUD area */
    private static int hudRowHeight;

	/* Has the zap been used in this level */
	public static boolean zapped = false;

	/* See if pos is outside the board */
	private static boolean isOutside(Point pos) {
		if (pos.x >= SIZE)
			return true;
		if (pos.x < 0)
			return true;
		if (pos.y >= SIZE)
			return true;
		if (pos.y < 0)
			return true;
		return false;
	}

	/* Set the solvotor at the given position */
	private static void placeSolvotor(Point pos) {
		set(SOLVOTOR, pos);
	}

	/* Dr who goes to the given position */
	private static void enterCell(Point pos) {
		// The old cell is cleared first, so on a fatal move the old position is left empty and
		// only the new cell shows DEAD.
		clear(playerPos);
		// Stepping onto a dalek or a heap kills the player. The player is taken off the board
		// before the cell is marked DEAD.
		if (cellAt(pos) == SOLVOTOR || cellAt(pos) == HEAP) {
			// whoops, a solvotor got me
			setPlayer(offBoard);
			setDead(pos);
			playing = false;
		} else {
			// it's safe
			setPlayer(pos);
		}
	}

	/**
	 * Compares against offBoard by reference, so only that shared constant skips painting. Any
	 * other Point must be on the board, or set() indexes outside the arrays.
	 */
	private static void setPlayer(Point pos) {
		// paint the players position
		if (pos != offBoard)
			set(WHO,pos);
		playerPos = pos;
	}

	private static void placeHeap(Point pos) {
		set(HEAP,pos);
	}

	private static void setDead(Point pos) {
		set(DEAD,pos);
	}

	private static void clear(Point pos) {
		set(EMPTY,pos);
	}

	private static void set(int what, Point where) {
		// Arrays are indexed [x][y]. Every write also flags the cell so paint() redraws it.
		cells[where.x][where.y] = what;
		needToPaint[where.x][where.y] = true;
	}

	private static void clearNeedToPaint(int x, int y) {
		needToPaint[x][y] = false;
	}

	private static int cellAt(Point pos) {
		return cellAt(pos.x,pos.y);
	}

	private static int cellAt(int x, int y) {
		return cells[x][y];
	}

	private static boolean needToPaint(int x, int y) {
		return needToPaint[x][y];
	}

	public static void initCanvas(int width, int height) {
		String dirName = "";
		score = 0;

        /* Determine the canvas width */
        canvasWidth = (OptionsForm.screenWidth != 0)
                ? OptionsForm.screenWidth
                : width;

        /* Determine the canvas height */
        canvasHeight = (OptionsForm.screenHeight != 0)
                ? OptionsForm.screenHeight
                : height;

        Log.log("canvasWidth= " + canvasWidth);
        Log.log("canvasHeight= " + canvasHeight);

        /* Find out what font is used to draw strings */
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                        Font.SIZE_MEDIUM);

        /* How much room will we need for the score and level text? */
        hudHeight = hudRowHeight = 2 * f.getHeight();
        /* Score label width (at most 4 digits) */
        maxScoreLabelWidth = Math.max(f.stringWidth("Score"), f.stringWidth("9999"));
        /* Level label width (at most 3 digits plus " s") */
        maxLevelLabelWidth = Math.max(f.stringWidth("Level"), f.stringWidth("999 s"));

        /* Try the cell sizes from largest to smallest until the board fits */
        int[] sizes = {15, 12, 10, 9, 8, 7, 6, 5, 4};
        // Image folder for each entry of sizes, matched by index; some sizes share a folder.
        String dirs[] = {"12x12", "9x9", "9x9", "8x8", "7x7", "6x6", "5x5", "4x4", "4x4"};

        for (int i = 0; i < sizes.length; i++) {
            cellSize = sizes[i];
            dirName = dirs[i];
            /* Total board size in pixels */
            boardWidth = SIZE * cellSize + 1;
            boardHeight = SIZE * cellSize + 1;

            // The first fit wins, so a larger cell with labels beside the board beats any smaller
            // cell. With cellSize 15 the width must be at least 211 plus the wider label plus 1.
            if (canvasHeight >= Math.max(boardHeight, hudHeight + hudRowHeight)
             && canvasWidth >= boardWidth + Math.max(maxScoreLabelWidth, maxLevelLabelWidth) + 1) {
                /* Score and level stats will fit to the right of the board */
                panelX = 0;
                panelY = 0;
                scoreLabelX = boardWidth + 1;
                scoreLabelY = 0;
                levelLabelX = boardWidth + 1;
                // The level block starts directly below the score block.
                levelLabelY = hudHeight;
                break;
            } else if (canvasHeight >= boardHeight + hudHeight + hudRowHeight
                    && canvasWidth >= Math.max(boardWidth, Math.max(maxScoreLabelWidth, maxLevelLabelWidth))) {
                /* Score and level stats will fit below the board */
                panelX = 0;
                panelY = 0;
                scoreLabelX = 0;
                scoreLabelY = boardHeight;
                levelLabelX = 0;
                levelLabelY = boardHeight + hudHeight;
                break;
            } else if (canvasHeight >= boardHeight + Math.max(hudHeight, hudRowHeight)
                    && canvasWidth >= Math.max(boardWidth, maxScoreLabelWidth + 4 + maxLevelLabelWidth)) {
                /* Score and level stats will sit side by side below the board */
                panelX = 0;
                panelY = 0;
                scoreLabelX = 0;
                scoreLabelY = boardHeight;
                // A 4 pixel gap separates the score and level columns.
                levelLabelX = maxScoreLabelWidth + 4;
                levelLabelY = boardHeight;
                break;
            } else {
                // Only the smallest size throws; any other failed size just tries the next one.
                if (i == sizes.length - 1) {
                    throw new RuntimeException(
                        "Cannot determine board size; board too small.");
                }
            }
        }

        Log.log("Cell size:" + cellSize);

		/* Load the images */
		try {
			images[WHO] = Image.createImage("/pics/"+dirName+"/DrWho.png");
			images[SOLVOTOR] = Image.createImage("/pics/"+dirName+"/Solvotor.png");
			images[HEAP] = Image.createImage("/pics/"+dirName+"/Heap.png");
			images[DEAD] = Image.createImage("/pics/"+dirName+"/Dead.png");
			images[EMPTY] = Image.createImage("/pics/"+dirName+"/Empty.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		/* Start the first level */
		newLevel(1);

	}

	/* Create a new level */
	public static void newLevel(int newLevel) {
		Point pos = new Point();

		level = newLevel;

		/* clear the board */
		for(pos.x = 0; pos.x < SIZE; pos.x++) {
			for(pos.y = 0; pos.y < SIZE; pos.y++)
			clear(pos);
		}

		/* place us in a random position */
		setPlayer(randomEmptyCell());

		/* We are playing again! */
		playing = true;
		zapped = false;
		daleksLeft = 4*level;

		/* check they aren't too many; the cells around the player stay free */
		if (daleksLeft > (SIZE*SIZE - 9)) {
			// The cap keeps the 3x3 block around the player free, so the placement loop below can
			// always finish. For example, level 47 asks for 188 daleks and gets 187.
			daleksLeft = (SIZE*SIZE - 9);
		}

		/* place the daleks */
		for (int i = 0; i < daleksLeft; i++) {
			Point daleksPos;
			// Relies on the player having been placed above, since isNearPlayer reads playerPos.
			do {
				daleksPos = randomEmptyCell();
			} while (isNearPlayer(daleksPos));
			placeSolvotor(daleksPos);
		}

		/* paint it all */
		needToPaintAll = true;
	}

	/* Move the daleks one step towards the player */
	public static void moveDaleks() {
		// This local keeps the position from before the move, so the rings stay centred on it even
		// after a dalek sets playerPos to offBoard.
		Point playerPos = GameBoard.playerPos;
		Point pos = new Point();

		/* we build up the row we need to search one cell at a time */
		for (int r = 1; r < SIZE; r++) {
			// Ring r holds the cells whose larger x or y offset is r. Each side takes 2r cells,
			// with j from -r to r-1, so the four sides cover all 8r cells exactly once.
			for (int j = -r; j < r; j++) {
				/* Work around the four sides of the square */
				for (int i = 0; i < 4; i++) {
					switch (i) {
						case 0: // left
							pos.x = playerPos.x - r;
							pos.y = playerPos.y + j;
							break;
						case 1: // right
							pos.x = playerPos.x + r;
							pos.y = playerPos.y - j;
							break;
						case 2: // top
							pos.x = playerPos.x + j;
							pos.y = playerPos.y + r;
							break;
						case 3: // bottom
							pos.x = playerPos.x - j;
							pos.y = playerPos.y - r;
							break;
					}
					// Rings reach past the board edge, so off-board positions are skipped.
					if (!isOutside(pos) && cellAt(pos) == SOLVOTOR) {
						/* Clear the old space */
						clear(pos);
						// Rings go outward and each step lowers the distance by one. A moved dalek
						// therefore lands in a ring already scanned and moves only once per turn.
						pos.stepTowards(playerPos);
						switch (cellAt(pos)) {
							case EMPTY:
								placeSolvotor(pos);
								break;
							case SOLVOTOR:
								placeHeap(pos);
								// Both the moving dalek and the one already there are destroyed
								// and replaced by one heap.
								daleksLeft -= 2;
								score += 2;
								break;
							case WHO:
								// A dalek reached the player: the game ends and the cell is marked
								// DEAD.
								setPlayer(offBoard);
								setDead(pos);
								playing = false;
								break;
							case HEAP:
								// The moving dalek is lost into the heap, and the cell keeps its
								// HEAP value.
								daleksLeft--;
								score++;
								break;
							case DEAD:
								break;
							default:
								Log.log("We're in big trouble!");
						}
					}
				}
			}
		}
	}

	/**
	 * Returns false and changes nothing when the step would leave the board. An unknown dir keeps
	 * the current position, which is then re-entered.
	 */
	public static boolean movePlayer(int dir) {
		Point newPos = new Point(playerPos);

		switch (dir) {
			case UP:
				newPos.y--;
				break;
			case DOWN:
				newPos.y++;
				break;
			case LEFT:
				newPos.x--;
				break;
			case RIGHT:
				newPos.x++;
				break;
			case UP_LEFT:
				newPos.x--;
				newPos.y--;
				break;
			case DOWN_LEFT:
				newPos.x--;
				newPos.y++;
				break;
			case UP_RIGHT:
				newPos.x++;
				newPos.y--;
				break;
			case DOWN_RIGHT:
				newPos.x++;
				newPos.y++;
				break;
			case TELEPORT:
				// A teleport lands only on an empty cell, so it never kills on arrival, though a
				// dalek may be adjacent.
				newPos = randomEmptyCell();
		}

		if (isOutside(newPos)) {
			return false;
		}

		enterCell(newPos);
		return true;
	}

	public static boolean isPlaying() {
		return playing;
	}

	public static int getScore() {
		return score;
	}

	public static int getDaleksLeft() {
		return daleksLeft;
	}

	public static int getLevel() {
		return level;
	}

	/**
	 * True for the player's own cell and the eight cells around it.
	 */
	private static boolean isNearPlayer(Point pos) {
		int xdist = Math.abs(pos.x-playerPos.x);
		int ydist = Math.abs(pos.y-playerPos.y);
		if (xdist <= 1 && ydist <= 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new Point on each call. Loops forever if no cell is empty.
	 */
	private static Point randomEmptyCell() {
		Point pos = new Point();

		/* keep randomly generating until we find an empty cell */
		do {
			pos.x = random.nextInt(SIZE);
			pos.y = random.nextInt(SIZE);
		} while (cellAt(pos) != EMPTY);

		return pos;
	}

	public static void zap() {
		zapped = true;
		/* do the 8 cells around us */
		Point pos = new Point();
		// Removes only daleks in the eight neighbours. Heaps and positions off the board are left
		// alone.
		for(int x = -1; x <= 1; x++) {
			for(int y = -1; y <= 1; y++) {
				if (x == 0 && y == 0) continue;
				pos.x = playerPos.x + x;
				pos.y = playerPos.y + y;
				if (isOutside(pos)) continue;
				if (cellAt(pos) == SOLVOTOR) {
					/* save the user from certain death! */
					clear(pos);
					daleksLeft--;
					score++;
				}
			}
		}
	}

	/* Paint the board and panels to the canvas */
	public static void paint(Graphics g, Font f) {

		/* Paint the board background */
		if (needToPaintAll) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			g.setColor(0);
			g.drawRect(panelX, panelY, SIZE*cellSize, SIZE*cellSize);
			for (int i = 1; i < SIZE; i++) {
				for (int j = 1; j < SIZE; j++) {
					// Equal end points draw a single dot at each inner grid corner instead of full
					// lines.
					g.drawLine(panelX+i*cellSize, panelY+j*cellSize, panelX+i*cellSize, panelY+j*cellSize);
				}
			}
		}

		/* Paint the score panel */
		/* The label */
		String scoreLabel = "Score";
		g.drawString(scoreLabel, scoreLabelX, scoreLabelY,
                Graphics.TOP | Graphics.LEFT);
		/* The blank */
		g.setColor(0xFFFFFF);
		// Wiping the value row first keeps old digits from showing under a shorter number.
		g.fillRect(scoreLabelX, scoreLabelY + f.getHeight(),
                f.stringWidth(scoreLabel), f.getHeight());
		/* The count */
		g.setColor(0);
		g.drawString(new Integer(getScore()).toString(), scoreLabelX,
                scoreLabelY + f.getHeight(), Graphics.TOP | Graphics.LEFT);

		/* Paint the level panel */
		/* The label */
		String levelLabel = "Level";
		g.drawString(levelLabel, levelLabelX, levelLabelY,
                Graphics.TOP | Graphics.LEFT);
		/* The blank */
		g.setColor(0xFFFFFF);
		g.fillRect(levelLabelX, levelLabelY + f.getHeight(),
                f.stringWidth(levelLabel), f.getHeight());
		/* The count */
		g.setColor(0);
		String levelstring = new Integer(getLevel()).toString();
		// The " s" suffix shows while the zap is unused; the label width was measured with it.
		if (!zapped) levelstring = levelstring + " s";
		g.drawString(levelstring, levelLabelX,
                levelLabelY + f.getHeight(), Graphics.TOP | Graphics.LEFT);

		for (int x = 0; x < SIZE; x++) {
			for (int y = 0; y < SIZE; y++) {
				if (needToPaint(x,y) || needToPaintAll) {
					int xpos = x*cellSize;
					int ypos = y*cellSize;
					// The +1 keeps the image inside the grid lines, and the cell value doubles as
					// the image index.
					g.drawImage(images[cellAt(x,y)], panelX+xpos+1, panelY+ypos+1, Graphics.TOP|Graphics.LEFT);
					clearNeedToPaint(x,y);
				}
			}
		}

		// Reset only after all cells are drawn, so the next paint draws just the changed cells.
		needToPaintAll = false;

		/* Draw the state string */
		String str;
		if (!isPlaying()) {
			str = "Game Over!";
			g.drawString(str, canvasWidth/2, 2+4*f.getHeight(), Graphics.HCENTER | Graphics.TOP);
		} else if (getDaleksLeft() == 0) {
			str = "Level complete!";
			g.drawString(str, canvasWidth/2, 2+4*f.getHeight(), Graphics.HCENTER | Graphics.TOP);
		}
		/* state 4: waiting for a key press */
		if (GameCanvas.getState() == 4) {
			str = "Press a key";
			g.drawString(str, canvasWidth/2, 2+5*f.getHeight(), Graphics.HCENTER | Graphics.TOP);
		}
	}
}
