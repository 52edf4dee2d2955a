/*
 * Runs the game screen: key presses become player moves or specials on the static GameBoard, and
 * when a move was made the Daleks follow and the screen repaints. A static state byte drives the
 * flow, with 0 for play, 1 for a running last stand, 2 while a level is set up, 3 for a short
 * pause and 4 once the level has ended; scheduleNextState moves from 3 to 4 on a background
 * thread. In state 4 the next key press opens the high score form if the player has stopped
 * playing, or starts the next level when no Daleks remain.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements BackListener
{

    /**
     * Static, so it is shared by every instance and can be set from the timer thread.
     */
    private static byte state=0;
    private Display display;
    private BackListener listener;
    private Font font;

    public GameCanvas()
    {
	super();
	Log.log("Creating GameControl");
	// State 2 covers level setup, and keys pressed during it are ignored.
	setState((byte)2);
	GameBoard.initCanvas(this.getWidth(), this.getHeight());
	HighScores.init();

	font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,
	  Font.SIZE_MEDIUM);
	
	setState((byte)0);
	repaint();
	serviceRepaints();

    } // end of constructor GameCanvas

    public final void enter(Display d, BackListener l)
    {
	listener = l;
	display = d;
	goBack();
    }

    public final void goBack()
    {
	display.setCurrent(this);
	setCommandListener(this);
    }

    public final void paint(Graphics g)
    {
	g.setFont(font);
	GameBoard.paint(g,font);
    } // End of Paint

    public final void keyPressed(int key) {
	boolean move = false;

	switch (state) {

	  case 0: // Game

	    // First check predefined keys
	    switch(key) {
	      // Handle keys in lower row of keypad
	      case Canvas.KEY_NUM0: move=GameBoard.movePlayer(GameBoard.TELEPORT); break;
	      // Returns at once because lastStand already moves the Daleks and schedules the level end
	      // itself.
	      case Canvas.KEY_POUND: lastStand(); return;
	      case Canvas.KEY_STAR:
		if(!GameBoard.zapped) {
		  GameBoard.zap();
		  repaint();
		  serviceRepaints();
		}
		break;
	      // Handle keys 1 to 9
	      case Canvas.KEY_NUM1:
		// ITU-T phone keypads put 1-2-3 on the top row, PC number pads put 7-8-9 there, so keys 1
		// to 3 and 7 to 9 swap vertical direction between the two layouts.
		if(OptionsForm.keypadLayout==OptionsForm.LAYOUT_ITU_T)
		  move = GameBoard.movePlayer(GameBoard.UP_LEFT);
		else
		  move = GameBoard.movePlayer(GameBoard.DOWN_LEFT);
		break;
	      case Canvas.KEY_NUM2: 
		if(OptionsForm.keypadLayout==OptionsForm.LAYOUT_ITU_T)
		  move = GameBoard.movePlayer(GameBoard.UP);
		else
		  move = GameBoard.movePlayer(GameBoard.DOWN);
		break;
	      case Canvas.KEY_NUM3:
		if(OptionsForm.keypadLayout==OptionsForm.LAYOUT_ITU_T)
		  move = GameBoard.movePlayer(GameBoard.UP_RIGHT);
		else
		  move = GameBoard.movePlayer(GameBoard.DOWN_RIGHT);
		break;
	      case Canvas.KEY_NUM4: move = GameBoard.movePlayer(GameBoard.LEFT); break;
	      // Key 5 passes direction 0, the same value the Stay fire action uses.
	      case Canvas.KEY_NUM5: move = GameBoard.movePlayer(0); break;
	      case Canvas.KEY_NUM6: move = GameBoard.movePlayer(GameBoard.RIGHT); break;
	      case Canvas.KEY_NUM7:
		if(OptionsForm.keypadLayout==OptionsForm.LAYOUT_ITU_T)
		  move = GameBoard.movePlayer(GameBoard.DOWN_LEFT);
		else
		  move = GameBoard.movePlayer(GameBoard.UP_LEFT);
		break;
	      case Canvas.KEY_NUM8: 
		if(OptionsForm.keypadLayout==OptionsForm.LAYOUT_ITU_T)
		  move = GameBoard.movePlayer(GameBoard.DOWN);
		else
		  move = GameBoard.movePlayer(GameBoard.UP);
		break;
	      case Canvas.KEY_NUM9:
		if(OptionsForm.keypadLayout==OptionsForm.LAYOUT_ITU_T)
		  move = GameBoard.movePlayer(GameBoard.DOWN_RIGHT);
		else
		  move = GameBoard.movePlayer(GameBoard.UP_RIGHT);
		break;
	      // Handle Game Actions
	      default:
	  	switch(getGameAction(key)) {
	  	  case Canvas.FIRE:
	  	    switch(OptionsForm.fireAction) {
	  	      case OptionsForm.FIRE_STAY: move=GameBoard.movePlayer(0); break;
	  	      case OptionsForm.FIRE_TELEPORT: move=GameBoard.movePlayer(GameBoard.TELEPORT); break;
	  	      case OptionsForm.FIRE_ZAP:
			if(!GameBoard.zapped) {
			  GameBoard.zap();
			  repaint();
			  serviceRepaints();
			}
			break;
	  	      case OptionsForm.FIRE_LASTSTAND: lastStand(); return;
	  	    }
		    break;
	  	  case Canvas.RIGHT: move=GameBoard.movePlayer(GameBoard.RIGHT); break;
	  	  case Canvas.LEFT: move=GameBoard.movePlayer(GameBoard.LEFT); break;
	  	  case Canvas.UP: move=GameBoard.movePlayer(GameBoard.UP); break;
	  	  case Canvas.DOWN: move=GameBoard.movePlayer(GameBoard.DOWN); break;
	  	  default: break;
	  	} //end of switch(getGameAction(key))
	    } // end of switch(key)

	    // Move all Daleks
	    if(move) {
		// Painting before moveDaleks shows the player's move on its own before the Daleks respond;
		// nothing moves when movePlayer returned false.
		repaint();
		serviceRepaints();
		GameBoard.moveDaleks();
		repaint();
		serviceRepaints();
	    }
	    // canContinue is true once the player has stopped playing or no Daleks remain, and then
	    // the level end is scheduled.
	    if(canContinue()) {
		scheduleNextState();
	    }
	    
	    break;

	  case 1:
	    break;

	  case 2:
	    break;

	  case 3:
	    break;

	  case 4: // Game Over
	    
	    // Show Highscore-Form
	    if(!GameBoard.isPlaying()) {
	      // The table only takes scores above an existing entry; addScore sets HighScores.newScore
	      // so the form asks for a name to replace the placeholder.
	      if(HighScores.isHighScore(GameBoard.getScore())) {
		HighScores.addScore("max",GameBoard.getScore());
	      }
	      new HighScores().enter(display,listener);
	    }
	    // New Level after Highscore-Form
	    if(GameBoard.getDaleksLeft()==0) {
	      // A cleared level leads straight into the next level number, built while the state is 2.
	      setState((byte)2);
	      GameBoard.newLevel(GameBoard.getLevel()+1);
	      // Begin of new Level
	      setState((byte)0);
	      repaint();
	      serviceRepaints();
	    }
	    break;
	  default:
	    break;
	} // end of switch(state)

    } // end of keyPressed

    private void lastStand()
    {
	setState((byte)1);
	// Blocks the event thread, advancing the Daleks every 200 ms until scheduleNextState changes
	// the state to 3.
	while(state==1) {
	    GameBoard.moveDaleks();
	    repaint();
	    serviceRepaints();
	    // Wait 0.2 seconds.
	    try{ Thread.sleep(200); }
	    catch(InterruptedException e) {}
	    if(canContinue())
	      scheduleNextState();
	}
    }

    public final void commandAction(Command c, Displayable d)
    {
    }

    public static void setState(byte newState)
    {
	GameCanvas.state=newState;
    } // end of setState

    public static byte getState()
    {
	return GameCanvas.state;
    } // end of getState

    /**
     * Returns false while the player is playing and Daleks remain, and true once either no longer
     * holds.
     */
    private static boolean canContinue() {
	// Check if player is alive and Daleks are left
	if(GameBoard.isPlaying() && GameBoard.getDaleksLeft() != 0)
	  return false;
	return true;
    }
    
    /**
     * State 3 holds off input for 300 ms, then the thread sets state 4 and repaints.
     */
    private void scheduleNextState() {
	setState((byte)3);
	new Thread() {
	    public final void run() {
		try{ Thread.sleep(300); }
		catch(InterruptedException e) {}
		GameCanvas.setState((byte)4);
		repaint();
		serviceRepaints();
	    }
	}.start();
    }

} // end of class GameCanvas
