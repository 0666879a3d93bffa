package unnamed;

import com.welronix.holdem.Holdem;

import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * The game: the loading sequence, limit hold'em at the table, the saved game and the binary codec
 * it is written with. There is one instance, which is also GameData.settings.
 */
public class Codec extends GameData
{
	public static final Codec instance = new Codec( );
	public static byte state = -1;
	// The table's keys are taken while the table is on screen
	public static boolean ready;
	public static Random random = new Random( );

	private static final int SEATS = 6;
	private static final int DEMO_HANDS = 25;
	private static final String[] RANKS = { "", "High Card", "a Pair", "Two Pair", "Three of a Kind", "a Straight", "a Flush", "a Full House", "Four of a Kind", "a Straight Flush", "a Royal Flush" };

	public Vector hands = new Vector( );
	public Hand board = new Hand( );
	public Segment pot = new Segment( );
	public long minBet;
	public int blindLevel;
	public long blindOverride;
	public PlayerRecord overallStats;
	public int speed = 16;
	public boolean gameStarted;
	public boolean noSavedGame = true;
	// The last action placed, for the table's sounds: -1 fold, 0 check, 1 call, 2 raise
	public int lastAction;
	// Set by placeBet, cleared by the table when it ends the turn
	public boolean acted;

	public int dealer;
	private Vector deck = new Vector( 52 );
	private int turn;
	private int round;
	// Hands that still have to act before the betting round is over
	private int pending;
	// The bets and raises of this betting round, the big blind included
	private int bets;
	private int toDeal;
	private int dealSeat;
	private int handsPlayed;
	private int nextId;
	private int humanPosition;
	private long startBlinds;
	private long elapsed;

	private Codec( )
	{
		settings = this;
	}

	/**
	 * Moves the loading sequence on: screens 0, 1 and 2 load, 3 is the menus.
	 */
	public static byte nextScreen( )
	{
		return ++state;
	}

	public void init( )
	{
		noSavedGame = !loadGame( );
		gameStarted = noSavedGame;
		speed = gameSpeed;
	}

	/**
	 * Pause, exit or leaving the table: the game in progress is saved, and the human's statistics
	 * go to the player store.
	 */
	public void shutdown( )
	{
		// There is nothing to save when no game is in progress.
		if(noSavedGame || overallStats == null)
			return;
		storeHuman( false );
		saveGame( );
	}

	/**
	 * Refuses once the demo's hands have all been dealt; resuming a deal already dealt deals none.
	 */
	public boolean canStart( boolean newGame )
	{
		// The demo allows DEMO_HANDS deals in all, and resuming counts as none.
		return handsDealt < DEMO_HANDS || (!newGame && inDeal( ));
	}

	public boolean inDeal( )
	{
		int phase = Controller.phase;
		return phase == 2 || phase == 5 || phase == 8 || phase == -8 || phase == -101 || phase == -7;
	}

	/**
	 * Seats the human and the computer players with money from the store, up to a table's worth.
	 */
	public void newGame( )
	{
		hands.removeAllElements( );
		Vector players = getPlayers( );
		players.insertElementAt( getHumanPlayer( ), 0 );
		nextId = 0;
		for(int i = 0; i < players.size( ) && hands.size( ) < SEATS; ++i)
		{
			Hand hand = (Hand)players.elementAt( i );
			// Kind 1, the human, is seated even with no money.
			if(hand.money > 0 || hand.kind == 1)
				seat( hand );
		}
		overallStats = (Hand)hands.elementAt( 0 );
		dealer = 0;
		blindLevel = 0;
		blindOverride = 0;
		// The starting blind is fixed for the whole game, so the blind levels grow from it.
		startBlinds = blindAmount;
		elapsed = 0;
		handsPlayed = 0;
		humanPosition = 0;
		noSavedGame = false;
		gameStarted = true;
		Controller.phase = 0;
		// The table showed the blinds before this game began; these are the new game's
		Holdem.tableCanvas.showBlinds( );
	}

