/*
 * A plain record of counters plus a time and a state byte; reset zeroes everything but sets state
 * to 1.
 */
package unnamed;

public final class  Snapshot
{
	long timeMillis; 
	int runs;   
	int wickets;
	int balls;
	int extras; 
	int overs;
	byte state;
  
	Snapshot()
	{
		reset();
	}

	final void reset()
	{
		timeMillis = 0L;
		runs = 0;
		wickets = 0;
		balls = 0;
		extras = 0;
		overs = 0;
		state = 1;
	}
}
