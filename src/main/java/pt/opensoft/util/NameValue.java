/*
 * Stores a multimap from names to ordered Vectors of values, filled by hand or by parsing
 * delimited text such as "a=1&b=2", and written back in that form by toMessage. The data and field
 * separators default to "&" and "="; the parsers and toMessage read them from the fields, so a
 * setter affects only later calls. parseString and parseStringWithTags replace the whole map,
 * while addNameValue and parseStringWithComplexSeparator add to it. elements, toMessage and clone
 * cast keys to String, so those calls need String names.
 */
package pt.opensoft.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

public class NameValue implements Cloneable, Serializable {
    /**
     * Maps each name to a Vector of its values in the order they were added.
     */
    private Hashtable _nameValue;
    private String _dataSeparator = "&", _fieldSeparator = "=";

    public NameValue() {
        _nameValue = new Hashtable();
    }

    public NameValue(String data, String dataSeparator, String fieldSeparator) {
        _dataSeparator = dataSeparator;
        _fieldSeparator = fieldSeparator;
        parseString(data);
    }

    /**
     * Uses the default "&" and "=" separators.
     */
    public NameValue(String data) {
        parseString(data);
    }

    public NameValue(String data, String tags, String dataSeparator, String fieldSeparator) {
        _dataSeparator = dataSeparator;
        _fieldSeparator = fieldSeparator;
        parseStringWithTags(data, tags);
    }

    public NameValue(String data, String tags) {
        parseStringWithTags(data, tags);
    }