	private void seat( Hand hand )
	{
		hand.id = nextId++;
		hand.chips = hand.money;
		hand.level = hand.intelligence;
		hand.hands = hand.wins = hand.folds = hand.raises = hand.allIns = 0;
		((PlayerRecord)hand).totalBet = hand.totalWon = hand.largestPot = 0;
		hand.actionCount = hand.raiseCount = 0;
		hand.recalc( );
		hands.addElement( hand );
	}

	/**
	 * A new deal: blinds rise if it is time, the dealer moves on, the blinds are posted and the
	 * deck is shuffled; the cards are then dealt one by one through dealCard.
	 */
	public void startDeal( )
	{
		// handsPlayed > 0 keeps the blinds from rising before the first deal. With roundLimit 10
		// they rise before deals 11, 21 and so on.
		if((blindsKind == 1 && elapsed >= timeLimit * 1000L) || (blindsKind == 2 && handsPlayed > 0 && handsPlayed % roundLimit == 0))
		{
			++blindLevel;
			elapsed = 0;
			// The table showed the blinds before this deal began; these are the new ones
			Holdem.tableCanvas.showBlinds( );
		}
		++handsDealt;
		save( );
		++handsPlayed;
		speed = gameSpeed;
		dealer = next( dealer );
		pot.clear( );
		board.tiles.removeAllElements( );
		for(int i = 0; i < hands.size( ); ++i)
		{
			Hand hand = seatAt( i );
			hand.tiles.removeAllElements( );
			hand.holeTiles.removeAllElements( );
			hand.totalBet = hand.potSize = 0;
			hand.active = true;
			hand.allIn = false;
			++hand.hands;
			++hand.overallHands;
		}
		deck.removeAllElements( );
		for(int i = 0; i < 52; ++i)
			deck.insertElementAt( new Tile( i % 13 + 1, i / 13 ), Math.abs( random.nextInt( ) ) % (deck.size( ) + 1) );
		long small = smallBlind( blindLevel );
		int smallSeat = next( dealer );
		// The big blind sits one after the small blind. The turn starts on his seat, so the first
		// to act is the seat after him.
		turn = next( smallSeat );
		post( seatAt( smallSeat ), small, false );
		post( currentHand( ), 2 * small, true );
		minBet = 2 * small;
		round = 0;
		// The big blind counts as the round's first bet, so canRaise allows three raises before
		// the flop.
		bets = 1;
		// Two hole cards for each seat, dealt one at a time starting at the small blind.
		toDeal = 2 * hands.size( );
		dealSeat = smallSeat;
		Holdem.tableCanvas.clearTable( );
		Holdem.tableCanvas.recalc( );
		Controller.phase = -8;
	}

	private void post( Hand hand, long amount, boolean bigBlind )
	{
		pot.reserve( hand, 0, Math.min( amount, hand.chips ), bigBlind );
	}

	/**
	 * The small blind at a level: the amount chosen mid-game, or the game's starting blind
	 * doubled at each level (before any game, the setting's).
	 */
	private long smallBlind( int level )
	{
		// An override wins at every level. Otherwise the blind doubles per level: a start of 10
		// gives 40 at level 2.
		return (blindOverride != 0) ? blindOverride : ((startBlinds != 0) ? startBlinds : blindAmount) << level;
	}

	/**
	 * The blinds at a level of the current game, formatted.
	 */
	public static String blindAmount( int level )
	{
		return formatBlinds( (int)instance.smallBlind( level ) );
	}

	/**
	 * Deals the next card of this round, a hole card or a board card; false once all are dealt.
	 */
	public boolean dealCard( )
	{
		if(toDeal == 0)
			return false;
		--toDeal;
		// Index 0 is the top of the deck.
		Tile tile = (Tile)deck.elementAt( 0 );
		deck.removeElementAt( 0 );
		if(round == 0)
		{
			Hand hand = seatAt( dealSeat );
			dealSeat = next( dealSeat );
			hand.holeTiles.addElement( tile );
			hand.tiles.addElement( tile );
		}
		else
		{
			board.tiles.addElement( tile );
			// Every board card also goes into every seat's tiles, folded seats included.
			for(int i = 0; i < hands.size( ); ++i)
				seatAt( i ).tiles.addElement( tile );
		}
		Holdem.tableCanvas.layoutCards( );
		return true;
	}

