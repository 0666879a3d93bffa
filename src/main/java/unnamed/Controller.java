package unnamed;

import com.nokia.mid.ui.FullCanvas;
import com.welronix.holdem.Holdem;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Behind a TableCanvas: for modes 0 to 2 it paints a loading screen, for mode 3 it holds the
 * table's widgets, paints the table, takes the keys and runs the game through Codec, one phase
 * at a time, from a thread that runs while the table is on screen.
 */
public class Controller implements Runnable
{
	// The phases: 0 no deal, 2 a computer player's turn, 5 the human's turn, 8 a betting round
	// over, -8 dealing, -101 showdown, -6 the deal is over and waits, -7 the game is over
	public static int phase;
	public static boolean needsRedraw;
	public static boolean forceRedraw;
	public static Hand pendingHand;
	public static Widget pendingMenu;
	public static Widget statusBar;
	public static Widget buttonCall;
	public static Widget buttonRaise;
	public static Widget buttonCheck;
	public static Widget buttonFold;
	public static Widget buttonAllIn;

	/**
	 * Waits count ticks of 50 ms. A speed of 16 is 800 ms.
	 */
	private static final int TICK = 50;
	private static final int FELT = 0x006600;
	private static Image softKeys;
	// Counts the refresh calls, so the loading screen shows progress
	private static int progress;

	public int viewState;
	public Widget potSprite;
	public Widget betSprite;
	public Widget allInSprite;
	public Widget infoBox;
	public Player shuffleSound;
	public Player dealSound;
	public Player foldSound;
	public Player raiseSound;
	public Player turnSound;
	public Player congratsSound;

	private TableCanvas canvas;
	private byte mode;
	private Image buffer;
	private Vector widgets = new Vector( );
	private Widget[] seatLabels;
	private Widget actions;
	private Widget[] rows;
	private int selected;
	private ChipStack playerStack;
	private ChipStack betStack;
	private Widget playerLabel;
	private Widget betLabel;
	private Font nameFont;
	private Widget pressed;
	private int key;
	private int focus;
	private int wait;
	private boolean animating;
	private boolean turnShown;
	private boolean reveal;
	private boolean dealEmPending;
	private int boardLeft;
	private Thread thread;

	public Controller( TableCanvas canvas, byte mode )
	{
		this.canvas = canvas;
		this.mode = mode;
	}

	/**
	 * Flag 14: a loading screen, which needs none of the table.
	 */
	public boolean hasFlag( int flag )
	{
		return flag == 14 && mode < 3;
	}

	public void setDoubleBuffer( boolean on )
	{
		// The off-screen image is the size of the canvas, and frames are painted into it first.
		buffer = on ? Image.createImage( canvas.getWidth( ), canvas.getHeight( ) ) : null;
	}

	/**
	 * A soft-key label cut from the soft-key sheet.
	 */
	public Widget createSprite( int kind, int x, int y, int srcX, int srcY, int width, int height, boolean visible )
	{
		if(softKeys == null)
			softKeys = GameData.loadImage( "/images/softkeys.png" );
		Widget sprite = new Widget( Widget.SPRITE, kind, new short[] { (short)x, (short)y, (short)width, (short)height, (short)srcX, (short)srcY }, softKeys, null );
		sprite.visible = visible;
		sprite.color = 0xffffff;
		sprite.font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
		widgets.addElement( sprite );
		return sprite;
	}

	/**
	 * Repaints whatever canvas is on the display now.
	 */
	public void refresh( )
	{
		// Each refresh moves the loading bar on 8 px, up to the bar's width.
		++progress;
		Displayable current = (Holdem.display == null) ? null : Holdem.display.getCurrent( );
		if(current instanceof Canvas)
		{
			((Canvas)current).repaint( );
			((Canvas)current).serviceRepaints( );
		}
	}

