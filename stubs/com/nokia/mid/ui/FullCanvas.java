/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. It is only what the
 * table uses: a Canvas that fills the whole screen, and the key codes of the soft keys.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;
	public static final int KEY_SOFTKEY3 = -5;

	protected FullCanvas( )
	{
		setFullScreenMode( true );
	}
}
