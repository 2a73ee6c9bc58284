/*
 * Turns raw field strings into display text according to a type name. format(String, Element)
 * reads the type and its options (nullValue, suffix, length, precision, nullDate, dateFormat,
 * checkTrue and textDescription children) from an XML spec element, and format(String, String)
 * applies a type without a spec. The numeric paths go through getNumeric or getInteger, which
 * strip a leading sign's extra characters and hand the trimmed digits to BigNumber. Blank input
 * becomes a run of the filler string, sized by the field length. Subclasses can change the filler
 * and the empty-date text through setSpace and setEmptyDate.
 */
package pt.opensoft.io;

import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

import pt.opensoft.math.BigNumber;
import pt.opensoft.util.DateTime;
import pt.opensoft.util.StringUtil;

/**
 * Default formatter.<br/>
 * Knows the following types:
 * <ul>
 * <li> date
 * <li> amount
 * <li> number
 * <li> integer
 * <li> text
 * <li> check
 * <li> code
 * <li> nib
 * </ul>
 *
 */
public class DefaultFormatter implements Formatter {

	/**
	 * A single space, used both as the blank result and as the token that text and code values
	 * have replaced by the filler.
	 */
	private static final String EMPTY_STR = " ";
	/**
	 * Returned by format(value, "date") in place of the default null date.
	 */
	private static final String EMPTY_DATE = "    -  -  ";
	private static final String DEFAULT_NULL_DATE = "0001-01-01";
	private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	private static final String CHECK_TRUE_DEFAULT = "X";

	/**
	 * Repeated by getEmpty once per position. With a filler of "ab", getEmpty(3) gives "ababab",
	 * so a multi-character filler multiplies the width.
	 */
	protected String space = EMPTY_STR;
	protected String emptyDate = EMPTY_DATE;

	/**
	 * Sets the representation of empty/space.<br/>
	 * @param space the new representation of empty/space
	 */
	protected void setSpace(String space) {
		this.space = space;
	}

	protected void setEmptyDate(String emptyDate) {
		this.emptyDate = emptyDate;
	}

	/**
	 * Obtains an empty string a fixed length.<br/>
	 * @return the string
	 */
	public String getEmpty() {
		return getEmpty(1);
	}

	/**
	 * Obtains an empty string a fixed length.<br/>
	 * @param size the length of the string
	 * @return the string
	 */
	public String getEmpty(int size) {
		// Zero or negative sizes give an empty string, which getNumericFixedLength relies on when
		// the value is already as long as the field.
		if(size<=0) return "";
		StringBuffer _str = new StringBuffer();
		for(int i=0; i<size; i++)
			_str.append(space);
		return _str.toString();
	}

	public String booleanString(String value) {
		return booleanString(value,"V");
	}

	public String booleanString(String value, String trueValue) {
		// Checked first because trueValue.indexOf("") is 0, which would otherwise make empty input
		// count as true.
		if ("".equals(value)) return space;
		// Membership is a substring test: with trueValue "SN", each of "S", "N" and "SN" gives
		// "X". The result is always the literal "X", whatever trueValue is.
		return((trueValue.indexOf(value) != -1) ? "X" : space);
	}

