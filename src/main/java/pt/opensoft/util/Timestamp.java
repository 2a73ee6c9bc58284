package pt.opensoft.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* java.util.date/java.sql.timestamp with better timestamp support (nanoseconds).
*/
public class Timestamp extends DateTime
{
	/** cache instance. */
	public static final Timestamp NULL_TIMESTAMP;

	/** default nanoseconds format. */
	public static final String NANOS_FORMAT = "SSSSSS";

	/** default timestamp format. */
	public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd-HH.mm.ss.SSSSSS";

	/** Nanos format pattern. */
	private static final char NANO_PATTERN = 'S';

	/** Subtitutes all the nanos format pattern (also some separators) to an empty string */
	private static final String NORMALIZATION_REGEX = "([ .,:;_\\-/\\\\]*)(" + NANO_PATTERN + "+)";

	/** underline datetime */
	private DateTime datetime;

	/** nanos separator */
	private String nanosSeparator = ".";

	/** nanos format */
	private String nanosFormat = NANOS_FORMAT;

	/** nanos parameter */
	private long nanos;

	// Cache instance.
	static
	{
		// The value is parsed with the nanos pattern, so it must carry exactly six digits after
		// the last dot.
		NULL_TIMESTAMP = new Timestamp("0001-01-01-00.00.00.000000", TIMESTAMP_FORMAT, false);
	}

	/**
	* builds an instance based on the present moment
	*/
	public Timestamp()
	{
		this(TIMESTAMP_FORMAT, false);
	}

	/**
	* builds an instance based on the present moment
	*/
	public Timestamp(final String format)
	{
		this(format, false);
	}

	/**
	* builds an instance based on the present moment
	*/
	public Timestamp(final String format, final boolean lenient)
	{
		this(new java.util.Date(), format, lenient);
	}

	/**
	* builds a Timestamp instance by parsing a string
	* @param date the date as a string
	* @param format the timestamp format
	* @param lenient is the instance lenient?
	*/
	public Timestamp(final String date, final String format, final boolean lenient)
	{
		super(date, format, lenient);
		// The inner DateTime gets the format with the nanos run and its separator removed, so it
		// formats only the date and time part and the nanos are appended after it.
		this.datetime = new DateTime(date, normalizeDateTimeFormat(format), lenient);
		setTimestampFormat(format);
		// setTimestampFormat must run first, because parseNanos reads nanosFormat to decide
		// whether to scale the digits.
		setNanos(parseNanos(date, format));
	}

	/**
	* builds a Timestamp instance
	* @param date date
	*/
	public Timestamp(final java.util.Date date)
	{
		this(date, TIMESTAMP_FORMAT, false);
	}

	/**
	* builds a Timestamp instance
	* @param date date
	* @param format date format
	*/
	public Timestamp(final java.util.Date date, final String format)
	{
		this(date, format, false);
	}

	/**
	* builds a Timestamp instance
	* @param date - java util date
	* @param format - timestamp format
	* @param lenient - is the instance lenient?
	*/
	public Timestamp(final java.util.Date date, final String format, final boolean lenient)
	{
		super(date, format, lenient);
		this.datetime = new DateTime(date, normalizeDateTimeFormat(format), lenient);
		setTimestampFormat(format);
		// Moves the millisecond part out of the inner DateTime into nanos, so it is not printed
		// twice.
		setNanos(date);
	}

	/**
	* builds a Timestamp timeinstance
	* @param date the intial date
	*/
	public Timestamp(final java.sql.Timestamp date)
	{
		this(date, TIMESTAMP_FORMAT, false);
	}

	/**
	* builds a Timestamp timeinstance
	* @param date the intial date
	* @param format required format
	*/
	public Timestamp(final java.sql.Timestamp date, final String format)
	{
		this(date, format, false);
	}

	/**
	* builds a Timestamp timeinstance
	* @param date the intial date
	* @param format required format
	* @param lenient is the instance lenient?
	*/
	public Timestamp(final java.sql.Timestamp date, final String format, final boolean lenient)
	{
		// The parent is built from a DateTime whose millis may be taken from sub-millisecond
		// nanos, while the inner DateTime gets the plain timestamp.
		super(buildDateTimeWithFunnyMillis(date, format, lenient), format, lenient);
		this.datetime = new DateTime(date, normalizeDateTimeFormat(format), lenient);
		setTimestampFormat(format);
		// Resolves to the java.sql.Timestamp overload, which keeps the full nanos instead of only
		// the millis.
		setNanos(date);
	}

