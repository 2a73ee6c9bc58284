package pt.opensoft.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
* This class is used to wrap checked exception inside runtime ones. Messages, string form and stack traces are
* delegated to the wrapped exception.
*/
public class WrappedRuntimeException extends RuntimeException
{
	/**
	* builds an instance based on the original exception
	*/
	public WrappedRuntimeException(Throwable thrown)
	{
		super();
		// Every message and print method reads thrown, so a null here makes them throw
		// NullPointerException.
		this.thrown = thrown;
	}

	/**
	* get the localized message for this exception
	*/
	@Override
	public String getLocalizedMessage()
	{
		return (thrown.getLocalizedMessage());
	}

	/**
	* get the message for this exception
	*/
	@Override
	public String getMessage()
	{
		return thrown.getMessage();
	}

	/**
	* print the stack trace to the given stream
	*/
	@Override
	public void printStackTrace(PrintStream s)
	{
		// Prints the wrapped exception's trace in place of this wrapper's trace.
		thrown.printStackTrace(s);
	}

	/**
	* print the stack trace to the given stream writer
	*/
	@Override
	public void printStackTrace(PrintWriter s)
	{
		thrown.printStackTrace(s);
	}

	/**
	* get the string representation for this exception
	*/
	@Override
	public String toString()
	{
		return thrown.toString();
	}

	/** the original exception */
	protected Throwable thrown = null;
}