	/**
	 * @see Formatter#format(String, Element)
	 */
	@Override
	public String format(String value, Element spec) throws Exception {
		// The type attribute is required, because a missing one makes getAttribute return null and
		// getValue then fails.
		String _type = spec.getAttribute("type").getValue();
		if (_type.equals("text")) {
			String _nullValue = spec.getAttributeValue("nullValue");
			// A matching nullValue becomes a single space, so the suffix below is skipped, and the
			// final text step swaps that space for the filler.
			if (null != _nullValue && _nullValue.equals(value))
				value = EMPTY_STR;

			String _suffix = spec.getAttributeValue("suffix");
			if ((null != _suffix) && (null != value) && !(value.trim().equals(""))) {
				value += _suffix;
			}
            return format(value,_type);
		}
		else if (_type.equals("date")) {
			Attribute _nullDateAttr = spec.getAttribute("nullDate");
			String _nullDate = (_nullDateAttr == null) ? DEFAULT_NULL_DATE : _nullDateAttr.getValue();

			// Matched before parsing. For example, "0001-01-01" returns a single space unless the
			// spec names another nullDate.
			if (value.equals(_nullDate)) {
				return EMPTY_STR;
			}

			Attribute dateFormatSpec = spec.getAttribute("dateFormat");
			String dateFormat = (dateFormatSpec == null) ? DEFAULT_DATE_FORMAT : dateFormatSpec.getValue();

			DateTime data = null;
			// An unparsable date yields a single space instead of an exception.
			try {
				data = new DateTime(value, dateFormat);
			} catch (Exception e) {
				return EMPTY_STR;
			}
			
			// dateFormat only describes the input; the output layout comes from
			// DateTime.formatDate.
			return data.formatDate();
		}
		else if (_type.equals("amount")) {
            Attribute nullValueAttr = spec.getAttribute("nullValue");
            if (nullValueAttr != null && nullValueAttr.getValue().equals(value)) {
                return EMPTY_STR;
            }
			// Here length only sizes the blank result; the precision is fixed at 2.
			int _length = Integer.parseInt(spec.getAttribute("length").getValue());
			String strFormatted = getNumeric(value, _length, 2);
			String _suffix = spec.getAttributeValue("suffix");
			// With the default filler a blank amount trims to empty and gets no suffix.
			if ((null != _suffix) && (null != strFormatted) && !(strFormatted.trim().equals(""))) {
				strFormatted += _suffix;
			}
			return strFormatted;
		}
		else if (_type.equals("number")) {
			int _length = Integer.parseInt(spec.getAttribute("length").getValue());
			Attribute precisionAtr = spec.getAttribute("precision");
			// A missing precision attribute means 0 decimal places.
			int _precision = 0;
			if(null != precisionAtr)
				_precision = Integer.parseInt(precisionAtr.getValue());
			String strFormatted = getNumeric(value, _length, _precision);
			String _suffix = spec.getAttributeValue("suffix");
			if ((null != _suffix) && (null != strFormatted) && !(strFormatted.trim().equals(""))) {
				strFormatted += _suffix;
			}
			return strFormatted;
		}
		else if (_type.equals("integer")) {
			String _nullValue = spec.getAttributeValue("nullValue");
			if (null != _nullValue && _nullValue.equals(value))
				value = EMPTY_STR;
			int _length = Integer.parseInt(spec.getAttribute("length").getValue());
			return getInteger(value, _length);
		}
		else if (_type.equals("check")) {
			final Attribute _checkTrue = spec.getAttribute("checkTrue");
			final String _trueValue = (_checkTrue != null) ? _checkTrue.getValue(): CHECK_TRUE_DEFAULT;
			return booleanString(value,_trueValue);
		}
		else if (_type.equals("code")) {
			// The first textDescription child whose name equals the value wins, and its value has
			// spaces replaced by the filler. If nothing matches, a message is printed to stdout
			// and the raw value is returned.
			List _decrs = spec.getChildren("textDescription");
			Iterator iterator = _decrs.iterator();
			while (iterator.hasNext()) {
				Element _descrSpec = (Element) iterator.next();
				if (_descrSpec.getAttribute("name").getValue().equals(value)) {
					return StringUtil.replace(_descrSpec.getAttribute("value").getValue(), EMPTY_STR, space);
				}
			}
			System.out.println("Invalid code in element " + spec.getAttributeValue("name") + ":>" + value + "<");
			return value;
		}
		else if (_type.equals("nib")) {
			String _nullValue = spec.getAttributeValue("nullValue");
			if (null != _nullValue && _nullValue.equals(value))
				value = EMPTY_STR;
			// Delegates to the spec-less nib layout after the nullValue check.
			return format(value,_type);
		}
		else {
			// Unknown type names fail, so every type used in a spec must be one of the branches
			// above.
			throw new RuntimeException("Invalid type in formatter:" + _type);
		}
	}