	/**
	 * The cards of the round are out: the betting starts left of the big blind before the flop and
	 * left of the dealer after it. With fewer than two hands able to bet it goes straight on.
	 */
	public void startBetting( )
	{
		int canAct = 0;
		Hand last = null;
		for(int i = 0; i < hands.size( ); ++i)
		{
			Hand hand = seatAt( i );
			if(hand.active && !hand.allIn)
			{
				++canAct;
				last = hand;
			}
		}
		// No betting happens when only one hand can act and it has already put in pot.totalSlack(
		// ).
		pending = (canAct == 1 && last.totalBet >= pot.totalSlack( )) ? 0 : canAct;
		// Before the flop turn is still the big blind's seat
		if(round > 0)
			turn = dealer;
		nextTurn( );
	}

	/**
	 * Gives the turn to the next hand that has to act, or ends the betting round (phase 8), or
	 * the deal when only one hand is left in it (phase -101).
	 */
	public void nextTurn( )
	{
		if(activeCount( ) < 2)
		{
			Controller.phase = -101;
			return;
		}
		if(pending > 0)
		{
			for(int i = 1; i <= hands.size( ); ++i)
			{
				Hand hand = seatAt( (turn + i) % hands.size( ) );
				if(hand.active && !hand.allIn)
				{
					turn = (turn + i) % hands.size( );
					Controller.phase = (hand.kind == 1) ? 5 : 2;
					Holdem.tableCanvas.setHand( hand );
					return;
				}
			}
		}
		Controller.phase = 8;
	}

	/**
	 * The betting round is over: the next round deals its board cards (phase -8) after the bets
	 * start again from nothing, or the showdown comes (phase -101).
	 */
	public void nextRound( )
	{
		// Round 3 is the river, so the next step is the showdown.
		if(round == 3 || activeCount( ) < 2)
		{
			Controller.phase = -101;
			return;
		}
		++round;
		pot.reset( );
		bets = 0;
		for(int i = 0; i < hands.size( ); ++i)
			seatAt( i ).totalBet = 0;
		// Limit betting: the bet doubles from the turn on. A small blind of 10 gives bets of 20
		// before the flop and on the flop, then 40 on the turn and river.
		if(round == 2)
			minBet *= 2;
		// The flop is three cards; the turn and the river are one card each.
		toDeal = (round == 1) ? 3 : 1;
		Controller.phase = -8;
	}

	/**
	 * Deals out the rest of the board after a deal that ended early, to show what would have come.
	 */
	public boolean dealOut( )
	{
		if(board.tiles.size( ) == 5)
			return false;
		// Round 3 makes dealCard put the cards on the board instead of in a hand.
		round = 3;
		toDeal = 5 - board.tiles.size( );
		while(dealCard( ));
		return true;
	}

	public Hand currentHand( )
	{
		return seatAt( turn );
	}

	public int seatPosition( )
	{
		// The turn's place counted from the dealer. Turn 1, dealer 4, six seats gives 3.
		return (turn - dealer + hands.size( )) % hands.size( );
	}

	/**
	 * {fold -1 or check 0, the call, the raise}, or -2 first when the hand cannot act.
	 */
	public long[] betOptions( Hand hand )
	{
		if(!hand.active || hand.allIn)
			return new long[] { -2, 0, 0 };
		long call = Math.min( pot.totalSlack( ) - hand.totalBet, hand.chips );
		// The raise is the call plus minBet, capped at the chips. With slack 40, a bet of 20 and
		// minBet 20, the call is 20 and the raise 40.
		return new long[] { (call > 0) ? -1 : 0, call, Math.min( pot.totalSlack( ) - hand.totalBet + minBet, hand.chips ) };
	}

