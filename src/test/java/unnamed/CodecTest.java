/*
 * Drives whole deals through the shared Codec and a fresh table canvas, then checks chips, pots,
 * blind levels, bet caps, seat changes, game-over records, saved games and the computer player's
 * choices. Each test starts from Table.canvas and a Random seeded with 7, steps the deal on with
 * Table.until, and reads the hands' stacks and stats when it stops. Where the test places a bet
 * itself, it calls placeBet, clears codec.acted and then calls nextTurn, in that order. Tests that
 * change GameData statics set them back before they end.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class CodecTest
{
	/**
	 * Codec.instance is the game the canvas runs, so the test reads and changes its live state
	 * directly.
	 */
	private Codec codec = Codec.instance;
	private TableCanvas table;

	@Before
	public void newGame( ) throws Exception
	{
		table = Table.canvas( );
		// A fixed seed makes every draw from Codec.random repeat from run to run, so the exact
		// amounts asserted below stay the same.
		Codec.random = new Random( 7 );
	}

	@Test
	public void aWholeDealPaysTheBestHands( )
	{
		assertTrue( table.startHand( true ) );
		// The chips in play: what Table.chips counts plus what the pot already holds. However the
		// deal moves them, the total must be the same when it ends.
		long before = Table.chips( ) + codec.pot.totalUsed( );
		Table.until( '1', -101 );
		// best collects every active hand tied for the top: a hand that beats best's first entry
		// empties the list first, and an equal hand joins it. A hand that is not active never
		// enters.
		Vector best = new Vector( );
		long pot = 0;
		for(int i = 0; i < codec.hands.size( ); ++i)
		{
			Hand hand = (Hand)codec.hands.elementAt( i );
			hand.evaluate( );
			// pot adds up each hand's potSize, the chips it put in this deal, winners included.
			pot += hand.potSize;
			if(hand.active && (best.isEmpty( ) || hand.compareWith( (Hand)best.elementAt( 0 ) ) >= 0))
			{
				if(!best.isEmpty( ) && hand.compareWith( (Hand)best.elementAt( 0 ) ) > 0)
					best.removeAllElements( );
				best.addElement( hand );
			}
		}
		// Stacks are taken before the showdown so each one's change can be set against its share.
		long[] chips = new long[ codec.hands.size( ) ];
		for(int i = 0; i < chips.length; ++i)
			chips[ i ] = ((Hand)codec.hands.elementAt( i )).chips;
		Table.until( '1', -6 );
		assertEquals( 5, codec.board.tiles.size( ) );
		assertEquals( before, Table.chips( ) );
		for(int i = 0; i < chips.length; ++i)
		{
			Hand hand = (Hand)codec.hands.elementAt( i );
			// A winner's share is the pot split evenly. The tolerance of best.size() leaves room
			// for the odd chips of an uneven split: a pot of 301 between 2 winners gives 150 each,
			// with 1 left over.
			long share = best.contains( hand ) ? pot / best.size( ) : 0;
			assertTrue( hand.name, Math.abs( chips[ i ] + share - hand.chips ) <= best.size( ) );
		}
		assertFalse( codec.gameStarted );
	}

	@Test
	public void foldsEndTheDealWithoutAShowdown( )
	{
		assertTrue( table.startHand( true ) );
		Table.until( 0, 2, 5 );
		// The big blind sits two seats after the dealer, wrapping round the table: with 6 seats
		// and the dealer at 5, it is seat 1.
		Hand bigBlind = (Hand)codec.hands.elementAt( (codec.dealer + 2) % codec.hands.size( ) );
		while(Controller.phase == 2 || Controller.phase == 5)
		{
			// Each hand whose turn it is places -1, until the phase is no longer 2 or 5.
			codec.placeBet( codec.currentHand( ), -1, false );
			codec.acted = false;
			codec.nextTurn( );
		}
		// The turn had gone round to the big blind, who is the last one in
		assertEquals( -101, Controller.phase );
		Table.until( 0, -6 );
		// No board tiles means the deal ended before any were turned.
		assertEquals( 0, codec.board.tiles.size( ) );
		assertTrue( bigBlind.active );
		assertEquals( 1, bigBlind.wins );
	}

	@Test
	public void anAllInWinsOnlyTheMainPot( )
	{
		// Three seats: A all in for 50, B and C call and bet on; A holds the best cards, B the next
		codec.newGame( );
		// Seats from index 3 on are removed until three remain.
		while(codec.hands.size( ) > 3)
			codec.hands.removeElementAt( 3 );
		Hand a = (Hand)codec.hands.elementAt( 0 );
		Hand b = (Hand)codec.hands.elementAt( 1 );
		Hand c = (Hand)codec.hands.elementAt( 2 );
		a.chips = 50;
		b.chips = c.chips = 500;
		assertTrue( table.startHand( false ) );
		Table.until( 0, 2, 5 );
		while(Controller.phase != -101)
		{
			if(Controller.phase == 2 || Controller.phase == 5)
			{
				Hand hand = codec.currentHand( );
				long[] options = codec.betOptions( hand );
				// A places 0 with the last argument true. B raises with betOptions' third entry
				// while canRaise allows, and every other turn takes the second entry.
				codec.placeBet( hand, (hand == a) ? 0 : (codec.canRaise( hand ) && hand == b) ? options[ 2 ] : options[ 1 ], hand == a );
				codec.acted = false;
				codec.nextTurn( );
			}
			else
				Table.until( 0, 2, 5, -101 );
		}
		assertTrue( a.allIn );
		// The main pot is A's 50 matched by B and C: 3 × 50 = 150. The side pot is what B and C
		// put in beyond those two 50s: with 120 each it would be 240 − 100 = 140.
		long main = 150;
		long side = b.potSize + c.potSize - 100;
		// Cards are swapped in after the betting: A holds two aces (value 1), B two kings (13),
		// and C a 2 and a 7.
		setCards( a, 1, 1 );
		setCards( b, 13, 13 );
		setCards( c, 2, 7 );
		long[] chips = { a.chips, b.chips, c.chips };
		Table.until( 0, -6 );
		// A wins only what he could match, B as next best takes the side pot, and C gets nothing.
		assertEquals( chips[ 0 ] + main, a.chips );
		assertEquals( chips[ 1 ] + side, b.chips );
		assertEquals( chips[ 2 ], c.chips );
	}

	@Test
	public void blindsRiseByRoundsByTheTimerAndToAnAmountChosenMidGame( )
	{
		// Hands 0 to 2 run under kind 2 with a limit of 2 rounds. Hand 3 switches to kind 1 with a
		// full timeLimit already passed, in milliseconds. Hand 4 adds an override of 25.
		GameData.blindsKind = 2;
		GameData.roundLimit = 2;
		long[] bigBlinds = new long[ 5 ];
		for(int i = 0; i < bigBlinds.length; ++i)
		{
			if(i == 3)
			{
				GameData.blindsKind = 1;
				codec.addTime( GameData.timeLimit * 1000L );
			}
			if(i == 4)
				codec.blindOverride = 25;
			assertTrue( table.startHand( i == 0 ) );
			bigBlinds[ i ] = codec.minBet;
			Table.until( '1', -6, -7 );
		}
		// The big blind is 10 for the first two hands, 20 once two rounds have passed, 40 after
		// the timer, and 50 from the override of 25, which the next line shows as $25/$50.
		assertArrayEquals( new long[] { 10, 10, 20, 40, 50 }, bigBlinds );
		assertEquals( "$25/$50", Codec.blindAmount( codec.blindLevel ) );
		// Kind 0 is put back so that later tests deal with fixed blinds.
		GameData.blindsKind = 0;
	}

	@Test
	public void bustedSeatsLeaveFullTableSeatsTheNextAndGameOverRecordsTheTournament( ) throws Exception
	{
		// A spare record numbered 9 is saved to the player store, ready to fill a seat while
		// fullTable is on.
		PlayerRecord spare = new PlayerRecord( );
		spare.name = "Spare";
		spare.number = 9;
		GameData.savePlayer( spare );
		GameData.fullTable = true;
		assertTrue( table.startHand( true ) );
		Hand human = (Hand)codec.overallStats;
		Hand busted = (Hand)codec.hands.elementAt( 1 );
		Table.until( '1', -101 );
		// Seat 1 goes out after the betting: it is made inactive with no chips left.
		busted.active = false;
		busted.chips = 0;
		Table.until( '1', -6 );
		// The busted hand is dropped and Spare takes the last seat, so the table stays at 6.
		assertFalse( codec.hands.contains( busted ) );
		assertEquals( "Spare", ((Hand)codec.hands.lastElement( )).name );
		assertEquals( 6, codec.hands.size( ) );
		assertEquals( 0, ((Hand)GameData.getPlayers( ).elementAt( 0 )).money );
		// Now the human goes out: the game is over and he came sixth
		assertTrue( table.startHand( false ) );
		Table.until( '1', -101 );
		human.active = false;
		human.chips = 0;
		Table.until( '1', -7 );
		Table.until( '1', 0 );
		// Once the human is out, no saved game is left, and his record shows one tournament, a
		// position total of 6 and no money.
		assertTrue( codec.noSavedGame );
		PlayerRecord stored = GameData.getHumanPlayer( );
		assertEquals( 1, stored.tournaments );
		assertEquals( 6, stored.positionTotal );
		assertEquals( 0, stored.money );
		// fullTable is turned off and the player store reset so the records of this test don't
		// carry over.
		GameData.fullTable = false;
		GameData.resetPlayers( true );
	}

	@Test
	public void fourBetsCapEveryRoundWithAHandAllInAndTheTurnBetsDouble( )
	{
		// Three seats, the human short: he is all in before the flop, the others raise while they may
		codec.newGame( );
		while(codec.hands.size( ) > 3)
			codec.hands.removeElementAt( 3 );
		((Hand)codec.hands.elementAt( 0 )).chips = 15;
		assertTrue( table.startHand( false ) );
		long[] levels = new long[ 4 ];
		for(int round = 0; round < 4; ++round)
		{
			Table.until( 0, 2, 5 );
			while(Controller.phase == 2 || Controller.phase == 5)
			{
				Hand hand = codec.currentHand( );
				// Every hand raises while canRaise allows and otherwise takes the second option.
				codec.placeBet( hand, codec.betOptions( hand )[ codec.canRaise( hand ) ? 2 : 1 ], false );
				codec.acted = false;
				codec.nextTurn( );
			}
			// The pot's slack is read after each of the four rounds.
			levels[ round ] = codec.pot.totalSlack( );
		}
		assertTrue( ((Hand)codec.hands.elementAt( 0 )).allIn );
		// The expected levels are 4 × 10 for the first two rounds and 4 × 20 for the last two.
		assertArrayEquals( new long[] { 40, 40, 80, 80 }, levels );
	}

	@Test
	public void aGameOverLeftForTheMenuIsRecordedOnContinue( ) throws Exception
	{
		// Tournaments counted before; the game over below must add exactly one.
		int tournaments = GameData.getHumanPlayer( ).tournaments;
		assertTrue( table.startHand( true ) );
		Hand human = (Hand)codec.overallStats;
		Table.until( '1', -101 );
		human.active = false;
		human.chips = 0;
		Table.until( '1', -7 );
		// shutdown then init stands in for leaving to the menu and coming back. The game over that
		// was reached is recorded only when the next hand is started.
		codec.shutdown( );
		codec.init( );
		assertTrue( table.startHand( false ) );
		Table.until( '1', 0 );
		assertEquals( tournaments + 1, GameData.getHumanPlayer( ).tournaments );
		GameData.resetPlayers( true );
	}

	@Test
	public void aComputerPlayerRaisesFourOfAKindOfHisOwnAndDecidesAloneInTheDeal( )
	{
		assertTrue( table.startHand( true ) );
		Table.until( '1', 2 );
		Hand hand = codec.currentHand( );
		// The hand's level is set to 10 before decide is called.
		hand.level = 10;
		// Two nines in his hand and two on the board
		Tile[] tiles = { new Tile( 9, 0 ), new Tile( 9, 1 ), new Tile( 9, 2 ), new Tile( 9, 3 ), new Tile( 2, 0 ) };
		codec.board.tiles.removeAllElements( );
		hand.holeTiles.removeAllElements( );
		hand.tiles.removeAllElements( );
		for(int i = 0; i < tiles.length; ++i)
		{
			((i < 2) ? hand.holeTiles : codec.board.tiles).addElement( tiles[ i ] );
			hand.tiles.addElement( tiles[ i ] );
		}
		// decide must add exactly one raise to the count.
		int raises = hand.raiseCount;
		PlayerAi.instance.decide( hand );
		assertEquals( raises + 1, hand.raiseCount );
		// Every other hand folded: he still acts
		for(int i = 0; i < codec.hands.size( ); ++i)
			((Hand)codec.hands.elementAt( i )).active = (codec.hands.elementAt( i ) == hand);
		codec.acted = false;
		PlayerAi.instance.decide( hand );
		assertTrue( codec.acted );
		// Taken, as the table takes an action
		codec.acted = false;
	}

	/** Gives a hand the hole cards given and a board that helps nobody. */
	private void setCards( Hand hand, int first, int second )
	{
		// The board values are all different and none matches a hole value used above (1, 13, 2,
		// 7). They also take suits 2 and 3 in turn while the hole tiles take 0 and 1, so no pair,
		// flush or straight comes from the board.
		int[] board = { 3, 5, 9, 11, 12 };
		codec.board.tiles.removeAllElements( );
		hand.holeTiles.removeAllElements( );
		hand.holeTiles.addElement( new Tile( first, 0 ) );
		hand.holeTiles.addElement( new Tile( second, 1 ) );
		hand.tiles.removeAllElements( );
		// hand.tiles holds the same tile objects as holeTiles and the board.
		hand.tiles.addElement( hand.holeTiles.elementAt( 0 ) );
		hand.tiles.addElement( hand.holeTiles.elementAt( 1 ) );
		for(int i = 0; i < board.length; ++i)
		{
			Tile tile = new Tile( board[ i ], (i % 2) + 2 );
			codec.board.tiles.addElement( tile );
			hand.tiles.addElement( tile );
		}
	}

	@Test
	public void aSavedGameReadsBackEqual( ) throws Exception
	{
		assertTrue( table.startHand( true ) );
		Table.until( '1', 8 );
		Table.until( '1', 2, 5 );
		Hand hand = codec.currentHand( );
		String cards = hand.holeTiles.toString( );
		// The pot is recorded with the hole cards of the hand to act, to compare against after the
		// reload.
		long pot = codec.pot.totalUsed( );
		codec.shutdown( );
		// Record 1 of the store "game" is read after shutdown as the bytes of the saved game.
		byte[] saved = RecordStore.openRecordStore( "game", false ).getRecord( 1 );
		// Hands and pot are emptied so that anything init brings back must come from the record.
		codec.hands.removeAllElements( );
		codec.pot.clear( );
		codec.init( );
		assertFalse( codec.noSavedGame );
		assertEquals( cards, codec.currentHand( ).holeTiles.toString( ) );
		assertEquals( pot, codec.pot.totalUsed( ) );
		codec.shutdown( );
		// Saving the reloaded game again must give the same bytes.
		assertArrayEquals( saved, RecordStore.openRecordStore( "game", false ).getRecord( 1 ) );
		// The deal goes on from where it was saved
		long before = Table.chips( ) + pot;
		// The deal finishes from the reloaded state without creating or losing chips.
		Table.until( '1', -6, -7 );
		assertEquals( before, Table.chips( ) );
	}
}
