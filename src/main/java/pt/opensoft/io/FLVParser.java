/*
 * Splits a fixed-width text stream into named fields, in the order of the spec's field children,
 * reading each with a length taken from the spec. Results go into a ListHashMap keyed by field
 * name, passed through the Formatter first when formatting is requested. A "flag" field stores the
 * same raw chunk under each of its subField names. A field's length may be multiplied by an entry
 * count read from an earlier field, so any field named by numEntries must come before it. Read or
 * format failures become a ParseException carrying the character offset of the failing field,
 * after the fields parsed so far are logged at debug level.
 */
package pt.opensoft.io;

import java.io.Reader;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

import pt.opensoft.logging.Logger;
import pt.opensoft.util.ListHashMap;
import pt.opensoft.util.ListMap;

/**
 * Generic fixed field lengths parser.<br />
 */
public class FLVParser {

	protected Element _spec;
	protected Formatter _formatter;

	/**
	 * Creates a new <code>FLVParser</code>.
	 *
	 * @param spec specification holding the parsing rules
	 */
	public FLVParser(Element spec) {
		_spec = spec;
		_formatter = new DefaultFormatter();
	}

	/**
	 * Creates a new <code>FLVParser</code> with a custom formatter.
	 *
	 * @param spec specification holding the parsing rules
	 * @param formatter custom formatter
	 */
	public FLVParser(Element spec, Formatter formatter) {
		// The formatter may be null, which parse allows but parseAndFormat rejects.
		_spec = spec;
		_formatter = formatter;
	}

	public ListMap parse(Reader reader) throws ParseException {
		return parseAndFormatImpl(reader, false);
	}

	public ListMap parseAndFormat(Reader reader) throws ParseException {
		if(_formatter == null) {
			throw new IllegalArgumentException("Formatter not defined.");
		}
		return parseAndFormatImpl(reader, true);
	}

    protected ListMap parseAndFormatImpl(Reader reader, boolean format) throws ParseException {
    	VariableSizeReader varReader = new VariableSizeReader(reader);
    	ListMap _list = new ListHashMap(256);

        List _fieldsList = _spec.getChildren("field");
        Iterator iteratorFields;
        // The sum of the lengths of the fields already read, reported as the error offset of a
        // ParseException.
        int currentIdx = 0;
        for(iteratorFields = _fieldsList.iterator(); iteratorFields.hasNext(); ) {
            Element _fieldSpec = (Element)iteratorFields.next();
            String _name = _fieldSpec.getAttribute("name").getValue();
            Attribute _numEntriesAttr = _fieldSpec.getAttribute("numEntries");
            int _length = Integer.parseInt(_fieldSpec.getAttribute("length").getValue());
            if(_numEntriesAttr != null) {
                // the number of entries comes from a field parsed earlier
                int _numEntries = Integer.parseInt(((String)_list.get(_numEntriesAttr.getValue())).trim());
                // Rejects negative values and a product that would overflow int. For example,
                // length 10 with 300000000 entries fails because 10 > Integer.MAX_VALUE /
                // 300000000 = 7. Zero entries is allowed and reads nothing.
                if (_numEntries < 0 || _length < 0 || (_numEntries > 0 && _length > Integer.MAX_VALUE / _numEntries)) {
                    Logger.getDefault().debug(getPrintedList(_list));
                    throw new ParseException("Invalid number of entries: " + _numEntries + " [field:"+ _name +"]", currentIdx);
                }
                _length *= _numEntries;
            }
            String _type = _fieldSpec.getAttribute("type").getValue();
            String _field = null;
			try {
				// Read failures are reported with the field name and the offset where that field
				// began.
				_field = varReader.readString(_length);
			} catch (Exception e) {
				Logger.getDefault().debug(getPrintedList(_list));
				throw new ParseException(e.getMessage() + " [field:"+ _name +"]", currentIdx);
			}
			try {
				// Each subField receives the whole chunk, formatted with its own spec, rather than
				// a slice of it.
				if(_type.equals("flag")) {
					List _subFieldsList = _fieldSpec.getChildren("subField");
					Iterator iteratorSubFields;
					for(iteratorSubFields = _subFieldsList.iterator(); iteratorSubFields.hasNext();) {
						Element _subFieldSpec = (Element)iteratorSubFields.next();
						String _subFieldName = _subFieldSpec.getAttribute("name").getValue();
						putField(format, _list, _subFieldName, _field, _subFieldSpec);
					}
				} else {
					putField(format, _list, _name, _field, _fieldSpec);
				}
			} catch (Exception e) {
				Logger.getDefault().debug(getPrintedList(_list));
				throw new ParseException(e + ": " + e.getMessage() + " [field:"+ _name +"]", currentIdx);
			}
			// Advances by the full, possibly multiplied, length, so later offsets stay aligned
			// with the input.
			currentIdx += _length;
        } //end for ... of fields
        return _list;
    }

    private void putField(boolean format, ListMap list, String name, String value, Element spec) throws Exception {
    	if (format) {
    		value = _formatter.format(value, spec);
    	}
    	list.put(name, value);
    }

	/**
	 * Dumps the parsed fields as name = 'value' lines, in map index order, for the debug log
	 * written before a failure is thrown.
	 */
	private String getPrintedList(ListMap valores) {
		StringBuffer buffer = new StringBuffer();
		for(int i =0; i < valores.size(); i++){
			buffer.append((String)valores.getKey(i))
			  .append(" = '")
			  .append((String)valores.getElement(i))
			  .append("'\n");
		}
		return buffer.toString();
	}

}
