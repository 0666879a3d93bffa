package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One card: value 1..13 (1 is the ace, 11 jack, 12 queen, 13 king) and suit 0..3 (spades, hearts,
 * diamonds, clubs).
 */
public class Tile
{
	// Filled by TableCanvas; layout l: card width [20], height [22], front at (0, [21]), back at ([0], [1])
	public static Image sheet;
	public static short[][] layouts;

	private static final String[] VALUE_NAMES = { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	private static final String SUIT_NAMES = "SHDC";

	public byte value;
	public byte suit;

	public Tile( int value, int suit )
	{
		this.value = (byte)value;
		this.suit = (byte)suit;
	}

	/**
	 * Compares by value with the ace highest; unless valuesOnly, equal values are ordered by suit.
	 */
	public int compare( Tile other, boolean valuesOnly )
	{
		// The ace counts as 14, as in Hand.high.
		int difference = ((value == 1) ? 14 : value) - ((other.value == 1) ? 14 : other.value);
		if(difference == 0 && !valuesOnly)
			return suit - other.suit;
		return difference;
	}

	/**
	 * Draws the card at x, y (top-left); the art is a blank placeholder, so a face-up card also
	 * gets its value and suit written in the top-left corner.
	 */
	public void draw( Graphics g, int x, int y, int layout, boolean faceUp )
	{
		short[] l = layouts[ layout ];
		g.drawRegion( sheet, faceUp ? 0 : l[ 0 ], faceUp ? l[ 21 ] : l[ 1 ], l[ 20 ], l[ 22 ], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT );
		if(!faceUp)
			return;
		Font font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );
		g.setFont( font );
		// Hearts (1) and diamonds (2) are drawn red.
		g.setColor( (suit == 1 || suit == 2) ? 0xCC0000 : 0x000000 );
		// value - 1 indexes VALUE_NAMES, so value must be 1..13.
		g.drawString( VALUE_NAMES[ value - 1 ], x + 2, y + 1, Graphics.TOP | Graphics.LEFT );
		g.drawString( SUIT_NAMES.substring( suit, suit + 1 ), x + 2, y + 1 + font.getHeight( ), Graphics.TOP | Graphics.LEFT );
	}

	public String toString( )
	{
		// Value 12 of suit 1 gives "QH".
		return VALUE_NAMES[ value - 1 ] + SUIT_NAMES.charAt( suit );
	}
}