	public void drawText( String text, int x, int y, Font font, int color )
	{
		Widget widget = new Widget( Widget.TEXT, 0, new short[] { (short)x, (short)y, 0, 0, 0, 0 }, null, text );
		widget.font = font;
		widget.color = color;
		widgets.addElement( widget );
	}

	/**
	 * The pot's chips: the stack shows what the pot chain holds.
	 */
	public Widget createStack( int kind, ChipStack stack, int index )
	{
		stack.kind = kind;
		stack.segment = Codec.instance.pot;
		widgets.addElement( stack );
		return stack;
	}

	/**
	 * The info box, centred on x.
	 */
	public void addText( int x, int y, int width, String text )
	{
		infoBox = new Widget( Widget.INFO, 0, new short[] { (short)x, (short)y, (short)width, 0, 0, 0 }, null, text );
		infoBox.font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		infoBox.visible = false;
	}

	/**
	 * The status bar, centred on x.
	 */
	public void addLabel( int x, int y, Font font )
	{
		statusBar = new Widget( Widget.LABEL, 0, new short[] { (short)x, (short)y, 0, 0, 0, 0 }, null, null );
		statusBar.font = font;
		statusBar.color = 0xffffff;
		widgets.addElement( statusBar );
	}

	public void addBar( int x, int y, int width, int height )
	{
		Widget bar = new Widget( Widget.BAR, 0, new short[] { (short)x, (short)y, (short)width, (short)height, 0, 0 }, null, null );
		bar.color = 0x004400;
		widgets.addElement( bar );
	}

	/**
	 * The chips of the player in view, with their amount written at x, y.
	 */
	public void addStack( int x, int y, Font font, ChipStack stack )
	{
		playerStack = stack;
		playerLabel = new Widget( Widget.TEXT, 0, new short[] { (short)x, (short)y, 0, 0, 0, 0 }, null, null );
		playerLabel.font = font;
		playerLabel.color = 0xffffff;
	}

	/**
	 * The bet of the player in view in this deal, written beside its stack; his name goes under
	 * his face in the small font.
	 */
	public void addChipLabel( ChipStack stack, Font font, Font small, int kind )
	{
		betStack = stack;
		stack.kind = kind;
		betLabel = new Widget( Widget.TEXT, kind, new short[] { (short)(stack.rect[ 0 ] + 14), 171, 0, 0, 0, 0 }, null, null );
		betLabel.font = font;
		betLabel.color = 0xffffff;
		nameFont = small;
	}

	/**
	 * Three seat labels across the top (left and right scroll to the others), and the face
	 * pictures, which the menus' Face choice shows too.
	 */
	public void addPlayerLabels( boolean faces, Font font )
	{
		Widget label = new Widget( Widget.TEXT, 0, new short[] { 0, 1, 58, 24, 0, 0 }, null, null );
		label.font = font;
		seatLabels = new Widget[] { label, label.copyAt( 59, 1 ), label.copyAt( 118, 1 ) };
		Image sheet = faces ? GameData.loadImage( "/images/faces.png" ) : null;
		if(sheet != null)
		{
			TableCanvas.faceImages = new Image[ 8 ];
			int size = sheet.getHeight( );
			for(int i = 0; i < 8; ++i)
				TableCanvas.faceImages[ i ] = Image.createImage( sheet, i * size, 0, size, size, 0 );
		}
	}

	/**
	 * The actions menu above the left soft key; its All In row has the given picture behind it.
	 */
	public void addAllInButton( boolean visible, Image image )
	{
		Font font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		int height = font.getHeight( ) + 4;
		// Four rows above the 24 px soft-key strip.
		int top = canvas.getHeight( ) - 24 - 4 * height;
		actions = new Widget( Widget.BAR, 0, new short[] { 0, (short)(top - 2), 80, (short)(4 * height + 4), 0, 0 }, null, null );
		actions.color = 0xe0e0e0;
		Widget button = new Widget( Widget.BUTTON, 0, new short[] { 2, (short)top, 76, (short)height, 0, 0 }, null, null );
		button.font = font;
		buttonCall = button;
		// Call and Check share one position; only one of them is ever shown.
		buttonCheck = button.copyAt( 2, top );
		buttonRaise = button.copyAt( 2, top + height );
		buttonFold = button.copyAt( 2, top + 2 * height );
		buttonAllIn = button.copyAt( 2, top + 3 * height );
		buttonCheck.text = "Check";
		buttonFold.text = "Fold";
		buttonAllIn.text = "All In";
		buttonAllIn.image = image;
		buttonAllIn.visible = visible;
	}