	/**
	 * At most four bets a round, and only with chips past the call.
	 */
	public boolean canRaise( Hand hand )
	{
		return bets < 4 && hand.chips > pot.totalSlack( ) - hand.totalBet;
	}

	/**
	 * Folds (-1), checks (0), calls or raises; allIn puts every chip in.
	 */
	public void placeBet( Hand hand, long amount, boolean allIn )
	{
		long call = pot.totalSlack( ) - hand.totalBet;
		if(allIn)
			amount = hand.chips;
		++hand.actionCount;
		--pending;
		String message;
		if(amount < 0)
		{
			hand.active = false;
			++hand.folds;
			++hand.overallFolds;
			lastAction = -1;
			message = "&1 folds";
			if(hand.kind == 1 && fastAfterFold)
				speed = 1;
		}
		else if(amount == 0)
		{
			lastAction = 0;
			message = "&1 checks";
		}
		else
		{
			// Never more than the chips the hand has.
			amount = Math.min( amount, hand.chips );
			boolean raise = amount > call;
			pot.reserve( hand, hand.totalBet, amount, raise );
			lastAction = raise ? 2 : 1;
			// "bets" is used when nobody has bet yet this round.
			message = raise ? ((bets > 0) ? "&1 raises to &2" : "&1 bets &2") : "&1 calls &2";
			if(raise)
			{
				++bets;
				++hand.raiseCount;
				++hand.raises;
				++hand.overallRaises;
				// Everyone else still in has to answer the raise
				pending = 0;
				for(int i = 0; i < hands.size( ); ++i)
				{
					Hand other = seatAt( i );
					if(other != hand && other.active && !other.allIn)
						++pending;
				}
			}
			if(hand.allIn)
				message = "&1 is all in";
		}
		acted = true;
		Holdem.tableCanvas.showInfo( formatMessage( message, hand.name, formatMoney( hand.totalBet ) ) );
		Holdem.tableCanvas.recalc( );
	}

	/**
	 * Pays the pot to the best hands still in, side pots included, and tells who won. Seats with
	 * no chips leave; with Full Table the next stored players with money sit in.
	 */
	public Hand showdown( )
	{
		int active = activeCount( );
		// Chips before the pot is paid, so the winner's gain is his chips after minus his chips
		// before.
		long[] before = new long[ hands.size( ) ];
		for(int i = 0; i < hands.size( ); ++i)
		{
			seatAt( i ).evaluate( );
			before[ i ] = seatAt( i ).chips;
		}
		board.evaluate( );
		pot.updateCandidates( );
		Hand winner = pot.firstCandidate( );
		for(int i = 0; i < hands.size( ); ++i)
			pot.release( seatAt( i ), true );
		if(winner != null)
		{
			long won = winner.chips - before[ hands.indexOf( winner ) ];
			String text = formatMessage( "&1 wins &2", winner.name, formatMoney( won ) );
			if(active > 1)
				text = formatMessage( "&1 with &2", text, RANKS[ winner.rank ] );
			Holdem.tableCanvas.showMessage( text );
			Holdem.tableCanvas.setHand( winner );
		}
		Holdem.tableCanvas.finishAnimation( );
		storeMoney( true );
		// Seats are removed from the back so the indices still to visit stay valid.
		for(int i = hands.size( ) - 1; i >= 0; --i)
		{
			Hand hand = seatAt( i );
			if(hand.chips == 0)
			{
				if(hand.kind == 1)
					humanPosition = hands.size( );
				hands.removeElementAt( i );
				// The dealer index moves back when a seat at or before it goes. Math.max keeps the
				// modulo off zero if the table empties.
				if(i <= dealer)
					dealer = (dealer + hands.size( ) - 1) % Math.max( hands.size( ), 1 );
			}
		}
		if(fullTable && !isGameOver( ))
		{
			Vector players = getPlayers( );
			for(int i = 0; i < players.size( ) && hands.size( ) < SEATS; ++i)
			{
				Hand hand = (Hand)players.elementAt( i );
				// seatOf( slot ) keeps a stored player from being seated twice.
				if(hand.money > 0 && seatOf( hand.slot ) == null)
				{
					seat( hand );
					Holdem.tableCanvas.showWarning( formatMessage( "&1 sits in", hand.name, null ) );
				}
			}
		}
		Holdem.tableCanvas.recalc( );
		gameStarted = false;
		Controller.phase = isGameOver( ) ? -7 : -6;
		return winner;
	}

