package unnamed;

import static org.junit.Assert.*;

import com.welronix.holdem.Holdem;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class DemoLimitTest
{
	@Test
	public void theTwentySixthHandIsRefusedWithTheDemoAlert( ) throws Exception
	{
		TableCanvas table = Table.canvas( );
		// 25 hands are allowed; the 26th must be refused.
		for(int i = 0; i < 25; ++i)
		{
			assertTrue( table.startHand( Controller.phase == 0 ) );
			Table.until( '1', -6, -7 );
			if(Controller.phase == -7)
				Codec.instance.endGame( );
		}
		assertEquals( 25, GameData.handsDealt );
		assertFalse( table.startHand( false ) );
		assertFalse( table.startHand( true ) );
		// The count is kept with the settings
		GameData.handsDealt = 0;
		GameData.loadSettings( );
		assertFalse( table.startHand( true ) );
		// Continue from the main menu, as a player meets it
		Holdem.startNewGame( false );
		assertEquals( "Demo Version", ((Alert)Table.shown( Alert.class )).getTitle( ) );
	}
}
