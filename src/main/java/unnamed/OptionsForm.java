/*
 * Edits keypad layout, fire button action and screen size, keeping them in static fields that
 * GameCanvas reads. The constructor shows the current values, the Ok command copies the selections
 * back and saves layout and fire action as two one-byte records, and load restores those two at
 * startup.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class OptionsForm extends Form implements BackListener
{
    private Display display;
    private BackListener listener;

    /**
     * Choice index 0 is LAYOUT_ITU_T and 1 the PC number pad.
     */
    private ChoiceGroup layoutChoice = new ChoiceGroup(
      "Keypad Layout", Choice.EXCLUSIVE,
      new String[] { "ITU-T keypad", "PC NumPad" },
      null
    );
    private TextField widthField;
    private TextField heightField;
    public static int keypadLayout=0;

    public static final int FIRE_STAY=0;
    public static final int FIRE_TELEPORT=1;
    public static final int FIRE_ZAP=2;
    public static final int FIRE_LASTSTAND=3;
    public static final int LAYOUT_ITU_T=0;
    public static int screenWidth=0;
    public static int screenHeight=0;
    private ChoiceGroup fireChoice;
    /**
     * Holds the index of fireChoice, whose entries follow FIRE_STAY to FIRE_LASTSTAND, 0 to 3.
     */
    public static int fireAction;

    public OptionsForm()
    {
    	super("Options");
    	
    	// Passing true marks the saved choice; 0 selects the first entry when nothing was loaded.
    	layoutChoice.setSelectedIndex(keypadLayout,true);
    	append(layoutChoice);
    		
    	fireChoice = new ChoiceGroup(
	  "Fire Button", Choice.EXCLUSIVE,
	  new String[] { "Stay", "Teleport", "Sonic Screwdriver", "Last Stand" },
	  null
    	);
    	fireChoice.setSelectedIndex(fireAction,true);
    	append(fireChoice);
    		
    	append("Screen Size (in pixels):");
    	append("Enter 0 to use full screen.");
    		
    	screenWidth=GameBoard.canvasWidth;
    	// A maximum size of 3 limits each field to three characters.
    	widthField = new TextField("Width", (new Integer(screenWidth)).toString(),
    	  3, TextField.NUMERIC);
    	append(widthField);
    		
    	screenHeight=GameBoard.canvasHeight;
    	heightField = new TextField("Height", (new Integer(screenHeight)).toString(),
    	  3, TextField.NUMERIC);
    	append(heightField);
    		
    	addCommand(new Command("Ok",Command.BACK,0));
    } // End of constructor OptionsForm

    public final void enter(Display d, BackListener l)
    {
	listener = l;
	display = d;
	goBack();
    } // End of enter

    public final void goBack()
    {
	this.setCommandListener(this);
	display.setCurrent(this);
    } // End of goBack
    
    public final void commandAction(Command c, Displayable d)
    {
	// The selected indices map directly to the keypadLayout and fireAction values.
	keypadLayout = layoutChoice.getSelectedIndex();
	fireAction = fireChoice.getSelectedIndex();
	// A blank field counts as 0, the full screen, so that save and goBack are still reached.
	try {
	    screenWidth = Integer.parseInt(widthField.getString());
	} catch (NumberFormatException e) {
	    screenWidth = 0;
	}
	try {
	    screenHeight = Integer.parseInt(heightField.getString());
	} catch (NumberFormatException e) {
	    screenHeight = 0;
	}
	save();
	listener.goBack();
    } // End of commandAction

    /**
     * Reads byte 0 of the first record as the layout and byte 0 of the second, if present, as the
     * fire action; a missing store leaves both at their defaults.
     */
    public static void load() {
	byte[][] records=Storage.readRecords("options");
	if(records != null) {
	  keypadLayout = records[0][0];
	  if(records.length>1) {
	    if(records[1] != null)
	      fireAction = records[1][0];
	    }
	}
    }

    private static void save() {
	byte[][] records = new byte[2][1];
	// byteValue keeps only the low eight bits, ample for indices 0 to 3.
	records[0][0] = (new Integer(keypadLayout)).byteValue();
	records[1][0] = (new Integer(fireAction)).byteValue();
	Storage.writeRecords("options",records);
    }

} // End of class OptionsForm