	/**
	 * The hands still in the deal.
	 */
	public int activeCount( )
	{
		int active = 0;
		for(int i = 0; i < hands.size( ); ++i)
			active += seatAt( i ).active ? 1 : 0;
		return active;
	}

	private Hand seatOf( int slot )
	{
		for(int i = 0; i < hands.size( ); ++i)
		{
			if(seatAt( i ).slot == slot)
				return seatAt( i );
		}
		return null;
	}

	/**
	 * The human is out, or alone at the table.
	 */
	public boolean isGameOver( )
	{
		return overallStats == null || !hands.contains( overallStats ) || hands.size( ) < 2;
	}

	/**
	 * Records the human's tournament, stores everyone's money, drops the saved game and goes back
	 * to the main menu.
	 */
	public void endGame( )
	{
		Hand human = (Hand)overallStats;
		if(human != null)
		{
			// Still seated at the end counts as first place.
			int position = hands.contains( human ) ? 1 : humanPosition;
			++human.tournaments;
			human.positionTotal += position;
			if(position == 1)
			{
				++human.tournamentsWon;
				// A lowestWinHands of 0 means no win has been recorded yet.
				if(human.lowestWinHands == 0 || handsPlayed < human.lowestWinHands)
					human.lowestWinHands = handsPlayed;
			}
			storeMoney( false );
			storeHuman( true );
		}
		hands.removeAllElements( );
		overallStats = null;
		noSavedGame = true;
		gameStarted = true;
		Controller.phase = 0;
		try
		{
			// If there is no store to delete, the exception is ignored.
			RecordStore.deleteRecordStore( "game" );
		}
		catch(Exception e) { }
		Holdem.showMainScreen( true );
	}

	/**
	 * Writes the chips of the seated computer players (only of those with none left, when
	 * busted) to their stored players, keeping whatever the menus changed there.
	 */
	private void storeMoney( boolean busted )
	{
		Vector players = getPlayers( );
		for(int i = 0; i < players.size( ); ++i)
		{
			PlayerRecord player = (PlayerRecord)players.elementAt( i );
			Hand seat = seatOf( player.slot );
			// When busted, only the seats left with no chips are written.
			if(seat != null && (!busted || seat.chips == 0))
			{
				player.money = seat.chips;
				savePlayer( player );
			}
		}
	}

	/**
	 * Writes the human's statistics to the store, with the name and money the menus gave him; at
	 * the end of a game his chips become his money.
	 */
	private void storeHuman( boolean gameOver )
	{
		Hand human = (Hand)overallStats;
		PlayerRecord stored = getHumanPlayer( );
		human.name = stored.name;
		human.initialMoney = stored.initialMoney;
		human.money = gameOver ? human.chips : stored.money;
		savePlayer( human );
	}

	private Hand seatAt( int index )
	{
		return (Hand)hands.elementAt( index );
	}

	private int next( int index )
	{
		return (index + 1) % hands.size( );
	}

	/**
	 * Adds the time the table has been running, for blinds that rise on a timer.
	 */
	public void addTime( long delta )
	{
		elapsed += delta;
	}

