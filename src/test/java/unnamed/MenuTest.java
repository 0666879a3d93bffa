/*
 * Works each menu job the way a user would, through the emulator's display. A test picks rows,
 * presses commands by label, fills form fields, and reads titles, texts and list rows back. Every
 * command and selection runs on the display's event thread through onDisplay, which waits until
 * the work it queued has run. The test then checks what is on screen and what GameData stored.
 * Before each test the player store is deleted, the player warning is marked as shown, and the
 * main menu is rebuilt.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameData.*;

import com.welronix.holdem.Holdem;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/**
 * Each menu job as a user does it, through the emulator's display; each test starts at the main
 * menu with a fresh player store.
 */
public class MenuTest
{
	@BeforeClass
	public static void start( ) throws Exception
	{
		Emulator.start( );
	}

	@Before
	public void mainMenu( ) throws Exception
	{
		// MIDP's deleteRecordStore throws when the store does not exist yet, so the exception is
		// ignored.
		try { RecordStore.deleteRecordStore( "players" ); } catch(Exception e) { }
		// With the warning marked as shown, tests go straight to the players list; otherWarnOnce
		// clears the flag itself.
		playerWarningShown = true;
		// Rebuilding the main menu makes its rows show the current store.
		onDisplay( ( ) -> Holdem.showMainScreen( true ) );
	}

	@Test
	public void humanEntryEditsAndResetsMoney( ) throws Exception
	{
		Hand human = getHumanPlayer( );
		human.money = 40;
		savePlayer( human );
		// The menu is rebuilt so its row shows the saved $40.
		onDisplay( ( ) -> Holdem.showMainScreen( true ) );
		choose( "Ace - $40" );
		assertEquals( "Current Player", title( ) );
		press( "Reset Money" );
		// Reset Money sets both the field and the stored money to 1000.
		assertEquals( "1000", field( "Money" ).getString( ) );
		assertEquals( 1000, getHumanPlayer( ).money );
		// The name is given with spaces around it; the row found below shows it trimmed.
		field( "Name" ).setString( " Doyle " );
		field( "Money" ).setString( "2500" );
		press( "Back" );
		choose( "Doyle - $2500" );
		// The typed money also becomes the starting money.
		assertEquals( 2500, getHumanPlayer( ).initialMoney );
	}

	@Test
	public void humanEntryRefusesBadInput( ) throws Exception
	{
		Hand human = getHumanPlayer( );
		// 1500000 already has seven digits.
		human.money = 1500000;
		savePlayer( human );
		onDisplay( ( ) -> Holdem.showMainScreen( true ) );
		choose( "Ace" );
		field( "Name" ).setString( "  " );
		press( "Back" );
		refused( "The player must have a name." );
		field( "Name" ).setString( "Ace" );
		field( "Money" ).setString( "" );
		press( "Back" );
		refused( "Invalid money number." );
		// Raising a seven-digit amount further is refused, and the field goes back to the stored
		// 1500000.
		field( "Money" ).setString( "1600000" );
		press( "Back" );
		refused( "Can not increase the money past 6 digits." );
		assertEquals( "1500000", field( "Money" ).getString( ) );
		// An amount already past 6 digits may still be lowered
		field( "Money" ).setString( "1400000" );
		press( "Back" );
		choose( "Ace - $1400000" );
	}

	@Test
	public void otherPlayersWarnOnce( ) throws Exception
	{
		playerWarningShown = false;
		choose( "Other Players" );
		assertEquals( "Note: Some player changes will not take effect until you start a new game.", text( ) );
		press( "OK" );
		// A fresh store lists <NEW> and five computer players at $1000.
		assertEquals( "<NEW>|Doc - $1000|Slim - $1000|Lucky - $1000|Maverick - $1000|Daisy - $1000|", rows( ) );
		press( "Back" );
		// Clearing the flag and calling loadSettings brings it back as true, so the warning's
		// state is kept with the settings.
		playerWarningShown = false;
		loadSettings( );
		assertTrue( playerWarningShown );
		choose( "Other Players" );
		assertTrue( Emulator.current( ) instanceof List );
	}