    /**
     * Splits with StringTokenizer, so every character of the data separator counts as a delimiter
     * and empty pieces are skipped. Each piece is cut at the first field separator, so "a=1=2"
     * gives a -> "1=2". Pieces with no field separator, an empty name or an empty value are
     * dropped without error.
     */
    public void parseString(String data) {
        _nameValue = new Hashtable();
        StringTokenizer st = new StringTokenizer(data, _dataSeparator);
        int index = 0;
        String name = "";
        String value = "";
        String token;

        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if ((index = token.indexOf(_fieldSeparator)) != -1) {
                name = token.substring(0, index);
                value = token.substring(index + 1);
                if (!name.equals("") && !value.equals("")) {
                    addNameValue(name, value);
                }
            }
        }
    }

    /**
     * Splits on the regex "&Anexo", so each piece after the first has lost that prefix:
     * "Rosto=r&AnexoA=x&AnexoG1=y" yields Rosto -> r, AnexoA -> x and AnexoG1 -> y. Only "Rosto"
     * and the listed annex letters are accepted. Any other name, an empty name or value, or a
     * piece without the field separator throws RuntimeException, after earlier pieces have already
     * been added. Values are added to the current map rather than replacing it.
     */
    public void parseStringWithComplexSeparator(String data) {
        String dataSeparator = "&Anexo";
        String prefix = "Anexo";
        List<String> listAnexos =
                Arrays.asList("A", "B", "C", "D", "E", "F", "G", "G1", "H", "I", "J", "L");
        String[] stringTokenizer = data.split(dataSeparator);
        String token;
        int index = 0;
        String name = "";
        String value = "";

        for (int i = 0; i < stringTokenizer.length; i++) {
            token = stringTokenizer[i];

            if ((index = token.indexOf(_fieldSeparator)) != -1) {
                name = token.substring(0, index);
                value = token.substring(index + 1);
                if (!name.equals("") && !value.equals("")) {
                    if (name.equals("Rosto")) {
                        addNameValue(name, value);
                    } else if (listAnexos.contains(name)) {
                        // Puts back the prefix that the split removed.
                        addNameValue(prefix + name, value);
                    } else {
                        throw new RuntimeException(
                                "O Anexo identificado não é válido na declaração."
                        );
                    }
                } else {
                    throw new RuntimeException(
                            "Não foi possível identificar o conteúdo do Anexo na decalração em flat file."
                    );
                }
            } else {
                throw new RuntimeException(
                        "Não foi possível identificar o Anexo na decalração em flat file."
                );
            }
        }
    }

    /**
     * tags is a regex alternation, and the lookahead makes the data separator split only where a
     * tag follows, so values may contain the separator. With tags "A|B", the input "A=1&x&B=2&"
     * loses its trailing "&" and splits on "&(?=A|B)" into "A=1&x" and "B=2", giving A -> "1&x"
     * and B -> "2". Both separators are used as regexes here.
     */
    public void parseStringWithTags(String data, String tags) {
        _nameValue = new Hashtable();
        String regex = _dataSeparator;
        if (!StringUtils.isEmpty(tags)) {
            regex += "(?=" + tags + ")";
        }

        // With tags, a trailing separator would otherwise stay in the last value, because the
        // lookahead finds no tag after it.
        data = StringUtils.removeEnd(data, _dataSeparator);
        String[] result = data.split(regex);

        for (String aResult : result) {
            // The limit of 2 keeps later field separators inside the value. Each piece must
            // contain the field separator, or nameValue[1] throws ArrayIndexOutOfBoundsException.
            String[] nameValue = aResult.split(_fieldSeparator, 2);
            addNameValue(nameValue[0], nameValue[1]);
        }
    }

    public void setDataSeparator(String dataSeparator) {
        _dataSeparator = dataSeparator;
    }

    public void setFieldSeparator(String fieldSeparator) {
        _fieldSeparator = fieldSeparator;
    }

    /**
     * Appends to the name's existing Vector or starts a new one, so a repeated name keeps every
     * value in arrival order.
     */
    public void addNameValue(Object name, Object value) {
        if (_nameValue.containsKey(name)) {
            Vector v = (Vector) _nameValue.get(name);
            v.addElement(value);
            _nameValue.put(name, v);
        } else {
            Vector v = new Vector();
            v.addElement(value);
            _nameValue.put(name, v);
        }
    }

    /**
     * Replaces all values of the name with this single one.
     */
    public void setNameValue(Object name, Object value) {
        remove(name);
        addNameValue(name, value);
    }

    /**
     * Returns the first value added for the name, or null when the name is absent.
     */
    public Object getValue(Object name) {
        Vector v = (Vector) _nameValue.get(name);
        if (v != null) {
            return v.firstElement();
        } else {
            return null;
        }
    }

    public String getString(Object name) {
        return (String) getValue(name);
    }

    /**
     * Parses the first value; an absent name passes null to parseInt, which throws
     * NumberFormatException.
     */
    public int getInt(Object name) {
        return Integer.parseInt(getString(name));
    }

    public long getLong(Object name) {
        return Long.parseLong(getString(name));
    }

    /**
     * Index i counts from 0 in insertion order; an out-of-range index throws from
     * Vector.elementAt.
     */
    public Object getValue(Object name, int i) {
        Vector v = (Vector) _nameValue.get(name);
        if (v != null) {
            return v.elementAt(i);
        } else {
            return null;
        }
    }

    public int getValueCount(Object name) {
        Vector v = (Vector) _nameValue.get(name);
        if (v != null) {
            return v.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns a new array, so changing it leaves the stored values alone; returns null when the
     * name is absent.
     */
    public Object[] getValues(Object name) {
        Vector v = (Vector) _nameValue.get(name);
        if (v != null) {
            int size = v.size();
            Object[] ob = new Object[size];

            v.copyInto(ob);
            return ob;
        } else {
            return null;
        }
    }

    /**
     * Returns the stored Vector itself, so changes to it alter this object; returns null when the
     * name is absent.
     */
    public Vector getValuesVector(Object name) {
        return (Vector) _nameValue.get(name);
    }

    /**
     * Joins the values with "+", so ["x","y"] gives "x+y". Every value must be a String, and the
     * name must be present, because the array from getValues is dereferenced directly.
     */
    public String getValuesAsString(Object name) {
        Object[] cols = getValues(name);
        StringBuffer str = new StringBuffer();

        for (int i = 0; i < cols.length; i++) {
            if (i != 0) {
                str.append("+");
            }
            str.append((String) cols[i]);
        }
        return str.toString();
    }

    public String toString() {
        return _nameValue.toString();
    }

    public boolean isEmpty() {
        return _nameValue.isEmpty();
    }

    /**
     * Shrinks each Vector's capacity to its current size.
     */
    public void pack() {
        String[] elements = elements();

        for (int i = 0; i < elements.length; i++) {
            Vector v = (Vector) _nameValue.get(elements[i]);
            v.trimToSize();
        }
    }

    /**
     * Order follows the Hashtable's key enumeration, which is unspecified.
     */
    public String[] elements() {
        String[] elements = new String[_nameValue.size()];
        int i = 0;
        Enumeration e = _nameValue.keys();

        while (e.hasMoreElements()) {
            elements[i] = (String) e.nextElement();
            i++;
        }
        return elements;
    }

    /**
     * Writes one name, field separator, value and data separator group per value, so {a=[1,2]}
     * gives "a=1&a=2&". parseString skips the empty piece left by the trailing separator. Key
     * order is the Hashtable's.
     */
    public String toMessage() {
        StringBuffer message = new StringBuffer("");
        String key;
        Object[] ob;

        Enumeration e = _nameValue.keys();

        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            ob = getValues(key);
            for (int i = 0; i < ob.length; i++) {
                message.append(key).append(_fieldSeparator).append(ob[i]).append(_dataSeparator);
            }
        }
        return message.toString();
    }

    public void remove(Object name) {
        _nameValue.remove(name);
    }

    public void clear() {
        _nameValue.clear();
    }

    public boolean contains(String name) {
        return _nameValue.containsKey(name);
    }

    /**
     * Hashtable.clone copies only the table, so each value Vector is cloned too; otherwise adding
     * to the clone would also change this object. The value objects themselves stay shared.
     */
    public Object clone() throws CloneNotSupportedException {
        Enumeration e;
        String key;
        NameValue clone = (NameValue) super.clone();
        if (_nameValue != null) {
            clone._nameValue = (Hashtable) _nameValue.clone();
        }

        e = _nameValue.keys();

        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            clone._nameValue.put(key, getValuesVector(key).clone());
        }

        return clone;
    }

    /**
     * Shows that adding "bloblo" to the clone leaves the original's arg2 values unchanged.
     */
    public static void main(String[] args) throws Exception {
        NameValue clone;
        NameValue nv = new NameValue();

        nv.addNameValue("arg1", "blabla");
        nv.addNameValue("arg2", "bleble");
        nv.addNameValue("arg2", "blibli");

        System.out.println("1->" + nv.toString());
        clone = (NameValue) nv.clone();
        System.out.println("2->" + clone.toString());
        clone.addNameValue("arg2", "bloblo");
        System.out.println("1->" + nv.toString());
        System.out.println("2->" + clone.toString());
    }
}
