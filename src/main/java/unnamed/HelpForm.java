/*
 * Shows a static How to play text built from three appended strings, and any command on it returns
 * to the BackListener given to enter.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class HelpForm extends Form implements BackListener
{
    private Display		display;
    private BackListener	listener;

    public HelpForm()
    {
	super("How to play");
	append(
	  " Run away from the Daleks. Whenever you make a move, the" +
	  " Daleks move, too. If a Solvotor hits you, the game is over." +
	  " If two Daleks run into each other, they turn into a heap" +
	  " of junk. A Solvotor is killed if it runs into a heap of junk." +
	  " A level is completed when all Daleks were killed.\n"
	);
	// The keys named here match GameCanvas: '0' teleports, '*' zaps and '#' starts the last stand,
	// with digits 1 to 9 as movement.
	append(
	  " Use the number keys for up, down, left, right, diagonal" +
	  " or no movement. Use the keys in the bottom row to" +
	  " activate the special options:\n" +
	  " Teleport ('0') immediately puts you on a random empty cell.\n" +
	  " Sonic Screwdriver ('*'; once per level)" +
	  " kills all Daleks in the immediate vicinity.\n" +
	  " Last Stand ('#') leaves you where you are" +
	  " and lets all Daleks move until the level is finished."
	);
	append(
	  " You receive one point for every Solvotor killed.\n" +
	  " The number of Daleks is increased with each new level."
	);
	addCommand(new Command("Ok",Command.BACK,0));
    } // End of constructor HelpForm

    /**
     * enter stores the caller and display before goBack shows the form, so commandAction has a
     * listener to return to.
     */
    public final void enter(Display d, BackListener l)
    {
	listener = l;
	display = d;
	goBack();
    } // End of enter(Display,BackListener)

    public final void goBack()
    {
	// The command listener is set again on each goBack call, as every screen here does.
	this.setCommandListener(this);
	display.setCurrent(this);
    } // End of goBack()
    
    public final void commandAction(Command c, Displayable d)
    {
	listener.goBack();
    } // End of commandAction
    
} // End of class HelpForm