	@Test
	public void otherPlayersAddUpTo22( ) throws Exception
	{
		choose( "Other Players" );
		choose( "<NEW>" );
		assertEquals( "New Player", title( ) );
		field( "Name" ).setString( "Zed" );
		field( "Money" ).setString( "700" );
		((ChoiceGroup)item( "Face" )).setSelectedIndex( 6, true );
		((ChoiceGroup)item( "Intelligence" )).setSelectedIndex( 3, true );
		press( "OK" );
		assertTrue( rows( ).endsWith( "|Daisy - $1000|Zed - $700|" ) );
		Hand zed = (Hand)getPlayers( ).lastElement( );
		// Expected are starting money 700, face 6, intelligence 3 and number 5.
		assertEquals( "700 6 3 5", zed.initialMoney + " " + zed.face + " " + zed.intelligence + " " + zed.number );
		// Sixteen more records on top of the six make 22.
		for(int i = 6; i < 22; ++i)
			savePlayer( new PlayerRecord( ) );
		press( "Back" );
		choose( "Other Players" );
		choose( "<NEW>" );
		// At 22, choosing <NEW> gives this alert instead of the form.
		refused( "You can not have more than 22 computer players." );
		assertEquals( 22, getPlayers( ).size( ) );
	}

	@Test
	public void otherPlayersEditMoveDeleteAndResetMoney( ) throws Exception
	{
		choose( "Other Players" );
		choose( "Slim" );
		assertEquals( "Slim", title( ) );
		field( "Money" ).setString( "300" );
		press( "Back" );
		// After the edit, the selection stays on Slim's row: index 2, since <NEW> is row 0.
		assertEquals( 2, list( ).getSelectedIndex( ) );
		// Slim moves up to row 1. Lucky then moves from row 3 to 4, past Maverick, and Daisy is
		// deleted, which gives the order in the next check.
		press( "Move Up" );
		select( "Lucky" );
		press( "Move Down" );
		assertEquals( 4, list( ).getSelectedIndex( ) );
		select( "Daisy" );
		press( "Delete" );
		assertEquals( "<NEW>|Slim - $300|Doc - $1000|Maverick - $1000|Lucky - $1000|", rows( ) );
		// Index 1 of the store is Doc: the store's order matches the rows without <NEW>.
		Hand player = (Hand)getPlayers( ).elementAt( 1 );
		player.money = 5;
		savePlayer( player );
		Hand human = getHumanPlayer( );
		human.money = 5;
		savePlayer( human );
		// Reset All Money brings each computer player back to his starting money, which for Slim
		// is the 300 set by the edit. The human's 5 stays.
		press( "Reset All Money" );
		assertEquals( "<NEW>|Slim - $300|Doc - $1000|Maverick - $1000|Lucky - $1000|", rows( ) );
		assertEquals( 5, getHumanPlayer( ).money );
	}

	@Test
	public void blindsKindThenAmount( ) throws Exception
	{
		// Clearing the flag makes the note appear after the time is chosen.
		blindsWarningShown = false;
		choose( "Blinds - $5/$10" );
		choose( "Increase on a Timer" );
		choose( "10 minutes" );
		assertEquals( "Note: Starting blinds will not take effect until you start a new game.", text( ) );
		press( "OK" );
		assertEquals( "Starting Blinds", title( ) );
		choose( "$25/$50" );
		choose( "Blinds - $25/$50" );
		// The summary shows the time limit and the starting amount.
		assertEquals( "Increase every 10 minutes, starting at $25/$50", text( ) );
		press( "Edit" );
		choose( "Increase by Rounds" );
		choose( "3" );
		choose( "$25/$50" );
		choose( "Blinds - $25/$50" );
		assertEquals( "Increase every 3 rounds, starting at $25/$50", text( ) );
		press( "Edit" );
		// Choosing Stay the Same skips the limit choice and goes straight to the amounts.
		choose( "Stay the Same" );
		assertEquals( "Blind Amounts", title( ) );
		choose( "$15/$30" );
		choose( "Blinds - $15/$30" );
		assertEquals( "Stay the Same", list( ).getString( list( ).getSelectedIndex( ) ) );
		// Setting the amount to 0 before loadSettings shows the 15 that is read back comes from
		// storage. Time 600 is 10 minutes in seconds, and the round limit of 3 chosen earlier is
		// kept.
		blindAmount = 0;
		loadSettings( );
		assertEquals( "0 15 600 3", blindsKind + " " + blindAmount + " " + timeLimit + " " + roundLimit );
	}

