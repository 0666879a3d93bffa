package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One thing drawn on the table: a sprite cut from an image, a text, a timed label or info box, a
 * bar, a button of the actions menu, or (as ChipStack) a stack of chips.
 */
public class Widget
{
	public static final int SPRITE = 0;
	public static final int TEXT = 1;
	public static final int INFO = 2;
	public static final int LABEL = 3;
	public static final int BAR = 4;
	public static final int BUTTON = 5;

	public int type;
	public int kind;
	// x, y, width, height, and the source x, y of a sprite in its image
	public short[] rect;
	public Image image;
	public String text;
	public Font font;
	public int color;
	public boolean visible = true;
	public Segment segment;
	// Ticks left before a shown text goes away; -1 keeps it until it is replaced
	private int ticks = -1;

	public Widget( int type, int kind, short[] rect, Image image, String text )
	{
		this.type = type;
		this.kind = kind;
		this.rect = rect;
		this.image = image;
		this.text = text;
	}

	public void drawImage( Graphics g, int x, int y, int srcX, int srcY, int width, int height, Image image )
	{
		if(image != null)
			g.drawRegion( image, srcX, srcY, width, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT );
	}

	public Widget copyAt( int x, int y )
	{
		// The copy gets its own rect, so moving it leaves this widget in place; image and text are
		// the same references. x and y are cut to short.
		Widget copy = new Widget( type, kind, new short[] { (short)x, (short)y, rect[ 2 ], rect[ 3 ], rect[ 4 ], rect[ 5 ] }, image, text );
		copy.font = font;
		copy.color = color;
		return copy;
	}

	public void show( String text, int ticks )
	{
		this.text = text;
		this.ticks = ticks;
		visible = true;
	}

	/**
	 * Counts down a timed text; returns true when it has just gone away.
	 */
	public boolean tick( )
	{
		// A count of -1 or 0 never runs down. Only the step from 1 to 0 reports true, so one show
		// reports its end once.
		if(ticks > 0 && --ticks == 0)
		{
			visible = false;
			return true;
		}
		return false;
	}

	public void paint( Graphics g )
	{
		if(!visible)
			return;
		int x = rect[ 0 ];
		int y = rect[ 1 ];
		// A button image is cut to the smaller of widget and image, so a larger image never draws
		// past the widget.
		if(type == SPRITE)
			drawImage( g, x, y, rect[ 4 ], rect[ 5 ], rect[ 2 ], rect[ 3 ], image );
		else if(type == BUTTON && image != null)
			drawImage( g, x, y, 0, 0, Math.min( rect[ 2 ], image.getWidth( ) ), Math.min( rect[ 3 ], image.getHeight( ) ), image );
		if(type == BAR)
		{
			g.setColor( color );
			g.fillRect( x, y, rect[ 2 ], rect[ 3 ] );
		}
		// Text needs both a string and a font; a sprite or bar with no font draws none.
		if(text == null || font == null)
			return;
		g.setFont( font );
		if(type == INFO)
		{
			// A box as wide as the widget, one line per piece of text that fits, centred on x
			String[] lines = wrap( text, font, rect[ 2 ] - 8 );
			// Two pixels above and below the lines, and four each side in the wrap width; three
			// lines of a 12 pixel font give a 40 pixel box.
			int h = lines.length * font.getHeight( ) + 4;
			g.setColor( 0xffffe0 );
			// The box is centred on x to match the HCENTER anchor of its lines.
			g.fillRect( x - rect[ 2 ] / 2, y, rect[ 2 ], h );
			g.setColor( 0x000000 );
			// drawRect covers one pixel more each way than asked, so the border stays on the
			// filled area.
			g.drawRect( x - rect[ 2 ] / 2, y, rect[ 2 ] - 1, h - 1 );
			for(int i = 0; i < lines.length; ++i)
				g.drawString( lines[ i ], x, y + 2 + i * font.getHeight( ), Graphics.TOP | Graphics.HCENTER );
			return;
		}
		g.setColor( color );
		// A label is centred on x; other texts start two pixels in from x.
		g.drawString( text, (type == LABEL) ? x : x + 2, y, Graphics.TOP | ((type == LABEL) ? Graphics.HCENTER : Graphics.LEFT) );
	}

	/**
	 * Splits only at single spaces and never breaks a word, so a word wider than width still gets
	 * a line of its own. Empty text gives one empty line.
	 */
	private static String[] wrap( String text, Font font, int width )
	{
		Vector lines = new Vector( );
		String line = "";
		int start = 0;
		while(start < text.length( ))
		{
			int end = text.indexOf( ' ', start );
			if(end < 0)
				end = text.length( );
			String word = text.substring( start, end );
			String next = (line.length( ) == 0) ? word : line + " " + word;
			// The first word of a line is always taken, however wide.
			if(line.length( ) > 0 && font.stringWidth( next ) > width)
			{
				lines.addElement( line );
				next = word;
			}
			line = next;
			start = end + 1;
		}
		// The last line is always added, so the result is never empty.
		lines.addElement( line );
		String[] result = new String[ lines.size( ) ];
		lines.copyInto( result );
		return result;
	}
}