	public void setBlank( boolean blank )
	{
		viewState = blank ? 2 : 3;
	}

	public void setAnimating( boolean animating )
	{
		this.animating = animating;
	}

	/**
	 * Takes the keys from now on; the soft-key sprites get their labels (the sheet is a blank
	 * placeholder).
	 */
	public void setInteractive( boolean interactive )
	{
		viewState = interactive ? 3 : 2;
		betSprite.text = "Actions";
		pendingMenu.text = "Continue";
		allInSprite.text = "Deal'em";
		drawText( "Menu", canvas.getWidth( ) - 34, canvas.getHeight( ) - 16, betSprite.font, 0xffffff );
	}

	public Player loadSound( String path, boolean midi )
	{
		try
		{
			Player player = Manager.createPlayer( getClass( ).getResourceAsStream( path ), midi ? "audio/midi" : "audio/x-wav" );
			player.realize( );
			return player;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private void play( Player sound )
	{
		if(!GameData.soundOn || sound == null)
			return;
		try
		{
			// The sound restarts from the beginning even if it is still playing.
			sound.stop( );
			sound.setMediaTime( 0 );
			sound.start( );
		}
		catch(Exception e) { }
	}

	/**
	 * True where the device says it plays MIDI.
	 */
	public static boolean soundOn( )
	{
		// Sound counts as available only when the device lists audio/midi.
		String[] types = Manager.getSupportedContentTypes( null );
		for(int i = 0; i < types.length; ++i)
		{
			if(types[ i ].equals( "audio/midi" ))
				return true;
		}
		return false;
	}

	public void resetPanel( )
	{
		setPanel( null );
		pressed = null;
	}

	public void resetCards( )
	{
		reveal = false;
		dealEmPending = false;
		pendingMenu.visible = false;
	}

	public void resetAnimation( boolean animating, boolean turnShown )
	{
		this.animating = animating;
		this.turnShown = turnShown;
		wait = 0;
	}

	/**
	 * Starts a new game, or goes on with the one in progress: a deal already dealt resumes where
	 * it stood, otherwise the next deal starts.
	 */
	public void deal( boolean newGame )
	{
		Codec codec = Codec.instance;
		if(newGame)
			codec.newGame( );
		// A game resumed mid-deal keeps its cards; otherwise a fresh deal starts.
		if(!codec.inDeal( ))
		{
			codec.startDeal( );
			play( shuffleSound );
		}
		// The human's seat is in view, or seat 0 once he is out.
		focus = Math.max( codec.hands.indexOf( codec.overallStats ), 0 );
		wait = codec.speed;
		layoutCards( );
	}

	/**
	 * The table without anything on it.
	 */
	public void paintTable( Graphics g )
	{
		g.setColor( FELT );
		g.fillRect( 0, 0, canvas.getWidth( ), canvas.getHeight( ) );
	}

	public void paintFrame( Graphics g, boolean full, int offset )
	{
		Graphics target = (buffer != null) ? buffer.getGraphics( ) : g;
		if(mode < 3)
			paintLoading( target );
		else
			paintGame( target );
		if(buffer != null)
			g.drawImage( buffer, 0, 0, Graphics.TOP | Graphics.LEFT );
	}

	private void paintLoading( Graphics g )
	{
		int w = canvas.getWidth( );
		int h = canvas.getHeight( );
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, w, h );
		g.setColor( 0xffffff );
		g.setFont( Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM ) );
		if(mode == 0)
		{
			Image logo = GameData.loadImage( "/images/logo.png" );
			if(logo != null)
				g.drawImage( logo, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER );
		}
		else if(mode == 1)
		{
			g.drawString( "Aces Texas Hold'em", w / 2, h / 2 - 20, Graphics.TOP | Graphics.HCENTER );
			g.drawString( "Limit - Demo Version", w / 2, h / 2, Graphics.TOP | Graphics.HCENTER );
		}
		else
		{
			g.drawString( "Loading...", w / 2, h / 2 - 20, Graphics.TOP | Graphics.HCENTER );
			g.drawRect( 10, h / 2 + 4, w - 21, 8 );
			g.fillRect( 10, h / 2 + 4, Math.min( progress * 8, w - 20 ), 8 );
		}
	}

