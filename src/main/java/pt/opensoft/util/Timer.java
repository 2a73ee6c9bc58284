/*
 * Measures wall-clock milliseconds between start and stop, with Long.MIN_VALUE in either field
 * meaning not yet set.
 */
package pt.opensoft.util;

public class Timer {
	protected long start = Long.MIN_VALUE;

	protected long stop = Long.MIN_VALUE;

	/**
	 * While running, returns the time since start; after stop, returns the fixed difference.
	 */
	public long ellapsed() {
		if (!hasStarted())
			throw new IllegalStateException("cannot measure ellapsed before starting");

		if (isStopped())
			return stop - start;
		else
			return System.currentTimeMillis() - start;
	}

	public long getStart() {
		return start;
	}

	public long getStop() {
		return stop;
	}

	/**
	 * 
	 * @return true or false
	 */
	public boolean hasStarted() {
		return start != Long.MIN_VALUE;
	}

	/**
	 * 
	 * @return true or false
	 */
	public boolean isStopped() {
		return stop != Long.MIN_VALUE;
	}

	/**
	 * 
	 * @return true or false
	 */
	public boolean isStarted() {
		return start != Long.MIN_VALUE;
	}

	public void reset() {
		start = Long.MIN_VALUE;
		stop = Long.MIN_VALUE;
	}

	/**
	 * Clears any earlier stop time, so an old run never leaks into the new one.
	 */
	public long start() {
		reset();
		return start = System.currentTimeMillis();
	}

	/**
	 * A second stop returns the first stop time unchanged.
	 */
	public long stop() {
		if (!hasStarted())
			throw new IllegalStateException("cannot stop before starting");

		if (isStopped())
		{
			return stop;
		}
		else
		{
			return stop = System.currentTimeMillis();
		}
	}

	/**
	 * Before start, this prints Long.MIN_VALUE.
	 */
	public String toString() {
		if (isStopped())
			return String.valueOf(stop - start);
		else
			if (hasStarted())
				return String.valueOf(ellapsed());
			else
				return String.valueOf(start);
	}
}