	private void saveGame( )
	{
		byte[][] buffer = new byte[ 1 ][];
		// A human who is out is saved after the seats, so that the game over still records his tournament
		int seated = hands.size( );
		// With six seated and the human out, seven hands are written, and the seventh is
		// overallStats.
		int saved = hands.contains( overallStats ) ? seated : seated + 1;
		// The order here must match the indices loadGame reads: [11] is how many hands are saved
		// and [12] how many of them are seated.
		int[] ints = { Controller.phase, dealer, turn, round, pending, toDeal, dealSeat, blindLevel, handsPlayed, nextId, humanPosition, saved, seated, bets };
		int offset = 0;
		for(int i = 0; i < ints.length; ++i)
			offset += writeInt( ints[ i ], buffer, offset );
		offset += writeLong( minBet, buffer, offset );
		offset += writeLong( blindOverride, buffer, offset );
		offset += writeLong( startBlinds, buffer, offset );
		offset += writeLong( elapsed, buffer, offset );
		for(int i = 0; i < saved; ++i)
		{
			Hand hand = (i < seated) ? seatAt( i ) : (Hand)overallStats;
			offset += writeInt( hand.id, buffer, offset );
			offset += writeInt( hand.slot, buffer, offset );
			offset = hand.write( buffer, offset );
			offset += writeLong( hand.chips, buffer, offset );
			offset += writeLong( hand.totalBet, buffer, offset );
			offset += writeLong( hand.potSize, buffer, offset );
			offset += writeInt( (hand.active ? 1 : 0) | (hand.allIn ? 2 : 0), buffer, offset );
			offset += writeInt( hand.actionCount, buffer, offset );
			offset += writeInt( hand.raiseCount, buffer, offset );
			offset = writeTiles( hand.holeTiles, buffer, offset );
		}
		offset = writeTiles( board.tiles, buffer, offset );
		offset = writeTiles( deck, buffer, offset );
		offset = pot.serialize( buffer, offset );
		try
		{
			RecordStore store = RecordStore.openRecordStore( "game", true );
			// The game is kept as record 1 of the "game" store.
			if(store.getNumRecords( ) == 0)
				store.addRecord( buffer[ 0 ], 0, offset );
			else
				store.setRecord( 1, buffer[ 0 ], 0, offset );
			store.closeRecordStore( );
		}
		catch(Exception e) { }
	}

	private static int writeTiles( Vector tiles, byte[][] buffer, int offset )
	{
		offset += writeInt( tiles.size( ), buffer, offset );
		for(int i = 0; i < tiles.size( ); ++i)
		{
			Tile tile = (Tile)tiles.elementAt( i );
			// Value and suit share one int. Value 12 with suit 2 is written as 50, which reads
			// back as 50 / 4 = 12 and 50 % 4 = 2.
			offset += writeInt( tile.value * 4 + tile.suit, buffer, offset );
		}
		return offset;
	}

	private static int readTiles( Vector tiles, byte[] buffer, int offset )
	{
		tiles.removeAllElements( );
		int count = readInt( buffer, offset );
		for(int i = 0; i < count; ++i)
		{
			// Each code is read 4 bytes past the last. With a count of 2 at offset 100, the codes
			// are at 104 and 108 and 112 is returned.
			int code = readInt( buffer, offset += 4 );
			tiles.addElement( new Tile( code / 4, code % 4 ) );
		}
		return offset + 4;
	}