	/**
	 * @see Formatter#format(String, String)
	 */
	@Override
	public String format(String value, String type) throws Exception {
		if (type.equals("text"))
			return StringUtil.replace(value, EMPTY_STR, space);
		else if (type.equals("amount")) {
			// The length is the value's own, so blank input yields as many fillers as it had
			// characters.
			int _length = value.length();
			return getNumeric(value, _length, 2);
		}
		else if (type.equals("number")) {
			int _length = value.length();
			return getNumeric(value, _length, 0);
		}
		else if (type.equals("integer")) {
			int _length = value.length();
			return getInteger(value, _length);
		}
		else if (type.equals("check")) {
			return booleanString(value,CHECK_TRUE_DEFAULT);
		}
		else if (type.equals("date")) {
			// Without a spec, only the default null date is mapped; any other date falls through
			// and is returned unchanged.
			if (value.equals(DEFAULT_NULL_DATE))
				return emptyDate;
		}
		else if (type.equals("nib")) {
			if (value.length() != 21)
				return StringUtil.replace(value, EMPTY_STR, space);
			else
				return value.substring(0,4) + "." + value.substring(4,8) + "." + value.substring(8,19) + "." + value.substring(19,21);
		}
		return value;
	}
	/**
	 * @see Formatter#getNumeric(String, int, int)
	 */
	@Override
	public String getNumeric(String value, int length, int precision) {
		// Blank input gives filler of the field's length without calling BigNumber.
		if (value.trim().equals("")) {
			return getEmpty(length);
		}
		// drops a leading '+' and the spaces after a leading '-'
		if ( value.charAt(0) == '+' )
			value = value.substring(1);
		else if ( value.charAt(0) == '-' )
			value = "-" + value.substring(1).trim();

		// Catches a lone "+", which is empty after stripping. A lone "-" stays "-" and goes on to
		// BigNumber.
		if (value.trim().equals("")) {
			return getEmpty(length);
		}
		// For example, "- 12.5" reaches here as "-12.5", and "+7" as "7".
		BigNumber amount = new BigNumber(value.trim(), precision);
		return amount.format();
	}

	/**
	 * Formats an integer.<br/>
	 * @param value the string to format
	 * @param length the size of the empty string returned for blank input
	 * @return the integer as a string, or an empty string of the given length
	 */
	public String getInteger(String value, int length) {
		if (value.trim().equals("")) {
			return getEmpty(length);
		}
		// drops a leading '+' and the spaces after a leading '-'
		if ( value.charAt(0) == '+' )
			value = value.substring(1);
		else if ( value.charAt(0) == '-' )
			value = "-" + value.substring(1).trim();
		if (value.trim().equals("")) {
			return getEmpty(length);
		}
		// Same sign handling as getNumeric, but with precision 0 and toString output instead of
		// format.
		BigNumber amount = new BigNumber(value.trim(), 0);
		return amount.toString();
	}

	/**
	 * @see Formatter#getNumericFixedLength(String, int, int)
	 */
	@Override
	public String getNumericFixedLength(String value, int length, int precision) {
		value = getNumeric(value, length, precision);
		// Pads on the left with one filler per missing character. If getNumeric returns 5
		// characters and length is 8, three fillers are prepended. Longer values are not cut.
		return getEmpty(length - value.length()) + value;
	}

	/**
     * @see Formatter#getNumericNoFixedLength(String, int, int)
     */
    @Override
    public String getNumericNoFixedLength(String value, int length, int precision) {
    	// Blank input gives "" here, not filler of the field's length.
    	if (value.trim().equals("")) {
    		return "";
    	}
        return getNumeric(value, length, precision);
    }

}
