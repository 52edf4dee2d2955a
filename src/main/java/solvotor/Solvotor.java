/*
 * Serves as the MIDlet entry point: the first startApp call reads the debug, vendor, version and
 * creation-date application properties, loads the options and shows the main menu, while later
 * calls after a pause restore whichever screen was showing.
 */
package solvotor;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.AboutForm;
import unnamed.GameBoard;
import unnamed.Log;
import unnamed.MainMenu;
import unnamed.OptionsForm;

public class Solvotor extends MIDlet {
  private MainMenu menu = null;
  private Displayable previous;
  
  public void startApp()
  {
    // startApp runs again after each resume, so a null menu marks the first start.
    if(menu == null) { // Programstart, MIDlet noch nicht initialisiert
      Log.setDebug("on".equals(this.getAppProperty("debug")));
      AboutForm.setInfo(getAppProperty("MIDlet-Vendor"),
        getAppProperty("MIDlet-Version"),getAppProperty("Creation-Date"));
      OptionsForm.load();
      menu = new MainMenu(this);
      Display.getDisplay(this).setCurrent(menu);
      Log.log("Starting Solvotor...");
      Log.log("");
    }
    else { // Wiederaufnahme von pauseApp
      GameBoard.needToPaintAll = true;
      Display.getDisplay(this).setCurrent(previous);
    }
  }

  public void pauseApp() {
    previous = Display.getDisplay(this).getCurrent();
  }

  public void destroyApp(boolean unconditional) {
    notifyDestroyed();
  }

}
