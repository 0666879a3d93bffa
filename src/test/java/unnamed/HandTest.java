package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class HandTest
{
	@Test
	public void showdownPaysTheBetterKickerThroughThePot( )
	{
		Hand first = hand( "QH 3S", "KS KD 7H 7C 2D" );
		Hand second = hand( "JH 3D", "KS KD 7H 7C 2D" );
		Segment pot = new Segment( );
		for(Hand hand : new Hand[] { first, second })
		{
			hand.chips = 100;
			hand.active = true;
			pot.reserve( hand, 0, 10, hand == first );
		}
		// Candidates are updated before release pays anyone.
		pot.updateCandidates( );
		pot.release( first, true );
		pot.release( second, true );
		// The better kicker wins the other hand's 10; the largest pot is both stakes, 20.
		assertEquals( 110, first.chips );
		assertEquals( 90, second.chips );
		assertEquals( 1, first.wins );
		assertEquals( 20, first.largestPot );
		// The loser is awarded 0 as a win, which must not count
		assertEquals( 0, second.wins );
	}

	@Test
	public void ranksFromTwoToSevenCards( )
	{
		// Hole tiles, board tiles, expected rank, from 1 for a high card to 10 for a royal flush.
		Object[][] cases = {
			{ "AS AH", "", 2 },
			{ "5S 4H", "3D 2C", 1 },	// no straight from four cards
			{ "7S 7H", "7D 7C", 8 },
			{ "AS KS", "QS JS 10S", 10 },
			{ "AD 2D", "3D 4D 5D", 9 },	// the ace-low straight flush is not royal
			{ "9S 8S", "7S 6S 5S 10H KD", 9 },	// a higher plain straight beside it
			{ "QS QH", "QD QC 2S 3H", 8 },
			{ "AS AH", "AD AC KS KH KD", 8 },
			{ "KS KH", "KD 2C 2S 9H", 7 },
			{ "AS AH", "AD KC KS KH 2D", 7 },	// two threes of a kind
			{ "9S 8S", "7S 6H 5S 2S KD", 6 },	// a flush beats the straight beside it
			{ "10H 9C", "8D 7S 6H 2C 2D", 5 },
			{ "7H 7D", "7C KS 2H 9D", 4 },
			{ "AH KD", "AS KC 3D 3H 9S", 3 },	// three pairs
			{ "AH 2D", "AS 7C 9D JH 4S", 2 },
			{ "AH 2D", "KS 7C 9D JH 4S", 1 },
		};
		for(Object[] c : cases)
			assertEquals( c[ 0 ] + " " + c[ 1 ], c[ 2 ], (int)hand( (String)c[ 0 ], (String)c[ 1 ] ).rank );
	}

	@Test
	public void tiesAreDecidedByTheDecidingValuesOnly( )
	{
		// A third pair lower than the best single card is no kicker
		assertTrue( hand( "QH 7S", "AS AD KH KC 2D" ).compareWith( hand( "JH 7C", "AS AD KH KC 2D" ) ) > 0 );
		// A full house is decided by its three of a kind before its pair
		assertTrue( hand( "4H 4C", "4D KS KH" ).compareWith( hand( "3H 3C", "3D AS AH" ) ) > 0 );
		// A flush by its lower cards
		assertTrue( hand( "AS KS", "9S 5S 2S" ).compareWith( hand( "AH KH", "9H 4H 3H" ) ) > 0 );
		// The same five values tie whatever the suits
		assertEquals( 0, hand( "AS KD", "QH JC 9S 4D 2H" ).compareWith( hand( "AH KC", "QH JC 9S 4D 2H" ) ) );
	}

	@Test
	public void wheelIsAFiveHighStraight( )
	{
		Hand wheel = hand( "AS 2D", "3H 4C 5S KD 9H" );
		assertEquals( 5, wheel.rank );
		// The wheel is a straight but loses to the six-high straight.
		assertTrue( wheel.compareWith( hand( "6S 2C", "3H 4C 5S KD 9H" ) ) < 0 );
	}

	@Test
	public void baseRankIsWhatTheTilesBesideTheHoleTilesMake( )
	{
		Hand boardPair = hand( "AS KD", "7H 7C 2D 9S 4H" );
		// A pair on the board alone gives a base rank of 2 as well as a rank of 2.
		assertEquals( 2, boardPair.rank );
		assertEquals( 2, boardPair.baseRank );
		assertEquals( 1, hand( "QS QD", "7H 3C 2D 9S 4H" ).baseRank );
		assertEquals( 0, hand( "QS QD", "" ).baseRank );
		// The board has no hole tiles
		assertEquals( 3, hand( "", "7H 7C 2D 2S" ).baseRank );
	}

	@Test
	public void betGoesAllInAtZeroAndChipsHandedBackAreNoWin( )
	{
		Hand hand = new Hand( );
		hand.chips = 100;
		hand.bet( 30 );
		assertFalse( hand.allIn );
		// Cleared as at a new round; potSize and the totals keep growing.
		hand.totalBet = 0;
		// A bet that leaves no chips makes the hand all in.
		hand.bet( 70 );
		assertTrue( hand.allIn );
		assertEquals( 70, hand.totalBet );
		assertEquals( 100, hand.potSize );
		assertEquals( 100, ((PlayerRecord)hand).totalBet );
		assertEquals( 100, hand.overallTotalBet );
		assertEquals( "1 1", hand.allIns + " " + hand.overallAllIns );
		// Chips handed back with false are no win and add nothing won.
		hand.award( 40, false );
		assertEquals( 40, hand.chips );
		assertEquals( 0, hand.wins );
		assertEquals( 0, hand.totalWon );
	}

	@Test
	public void sortTilesPutsAcesFirstAndLeavesTheSourceAlone( )
	{
		Vector from = new Vector( );
		add( from, "5H AS 10D KC AC" );
		Vector into = new Vector( );
		into.addElement( tile( "2S" ) );
		// into is cleared first (2S goes), then filled high to low with aces first; from keeps its
		// order.
		Hand.sortTiles( into, from );
		assertEquals( "[AC, AS, KC, 10D, 5H]", into.toString( ) );
		assertEquals( "[5H, AS, 10D, KC, AC]", from.toString( ) );
	}

	private static Hand hand( String hole, String board )
	{
		Hand hand = new Hand( );
		add( hand.holeTiles, hole );
		hand.tiles.addAll( hand.holeTiles );
		add( hand.tiles, board );
		hand.evaluate( );
		return hand;
	}

	private static void add( Vector into, String names )
	{
		for(String name : names.split( " " ))
			if(!name.isEmpty( ))
				into.addElement( tile( name ) );
	}

	private static Tile tile( String name )
	{
		// Finds the tile whose toString is this name by trying all 52.
		for(int value = 1; value <= 13; ++value)
			for(int suit = 0; suit < 4; ++suit)
				if(new Tile( value, suit ).toString( ).equals( name ))
					return new Tile( value, suit );
		throw new IllegalArgumentException( name );
	}
}
