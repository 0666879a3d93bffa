/*
 * Draws the poker table and passes key input to a Controller that holds most game logic. The
 * constructor builds the layout in steps, refreshing the controller between them, but stops right
 * after creating the controller when it has flag 14. Turn flow shares static Controller fields
 * such as phase, needsRedraw and pendingHand. processInput tries a fixed chain of checks, and the
 * first one that returns true ends the pass.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TableCanvas extends FullCanvas
{
	private Controller controller;
	private static Codec settings;
	public static Widget potChips;
	public static Image[] faceImages;	
	
	public TableCanvas(  byte mode )
	{
		// Create the controller
		controller = new Controller( this, mode );

		// Skip the rest of the setup when the controller reports flag 14
		if(controller.hasFlag( 14 ))
			return;

		// Keep the shared settings
		settings = Codec.instance;

		// Prepare to paint off-screen
		controller.setDoubleBuffer( !isDoubleBuffered( ) );
		
		// Create sprites
		controller.potSprite = controller.createSprite( 0, 0, 184, 0, 0, 60, 24, true );
		controller.betSprite = controller.createSprite( 0, 0, 184, 0, 48, 60, 24, true );
		controller.allInSprite = controller.createSprite( 0, 0, 184, 0, 72, 60, 24, true );
		// Controller.pendingMenu is static, so each fully built canvas replaces the sprite that
		// processInput checks in phase -6.
		controller.pendingMenu = controller.createSprite( 1, 0, 184, 0, 24, 60, 24, false );

		controller.refresh( );
		
		// Set up the common labels
		Font font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
		controller.drawText( "Pot", 26, 156, font, 0x000000 );
		controller.drawText( "Bet", 147, 156, font, 0x000000 );
		
		// Set up the pot's chips
		ChipStack pot = new ChipStack( 0, 45, 46, 16-7, 16-6, 3, 1, 4, true, Codec.loadImage( "/images/small_chips.png" ), new short[] { 5000, 1000, 500, 100, 50, 20, 10, 5, 1 } );
		controller.refresh( );
		// The pot stack has one vertical column of four chips and draws hand.potSize when it has
		// no segment. Denominations run from high to low for a greedy split: a pot of 1650 draws
		// 1000, 500, 100 and 50. If value were still left at the fourth slot, the overflow chip
		// after the last denomination would be drawn there.
		potChips = controller.createStack( 3, pot, 0 );
		controller.addText( 88, 98, getWidth( ) - 10, null );
		controller.addLabel( 88, 156, Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		controller.addBar( 20, 100, 27, 1 );
		
		// Set up the player chips
		font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
		Image chips = Codec.loadImage( "/images/big_chips.png" );
		short[] stackNotes = new short[] { 5000, 1000, 500, 100, 50, 20, 10, 5, 1 };		
		// Not vertical, so it draws hand.stackSize: one column of five chips 13 pixels wide, each
		// 3 pixels above the last.
		ChipStack stack = new ChipStack( 0, 7, 184, 13, 15, 3, 1, 5, false, chips, stackNotes );
		controller.refresh( );
		controller.addStack( 39, 171, font, stack );			
		
		// Set up bet label
		stack = new ChipStack( 0, 119, 184, 13, 15, 3, 1, 5, true, chips, stackNotes );
		// Same layout at x 119, sharing the chip image and denomination array, but vertical, so it
		// draws hand.potSize.
		controller.addChipLabel( stack, font, Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ), 0 );

		// Set up player labels
		controller.addPlayerLabels( true, Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );
		
		controller.refresh( );
				
		// Set up all-in button
		Image allInImage = Codec.loadImage( "/images/allin_menu.png" );
		controller.addAllInButton( true, allInImage );

		// Finish initialization
		controller.setBlank( true );
		controller.refresh( );
		controller.setAnimating( false );
		controller.setInteractive( true );

		// Load card images
		Tile.sheet = Codec.loadImage( "/images/cards.png" );

		// Card layouts
		Tile.layouts = new short[][]
		{
			{ 68, 0, 13, 0, 74, 13, 13, 0, 0, 0, 0, 0, 0, 0, 0, 0, 87, 13, 13, 0, 26, 108, 35, 12, 2 },
			{ 68, 0, 0, 0, 32, 27, 42, 5, 1, 5, 1, 5, 1, 5, 1, 0, 0, 16, 16, 0, 42, 108, 32, 26, 3 }
		};
		controller.refresh( );
		if(hasSound( ))
		{
			// Load sound effects
			controller.shuffleSound = controller.loadSound( "/sounds/shuffling.mid", true );
			controller.dealSound = controller.loadSound( "/sounds/dealcard.mid", true );
			controller.foldSound = controller.loadSound( "/sounds/fold.mid", true );
			controller.raiseSound = controller.loadSound( "/sounds/raise.mid", true );
			controller.turnSound = controller.loadSound( "/sounds/playersturn.mid", true );
			controller.congratsSound = controller.loadSound( "/sounds/humancongrats.mid", true );
		}
		controller.refresh( );
	}

	/**
	 * Returns false without touching the table when settings refuse to start; panel, cards and
	 * animation are reset and blinds shown before the deal.
	 */
	public final boolean startHand( boolean newGame )
	{
		if(settings.canStart( newGame ))
		{	
			controller.resetPanel( );
			controller.resetCards( );
			controller.resetAnimation( false, false );
			showBlinds( );
			controller.deal( newGame );
			return true;
		}
		return false;
	}
	
	public void paint( Graphics g )
	{
		try
		{
			// viewState 2 paints the table, any other state a frame; any Throwable is printed
			// rather than thrown out of paint.
			g.setClip( 0, 0, getWidth( ), getHeight( ) );
			if(controller.viewState == 2)
				controller.paintTable( g );
			else
				controller.paintFrame( g, false, 0 );
		}
		catch(Throwable t)
		{
			System.err.println( "Paint exception" );
			t.printStackTrace( );
		}
	}

	public void setPanel( Widget widget )
	{
		controller.setPanel( widget );
	}	

	public void refresh( )
	{
		controller.refresh( );
	}

	public void showNotify( )
	{
		controller.setShowing( false );
	}

	public void hideNotify( )
	{
		controller.pause( );
	}

	public void keyPressed( int key )
	{
		// Keys count only in viewState 3; input is processed under the canvas lock when phase is
		// nonzero, and repaint happens after the lock is released.
		if(controller.viewState != 3)
			return;
		boolean redraw = false;
		synchronized(this) 
		{
			controller.keyDown( key );
			if(Controller.phase != 0)
			{
				processInput( );
				redraw = Controller.needsRedraw;
			}
		}
		if(redraw)
			repaint( );
	}

	public void keyReleased( int key )
	{
		if(controller.viewState != 3)
			return;
		controller.releaseKey( true );
	}

	public final boolean update( )
	{
		// Priority order: handled input ends the turn, then a pending hand advances, then a
		// pending action ends the turn; otherwise endTurn still runs, but only game over or
		// needsRedraw gives true.
		if(processInput( ))
			return controller.endTurn( );
		if(Controller.pendingHand != null)
			return controller.advance( );
		if(controller.hasPendingAction( ))
			return controller.endTurn( );
		controller.endTurn( );
		if(settings.isGameOver( ) || Controller.needsRedraw)
			return true;
		return false;
	}	
	
	private boolean processInput( )
	{
		Controller.needsRedraw = false;
		try
		{
			controller.updateInput( );
			// The timeout check comes first, then a visible pending menu cancels the hand and
			// returns false before the showdown check.
			if(Controller.phase == -6)
			{
				if(controller.checkTimeout( )) 
					return true;
				if(Controller.pendingMenu.visible)
				{
					controller.cancelHand( );
					return false;
				}
				if(controller.checkShowdown( ))
					return true;
			}
			else if(Controller.phase == -7)
			{
				// When checkEnd does not claim phase -7, the game is ended and the pass still
				// reports it as handled.
				if(controller.checkEnd( )) 
					return true;
				settings.endGame( );
				return true;
			}
			if(controller.checkButton( Controller.buttonCall )) 
				return true;
			if(controller.checkButton( Controller.buttonRaise )) 
				return true;
			if(controller.checkDeal( )) 
				return true;
			if(controller.checkButton( Controller.buttonCheck )) 
				return true;
			if(controller.checkButton( Controller.buttonAllIn )) 
				return true;
			if(controller.checkButton( Controller.buttonFold )) 
				return true;
			if(controller.checkWin( )) 
				return true;
			if(controller.checkRaise( )) 
				return true;
			// Phases 2, 5 and 8 are reached only when no button, deal, win or raise check claimed
			// the pass.
			if(Controller.phase == 2)
				return controller.doAction( true );
			if(Controller.phase == 5)
				return controller.doAction( false );
			if(Controller.phase == 8)
				return controller.checkBetting( );
			if(controller.checkAdvance( )) 
				return true;			
		}
		finally
		{			
			// Runs on every return or exception, forcing the key release in phases -6, -7, -8 and
			// -101 or when forceRedraw is set.
			boolean force = (Controller.phase == -6 || Controller.phase == -7 || Controller.phase == -101 || Controller.forceRedraw || Controller.phase == -8);
			controller.releaseKey( force );
		}
		return false;
	}
	
	public final void clearTable( )
	{
		controller.clearCards( );
	}
	
	public final void setHand( Hand hand )
	{
		Controller.pendingHand = hand;
	}
	
	public final void finishAnimation( )
	{
		controller.finishAnimation( );
	}

	public void showBlinds( )
	{
		Controller.statusBar.show( Codec.formatMessage( "Blinds: &1", Codec.blindAmount( settings.blindLevel ), null ), -1 );
	}

	public final boolean processEvent( Widget widget, long key )
	{
		if(controller.handleButton( widget, key ))
			return true;
		if(controller.handleScroll( widget, key ))
			return true;
		if(controller.handleShortcut( widget, key ))
			return true;
		if(controller.handleBack( widget, key ))
			return true;
		// A handled move returns false only for key 1; an event no handler claims still returns
		// true.
		if(controller.handleMove( widget, key ))
			return key != 1L;
		return true;
	}

	public final void pulse( long delta, boolean process )
	{
		controller.tick( delta, process );
	}

	public final void showWarning( String text )
	{
		// Warnings, info and messages last 5, 4 and 10 times Codec speed; at speed 3 that is 15,
		// 12 and 30.
		controller.infoBox.show( text, 5 * Codec.instance.speed );
	}
	
	public final void showInfo( String text )
	{
		controller.infoBox.show( text, 4 * Codec.instance.speed );
	}

	public final void showMessage( String text )
	{
		controller.infoBox.show( text, 10 * Codec.instance.speed );
	}

	public final void layoutCards( )
	{
		controller.layoutCards( );
	}

	public void recalc( )
	{
		controller.recalc( );
	}
	
	public void onKey( byte keyCode )
	{
		if(!Codec.ready)
			return;
		controller.keyTyped( keyCode );
	}

	public boolean hasSound( )
	{
		return Controller.soundOn( );
	}	
}
