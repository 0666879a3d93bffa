/*
 * Runs the application lifecycle and routes between screens. startApp shows a startup canvas once
 * and starts a thread. That thread's run method loads settings and, when Codec.state is 2, builds
 * the table and the menu screens. It keeps each startup screen up for a minimum time, then shows
 * the main menu or chains another startup canvas and thread. The static show methods swap the
 * current displayable, usually repopulating a shared MenuScreen first. Some show a one-time
 * confirmation whose flag is saved through Codec before the target screen appears.
 */
package com.welronix.holdem;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.Codec;
import unnamed.PlayerRecord;
import unnamed.MenuScreen;
import unnamed.TableCanvas;

public class Holdem extends MIDlet implements Runnable
{
	/**
	 * Minimum milliseconds each startup screen stays visible, indexed by Codec.state, so the state
	 * must be 0 to 2; any other state throws inside run, which returns with no screen change.
	 */
	private static long[] DELAYS = new long[] { 1000, 1000, 4000 };
	
	/**
	 * Game table built once in run with mode 3; the canvas field below holds the first startup
	 * canvas from startApp.
	 */
	public static TableCanvas tableCanvas;
	private static MenuScreen mainScreen;
	private static MenuScreen detailsScreen;
	private static MenuScreen playerOneScreen;
	private static MenuScreen playerTwoScreen;
	private static MenuScreen blindsInfoScreen;	
	private static MenuScreen blindsKindScreen;	
	private static MenuScreen blindsScreen;	
	private static MenuScreen timeLimitScreen;	
	private static MenuScreen roundsScreen;	
	private static MenuScreen gameSettingsScreen;	
	private static MenuScreen statsScreen;
	private static MenuScreen statsPageScreen;
	private static MenuScreen setAllMoneyScreen;
	private static MenuScreen instructionsScreen;
	private static MenuScreen aboutScreen;	
	private static Codec gameSettings;
	public static Holdem instance;
	public static Display display;
	/**
	 * Set by pauseApp or destroyApp so Codec shutdown runs once until startApp clears it;
	 * destroyApp after pauseApp skips a second shutdown.
	 */
	private static boolean paused = false;
	public static TableCanvas canvas;
	public static boolean loaded = false;
	
	public Holdem( )
	{
		instance = this;
	}
	
	public void destroyApp( boolean unconditional )
	{
		if(!paused)
		{
			paused = true;
			Codec.instance.shutdown( );
		}
		notifyDestroyed( );
	}

	public void pauseApp( )
	{
		if(!paused)
		{
			paused = true;
			Codec.instance.shutdown( );
		}
	}

	public void startApp( )
	{
		// Display is null only on the first start, so resuming reuses the current screen and
		// starts no second loading thread.
		if(display == null)
		{
			display = Display.getDisplay(this);
			display.setCurrent(canvas = new TableCanvas( Codec.nextScreen() ));
			new Thread(this).start();
		}		
		paused = false;
	}
	
	public void run()
	{
		try
		{
			long time = System.currentTimeMillis( );
			if(Codec.state == 2) 
			{
				canvas.refresh( );
				Codec.loadSettings( );
				canvas.refresh( );		
				gameSettings = Codec.instance;
				canvas.refresh( );		
				gameSettings.init( );
				canvas.refresh( );		
				tableCanvas = new TableCanvas( (byte) 3 );
				canvas.refresh( );		
				mainScreen = new MenuScreen( (byte) 6 );
				detailsScreen = new MenuScreen( (byte) 12 );
				playerOneScreen = new MenuScreen( (byte) 5 );
				playerTwoScreen = new MenuScreen( (byte) 5 );
				blindsInfoScreen = new MenuScreen( (byte) 15 );
				blindsKindScreen = new MenuScreen( (byte) 1 );
				canvas.refresh( );		
				blindsScreen = new MenuScreen( (byte) 2 );
				timeLimitScreen = new MenuScreen( (byte) 3 );
				roundsScreen = new MenuScreen( (byte) 4 );
				gameSettingsScreen = new MenuScreen( (byte) 13 );
				statsScreen = new MenuScreen( (byte) 7 );
				statsPageScreen = new MenuScreen( (byte) 17 );
				setAllMoneyScreen = new MenuScreen( (byte) 20 );
				instructionsScreen = new MenuScreen( (byte) 8 );
				aboutScreen = new MenuScreen( (byte) 11 );
				canvas.refresh( );		
			}
			// Sleeps only for the rest of the delay: in state 2, if loading took 2500 ms, wait is
			// 4000 - 2500 = 1500 ms; past 4000 ms there is no sleep.
			long wait = DELAYS[ Codec.state ] - (System.currentTimeMillis( ) - time);
			if(wait > 0)
			{
				try { Thread.sleep( wait ); } catch(Exception e) { }
			}
			// Mode 3 ends the startup chain with the main menu; any other mode gets a new canvas,
			// and a new thread runs this method again.
			byte mode = Codec.nextScreen( );
			if(mode == 3)
			{
				showMainScreen( true );
			}
			else
			{
				display.setCurrent(new TableCanvas( mode ));
				new Thread(this).start();
			}
		}
		catch(Exception e) { }
	}

	public static final void showMainScreen( boolean repopulate )
	{
		MenuScreen screen = mainScreen;
		if(repopulate)
			screen.populate( null, 0, 0, 0 );
		display.setCurrent( screen.screen );
	}
	
