/*
 * Checks that a player record saved to the store reads back byte for byte, and how formatMessage
 * fills numbered placeholders. The MIDlet is started once for the class.
 */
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
		// Five billion is past the int range, so the round trip covers a full long amount.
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
	public void formatMessageFillsPlaceholders( )
	{
		// &2 becomes "b" and &1 becomes "a&1". The "&1" inside the inserted text is not filled
		// again, and a lone & stays as it is.
		assertEquals( "b & a&1&", formatMessage( "&2 & &1&", "a&1", "b" ) );
	}

	private static byte[] bytes( PlayerRecord player )
	{
		byte[][] buffer = new byte[ 1 ][];
		// write fills buffer[0] and returns how many of its bytes are used; only those are copied
		// out.
		byte[] bytes = new byte[ player.write( buffer, 0 ) ];
		System.arraycopy( buffer[ 0 ], 0, bytes, 0, bytes.length );
		return bytes;
	}
}