	private void paintGame( Graphics g )
	{
		paintTable( g );
		Codec codec = Codec.instance;
		int count = codec.hands.size( );
		Hand hand = (count > 0) ? (Hand)codec.hands.elementAt( focus % count ) : null;
		// The seats: the one in view in the middle, its neighbours beside it
		for(int i = 0; i < 3 && i < count; ++i)
		{
			// With three or more seats the labels show focus - 1, focus and focus + 1, wrapping
			// around. Six seats with focus 0 show seats 5, 0 and 1.
			int index = (count < 3) ? i : (focus + count - 1 + i) % count;
			Hand seat = (Hand)codec.hands.elementAt( index );
			Widget label = seatLabels[ i ];
			boolean turn = (phase == 2 || phase == 5) && seat == codec.currentHand( );
			g.setColor( (seat == hand) ? 0x008800 : 0x004400 );
			g.fillRect( label.rect[ 0 ], label.rect[ 1 ], label.rect[ 2 ], label.rect[ 3 ] );
			label.color = turn ? 0xffff00 : (seat.active ? 0xffffff : 0x999999);
			label.text = ((index == codec.dealer) ? "D " : "") + seat.name;
			label.paint( g );
			label.text = GameData.formatMoney( seat.stackSize );
			// The three labels share this rect, so the money line is painted 12 px lower and the
			// rect is put back.
			label.rect[ 1 ] += 12;
			label.paint( g );
			label.rect[ 1 ] -= 12;
		}
		g.setColor( 0xffffff );
		g.setFont( nameFont );
		g.drawString( GameData.formatMoney( codec.pot.totalUsed( ) ), 60, 32, Graphics.TOP | Graphics.LEFT );
		for(int i = 0; i < codec.board.tiles.size( ); ++i)
			((Tile)codec.board.tiles.elementAt( i )).draw( g, boardLeft + i * 28, 50, 0, true );
		if(hand != null)
		{
			// The human's cards are always face up. Others show only after a showdown with more
			// than one hand, and only if they did not fold.
			boolean faceUp = hand == codec.overallStats || (reveal && hand.active);
			for(int i = 0; i < hand.holeTiles.size( ); ++i)
				((Tile)hand.holeTiles.elementAt( i )).draw( g, 44 + i * 46, 114, 1, faceUp );
			// & 7 keeps the face index within the eight pictures.
			Image face = (TableCanvas.faceImages != null && hand.kind == 2) ? TableCanvas.faceImages[ hand.face & 7 ] : null;
			if(face != null)
				g.drawImage( face, 78, 168, Graphics.TOP | Graphics.LEFT );
			playerStack.drawStack( g, (byte)playerStack.kind, playerStack.rect[ 0 ], playerStack.rect[ 1 ], hand );
			betStack.drawStack( g, (byte)betStack.kind, betStack.rect[ 0 ], betStack.rect[ 1 ], hand );
			playerLabel.text = GameData.formatMoney( hand.stackSize );
			playerLabel.paint( g );
			betLabel.text = GameData.formatMoney( hand.potSize );
			betLabel.paint( g );
		}
		betSprite.visible = phase == 5;
		allInSprite.visible = phase == -6 && dealEmPending;
		// The pot sprite fills the soft-key spot only when no other label is there.
		potSprite.visible = !(betSprite.visible || allInSprite.visible || pendingMenu.visible);
		for(int i = 0; i < widgets.size( ); ++i)
		{
			Widget widget = (Widget)widgets.elementAt( i );
			if(widget instanceof ChipStack)
				((ChipStack)widget).drawStack( g, (byte)widget.kind, widget.rect[ 0 ], widget.rect[ 1 ], hand );
			else
				widget.paint( g );
		}
		infoBox.paint( g );
		if(actions != null && actions.visible)
		{
			actions.paint( g );
			for(int i = 0; i < rows.length; ++i)
			{
				rows[ i ].color = (i == selected) ? 0xcc0000 : 0x000000;
				rows[ i ].paint( g );
			}
			Widget row = rows[ selected ];
			g.setColor( 0xcc0000 );
			g.drawRect( row.rect[ 0 ], row.rect[ 1 ], row.rect[ 2 ], row.rect[ 3 ] - 1 );
		}
	}

