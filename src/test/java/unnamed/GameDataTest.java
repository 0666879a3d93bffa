package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameData.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The store round trips and formatting that the menus rest on; the stores need the running MIDlet.
 */
public class GameDataTest
{
	@BeforeClass
	public static void start( ) throws Exception
	{
		Emulator.start( );
	}

	@Test
	public void playerWrittenAndReadBackEqual( )
	{
		PlayerRecord player = new PlayerRecord( );
		player.name = "Zoë";
		player.money = 5000000000L;
		player.face = 7;
		player.intelligence = 1;
		player.number = 40;
		player.overallTotalWon = -3;
		player.lowestWinHands = 12;
		savePlayer( player );
		Hand read = (Hand)getPlayers( ).lastElement( );
		assertEquals( player.slot, read.slot );
		assertArrayEquals( bytes( player ), bytes( read ) );
	}

	@Test
	public void settingsSavedAndReloaded( )
	{
		set( 2, 75, 1200, 10, 26, 0x69, 9 );
		String saved = values( );
		save( );
		set( 0, 5, 300, 5, 16, 0x96, 0 );
		loadSettings( );
		assertEquals( saved, values( ) );
	}

	@Test
	public void formatMessageFillsPlaceholders( )
	{
		assertEquals( "b & a&1&", formatMessage( "&2 & &1&", "a&1", "b" ) );
	}

	@Test
	public void loadImageGivesNullWhenUnreadable( )
	{
		assertNotNull( loadImage( "/images/logo.png" ) );
		assertNull( loadImage( "/images/missing.png" ) );
	}

	private static byte[] bytes( PlayerRecord player )
	{
		byte[][] buffer = new byte[ 1 ][];
		byte[] bytes = new byte[ player.write( buffer, 0 ) ];
		System.arraycopy( buffer[ 0 ], 0, bytes, 0, bytes.length );
		return bytes;
	}

	/** flags: soundOn in bit 0 up to blindsWarningShown in bit 7 */
	private static void set( int kind, int amount, int time, int rounds, int speed, int flags, int hands )
	{
		blindsKind = (byte)kind; blindAmount = amount; timeLimit = time; roundLimit = (short)rounds; gameSpeed = speed;
		boolean[] f = new boolean[ 8 ];
		for(int i = 0; i < 8; ++i)
			f[ i ] = (flags >> i & 1) != 0;
		soundOn = f[ 0 ]; autoPopup = f[ 1 ]; fullTable = f[ 2 ]; pauseAtEnd = f[ 3 ];
		dealEm = f[ 4 ]; fastAfterFold = f[ 5 ]; playerWarningShown = f[ 6 ]; blindsWarningShown = f[ 7 ];
		handsDealt = hands;
	}

	private static String values( )
	{
		return blindsKind + " " + blindAmount + " " + timeLimit + " " + roundLimit + " "
			+ gameSpeed + " " + soundOn + " " + autoPopup + " " + fullTable + " "
			+ pauseAtEnd + " " + dealEm + " " + fastAfterFold + " " + playerWarningShown + " "
			+ blindsWarningShown + " " + handsDealt;
	}
}
