/*
 * Starts the MIDlet from a temporary JAD that sets its name, vendor, version and a debug property.
 * The tests then check that the About screen shows those values and that debug logging reaches
 * standard error.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

/* About and debug output, with the app properties that a JAD gives */
public class JadTest {
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@Before
	public void start() throws Exception {
		File jad = File.createTempFile("Solvotor", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-Name: Solvotor\nMIDlet-1: Solvotor,,solvotor.Solvotor\n"
			+ "MIDlet-Vendor: Jay Dee\nMIDlet-Version: 2.3.4\ndebug: on\n");
		w.close();
		PrintStream old = System.err;
		// Standard error goes into the buffer only while the MIDlet starts, so err holds the
		// startup log; the finally puts the old stream back even if start fails.
		System.setErr(new PrintStream(err, true));
		try {
			Phone.start("--propertiesjad", jad.getPath());
		} finally {
			System.setErr(old);
		}
	}

	@Test
	public void aboutShowsTheVersionAndVendorAndTheDefaultDate() throws Exception {
		Phone.command("About Solvotor");
		String text = ((StringItem) ((AboutForm) Phone.waitFor(AboutForm.class)).get(0)).getText();
		// The JAD sets no date property, so the second line must be the default date.
		assertTrue(text, text.startsWith("Solvotor v2.3.4\n1966-06-18\nBy Jay Dee\n"));
		Phone.command("Ok");
		Phone.waitFor(MainMenu.class);
	}

	@Test
	public void debugOnWritesTheLogToStandardError() {
		assertTrue(err.toString().contains("Starting Solvotor..."));
	}
}