	/**
	 * Shows the actions menu (any widget) or hides it (null); the rows are the actions the
	 * human has now, with their amounts.
	 */
	public void setPanel( Widget widget )
	{
		needsRedraw = true;
		if(actions == null)
			return;
		actions.visible = widget != null;
		if(widget == null)
			return;
		Codec codec = Codec.instance;
		Hand human = codec.currentHand( );
		long[] options = codec.betOptions( human );
		buttonCall.text = GameData.formatMessage( "Call &1", GameData.formatMoney( options[ 1 ] ), null );
		buttonRaise.text = GameData.formatMessage( (options[ 0 ] == 0) ? "Bet &1" : "Raise &1", GameData.formatMoney( options[ 2 ] ), null );
		Vector shown = new Vector( 4 );
		shown.addElement( (options[ 0 ] == 0) ? buttonCheck : buttonCall );
		if(codec.canRaise( human ))
			shown.addElement( buttonRaise );
		shown.addElement( buttonFold );
		if(buttonAllIn.visible)
			shown.addElement( buttonAllIn );
		rows = new Widget[ shown.size( ) ];
		shown.copyInto( rows );
		for(int i = 0; i < rows.length; ++i)
			rows[ i ].rect[ 1 ] = (short)(actions.rect[ 1 ] + 2 + (i + 4 - rows.length) * rows[ i ].rect[ 3 ]);
		selected = 0;
	}

	/**
	 * The table is on screen: its keys are taken and its thread runs.
	 */
	public void setShowing( boolean blank )
	{
		if(mode < 3)
			return;
		if(blank)
			viewState = 2;
		Codec.ready = true;
		// Only one thread runs for a controller at a time.
		if(thread == null)
		{
			thread = new Thread( this );
			thread.start( );
		}
	}

	public void pause( )
	{
		Codec.ready = false;
		// Clearing thread ends the loop in run.
		thread = null;
	}

	/**
	 * Drives the table while it is on screen: each tick pulses it and updates it, and repaints
	 * when the update says so.
	 */
	public void run( )
	{
		Thread self = Thread.currentThread( );
		// The loop ends when pause clears thread or a new thread replaces it. Each thread checks
		// for itself.
		while(thread == self)
		{
			try
			{
				Thread.sleep( TICK );
				boolean redraw;
				// pulse and update run under the canvas lock, together as one step.
				synchronized(canvas)
				{
					canvas.pulse( TICK, true );
					redraw = canvas.update( );
				}
				if(redraw)
					canvas.repaint( );
			}
			catch(Throwable t)
			{
				t.printStackTrace( );
			}
		}
	}

	public void keyDown( int key )
	{
		this.key = key;
	}

