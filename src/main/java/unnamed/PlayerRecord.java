package unnamed;

/**
 * One stored player: who he is, his money, and his statistics for the current game, for all games
 * and for tournaments. kind 1 is the human, kind 2 a computer player.
 */
public class PlayerRecord
{
	public String name = "";
	public long money = 1000;
	public long initialMoney = 1000;
	public int kind = 2;
	// The record id in the player store; -1 until the player is saved
	public int slot = -1;
	public byte face;
	public int intelligence = 5;
	public int order;
	public int number;

	public int hands;
	public int wins;
	public int folds;
	public int raises;
	public int allIns;
	public long totalBet;
	public long totalWon;
	public long largestPot;

	public int overallHands;
	public int overallWins;
	public int overallFolds;
	public int overallRaises;
	public int overallAllIns;
	public long overallTotalBet;
	public long overallTotalWon;
	public long overallLargestPot;

	public int tournaments;
	public int tournamentsWon;
	public int positionTotal;
	public int lowestWinHands;

	/**
	 * Clears the overall and tournament statistics; the game statistics stay until a new game.
	 */
	public void resetStats( )
	{
		overallHands = overallWins = overallFolds = overallRaises = overallAllIns = 0;
		overallTotalBet = overallTotalWon = overallLargestPot = 0;
		tournaments = tournamentsWon = positionTotal = lowestWinHands = 0;
	}

	/**
	 * Writes the player at offset and returns the offset after it; read takes the same order.
	 */
	public int write( byte[][] buffer, int offset )
	{
		// The name is its length, then one int per char; read advances four bytes each. With 26
		// longs of eight bytes, "Ace" makes 4 + 12 + 208 = 224 bytes.
		offset += Codec.writeInt( name.length( ), buffer, offset );
		for(int i = 0; i < name.length( ); ++i)
			offset += Codec.writeInt( name.charAt( i ), buffer, offset );
		// read assigns v by position, so values() and the assignments in read must change together
		// and in the same order.
		long[] values = values( );
		for(int i = 0; i < values.length; ++i)
			offset += Codec.writeLong( values[ i ], buffer, offset );
		return offset;
	}

	public int read( byte[] buffer, int offset )
	{
		char[] chars = new char[ Codec.readInt( buffer, offset ) ];
		offset += 4;
		for(int i = 0; i < chars.length; ++i, offset += 4)
			chars[ i ] = (char)Codec.readInt( buffer, offset );
		name = new String( chars );
		// The count follows values(), 26 longs; slot and order are not stored, and readPlayers
		// sets slot from the record id.
		long[] v = new long[ values( ).length ];
		for(int i = 0; i < v.length; ++i, offset += 8)
			v[ i ] = Codec.readLong( buffer, offset );
		// The narrowing casts give back values that were written from int and byte fields.
		money = v[ 0 ]; initialMoney = v[ 1 ]; kind = (int)v[ 2 ]; face = (byte)v[ 3 ]; intelligence = (int)v[ 4 ]; number = (int)v[ 5 ];
		hands = (int)v[ 6 ]; wins = (int)v[ 7 ]; folds = (int)v[ 8 ]; raises = (int)v[ 9 ]; allIns = (int)v[ 10 ];
		totalBet = v[ 11 ]; totalWon = v[ 12 ]; largestPot = v[ 13 ];
		overallHands = (int)v[ 14 ]; overallWins = (int)v[ 15 ]; overallFolds = (int)v[ 16 ]; overallRaises = (int)v[ 17 ]; overallAllIns = (int)v[ 18 ];
		overallTotalBet = v[ 19 ]; overallTotalWon = v[ 20 ]; overallLargestPot = v[ 21 ];
		tournaments = (int)v[ 22 ]; tournamentsWon = (int)v[ 23 ]; positionTotal = (int)v[ 24 ]; lowestWinHands = (int)v[ 25 ];
		return offset;
	}

	private long[] values( )
	{
		// Fields are not virtual: totalBet here is the stats field that a Hand's own totalBet hides.
		return new long[] { money, initialMoney, kind, face, intelligence, number,
			hands, wins, folds, raises, allIns, totalBet, totalWon, largestPot,
			overallHands, overallWins, overallFolds, overallRaises, overallAllIns, overallTotalBet, overallTotalWon, overallLargestPot,
			tournaments, tournamentsWon, positionTotal, lowestWinHands };
	}
}
