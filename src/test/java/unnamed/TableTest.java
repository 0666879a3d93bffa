/*
 * Tests the hold'em table by pressing its keys and checking each hand's state, with the Table
 * helpers standing in for the table's own thread. Each test starts from the same point: the canvas
 * is up, dealing is seeded, a hand has begun and ticking has stopped at phase 5, the human's turn.
 * Flags set on GameData and Controller are static and shared by all tests, so a test that sets one
 * clears it again.
 */
package unnamed;

import static org.junit.Assert.*;

import com.nokia.mid.ui.FullCanvas;
import com.welronix.holdem.Holdem;

import java.util.Random;

import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

public class TableTest
{
	private static final int UP = -1;
	private static final int SELECT = -5;
	private Codec codec = Codec.instance;
	private TableCanvas table;

	@Before
	public void humansTurn( ) throws Exception
	{
		table = Table.canvas( );
		// A fixed seed makes every test deal the same cards, so the menu rows and outcomes the
		// tests expect repeat.
		Codec.random = new Random( 3 );
		assertTrue( table.startHand( true ) );
		// A humanKey of 0 presses nothing, so ticking stops at the human's first turn without
		// acting for him.
		Table.until( 0, 5 );
	}

	@Test
	public void theActionsMenuTakesUpAndSelect( )
	{
		Hand human = codec.currentHand( );
		table.keyPressed( FullCanvas.KEY_SOFTKEY1 );
		// Up from the first row wraps round to All In
		table.keyPressed( UP );
		table.keyPressed( SELECT );
		assertTrue( human.allIn );
		Table.until( 0, 2, 8 );
	}

	@Test
	public void shortcutsActOnlyOnTheHumansTurn( )
	{
		Hand human = codec.currentHand( );
		table.keyPressed( FullCanvas.KEY_SOFTKEY1 );
		table.keyPressed( FullCanvas.KEY_SOFTKEY2 );
		assertTrue( human.active );
		GameData.fastAfterFold = true;
		table.keyPressed( '0' );
		// A second press before the table's next tick: one action a turn
		table.keyPressed( '3' );
		assertFalse( human.active );
		assertEquals( 1, codec.speed );
		GameData.fastAfterFold = false;
		Table.until( 0, 2 );
		table.keyPressed( '3' );
		assertFalse( human.allIn );
	}

	@Test
	public void theDealEndsWithDealemAndWaitsForContinue( )
	{
		GameData.pauseAtEnd = GameData.dealEm = true;
		// The human raises and everyone else folds: the deal ends before the flop
		table.keyPressed( '2' );
		Table.until( 0, 2 );
		while(Controller.phase == 2)
		{
			codec.placeBet( codec.currentHand( ), -1, false );
			codec.acted = false;
			codec.nextTurn( );
		}
		Table.until( 0, -6 );
		// A thousand ticks with pauseAtEnd set show that the table stays paused with no board
		// cards until softkey 1 is pressed.
		for(int i = 0; i < 1000; ++i)
			table.update( );
		assertEquals( 0, codec.board.tiles.size( ) );
		table.keyPressed( FullCanvas.KEY_SOFTKEY1 );
		assertEquals( 5, codec.board.tiles.size( ) );
		int dealt = GameData.handsDealt;
		table.keyPressed( FullCanvas.KEY_SOFTKEY1 );
		assertEquals( dealt + 1, GameData.handsDealt );
		assertEquals( -8, Controller.phase );
		GameData.pauseAtEnd = GameData.dealEm = false;
	}

	@Test
	public void theTableRunsByItselfAndTheMenuKeySavesForContinue( ) throws Exception
	{
		Hand human = codec.currentHand( );
		String cards = human.holeTiles.toString( );
		table.keyPressed( FullCanvas.KEY_SOFTKEY2 );
		// The menu key leaves the table for a list headed by Continue; startNewGame(false) resumes
		// the same hand, checked by the unchanged hole cards.
		assertEquals( "Continue", ((List)Table.shown( List.class )).getString( 0 ) );
		Holdem.startNewGame( false );
		assertSame( table, Table.shown( TableCanvas.class ) );
		assertEquals( cards, codec.currentHand( ).holeTiles.toString( ) );
		// From here on the table's own thread plays; the human calls or checks on his turns
		int dealt = GameData.handsDealt;
		// At 20 ms a loop, the wait is capped near 40 seconds.
		for(int i = 0; i < 2000 && GameData.handsDealt == dealt; ++i)
		{
			if(Controller.phase == 5)
				table.keyPressed( '1' );
			Thread.sleep( 20 );
		}
		assertEquals( dealt + 1, GameData.handsDealt );
	}
}