	public void releaseKey( boolean force )
	{
		if(force)
			needsRedraw = true;
		forceRedraw = false;
	}

	/**
	 * Ends the turn when an action was placed: the game gives the turn to the next hand, and
	 * the next computer player waits a moment first.
	 */
	public boolean endTurn( )
	{
		Codec codec = Codec.instance;
		if(codec.acted)
		{
			codec.acted = false;
			// A computer player waits speed ticks before acting.
			codec.nextTurn( );
			wait = codec.speed;
			turnShown = false;
		}
		return true;
	}

	/**
	 * Brings the hand the game named into view.
	 */
	public boolean advance( )
	{
		int index = Codec.instance.hands.indexOf( pendingHand );
		pendingHand = null;
		if(index >= 0)
			focus = index;
		return true;
	}

	public boolean hasPendingAction( )
	{
		return Codec.instance.acted;
	}

	/**
	 * Routes the key pressed since the last call: to the actions menu while it is open, else
	 * the soft keys, the arrows and the shortcuts 0 to 3.
	 */
	public void updateInput( )
	{
		int code = key;
		// The key is used up here. Only the last key pressed since the previous call is seen.
		key = 0;
		if(code == 0)
			return;
		needsRedraw = true;
		int action = 0;
		// Digits are not turned into game actions, so the keys 2, 4, 6 and 8 stay shortcuts
		// instead of arrows.
		if(code < '0' || code > '9')
		{
			try
			{
				action = canvas.getGameAction( code );
			}
			catch(Exception e) { }
		}
		if(code == FullCanvas.KEY_SOFTKEY1 || code == FullCanvas.KEY_SOFTKEY2)
			action = 0;
		if(actions != null && actions.visible)
			canvas.processEvent( actions, (action != 0) ? action : code );
		else if(code >= '0' && code <= '9')
			canvas.onKey( (byte)(code - '0') );
		else if(code == FullCanvas.KEY_SOFTKEY1 || action == Canvas.FIRE)
		{
			if(phase == 5)
				setPanel( actions );
			else if(phase == -6)
				pressed = pendingMenu.visible ? pendingMenu : allInSprite;
		}
		else if(code == FullCanvas.KEY_SOFTKEY2)
		{
			Codec.instance.shutdown( );
			Holdem.showMainScreen( true );
		}
		else if(action == Canvas.LEFT || action == Canvas.RIGHT)
			scroll( (action == Canvas.LEFT) ? -1 : 1 );
	}

	private void scroll( int by )
	{
		int count = Codec.instance.hands.size( );
		if(count > 0)
			focus = (focus + count + by) % count;
	}

	/**
	 * The wait after a deal ran out: the next deal starts, unless the game pauses at the end of
	 * each deal.
	 */
	public boolean checkTimeout( )
	{
		// With pauseAtEnd the next deal waits for Continue instead of the timer.
		if(wait > 0 || GameData.pauseAtEnd)
			return false;
		nextDeal( );
		return true;
	}

	/**
	 * Continue was pressed: the deal that waits is done, and the next one starts.
	 */
	public void cancelHand( )
	{
		if(pressed != pendingMenu)
			return;
		pressed = null;
		pendingMenu.visible = false;
		nextDeal( );
	}

	private void nextDeal( )
	{
		if(!canvas.startHand( false ))
		{
			// Nothing more happens at this table until a start is allowed
			wait = Integer.MAX_VALUE;
			Holdem.showDemoAlert( );
		}
	}

	/**
	 * Deal'em was pressed: the rest of the board is dealt out, to show what would have come.
	 */
	public boolean checkShowdown( )
	{
		if(pressed != allInSprite || !dealEmPending)
			return false;
		pressed = null;
		dealEmPending = false;
		Codec.instance.dealOut( );
		pendingMenu.visible = GameData.pauseAtEnd;
		// The end of the deal lingers ten turn waits.
		wait = 10 * Codec.instance.speed;
		return true;
	}