	/**
	* Sets all the date and time fields
	* @param year new value for year
	* @param month new value for month
	* @param day new value for day of month
	* @param hour new value for hour
	* @param minute new value for minute
	* @param second new value for second
	* @param millis new value for millisecond
	*/
	@Override
	public final void setDateTime(int year, int month, int day, int hour, int minute, int second, int millis)
	{
		super.setDateTime(year, month, day, hour, minute, second, millis);
		// Every setter and adder updates both the parent and the inner DateTime, because format()
		// prints only the inner one; updating just one lets them drift apart.
		datetime.setDateTime(year, month, day, hour, minute, second, millis);
	}

	/**
	* Sets the time fields
	* @param hour new value for hour
	* @param minute new value for minute
	* @param second new value for second
	* @param millis new value for millisecond
	*/
	@Override
	public final void setTime(int hour, int minute, int second, int millis)
	{
		super.setTime(hour, minute, second, millis);
		datetime.setTime(hour, minute, second, millis);
	}

	/**
	* Add to the date
	* @param field enum of java.util.Calendar
	* @param ammount ammount to add
	*/
	@Override
	public final DateTime add(int field, int ammount)
	{
		super.add(field, ammount);
		datetime.add(field, ammount);
		return this;
	}

	/**
	* Add a specified number of year to the date
	* @param years years to add
	*/
	@Override
	public final DateTime addYears(int years)
	{
		super.addYears(years);
		datetime.addYears(years);
		return this;
	}

	/**
	* Add months to the date
	* @param months months to add
	*/
	@Override
	public final DateTime addMonths(int months)
	{
		super.addMonths(months);
		datetime.addMonths(months);
		return this;
	}

	/**
	* Add days to the date
	* @param days days to add
	*/
	@Override
	public final DateTime addDays(int days)
	{
		super.addDays(days);
		datetime.addDays(days);
		return this;
	}

	/**
	* Add hours to the date
	* @param hours hours to add
	*/
	@Override
	public final DateTime addHours(int hours)
	{
		super.addHours(hours);
		datetime.addHours(hours);
		return this;
	}

	/**
	* Add minutes to the date
	* @param minutes minutes to add
	*/
	@Override
	public final DateTime addMinutes(int minutes)
	{
		super.addMinutes(minutes);
		datetime.addMinutes(minutes);
		return this;
	}

	/**
	* Add seconds to the date
	* @param seconds seconds to add
	*/
	@Override
	public final DateTime addSeconds(int seconds)
	{
		super.addSeconds(seconds);
		datetime.addSeconds(seconds);
		return this;
	}

	/**
	* Add millis to the date
	* @param millis milliseconds to add
	*/
	@Override
	public final DateTime addMillis(int millis)
	{
		super.addMillis(millis);
		datetime.addMillis(millis);
		return this;
	}

	/**
	* Add a specified number of year weeks to the date
	* @param weeks weeks to add
	*/
	@Override
	public final DateTime addYearWeeks(int weeks)
	{
		super.addYearWeeks(weeks);
		datetime.addYearWeeks(weeks);
		return this;
	}

	/**
	* Builds a DateTime from the sql timestamp, taking the millis from the nanos when they fall below one millisecond.
	*/
	private static DateTime buildDateTimeWithFunnyMillis(java.sql.Timestamp timestamp, String format, boolean lenient)
	{
		DateTime dt = new DateTime();
		dt.setFormat(format);
		dt.setLenient(lenient);
		dt.setDateTime(timestamp.getTime());

		int nanos = timestamp.getNanos();

		// nanos between one microsecond and one millisecond are stored as millis
		if (nanos >= 1000 && nanos < 1000000)
		{
			// Example: 443146 nanos gives 443 millis, although the sql timestamp's own millis are
			// 0.
			dt.setMillis(nanos / 1000);
		}

		return dt;
	}

	/**
	* parse Nanoseconds
	*/
	protected long parseNanos(final String date, final String format)
	{
		// Only the first run of 'S' counts; its start offset in the format is taken as the offset
		// of the digits in the date string.
		Matcher m = Pattern.compile(NANO_PATTERN + "+").matcher(format);

		if (m.find())
		{
			// Everything from that offset to the end is parsed, so the nanos digits must close the
			// string; any trailing text makes Long.parseLong throw NumberFormatException.
			final String subString = date.substring(m.start());
			long nanoPart = Long.parseLong(subString);

			if (nanosFormat.length() == 9)
			{
				return nanoPart;
			}

			// must aligh nanoPart to nanos precision
			long norm = (long) Math.pow(10, 9 - subString.length());
			return (nanoPart * norm);
		}

		return 0;
	}

