/*
 * Builds the start screen with a welcome text and a command for each section, and opens the chosen
 * screen with itself as the BackListener so that each returns here through goBack. The first form
 * item is reused: goBack sets it to the welcome image and Play sets it to a wait message while
 * GameCanvas is constructed.
 */
package unnamed;

import solvotor.Solvotor;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

public final class MainMenu extends Form implements BackListener
{
    /**
     * Static so that commandAction can identify each command by reference.
     */
    private static final Command[] commands={
	new Command("Play",Command.SCREEN,0),
	new Command("Highscores",Command.SCREEN,1),
	new Command("How to play",Command.SCREEN,2),
	new Command("About Solvotor",Command.SCREEN,3),
	new Command("Options", Command.SCREEN, 3),
	new Command("Exit",Command.STOP,4),
    };

    private Display display;
    private Solvotor midlet;
    public Image welcomeImage;

    public MainMenu(Solvotor midlet)
    {
	super("Dr. Who vs. Daleks");
	this.midlet=midlet;
	this.display=Display.getDisplay(this.midlet);

	// This string is item 0, which the goBack call at the end of the constructor replaces with the
	// image.
	append("\nWelcome to Solvotor");
	try{this.welcomeImage=Image.createImage("/pics/Welcome.png");}
	catch(IOException e) {e.printStackTrace();}

	for(int ii=0;ii<commands.length;ii++)
	{addCommand(commands[ii]);}

	goBack();
    }

    public final void goBack()
    {
	try {
		set(0,new ImageItem("",this.welcomeImage,ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_AFTER,"Solvotor"));
	}
	catch (Exception exception) {
            Log.log("Caught Exception " + exception.toString());
        }
        display.setCurrent(this);
	setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d)
    {
	// Any command not matched below is treated as Exit.
	if(c==commands[0]) {
	    try {
		set(0,new StringItem("\nPlease wait...",null));
	    } catch (Exception exception) {
		Log.log("Caught Exception " + exception.toString());
	    }
	    new GameCanvas().enter(display,this);
	}
	else if(c==commands[1])
	    new HighScores().enter(display,this);
	else if(c==commands[2]) 
            new HelpForm().enter(display,this);
	else if(c==commands[3])
            new AboutForm().enter(display,this);
	else if(c==commands[4]) 
            new OptionsForm().enter(display,this);
	else midlet.destroyApp(true);
    }
}