	/**
	 * Reads the saved game back; false when there is none.
	 */
	private boolean loadGame( )
	{
		byte[] buffer;
		try
		{
			RecordStore store = RecordStore.openRecordStore( "game", false );
			buffer = store.getRecord( 1 );
			store.closeRecordStore( );
		}
		catch(Exception e)
		{
			return false;
		}
		// Fourteen 4-byte ints, so the longs start at offset 56.
		int[] ints = new int[ 14 ];
		int offset = 0;
		for(int i = 0; i < ints.length; ++i, offset += 4)
			ints[ i ] = readInt( buffer, offset );
		Controller.phase = ints[ 0 ];
		dealer = ints[ 1 ];
		turn = ints[ 2 ];
		round = ints[ 3 ];
		pending = ints[ 4 ];
		toDeal = ints[ 5 ];
		dealSeat = ints[ 6 ];
		blindLevel = ints[ 7 ];
		handsPlayed = ints[ 8 ];
		nextId = ints[ 9 ];
		humanPosition = ints[ 10 ];
		bets = ints[ 13 ];
		minBet = readLong( buffer, offset );
		blindOverride = readLong( buffer, offset + 8 );
		startBlinds = readLong( buffer, offset + 16 );
		elapsed = readLong( buffer, offset + 24 );
		// Four 8-byte longs.
		offset += 32;
		hands.removeAllElements( );
		overallStats = null;
		for(int i = 0; i < ints[ 11 ]; ++i)
		{
			Hand hand = new Hand( );
			hand.id = readInt( buffer, offset );
			hand.slot = readInt( buffer, offset + 4 );
			// read returns the offset after what it read.
			offset = hand.read( buffer, offset + 8 );
			hand.level = hand.intelligence;
			hand.chips = readLong( buffer, offset );
			hand.totalBet = readLong( buffer, offset + 8 );
			hand.potSize = readLong( buffer, offset + 16 );
			int flags = readInt( buffer, offset + 24 );
			hand.active = (flags & 1) != 0;
			hand.allIn = (flags & 2) != 0;
			hand.actionCount = readInt( buffer, offset + 28 );
			hand.raiseCount = readInt( buffer, offset + 32 );
			offset = readTiles( hand.holeTiles, buffer, offset + 36 );
			hand.recalc( );
			// Only the first ints[ 12 ] hands take seats. A hand after them is the human who is
			// out, kept only as overallStats.
			if(i < ints[ 12 ])
				hands.addElement( hand );
			if(hand.kind == 1)
				overallStats = hand;
		}
		offset = readTiles( board.tiles, buffer, offset );
		offset = readTiles( deck, buffer, offset );
		// Only hole cards and the board are saved, so each seat's tiles are rebuilt as hole cards
		// followed by the board, as dealCard builds them.
		for(int i = 0; i < hands.size( ); ++i)
		{
			Hand hand = seatAt( i );
			hand.tiles.removeAllElements( );
			for(int j = 0; j < hand.holeTiles.size( ); ++j)
				hand.tiles.addElement( hand.holeTiles.elementAt( j ) );
			for(int j = 0; j < board.tiles.size( ); ++j)
				hand.tiles.addElement( board.tiles.elementAt( j ) );
		}
		pot.deserialize( buffer, offset, hands );
		return true;
	}

	public static Hand findHand( int id, Vector hands )
	{
		for(int i = 0; i < hands.size( ); ++i)
		{
			Hand hand = (Hand)hands.elementAt( i );
			if(hand.id == id)
				return hand;
		}
		return null;
	}

	/**
	 * Writes value big-endian at offset in buffer[ 0 ], growing it when it is too short, and
	 * returns the bytes written.
	 */
	public static int writeInt( int value, byte[][] buffer, int offset )
	{
		if(buffer[ 0 ] == null || buffer[ 0 ].length < offset + 4)
		{
			// A new buffer is 256 bytes, and a full one doubles, but never to less than offset +
			// 4. Writing at 254 into 256 bytes grows it to 512.
			byte[] bigger = new byte[ Math.max( offset + 4, (buffer[ 0 ] == null) ? 256 : 2 * buffer[ 0 ].length ) ];
			if(buffer[ 0 ] != null)
				System.arraycopy( buffer[ 0 ], 0, bigger, 0, buffer[ 0 ].length );
			buffer[ 0 ] = bigger;
		}
		for(int i = 0; i < 4; ++i)
			buffer[ 0 ][ offset + i ] = (byte)(value >> (24 - 8 * i));
		return 4;
	}

	public static int writeLong( long value, byte[][] buffer, int offset )
	{
		writeInt( (int)(value >> 32), buffer, offset );
		// Always 8 bytes written.
		return 4 + writeInt( (int)value, buffer, offset + 4 );
	}

	public static int readInt( byte[] buffer, int offset )
	{
		int value = 0;
		for(int i = 0; i < 4; ++i)
			value = (value << 8) | (buffer[ offset + i ] & 0xff);
		return value;
	}

	public static long readLong( byte[] buffer, int offset )
	{
		// The low half is masked, so a negative low int cannot set the high 32 bits.
		return ((long)readInt( buffer, offset ) << 32) | (readInt( buffer, offset + 4 ) & 0xffffffffL);
	}
}
