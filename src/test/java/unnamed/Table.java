package unnamed;

import com.welronix.holdem.Holdem;

/**
 * Runs the table as its thread does, one tick at a time, without waiting out real time.
 */
final class Table
{
	private Table( )
	{
	}

	static TableCanvas canvas( ) throws Exception
	{
		if(Holdem.instance != null)
			Holdem.showMainScreen( true );
		Emulator.start( );
		GameData.gameSpeed = 4;
		// The table's keys are taken, as when it is on screen
		Codec.ready = true;
		return Holdem.tableCanvas;
	}

	/** Ticks until the phase is one of the given ones; on the human's turn humanKey is pressed. */
	static void until( int humanKey, int... phases )
	{
		TableCanvas table = Holdem.tableCanvas;
		// Capped at 100000 ticks so that a phase that is never reached fails, naming the last
		// phase, instead of hanging.
		for(int i = 0; i < 100000; ++i)
		{
			for(int phase : phases)
			{
				if(Controller.phase == phase)
					return;
			}
			if(Controller.phase == 5 && humanKey != 0)
				table.keyPressed( humanKey );
			// Both calls run under the canvas's lock, so anything else locking it sees them as one
			// tick.
			synchronized(table)
			{
				table.pulse( 50, true );
				table.update( );
			}
		}
		throw new AssertionError( "phase " + Controller.phase );
	}

	/** Waits until the display shows something of the given class, and returns it. */
	static Object shown( Class type ) throws InterruptedException
	{
		// Waits at most 100 × 20 ms, about 2 s, then returns whatever is shown, even if it is not
		// of the type.
		for(int i = 0; i < 100 && !type.isInstance( Emulator.current( ) ); ++i)
			Thread.sleep( 20 );
		return Emulator.current( );
	}

	static long chips( )
	{
		long sum = 0;
		for(int i = 0; i < Codec.instance.hands.size( ); ++i)
			sum += ((Hand)Codec.instance.hands.elementAt( i )).chips;
		return sum;
	}
}
