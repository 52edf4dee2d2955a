/*
 * Keeps a static ten-entry high score table, loads it once from the scores record store and shows
 * it either as a ranked list or, after addScore has placed a new score, as a prompt for the
 * player's name. addScore shifts lower entries down and records newIndex and newScore; the Ok
 * command then writes the entered name into that slot and saves the table.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class HighScores extends Form implements BackListener
{
    private Display			display;
    private BackListener		listener;
    private static final int	top=10;
    /**
     * Shared by all instances; addScore keeps them in descending order with index 0 highest.
     */
    private static String	names[] = new String[top];
    private static int		scores[] = new int[top];
    private static boolean	initialized = false;
    public static int		newIndex;	// Index of new highscore in table
    public static boolean	newScore=false;	// Is current score a highscore?
    private static TextField	nameField;
    
    public HighScores()
    {
	super("High Scores");
	if(newScore) this.setTitle("New High Score!");
	init();
	buildForm();
	addCommand(new Command("Ok",Command.OK,0));
	Log.log("Creating HighScore");
    } // End of Constructor Highscore

    public static void init() {
    	Log.log("Init HighScore");
    	// The initialized flag keeps later constructors from reloading the table over scores added
    	// in this session.
    	if(!HighScores.initialized) {
    	    for(int ii=0;ii<top;ii++) {
    		names[ii] = new String("abc");
    		scores[ii] = 0;
    	    }
    	    loadScores();
	    initialized = true;
    	}
    }

    public final void enter(Display d, BackListener l)
    {
	listener = l;
	display = d;
	goBack();
    }

    public final void goBack()
    {
	this.setCommandListener(this);
	display.setCurrent(this);
    }

    public final void commandAction(Command c, Displayable d)
    {
	// The name replaces the placeholder set by addScore; the text field allows at most five
	// characters.
	if(newScore) {
	    Log.log("Adding "+nameField.getString());
	    String n = nameField.getString();
	    if(n==null) {n="";}
	    names[newIndex] = n;
	    Log.log("Adding "+names[newIndex]);
	    saveScores();
	    newScore=false;
	}
	listener.goBack();
    } // End of commandAction
    
    private void buildForm()
    {
	if(newScore) {
	  append(new StringItem("",
	    "Score: " + (new Integer(scores[newIndex])).toString() +
	    " Place: " + (new Integer(newIndex+1)).toString()
	  ));
	  nameField = new TextField("Enter your name:", "", 5, TextField.ANY);
	  Log.log("Text field length is "+nameField.getMaxSize());
	  append(nameField);
	}
	else {
	  StringBuffer sb = new StringBuffer();
	  for(int ii=0;ii<top;ii++) {
	    sb.append(" "+(ii+1)+". "+names[ii]+" "+scores[ii]+"\n");
	  }
	  append(sb.toString());
	}
    } // End of buildForm

    /**
     * A score must be strictly greater than some entry, so with a table of zeros a score of 0 does
     * not qualify.
     */
    public static boolean isHighScore(int score)
    {
	for(int ii=0;ii<top;ii++) {
	  if(score>scores[ii]) {
	    return true;
	  }
	}
	return false;
    } // end of isHighScore

    public static void addScore(String n, int s)
    {
	for(int ii=0;ii<top;ii++) {
	  if(s>scores[ii]) {
	    // Example: with scores 50, 30, 10, 0 and s = 20, the loop stops at index 2, entries 2 to 8
	    // slide to 3 to 9, the last one drops out and the form shows place 3.
	    for(int jj=top-1;jj>ii;jj--) {
	        names[jj] = names[jj-1];
	        scores[jj] = scores[jj-1];
	    }
	    names[ii]=n;
	    scores[ii]=s;
	    newIndex = ii;
	    newScore = true;
	    return;
	  }
	}
    } // end of addScore
	
    /**
     * Reads one record holding ten seven-byte entries, each a three-byte name and four bytes of
     * hexadecimal score text; a short record ends parsing and leaves the remaining entries
     * unchanged.
     */
    private static void parseScores(byte[] r)
    {
	byte[] nameByte = new byte[3];
	byte[] scoreByte = new byte[4];
	int pos = 0;
	try {
	    for(int ii=0;ii<top;ii++) {
		for(int jj=0;jj<3;jj++) nameByte[jj] = r[pos++];
		names[ii] = new String(nameByte);
		for(int jj=0;jj<4;jj++) scoreByte[jj] = r[pos++];
		String scoreString = new String(scoreByte);
		scores[ii] = Integer.parseInt(scoreString.trim(), 16);
	    }
	}
	catch (Exception e) { }
    } // end of parseScores

    private static void loadScores() {
	try {
	    byte[][] records=Storage.readRecords("scores");
	    if(records != null) {
		if (records.length==1) {
		  parseScores(records[0]);
		}
		else {
		  // Otherwise records alternate name and decimal score text, the layout saveScores writes.
		  for(int ii=0;ii<records.length/2;ii++) {
		      if(records[2*ii]!=null)
			  names[ii]=new String(records[2*ii]);
		      else names[ii]="";
		      scores[ii]=Integer.parseInt(new String(records[2*ii+1]));
		  }
		}
	    }
	} catch (Exception exception) {}
    } // end of loadScores

    private static void saveScores() {
	try{
	    byte[][] records=new byte[2*top][];
	    for(int ii=0;ii<top;ii++) {
		records[2*ii]=names[ii].getBytes();
		records[2*ii+1]=new StringBuffer().append(scores[ii]).toString().getBytes();
	    }
	    Storage.writeRecords("scores",records);
	} catch (Exception exception) {}
    } // end of saveScores
    
} // end of Class Highscore
