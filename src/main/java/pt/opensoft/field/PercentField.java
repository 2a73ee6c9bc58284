package pt.opensoft.field;

import pt.opensoft.util.StringUtil;

/**
 * Representa uma percentagem. É utilizado para representar um valor que tenha
 * 'N' casas decimais, e seja seguido do sinal (%).
 */
public class PercentField extends ExactNumericField {

	public static final int DEFAULT_PRECISION = 1;

	public PercentField(String name, String percent, int precision) {
		super(name, percent, precision);
	}

	public PercentField(String name, String percent) {
		this(name, percent, DEFAULT_PRECISION);
	}

	public PercentField(String name, long percent) {
		// A long value uses the default precision of 1.
		this(name, String.valueOf(percent), DEFAULT_PRECISION);
	}

	public PercentField(String name) {
		this(name, 0L);
	}

	public static boolean isValid(String percent, int precision) {
		if (percent == null || percent.trim().length() == 0) {
			return false;
		} else if (percent.indexOf('.') != -1) {
			return false;
		} else {
			int pos = percent.indexOf(',');
			// The comma must exist and sit at index 3 or less, so at most three digits come before
			// it.
			if (pos != -1 && pos <= 3) {
				// At least precision digits must follow the comma; e.g. precision 1 rejects "12,".
				if (pos > percent.length() - precision - 1) {
					return false;
				} else {
					// With the comma removed, the rest must be numeric; e.g. "12,5" is checked as
					// "125".
					return StringUtil.isNumeric(StringUtil.remove(percent, String.valueOf(',')));
				}
			} else {
				return false;
			}
		}
	}

	public String toHtml() {
		return (toString() + "%");
	}

	public String toString() {
		return (format());
	}

	public static PercentField fromValidPercent(String name, String percent) {
		// The comma is stripped, so "12,5" is stored as "125" and the precision, the number of
		// digits after the comma, restores the decimal.
		return new PercentField(name, StringUtil.remove(percent, String.valueOf(',')),
			percent.length() - percent.indexOf(',') - 1);
	}

}
