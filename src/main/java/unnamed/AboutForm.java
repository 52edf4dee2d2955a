/*
 * Shows a fixed About screen whose text combines the vendor, version and build date passed to
 * setInfo; its single Ok command hands control back to the BackListener given to enter.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class AboutForm extends Form implements BackListener
{
    private static String version = "0.0.0";
    private static String buildDate = "1966-06-18";
    private static String author = "A. Author <author@mail.example>";
    private BackListener listener;
    private Display display;
    
    public AboutForm()
    {
	super("About Solvotor");
	append("Solvotor v" + version + "\n" +
	    buildDate + "\n" +
	    "By " + author + "\n" +
	    "Inspired by the Dr. Who TV Series.\n" +
	    "Check for updates at\n" +
	    "http://home.example/solvotor/Solvotor.html"
	);
	addCommand(new Command("Ok",Command.BACK,0));
    }

    /**
     * A null argument, such as an absent application property, keeps the previous value; this must
     * run before the form is built, because the constructor copies the values into its text.
     */
    public static void setInfo(String a,String v,String d) {
	if(a != null) author = a;
	if(v != null) version = v;
	if(d != null) buildDate = d;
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
	listener.goBack();
    }
    
}
