package unnamed;

import java.util.Vector;

/**
 * A player seated at the table for the current deal, or the board. totalBet is the bet of the
 * current betting round and hides the stats field of PlayerRecord on purpose.
 */
public class Hand extends PlayerRecord
{
	public int id;
	public long chips;
	public long totalBet;
	public long potSize;
	public long stackSize;
	public boolean active;
	public boolean allIn;
	public int actionCount;
	public int raiseCount;
	public int level;
	// Hole tiles first, then the board
	public Vector tiles = new Vector( 7 );
	public Vector holeTiles = new Vector( 2 );
	// 1 high card, 2 pair, 3 two pair, 4 three of a kind, 5 straight, 6 flush, 7 full house,
	// 8 four of a kind, 9 straight flush, 10 royal flush
	public byte rank;
	public byte baseRank;

	// The values that decide a tie (ace 14, 1 in the 5-4-3-2-A straight), rank cards first, then kickers
	private byte[] best = new byte[ 5 ];

	public Tile tileAt( int index )
	{
		return (Tile)tiles.elementAt( index );
	}

	/**
	 * Sets rank over all tiles and baseRank over the tiles after the hole tiles (0 if there are none).
	 */
	public void evaluate( )
	{
		baseRank = (tiles.size( ) > holeTiles.size( )) ? rankOf( holeTiles.size( ) ) : 0;
		// Must run after baseRank: both calls overwrite best, and compareWith needs the values of
		// the full hand.
		rank = rankOf( 0 );
	}

	/**
	 * Compares by rank, then by the cards that decide it; the suits never count.
	 */
	public int compareWith( Hand other )
	{
		// Positive when this hand is better; both hands must have been evaluated. A flush (6)
		// against a straight (5) gives 1 without looking at best.
		int difference = rank - other.rank;
		for(int i = 0; difference == 0 && i < 5; ++i)
			difference = best[ i ] - other.best[ i ];
		return difference;
	}

	/**
	 * Clears into and puts the tiles of from in it, highest first (aces first), equal values by suit.
	 */
	public static void sortTiles( Vector into, Vector from )
	{
		into.removeAllElements( );
		for(int i = 0; i < from.size( ); ++i)
		{
			Tile tile = (Tile)from.elementAt( i );
			int position = 0;
			// Passes every tile that is not lower, so the list is descending; of two equal values
			// the higher suit number comes first: A♠, K, A♥ give A♥, A♠, K.
			while(position < into.size( ) && ((Tile)into.elementAt( position )).compare( tile, false ) >= 0)
				++position;
			into.insertElementAt( tile, position );
		}
	}

	public void bet( long amount )
	{
		chips -= amount;
		totalBet += amount;
		potSize += amount;
		((PlayerRecord)this).totalBet += amount;
		overallTotalBet += amount;
		// allIn is set only when this bet leaves exactly zero chips.
		if(chips == 0)
		{
			allIn = true;
			++allIns;
			++overallAllIns;
		}
	}

	/**
	 * Adds amount to the chips; only won with an amount counts as a win in the stats.
	 */
	public void award( long amount, boolean won )
	{
		chips += amount;
		if(won && amount > 0)
		{
			++wins;
			++overallWins;
			totalWon += amount;
			overallTotalWon += amount;
			if(amount > largestPot)
				largestPot = amount;
			if(amount > overallLargestPot)
				overallLargestPot = amount;
		}
	}

	public void recalc( )
	{
		stackSize = chips;
	}

	/**
	 * Ranks the tiles from index first on and keeps their deciding values in best.
	 */
	private byte rankOf( int first )
	{
		// Counts by value with the ace as 14; index 0 stays empty and stands for "no group"
		int[] counts = new int[ 15 ];
		// Counts of the flush suit only; stays empty without a flush.
		int[] suited = new int[ 15 ];
		int[] suitCounts = new int[ 4 ];
		for(int i = first; i < tiles.size( ); ++i)
		{
			++counts[ high( tileAt( i ) ) ];
			++suitCounts[ tileAt( i ).suit ];
		}
		int flushSuit = -1;
		// With seven tiles at most one suit reaches five.
		for(int suit = 0; suit < 4; ++suit)
			if(suitCounts[ suit ] >= 5)
				flushSuit = suit;
		if(flushSuit >= 0)
		{
			for(int i = first; i < tiles.size( ); ++i)
				if(tileAt( i ).suit == flushSuit)
					++suited[ high( tileAt( i ) ) ];
			// A straight found here is a straight flush; ace-high is the royal flush (10), 5-high
			// stays 9.
			int top = straightTop( suited );
			if(top > 0)
				return fillStraight( top, (top == 14) ? 10 : 9 );
		}
		int four = 0;
		int three = 0;
		int pair = 0;
		int secondPair = 0;
		// Scanning from the ace down makes the first group found the highest.
		for(int value = 14; value >= 2; --value)
		{
			if(counts[ value ] == 4)
				four = value;
			else if(counts[ value ] == 3 && three == 0)
				three = value;
			// A second three of a kind serves as the pair of a full house
			else if(counts[ value ] >= 2 && pair == 0)
				pair = value;
			else if(counts[ value ] >= 2 && secondPair == 0)
				secondPair = value;
		}
		if(four > 0)
			return fill( counts, four, 0, 8 );
		if(three > 0 && pair > 0)
			return fill( counts, three, pair, 7 );
		if(flushSuit >= 0)
			return fill( suited, 0, 0, 6 );
		int top = straightTop( counts );
		if(top > 0)
			return fillStraight( top, 5 );
		if(three > 0)
			return fill( counts, three, 0, 4 );
		// A third pair can be the kicker: AA KK QQ 2 gives A A K K Q.
		if(secondPair > 0)
			return fill( counts, pair, secondPair, 3 );
		return fill( counts, pair, 0, (pair > 0) ? 2 : 1 );
	}

	/**
	 * Puts the cards of the groups firstGroup and secondGroup into best, then the highest cards
	 * left, up to five; counts is used up.
	 */
	private byte fill( int[] counts, int firstGroup, int secondGroup, int rank )
	{
		int filled = 0;
		for(; counts[ firstGroup ] > 0 && filled < 5; --counts[ firstGroup ])
			best[ filled++ ] = (byte)firstGroup;
		for(; counts[ secondGroup ] > 0 && filled < 5; --counts[ secondGroup ])
			best[ filled++ ] = (byte)secondGroup;
		for(int value = 14; value >= 2; --value)
			for(; counts[ value ] > 0 && filled < 5; --counts[ value ])
				best[ filled++ ] = (byte)value;
		// With fewer than five tiles the rest is 0, which compares equal between hands.
		for(; filled < 5; ++filled)
			best[ filled ] = 0;
		return (byte)rank;
	}

	private byte fillStraight( int top, int rank )
	{
		for(int i = 0; i < 5; ++i)
			best[ i ] = (byte)(top - i);
		return (byte)rank;
	}

	/**
	 * The top value of the highest straight in counts, 5 for 5-4-3-2-A, or 0 if there is none.
	 */
	private static int straightTop( int[] counts )
	{
		for(int top = 14; top >= 5; --top)
		{
			int length = 0;
			// Below the 2 the run continues with the ace at index 14.
			while(length < 5 && counts[ (top - length == 1) ? 14 : top - length ] > 0)
				++length;
			if(length == 5)
				return top;
		}
		return 0;
	}

	private static int high( Tile tile )
	{
		return (tile.value == 1) ? 14 : tile.value;
	}
}