	/**
	* removes the nanos pattern (and its separator) from the format
	*/
	private static String normalizeDateTimeFormat(final String format)
	{
		// Example: "yyyy-MM-dd-HH.mm.ss.SSSSSS" becomes "yyyy-MM-dd-HH.mm.ss"; the separators
		// before the S run are removed too.
		return format.replaceAll(NORMALIZATION_REGEX, "");
	}

	/**
	* setTimestampFormat
	*/
	private void setTimestampFormat(final String format)
	{
		Matcher m = Pattern.compile(NORMALIZATION_REGEX).matcher(format);

		if (m.find())
		{
			// Group 1 holds the separator characters and group 0 the separator plus the S run, so
			// cutting the separator off leaves just the S run.
			nanosSeparator = m.group(1);
			nanosFormat = m.group(0).substring(nanosSeparator.length());
		}
		else
		{
			// A format without 'S' prints no separator and no nanos.
			nanosSeparator = "";
			nanosFormat = "";
		}

		// More than nine digits is finer than nanoseconds and is rejected.
		if (nanosFormat.length() > 9)
		{
			throw new InvalidDate("Formato de timestamp inválido '" + format + "'.");
		}
	}

	/**
	* sets the nanoseconds from a sql timestamp
	*/
	private void setNanos(java.sql.Timestamp date)
	{
		// the other date remove the millis seconds
		DateTime datetime = new DateTime(date);
		// Removes the millis from the inner DateTime; date.getNanos() already covers them, so
		// keeping both would count them twice.
		this.datetime.addMillis(-datetime.get(java.util.Calendar.MILLISECOND));

		setNanos(date.getNanos());
	}

	/**
	* sets the nanoseconds from a date
	*/
	private void setNanos(java.util.Date date)
	{
		setNanos(new DateTime(date));
	}

	/**
	* sets the nanoseconds from a datetime
	*/
	private void setNanos(final DateTime date)
	{
		// the other date remove the millis seconds
		datetime.addMillis(-date.get(java.util.Calendar.MILLISECOND));

		// millis, nanos/10e6
		setNanos(date.get(java.util.Calendar.MILLISECOND) * 1000000L);
	}

	/**
	* sets the nanoseconds
	*/
	private void setNanos(long nanos)
	{
		this.nanos = nanos;
	}

	/**
	* formatted nanoseconds
	*/
	private String getFormatedNanos(final String nanosFormat)
	{
		if (nanosFormat.length() == 0)
		{
			return "";
		}
		else
		{
			int significantNanos = nanosFormat.length();
			// Pads to nine digits and keeps the leading ones, so extra precision is truncated, not
			// rounded: 443146000 with "SSS" gives "443".
			return StringUtil.padZeros(nanos, 9).substring(0, significantNanos);
		}
	}

	/**
	* formatted nanoseconds
	*/
	private String getFormatedNanos()
	{
		return getFormatedNanos(nanosFormat);
	}

	/**
	* Format date
	* @return The date as a string
	*/
	public synchronized String formatTimestamp()
	{
		StringBuffer buffer = new StringBuffer();
		// Separator and nanos come after the date part, mirroring how normalizeDateTimeFormat
		// removed them from the format.
		buffer.append(datetime.format()).append(nanosSeparator).append(getFormatedNanos());

		return buffer.toString();
	}

	/**
	* the same as <code>formatTimestamp</code>
	*/
	@Override
	public String format()
	{
		return formatTimestamp();
	}

	/**
	* test Timestamp
	*/
	public static void main(String[] param)
	{
		DateTime date = new DateTime("2005-07-22 19:33:00");
		java.sql.Timestamp sqltimestamp = new java.sql.Timestamp(date.getTime());
		sqltimestamp.setNanos(443146);

		System.out.println("sqltimestamp = " + sqltimestamp);

		Timestamp timestamp = new Timestamp(sqltimestamp, "yyyy-MM-dd-HH.mm.ss.SSSSSS");

		// just print out a simple timestamp
		System.out.println("timestamp.format() = " + timestamp.formatTimestamp());
	}

	/**
	* Make a copy of this object
	* @returns The cloned object
	*/
	@Override
	public Object clone()
	{
		Timestamp copy = (Timestamp) super.clone();

		if (datetime != null)
		{
			// The inner DateTime is cloned so the copy and the original do not share mutable
			// state.
			copy.datetime = (DateTime) datetime.clone();
		}

		return copy;
	}
}
