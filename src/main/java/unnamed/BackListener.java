/*
 * Lets a screen return control to the one that opened it.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;

public interface BackListener extends CommandListener
{
    public abstract void goBack();
}