	@Test
	public void gameSettingsSavedOnBack( ) throws Exception
	{
		choose( "Game Settings" );
		((ChoiceGroup)item( "Speed" )).setSelectedIndex( 0, true );
		// The unlabelled choice group holds the on/off options.
		ChoiceGroup options = (ChoiceGroup)item( "" );
		for(int i = 0; i < options.size( ); ++i)
			options.setSelectedIndex( i, options.getString( i ).startsWith( "Auto-popup" ) || options.getString( i ).startsWith( "Go fast" ) );
		press( "Back" );
		// The statics are set against what was saved, so loadSettings can only restore them from
		// storage. Speed index 0 reads back as 4.
		gameSpeed = 0;
		autoPopup = fastAfterFold = fullTable = true;
		loadSettings( );
		assertEquals( "4 true true false", gameSpeed + " " + autoPopup + " " + fastAfterFold + " " + fullTable );
	}

	@Test
	public void statisticsShowAndReset( ) throws Exception
	{
		Hand human = getHumanPlayer( );
		human.hands = 4;
		human.wins = 1;
		human.overallHands = 9;
		human.tournaments = 2;
		human.tournamentsWon = 1;
		human.positionTotal = 5;
		savePlayer( human );
		choose( "Statistics" );
		choose( "Game Statistics" );
		// 1 win in 4 hands gives 25%.
		assertTrue( text( ).startsWith( "Game Stats for Ace:\nHands: 4\nWins: 1\nPercent Won: 25%" ) );
		press( "Back" );
		choose( "Overall Statistics" );
		assertTrue( text( ).startsWith( "Overall Stats for Ace:\nHands: 9\n" ) );
		press( "Back" );
		choose( "Tournament Statistics" );
		// Lost is 2 − 1 = 1, and the average position is 5 / 2 shown as 2.
		assertEquals( "Tournament Stats for Ace:\nTournaments Won: 1\nTournaments Lost: 1\nAverage Position: 2\nLowest Hands to Win: N/A", text( ) );
		press( "Back" );
		press( "Reset" );
		assertTrue( text( ).startsWith( "All stats have been reset, except for the game stats." ) );
		human = getHumanPlayer( );
		// The reset keeps the game's 4 hands and clears the overall hands and tournaments.
		assertEquals( "4 0 0", human.hands + " " + human.overallHands + " " + human.tournaments );
	}

	@Test
	public void setAllMoney( ) throws Exception
	{
		choose( "Set All Money" );
		// An empty amount is refused before anything is set.
		field( "Money" ).setString( "" );
		press( "OK" );
		refused( "Invalid money number." );
		field( "Money" ).setString( "750" );
		press( "OK" );
		choose( "Ace - $750" );
		Vector players = getPlayers( );
		// The human is added so that every player, his record included, is checked for 750 as
		// starting money.
		players.addElement( getHumanPlayer( ) );
		for(int i = 0; i < players.size( ); ++i)
			assertEquals( 750, ((Hand)players.elementAt( i )).initialMoney );
	}

	@Test
	public void instructionsPages( ) throws Exception
	{
		choose( "Instructions" );
		choose( "Overview" );
		String[] pages = { "Aces Texas Hold'em - Limit by", "Aces Texas Hold'em - Limit is", "Game Controls",
			"Main Menu Options", "The 'Game Settings'", "For any issues" };
		// Each page begins as listed, and only the first five offer Next.
		for(int i = 0; i < pages.length; ++i)
		{
			assertTrue( text( ).startsWith( pages[ i ] ) );
			assertEquals( i < 5, command( "Next" ) != null );
			if(i < 5)
				press( "Next" );
		}
		press( "Back" );
		assertEquals( "Instructions", title( ) );
		// The topics are built once; filling the list again keeps them
		MenuScreen topics = new MenuScreen( (byte)8 );
		// Filling the list again on a new screen still gives 6 topics.
		topics.populate( null, 0, 0, 0 );
		assertEquals( 6, topics.list.size( ) );
	}

