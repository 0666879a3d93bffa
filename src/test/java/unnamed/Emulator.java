package unnamed;

import com.welronix.holdem.Holdem;

import javax.microedition.lcdui.Displayable;

/**
 * Starts the MIDlet in MicroEmulator's headless device, in this JVM and with this class loader,
 * so that a test sees the same statics as the running program. The record stores live in memory,
 * and each test class runs in a fresh JVM (see the surefire settings in pom.xml).
 */
public final class Emulator
{
	private Emulator( )
	{
	}

	/** Starts the MIDlet once and waits until its loading screens end in the main menu. */
	public static synchronized void start( ) throws Exception
	{
		// The MIDlet is started once per JVM; later calls only wait.
		if(Holdem.instance == null)
			org.microemu.app.Headless.main( new String[] { "--usesystemclassloader", Holdem.class.getName( ) } );
		// Up to 30 seconds for the loading screens.
		long end = System.currentTimeMillis( ) + 30000;
		// Waits both for Codec.state to reach 3 and for a List to be on screen.
		while(Codec.state < 3 || !(current( ) instanceof javax.microedition.lcdui.List))
		{
			if(System.currentTimeMillis( ) > end)
				throw new IllegalStateException( "the MIDlet did not reach the main menu" );
			Thread.sleep( 50 );
		}
	}

	public static Displayable current( )
	{
		return (Holdem.display == null) ? null : Holdem.display.getCurrent( );
	}
}
