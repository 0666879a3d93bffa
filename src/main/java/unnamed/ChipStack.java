package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws an amount as stacks of chip images, using the largest denominations first.
 */
public class ChipStack extends Widget
{
	private Image chipImage;
	private short chipWidth;
	private short chipHeight;
	private short offsetX;
	private short offsetY;
	private short[] denominations;
	private byte maxCols;
	private byte maxRows;
	private byte denomCount;
	private boolean vertical;
	
	public ChipStack( int role, int x, int y, int width, int offsetX, int offsetY, int columns, int rows, boolean vertical, Image image, short[] denoms )
	{
		super( 12, role, new short[] { (short)x, (short)y, 0, 0, 0, 0 }, null, null );
		chipWidth = (short)width;
		this.offsetX = (short)offsetX;
		this.offsetY = (short)offsetY;
		maxCols = (byte)columns;
		maxRows = (byte)rows;
		this.vertical = vertical;
		chipImage = image;
		// Chip height comes from the whole image, so the sheet must be a single row of chips.
		chipHeight = (short)image.getHeight( );
		denominations = denoms;
		// The sheet has one chip per denomination plus an overflow chip at index denomCount. For
		// example, 9 denominations need 10 chip widths.
		denomCount = (byte)denoms.length;
	}
	
	public void drawStack( Graphics g, byte category, int left, int top, Hand hand ) 
	{
		if(kind != category || !visible)
			return;
		if(segment != null || hand != null)
		{
			// A segment takes priority over a hand. Without one, a vertical stack shows the pot
			// and a horizontal one shows the player's stack.
			long amount = (segment != null) ? segment.totalUsed( ) : ((vertical) ? hand.potSize : hand.stackSize);
			int row = 1;
			int col = 1;
			int x = left;
			int ox = x;
			int y = top - chipHeight;
			int oy = y;
			int denom = 0;
			// Greedy breakdown: 1260 with these notes gives 1000, then 100 twice, 50 and 10.
			while(amount > 0 && denom < denominations.length)
			{
				short amt = denominations[ denom ];
				for(long free = amount / amt; free > 0; --free)
				{
					amount -= amt;
					// Each column holds maxRows chips, after which the next column starts offsetX
					// to the right. Once the last slot is reached and some amount is still left,
					// the overflow chip is drawn there and drawing stops.
					if(amount <= 0 || col != maxCols || row != maxRows)
					{
						drawImage( g, ox, oy, denom * chipWidth, 0, chipWidth, chipHeight, chipImage );
						if(row == maxRows)
						{
							ox += offsetX;
							oy = y;
							row = 1;
							++col;
						}
						else
						{
							oy -= offsetY;
							++row;
						}
					}
					else
					{
						// Last free slot: draw the overflow chip and stop
						drawImage( g, ox, oy, denomCount * chipWidth, 0, chipWidth, chipHeight, chipImage );
						free = 0;
						amount = 0;
					}						
				}
				++denom;
			}
		}
	}
	
	public Widget copyAt( int x, int y )
	{
		return new ChipStack( kind, x, y, chipWidth, offsetX, offsetY, maxCols, maxRows, vertical, chipImage, denominations );
	}
}
