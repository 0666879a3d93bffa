package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The settings, the player store and the text formatting that the menus and the game share. The
 * settings are one record of the "settings" store; each player is one record of the "players"
 * store, whose record id is the player's slot. A store that fails leaves things as they are.
 */
public class GameData
{
	/**
	 * The settings are always record 1: save adds a record only while the store is empty, and the
	 * first record of a new store gets id 1.
	 */
	private static final String SETTINGS_STORE = "settings";
	private static final String PLAYERS_STORE = "players";

	public static Codec settings;

	public static byte blindsKind;
	public static int blindAmount = 5;
	public static int timeLimit = 300;
	public static short roundLimit = 5;
	public static int gameSpeed = 16;
	public static boolean soundOn = true;
	public static boolean autoPopup;
	public static boolean fullTable;
	public static boolean pauseAtEnd;
	public static boolean dealEm;
	public static boolean fastAfterFold;
	public static boolean playerWarningShown;
	public static boolean blindsWarningShown;
	// Hands dealt in all, read by the demo limit; only the game changes it
	public static int handsDealt;

	/**
	 * Reads the settings record; with none stored yet the defaults stay.
	 */
	public static void loadSettings( )
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore( SETTINGS_STORE, true );
			if(store.getNumRecords( ) > 0)
			{
				byte[] data = store.getRecord( 1 );
				// Fourteen ints, the ith at byte 4*i, in the order of the array in save; a new
				// setting has to go at the end of both lists.
				int[] v = new int[ 14 ];
				for(int i = 0; i < v.length; ++i)
					v[ i ] = Codec.readInt( data, 4 * i );
				// The casts undo the widening to int in save; the flags come back as any value
				// other than 0.
				blindsKind = (byte)v[ 0 ]; blindAmount = v[ 1 ]; timeLimit = v[ 2 ]; roundLimit = (short)v[ 3 ]; gameSpeed = v[ 4 ];
				soundOn = v[ 5 ] != 0; autoPopup = v[ 6 ] != 0; fullTable = v[ 7 ] != 0; pauseAtEnd = v[ 8 ] != 0;
				dealEm = v[ 9 ] != 0; fastAfterFold = v[ 10 ] != 0; playerWarningShown = v[ 11 ] != 0; blindsWarningShown = v[ 12 ] != 0;
				handsDealt = v[ 13 ];
			}
			store.closeRecordStore( );
		}
		catch(RecordStoreException e)
		{
		}
	}

	/**
	 * Writes the settings record, in the order loadSettings reads it.
	 */
	public static void save( )
	{
		int[] values = new int[] { blindsKind, blindAmount, timeLimit, roundLimit, gameSpeed,
			flag( soundOn ), flag( autoPopup ), flag( fullTable ), flag( pauseAtEnd ),
			flag( dealEm ), flag( fastAfterFold ), flag( playerWarningShown ), flag( blindsWarningShown ),
			handsDealt };
		// The record is buffer[0] up to offset, which ends as the sum of the lengths writeInt
		// returned.
		byte[][] buffer = new byte[ 1 ][];
		int offset = 0;
		for(int i = 0; i < values.length; ++i)
			offset += Codec.writeInt( values[ i ], buffer, offset );
		try
		{
			RecordStore store = RecordStore.openRecordStore( SETTINGS_STORE, true );
			// Rewrites record 1 rather than adding, so a later load still finds the settings at id
			// 1.
			if(store.getNumRecords( ) > 0)
				store.setRecord( 1, buffer[ 0 ], 0, offset );
			else
				store.addRecord( buffer[ 0 ], 0, offset );
			store.closeRecordStore( );
		}
		catch(RecordStoreException e)
		{
		}
	}

	/**
	 * The human player (kind 1), read fresh from the store.
	 */
	public static Hand getHumanPlayer( )
	{
		// Each call reopens the store and builds new Hand objects; changes made to them are kept
		// only through savePlayer. Returns null when no record has kind 1.
		Vector players = readPlayers( );
		for(int i = 0; i < players.size( ); ++i)
		{
			Hand player = (Hand)players.elementAt( i );
			if(player.kind == 1)
				return player;
		}
		return null;
	}

	/**
	 * The computer players (kind 2), read fresh from the store, in number order.
	 */
	public static Vector getPlayers( )
	{
		Vector all = readPlayers( );
		Vector players = new Vector( );
		for(int i = 0; i < all.size( ); ++i)
		{
			Hand player = (Hand)all.elementAt( i );
			if(player.kind != 2)
				continue;
			// Insertion sort from the back: a player goes after every player with the same number,
			// so equal numbers keep their record order.
			int at = players.size( );
			while(at > 0 && ((Hand)players.elementAt( at - 1 )).number > player.number)
				--at;
			players.insertElementAt( player, at );
		}
		return players;
	}

	/**
	 * Adds the player as a new record and sets its slot when the slot is -1, else rewrites its
	 * record.
	 */
	public static void savePlayer( PlayerRecord player )
	{
		try
		{
			RecordStore store = openPlayers( );
			write( store, player );
			store.closeRecordStore( );
		}
		catch(RecordStoreException e)
		{
		}
	}

	public static void savePlayers( Vector players )
	{
		for(int i = 0; i < players.size( ); ++i)
			savePlayer( (PlayerRecord)players.elementAt( i ) );
	}

	public static void removePlayer( PlayerRecord player )
	{
		try
		{
			RecordStore store = openPlayers( );
			// The store does not hand out a deleted record id again.
			store.deleteRecord( player.slot );
			store.closeRecordStore( );
		}
		catch(RecordStoreException e)
		{
		}
	}

	/**
	 * Gives the computer players, and the human too when human is set, their initial money back.
	 */
	public static void resetPlayers( boolean human )
	{
		Vector players = readPlayers( );
		for(int i = 0; i < players.size( ); ++i)
		{
			PlayerRecord player = (PlayerRecord)players.elementAt( i );
			// With human false only kind 2 players are reset; players of any other kind keep their
			// money.
			if(human || player.kind == 2)
				player.money = player.initialMoney;
		}
		// The players come from readPlayers with their record ids as slots, so this rewrites the
		// existing records and adds none.
		savePlayers( players );
	}

	/**
	 * The image at path, or null when it cannot be read.
	 */
	public static Image loadImage( String path )
	{
		try
		{
			return Image.createImage( path );
		}
		catch(IOException e)
		{
			return null;
		}
	}

	/**
	 * text with &1 replaced by a1 and &2 by a2.
	 */
	public static String formatMessage( String text, String a1, String a2 )
	{
		StringBuffer result = new StringBuffer( );
		for(int i = 0; i < text.length( ); ++i)
		{
			char c = text.charAt( i );
			// The space past the end keeps a trailing '&' as plain text.
			char next = (i + 1 < text.length( )) ? text.charAt( i + 1 ) : ' ';
			if(c == '&' && (next == '1' || next == '2'))
			{
				result.append( (next == '1') ? a1 : a2 );
				// Skips the digit as well: "&&1" gives "&" followed by a1; "&3" stays as it is.
				++i;
			}
			else
				result.append( c );
		}
		return result.toString( );
	}

	public static String formatMoney( long amount )
	{
		return "$" + amount;
	}

	/**
	 * The small blind and the big one, twice as much: "$5/$10".
	 */
	public static String formatBlinds( int small )
	{
		return formatMoney( small ) + "/" + formatMoney( 2 * small );
	}

	private static int flag( boolean value )
	{
		return value ? 1 : 0;
	}

	/**
	 * Every stored player as a Hand, with its record id as slot.
	 */
	private static Vector readPlayers( )
	{
		Vector players = new Vector( );
		try
		{
			RecordStore store = openPlayers( );
			// The enumeration order is not defined, which is why getPlayers sorts by number.
			RecordEnumeration records = store.enumerateRecords( null, null, false );
			while(records.hasNextElement( ))
			{
				Hand player = new Hand( );
				player.slot = records.nextRecordId( );
				player.read( store.getRecord( player.slot ), 0 );
				players.addElement( player );
			}
			// Frees the enumeration before the store is closed.
			records.destroy( );
			store.closeRecordStore( );
		}
		catch(RecordStoreException e)
		{
		}
		return players;
	}

	/**
	 * Opens the player store; on the very first run it stores the human and five computer players
	 * so that a new game has a table.
	 */
	private static RecordStore openPlayers( ) throws RecordStoreException
	{
		RecordStore store = RecordStore.openRecordStore( PLAYERS_STORE, true );
		// Also true once every player has been removed, so the defaults come back at the next
		// open.
		if(store.getNumRecords( ) == 0)
		{
			PlayerRecord human = new PlayerRecord( );
			human.name = "Ace";
			human.kind = 1;
			// Slot is still -1, so write adds a record and sets the slot.
			write( store, human );
			String[] names = new String[] { "Doc", "Slim", "Lucky", "Maverick", "Daisy" };
			int[] intelligences = new int[] { 10, 7, 5, 3, 1 };
			for(int i = 0; i < names.length; ++i)
			{
				PlayerRecord player = new PlayerRecord( );
				player.name = names[ i ];
				// Computer players get face and number 0..4 and intelligence 10, 7, 5, 3, 1; the
				// human keeps the defaults of PlayerRecord besides its name and kind.
				player.face = (byte)i;
				player.intelligence = intelligences[ i ];
				player.number = i;
				write( store, player );
			}
		}
		return store;
	}

	private static void write( RecordStore store, PlayerRecord player ) throws RecordStoreException
	{
		byte[][] buffer = new byte[ 1 ][];
		int length = player.write( buffer, 0 );
		// The id returned by addRecord becomes the slot, so the next save of this object rewrites
		// that record instead of adding one.
		if(player.slot == -1)
			player.slot = store.addRecord( buffer[ 0 ], 0, length );
		else
			store.setRecord( player.slot, buffer[ 0 ], 0, length );
	}
}