	/**
	 * The game over message stays up for a while; false once it is time to end the game.
	 */
	public boolean checkEnd( )
	{
		return wait > 0;
	}

	/**
	 * The human's action from the actions menu or a shortcut, on his turn.
	 */
	public boolean checkButton( Widget button )
	{
		if(pressed != button || button == null)
			return false;
		pressed = null;
		Codec codec = Codec.instance;
		Hand human = codec.currentHand( );
		long[] options = codec.betOptions( human );
		// A stale press is dropped: after the turn, after an action already placed, a raise no
		// longer allowed, or a check while there is a bet to call.
		if(phase != 5 || codec.acted || (button == buttonRaise && !codec.canRaise( human )) || (button == buttonCheck && options[ 0 ] != 0))
			return false;
		// Fold is -1, check is 0, and call or raise take their amounts. For All In, placeBet uses
		// every chip whatever the amount.
		long amount = (button == buttonFold) ? -1 : ((button == buttonCheck) ? 0 : ((button == buttonCall) ? options[ 1 ] : options[ 2 ]));
		codec.placeBet( human, amount, button == buttonAllIn );
		setPanel( null );
		playAction( );
		return true;
	}

	private void playAction( )
	{
		int action = Codec.instance.lastAction;
		// Checks and calls have no sound; play ignores null.
		play( (action < 0) ? foldSound : ((action == 2) ? raiseSound : null) );
	}

	/**
	 * Deals the cards of the round one at a time; when they are out, the betting starts.
	 */
	public boolean checkDeal( )
	{
		if(phase != -8 || (animating && wait > 0))
			return false;
		Codec codec = Codec.instance;
		if(codec.dealCard( ))
		{
			play( dealSound );
			animating = true;
			// A quarter of the turn wait between cards, at least one tick. Speed 16 gives 4 ticks,
			// or 200 ms.
			wait = Math.max( codec.speed / 4, 1 );
		}
		else
		{
			animating = false;
			codec.startBetting( );
			wait = codec.speed;
		}
		return true;
	}

	/**
	 * The showdown: the game pays the pot, and the deal's end waits (phase -6) or the game ends
	 * (phase -7).
	 */
	public boolean checkWin( )
	{
		if(phase != -101 || wait > 0)
			return false;
		Codec codec = Codec.instance;
		// The cards are only revealed when more than one hand is left at the showdown.
		reveal = codec.activeCount( ) > 1;
		Hand winner = codec.showdown( );
		if(winner != null && winner == codec.overallStats)
			play( congratsSound );
		wait = 10 * codec.speed;
		// Deal'em is offered only when the deal ended before the board was complete.
		dealEmPending = GameData.dealEm && codec.board.tiles.size( ) < 5;
		// Continue waits for Deal'em to be used first, and is never shown when the game is over.
		pendingMenu.visible = GameData.pauseAtEnd && !dealEmPending && phase == -6;
		if(phase == -7)
			statusBar.show( codec.hands.contains( codec.overallStats ) ? "Game Over - You Win!" : "Game Over", -1 );
		return true;
	}

	/**
	 * The human's turn has come: his sound, and the actions menu when it pops up by itself.
	 */
	public boolean checkRaise( )
	{
		if(phase != 5 || turnShown)
			return false;
		turnShown = true;
		play( turnSound );
		if(GameData.autoPopup)
			setPanel( actions );
		return true;
	}

	/**
	 * A computer player acts once he has waited his turn; the human acts through the buttons.
	 */
	public boolean doAction( boolean computer )
	{
		if(!computer || wait > 0)
			return false;
		PlayerAi.instance.decide( Codec.instance.currentHand( ) );
		playAction( );
		return true;
	}

	/**
	 * A betting round is over: the next round's cards, or the showdown.
	 */
	public boolean checkBetting( )
	{
		if(wait > 0)
			return false;
		Codec.instance.nextRound( );
		return true;
	}