	@Test
	public void about( ) throws Exception
	{
		choose( "About" );
		assertTrue( text( ).indexOf( "Version 1.2.2" ) > 0 );
		press( "Back" );
		assertEquals( "Main Menu", title( ) );
	}

	private static DisplayAccess display( )
	{
		// Gives access to the emulator's display for the running MIDlet, which holds the commands
		// shown and takes command actions.
		return MIDletBridge.getMIDletAccess( ).getDisplayAccess( );
	}

	private static String title( )
	{
		return Emulator.current( ).getTitle( );
	}

	/** The command with this label on the screen shown, or null. */
	private static Command command( String label )
	{
		// Commands are read from the emulator's UI for the screen shown, so only commands on that
		// screen are found.
		Vector commands = display( ).getCurrentUI( ).getCommandsUI( );
		for(int i = 0; i < commands.size( ); ++i)
			if(((CommandUI)commands.elementAt( i )).getCommand( ).getLabel( ).equals( label ))
				return ((CommandUI)commands.elementAt( i )).getCommand( );
		return null;
	}

	/** Presses the command with this label, as its soft key does. */
	private static void press( String label ) throws Exception
	{
		Command command = command( label );
		assertNotNull( label + " in " + title( ), command );
		// The command goes to the current screen's listener on the event thread.
		onDisplay( ( ) -> display( ).commandAction( command, Emulator.current( ) ) );
	}

	/** Moves the selection of the list shown to the first row that starts with text. */
	private static void select( String text )
	{
		for(int i = 0; i < list( ).size( ); ++i)
			if(list( ).getString( i ).startsWith( text ))
			{
				// The row is also selected in the list, so the screen's selected index is the one
				// matched.
				list( ).setSelectedIndex( i, true );
				return;
			}
		// The failure message lists every row, so a wrong label is easy to spot.
		fail( text + " not in " + rows( ) );
	}

	/** Selects the row and presses select, as on an implicit list. */
	private static void choose( String text ) throws Exception
	{
		select( text );
		// SELECT_COMMAND on the current list does what the select key does on an implicit list.
		onDisplay( ( ) -> display( ).commandAction( List.SELECT_COMMAND, Emulator.current( ) ) );
	}

	/** Runs action on the event thread, as the device runs commands, and waits for the screen it sets. */
	private static void onDisplay( Runnable action ) throws InterruptedException
	{
		CountDownLatch shown = new CountDownLatch( 1 );
		// The countdown is queued from inside the action, so it runs after any work the action
		// itself queued with callSerially. Five seconds without it fails the test.
		Holdem.display.callSerially( ( ) -> { action.run( ); Holdem.display.callSerially( shown::countDown ); } );
		assertTrue( shown.await( 5, TimeUnit.SECONDS ) );
	}

	private static List list( )
	{
		return (List)Emulator.current( );
	}

	private static String rows( )
	{
		// Every row, the last included, is followed by "|", so expected strings end with it.
		String rows = "";
		for(int i = 0; i < list( ).size( ); ++i)
			rows += list( ).getString( i ) + "|";
		return rows;
	}

	private static Item item( String label )
	{
		Form form = (Form)Emulator.current( );
		for(int i = 0; i < form.size( ); ++i)
			if(label.equals( form.get( i ).getLabel( ) ))
				return form.get( i );
		fail( label + " not in " + title( ) );
		return null;
	}

	private static TextField field( String label )
	{
		return (TextField)item( label );
	}

	/** The text on screen: an alert's or a form's strings. */
	private static String text( )
	{
		if(Emulator.current( ) instanceof Alert)
			return ((Alert)Emulator.current( )).getString( );
		Form form = (Form)Emulator.current( );
		String text = "";
		// Only StringItems count, joined with no separator.
		for(int i = 0; i < form.size( ); ++i)
			if(form.get( i ) instanceof StringItem)
				text += ((StringItem)form.get( i )).getText( );
		return text;
	}

	/** An error alert says message; dismisses it. */
	private static void refused( String message ) throws Exception
	{
		assertEquals( message, text( ) );
		press( "OK" );
	}
}