	public static void startNewGame( boolean deal )
	{
		// The confirmation appears only when dealing from a menu list while no game is started,
		// and it returns to the table; otherwise a false result from startHand shows the demo
		// alert.
		if(deal && (!Codec.instance.gameStarted && (display.getCurrent( ) instanceof List)))
		{
			MenuScreen screen = new MenuScreen( (byte) 16 );
			screen.note = "Starting a new game will erase the current game in progress.";
			screen.returnScreen = tableCanvas;
			screen.populate( null, 0, 0, 0 );
			screen.screen.setTitle( "New Game" );
			display.setCurrent( screen.screen );		
		}
		else if(tableCanvas.startHand( deal ))
			display.setCurrent( tableCanvas );
		else
			showDemoAlert( );
	}
	
	public static void showDemoAlert( )
	{
		Alert alert = new Alert( "Demo Version", "This is the demo version of Aces Texas Hold'em - Limit.  You can only play 25 hands.  Please purchase the full version at http://www.cardgames.example/", null, AlertType.ERROR );
		// The alert stays until dismissed; from a menu list it returns there, otherwise the main
		// menu is repopulated and shown after it.
		alert.setTimeout( Alert.FOREVER );
		if(display.getCurrent( ) instanceof List)
			display.setCurrent( alert );
		else
		{
			MenuScreen screen = mainScreen;
			screen.populate( null, 0, 0, 0 );			
			display.setCurrent( alert, screen.screen );
		}
	}
	
	public static final void showHandDetails( PlayerRecord hand )
	{
		MenuScreen screen = detailsScreen;
		screen.populate( hand, 0, 0, 0 );
		display.setCurrent( screen.screen );
	}
	
	public static final void showPlayerSettings( int index )
	{
		MenuScreen screen = null;
		// Alternates between two player screens: from the first, the second is filled and shown;
		// from anywhere else, the first.
		if(display.getCurrent( ) == playerOneScreen.screen)
		{
			playerTwoScreen.populate( null, index, 0, 0 );
			screen = playerTwoScreen;
		}
		else
		{
			playerOneScreen.populate( null, index, 0, 0 );
			screen = playerOneScreen;
		}
		if(!Codec.playerWarningShown)
		{
			// The flag is set and saved before the confirmation appears, and the confirmation
			// borrows the target's title and returns to it.
			Codec.playerWarningShown = true;
			Codec.save( );
			MenuScreen confirm = new MenuScreen( (byte) 16 );
			confirm.note = "Some player changes will not take effect until you start a new game.";
			confirm.returnScreen = screen.screen;
			confirm.populate( null, 0, 0, 0 );
			confirm.screen.setTitle( screen.screen.getTitle( ) );
			display.setCurrent( confirm.screen );
		}
		else
			display.setCurrent( screen.screen );
	}

	public static final void showBlindsSettings( int blindsKind, int value )
	{
		MenuScreen screen = blindsScreen;
		screen.populate( null, 0, blindsKind, value );
		// A blindsKind of 0 skips the one-time blinds warning.
		if(blindsKind == 0 || Codec.blindsWarningShown)
			display.setCurrent( screen.screen );
		else
		{
			Codec.blindsWarningShown = true;
			Codec.save( );
			MenuScreen confirm = new MenuScreen( (byte) 16 );
			confirm.returnScreen = screen.screen;
			confirm.note = "Starting blinds will not take effect until you start a new game.";
			confirm.populate( null, 0, 0, 0 );
			confirm.screen.setTitle( screen.screen.getTitle( ) );
			display.setCurrent( confirm.screen );
		}
	}
	
	public static final void showScreen( byte mode )
	{
		// Modes 17, 18 and 19 share statsPageScreen and tell it apart by its mode field. An unlisted
		// mode gives null, but the switch below also ignores it.
		MenuScreen screen = (mode == 1) ? blindsKindScreen 
			: (mode == 15) ? blindsInfoScreen 
			: (mode == 3) ? timeLimitScreen 
			: (mode == 4) ? roundsScreen
			: (mode == 13) ? gameSettingsScreen
			: (mode == 7) ? statsScreen
			: (mode == 17) ? statsPageScreen
			: (mode == 18) ? statsPageScreen
			: (mode == 19) ? statsPageScreen
			: (mode == 20) ? setAllMoneyScreen			
			: (mode == 8) ? instructionsScreen
			: (mode == 11) ? aboutScreen
			: null;
		// Cases fall through: 17 to 19 set the page mode; those and 1, 13 and 15 repopulate; all
		// of them plus 7, 8, 11 and 20 are shown. For mode 18, statsPageScreen.mode becomes 18,
		// then it is repopulated and shown. Any other mode shows nothing.
		switch(mode)
		{
			case 17:
			case 18:
			case 19:
				screen.mode = mode;	
			case 1:
			case 13:
			case 15:
				screen.populate( null, 0, 0, 0 );
			case 7:
			case 8:
			case 11:
			case 20:
				display.setCurrent( screen.screen );
				break;
			case 3:
				screen.populate( null, 0, 1, 0 );
				display.setCurrent( screen.screen );
				break;
			case 4:
				screen.populate( null, 0, 2, 0 );
				display.setCurrent( screen.screen );
				break;
		}
	}
	
	public static final void showError( String title, String message )
	{
		Alert error = new Alert( title, message, null, AlertType.ERROR );
		// Closes after 3000 ms and returns to the screen that was current.
		error.setTimeout( 3000 );
		display.setCurrent( error );
	}
}