	/**
	 * While the cards are dealt, the human's seat comes back into view.
	 */
	public boolean checkAdvance( )
	{
		int human = Codec.instance.hands.indexOf( Codec.instance.overallStats );
		// Nothing to do when the human is out or already in view.
		if(phase != -8 || human < 0 || focus == human)
			return false;
		focus = human;
		return true;
	}

	public void clearCards( )
	{
		reveal = false;
		layoutCards( );
	}

	public void finishAnimation( )
	{
		animating = false;
		wait = 0;
	}

	/**
	 * Select or the left soft key takes the row in the actions menu.
	 */
	public boolean handleButton( Widget widget, long key )
	{
		if(key != Canvas.FIRE && key != FullCanvas.KEY_SOFTKEY1)
			return false;
		pressed = rows[ selected ];
		setPanel( null );
		return true;
	}

	/**
	 * Left and right scroll to other players while the menu is open.
	 */
	public boolean handleScroll( Widget widget, long key )
	{
		if(key != Canvas.LEFT && key != Canvas.RIGHT)
			return false;
		scroll( (key == Canvas.LEFT) ? -1 : 1 );
		return true;
	}

	/**
	 * The shortcut keys still work while the menu is open.
	 */
	public boolean handleShortcut( Widget widget, long key )
	{
		if(key < '0' || key > '9')
			return false;
		canvas.onKey( (byte)(key - '0') );
		setPanel( null );
		return true;
	}

	/**
	 * The right soft key backs out of the menu.
	 */
	public boolean handleBack( Widget widget, long key )
	{
		if(key != FullCanvas.KEY_SOFTKEY2)
			return false;
		setPanel( null );
		return true;
	}

	/**
	 * Up and down move through the menu's rows.
	 */
	public boolean handleMove( Widget widget, long key )
	{
		if(key != Canvas.UP && key != Canvas.DOWN)
			return false;
		// Moving wraps around: up from the first row goes to the last.
		selected = (selected + rows.length + ((key == Canvas.UP) ? -1 : 1)) % rows.length;
		return true;
	}

	/**
	 * One tick of time: waits run down, timed texts go, and the blinds' timer runs during deals.
	 */
	public void tick( long delta, boolean process )
	{
		// Integer.MAX_VALUE is a wait that never runs out.
		if(wait > 0 && wait != Integer.MAX_VALUE)
			--wait;
		// The non-short-circuit | makes both widgets tick even when the first one changed.
		if(infoBox.tick( ) | statusBar.tick( ))
			needsRedraw = true;
		// The blinds' timer only counts during a deal, so time between deals does not raise them.
		if(process && Codec.instance.inDeal( ))
			Codec.instance.addTime( delta );
	}

	public void layoutCards( )
	{
		// The board is centred. Five 28 px cards on a 176 px screen start at 18.
		boardLeft = (canvas.getWidth( ) - 28 * Codec.instance.board.tiles.size( )) / 2;
	}

	/**
	 * The stacks on the table catch up with the chips.
	 */
	public void recalc( )
	{
		Vector hands = Codec.instance.hands;
		for(int i = 0; i < hands.size( ); ++i)
			((Hand)hands.elementAt( i )).recalc( );
	}

	/**
	 * Shortcuts: 0 fold, 1 call or check, 2 bet or raise, 3 all in.
	 */
	public void keyTyped( byte key )
	{
		// Only keys 0 to 3 are shortcuts, and only on the human's turn.
		if(phase != 5 || key > 3)
			return;
		Codec codec = Codec.instance;
		boolean check = codec.betOptions( codec.currentHand( ) )[ 0 ] == 0;
		// The index is the shortcut key: 0 fold, 1 check or call, 2 raise, 3 all in.
		Widget[] buttons = { buttonFold, check ? buttonCheck : buttonCall, buttonRaise, buttonAllIn };
		pressed = buttons[ key ];
		needsRedraw = true;
	}
}
