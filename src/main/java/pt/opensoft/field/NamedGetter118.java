package pt.opensoft.field;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import pt.opensoft.text.Regex;
import pt.opensoft.text.StringAppender;
import pt.opensoft.util.DateTime;
import pt.opensoft.util.NamedObject;
import pt.opensoft.util.Time;

/**
 * a base to all classes that represent a collection of name/value attributes.
 */
public abstract class NamedGetter118 extends NamedObject {

	public NamedGetter118(String name) {
		super(name);
	}

	public NamedGetter118(String name, boolean isCaseSensitive) {
		super(name, isCaseSensitive);
	}

	/**
	 * @return retorna "true" se o objecto contem um atributo com o nome fornecido.
	 */
	public boolean containsName(String name) {
		// Subclasses may return null when there are no attributes, which counts as not found.
		Vector names = getNamesVector();
		if (names == null) {
			return (false);
		}
		return (names.contains(name));
	}

	/**
	 * @return retorna "true" se o objecto contem um atributo com o valor fornecido.
	 */
	public boolean containsValue(Object value) {
		// getValuesVector returns null for no attributes, so an empty object contains no value.
		Vector values = getValuesVector();
		if (values == null) {
			return (false);
		}
		return (values.contains(value));
	}

	/**
	 * Retorna um valor booleano.
	 */
	public Boolean getBoolean(String name) {
		return (Getter118.getBoolean(getValue(name)));
	}

	/**
	 * Retorna um valor booleano com valor considerado verdadeiro do atributo
	 * trueValue.
	 */
	public Boolean getBoolean(String name, String trueValue) {
		return (Getter118.getBoolean(getValue(name), trueValue));
	}

	/**
	 * Retorna um valor booleano.
	 */
	public Boolean getBoolean(String name, boolean defaultValue) {
		return (Getter118.getBoolean(getValue(name), defaultValue));
	}

	/**
	 * Retorna um valor booleano com valor considerado verdadeiro do atributo
	 * trueValue.
	 */
	public Boolean getBoolean(String name, boolean defaultValue, String trueValue) {
		return (Getter118.getBoolean(getValue(name), defaultValue, trueValue));
	}

	/**
	 * Retorna um valor booleano.
	 */
	public Boolean getBoolean(String name, Boolean defaultValue) {
		return (Getter118.getBoolean(getValue(name), defaultValue));
	}

	/**
	 * Retorna um valor booleano com valor considerado verdadeiro do atributo
	 * trueValue.
	 */
	public Boolean getBoolean(String name, Boolean defaultValue, String trueValue) {
		return (Getter118.getBoolean(getValue(name), defaultValue, trueValue));
	}

	/**
	 * Retorna um valor booleano.
	 */
	public boolean getBooleanValue(String name) {
		return (Getter118.getBooleanValue(getValue(name)));
	}

	/**
	 * Retorna um valor booleano com valor considerado verdadeiro do atributo
	 * trueValue.
	 */
	public boolean getBooleanValue(String name, String trueValue) {
		return (Getter118.getBooleanValue(getValue(name), trueValue));
	}

	/**
	 * Retorna um valor booleano.
	 */
	public boolean getBooleanValue(String name, boolean defaultValue) {
		return (Getter118.getBooleanValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um valor booleano com valor considerado verdadeiro do atributo
	 * trueValue.
	 */
	public boolean getBooleanValue(String name, boolean defaultValue, String trueValue) {
		return (Getter118.getBooleanValue(getValue(name), defaultValue, trueValue));
	}

	/**
	 * Retorna um valor booleano.
	 */
	public boolean getBooleanValue(String name, Boolean defaultValue) {
		return (Getter118.getBooleanValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um valor booleano com valor considerado verdadeiro do atributo
	 * trueValue.
	 */
	public boolean getBooleanValue(String name, Boolean defaultValue, String trueValue) {
		return (Getter118.getBooleanValue(getValue(name), defaultValue, trueValue));
	}

	/**
	 * Retorna um Byte.
	 */
	public Byte getByte(String name) {
		return (Getter118.getByte(getValue(name)));
	}

	/**
	 * Retorna um Byte.
	 */
	public Byte getByte(String name, byte defaultValue) {
		return (Getter118.getByte(getValue(name), defaultValue));
	}

	/**
	 * Retorna um Byte.
	 */
	public Byte getByte(String name, Byte defaultValue) {
		return (Getter118.getByte(getValue(name), defaultValue));
	}

	/**
	 * Retorna um byte.
	 */
	public byte getByteValue(String name) {
		return (Getter118.getByteValue(getValue(name)));
	}

	/**
	 * Retorna um byte.
	 */
	public byte getByteValue(String name, byte defaultValue) {
		return (Getter118.getByteValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um byte.
	 */
	public byte getByteValue(String name, Byte defaultValue) {
		return (Getter118.getByteValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um caracter.
	 */
	public char getChar(String name) {
		return (Getter118.getCharValue(getValue(name)));
	}

	/**
	 * Retorna um caracter.
	 */
	public char getChar(String name, char defaultValue) {
		return (Getter118.getCharValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um caracter.
	 */
	public char getChar(String name, Character defaultValue) {
		return (Getter118.getCharValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um Character.
	 */
	public Character getCharacter(String name) {
		return (Getter118.getCharacter(getValue(name)));
	}

	/**
	 * Retorna um Character.
	 */
	public Character getCharacter(String name, char defaultValue) {
		return (Getter118.getCharacter(getValue(name), defaultValue));
	}

	/**
	 * Retorna um Character.
	 */
	public Character getCharacter(String name, Character defaultValue) {
		return (Getter118.getCharacter(getValue(name), defaultValue));
	}

	/**
	 * Retorna um caracter.
	 */
	public char getCharValue(String name) {
		return (Getter118.getCharValue(getValue(name)));
	}

	/**
	 * Retorna um caracter.
	 */
	public char getCharValue(String name, char defaultValue) {
		return (Getter118.getCharValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um caracter.
	 */
	public char getCharValue(String name, Character defaultValue) {
		return (Getter118.getCharValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna uma classe.
	 */
	public Class getClass(String name) {
		return (Getter118.getClazz(getValue(name)));
	}

	/**
	 * Retorna uma classe.
	 */
	public Class getClass(String name, Class defaultValue) {
		return (Getter118.getClazz(getValue(name), defaultValue));
	}

	/**
	 * Retorna uma data.
	 */
	public DateTime getDate(String name) {
		// Dates are read with the pattern yyyy-MM-dd unless a format is given.
		return (getDateTime(name, "yyyy-MM-dd"));
	}

	/**
	 * Retorna uma data.
	 */
	public DateTime getDate(String name, boolean lenient) {
		return (getDateTime(name, "yyyy-MM-dd", lenient));
	}

	/**
	 * Retorna uma data.
	 */
	public DateTime getDate(String name, DateTime defaultValue) {
		return (getDateTime(name, defaultValue, "yyyy-MM-dd"));
	}

	/**
	 * Retorna uma data.
	 */
	public DateTime getDate(String name, DateTime defaultValue, String format) {
		return (getDateTime(name, defaultValue, format));
	}

	/**
	 * Retorna uma data.
	 */
	public DateTime getDate(String name, DateTime defaultValue, boolean lenient) {
		return (getDateTime(name, defaultValue, "yyyy-MM-dd", lenient));
	}

	/**
	 * Retorna uma data.
	 */
	public DateTime getDate(String name, DateTime defaultValue, boolean lenient, String format) {
		return (getDateTime(name, defaultValue, format, lenient));
	}

	/**
	 * Retorna uma data e uma hora.
	 */
	public DateTime getDateTime(String name) {
		return (Getter118.getDateTime(getValue(name)));
	}

	/**
	 * Retorna uma data e uma hora.
	 */
	public DateTime getDateTime(String name, boolean lenient) {
		return (Getter118.getDateTime(getValue(name), lenient));
	}

	/**
	 * Retorna uma data e uma hora.
	 */
	public DateTime getDateTime(String name, String format) {
		return (Getter118.getDateTime(getValue(name), format));
	}

	/**
	 * Retorna uma data e uma hora.
	 */
	public DateTime getDateTime(String name, String format, boolean lenient) {
		return (Getter118.getDateTime(getValue(name), format, lenient));
	}

	/**
	 * Retorna uma data e uma hora.
	 */
	public DateTime getDateTime(String name, DateTime defaultValue) {
		return (Getter118.getDateTime(getValue(name), defaultValue));
	}

	/**
	 * Retorna uma data e uma hora.
	 */
	public DateTime getDateTime(String name, DateTime defaultValue, boolean lenient) {
		return (Getter118.getDateTime(getValue(name), defaultValue, lenient));
	}

	/**
	 * Retorna uma data e uma hora.
	 */
	public DateTime getDateTime(String name, DateTime defaultValue, String format) {
		return (Getter118.getDateTime(getValue(name), defaultValue, format));
	}

	/**
	 * Retorna uma data e uma hora.
	 */
	public DateTime getDateTime(String name, DateTime defaultValue, String format, boolean lenient) {
		return (Getter118.getDateTime(getValue(name), defaultValue, format, lenient));
	}

	/**
	 * Retorna um double.
	 */
	public Double getDouble(String name) {
		return (Getter118.getDouble(getValue(name)));
	}

	/**
	 * Retorna um double.
	 */
	public Double getDouble(String name, double defaultValue) {
		return (Getter118.getDouble(getValue(name), defaultValue));
	}

	/**
	 * Retorna um double.
	 */
	public Double getDouble(String name, Double defaultValue) {
		return (Getter118.getDouble(getValue(name), defaultValue));
	}

	/**
	 * Retorna um double.
	 */
	public double getDoubleValue(String name) {
		return (Getter118.getDoubleValue(getValue(name)));
	}

	/**
	 * Retorna um double.
	 */
	public double getDoubleValue(String name, double defaultValue) {
		return (Getter118.getDoubleValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um double.
	 */
	public double getDoubleValue(String name, Double defaultValue) {
		return (Getter118.getDoubleValue(getValue(name), defaultValue));
	}

	public Number getNumber(String name, Number defaultNumber) {
		return Getter118.getNumber(getValue(name), defaultNumber);
	}

	public Number getNumber(String name) {
		return Getter118.getNumber(getValue(name));
	}

	/**
	 * Retorna um File.
	 */
	public File getFile(String name) {
		return (Getter118.getFile(getValue(name)));
	}

	/**
	 * Retorna um File.
	 */
	public File getFile(String name, String defaultValue) {
		return (Getter118.getFile(getValue(name), defaultValue));
	}

	/**
	 * Retorna um File.
	 */
	public File getFile(String name, File defaultValue) {
		return (Getter118.getFile(getValue(name), defaultValue));
	}

	/**
	 * Retorna um float.
	 */
	public Float getFloat(String name) {
		return (Getter118.getFloat(getValue(name)));
	}

	/**
	 * Retorna um float.
	 */
	public Float getFloat(String name, float defaultValue) {
		return (Getter118.getFloat(getValue(name), defaultValue));
	}

	/**
	 * Retorna um float.
	 */
	public Float getFloat(String name, Float defaultValue) {
		return (Getter118.getFloat(getValue(name), defaultValue));
	}

	/**
	 * Retorna um float.
	 */
	public float getFloatValue(String name) {
		return (Getter118.getFloatValue(getValue(name)));
	}

	/**
	 * Retorna um float.
	 */
	public float getFloatValue(String name, float defaultValue) {
		return (Getter118.getFloatValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um float.
	 */
	public float getFloatValue(String name, Float defaultValue) {
		return (Getter118.getFloatValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna uma Hashtable.
	 */
	public Hashtable getHashtable(String name) {
		return (Getter118.getHashtable(getValue(name)));
	}

	/**
	 * Retorna uma Hashtable.
	 */
	public Hashtable getHashtable(String name, String sep1) {
		return (Getter118.getHashtable(getValue(name), sep1));
	}

	/**
	 * Retorna uma Hashtable.
	 */
	public Hashtable getHashtable(String name, String sep1, boolean first) {
		return (Getter118.getHashtable(getValue(name), sep1, first));
	}

	/**
	 * Retorna uma Hashtable.
	 */
	public Hashtable getHashtable(String name, Hashtable defaultValue, String sep1) {
		return (Getter118.getHashtable(getValue(name), defaultValue, sep1));
	}

	/**
	 * Retorna uma Hashtable.
	 */
	public Hashtable getHashtable(String name, Hashtable defaultValue, String sep1, boolean first) {
		return (Getter118.getHashtable(getValue(name), defaultValue, sep1, first));
	}

	/**
	 * Retorna uma Hashtable.
	 */
	public Hashtable getHashtable(String name, Hashtable defaultValue, String sep1, String sep2) {
		return (Getter118.getHashtable(getValue(name), defaultValue, sep1, sep2));
	}

	/**
	 * Retorna um int.
	 */
	public int getInt(String name) {
		return (Getter118.getIntValue(getValue(name)));
	}

	/**
	 * Retorna um int.
	 */
	public int getInt(String name, int defaultValue) {
		return (Getter118.getIntValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um int.
	 */
	public int getInt(String name, Integer defaultValue) {
		return (Getter118.getIntValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um Integer.
	 */
	public Integer getInteger(String name) {
		return (Getter118.getInteger(getValue(name)));
	}

	/**
	 * Retorna um Integer.
	 */
	public Integer getInteger(String name, int defaultValue) {
		return (Getter118.getInteger(getValue(name), defaultValue));
	}

	/**
	 * Retorna um Integer.
	 */
	public Integer getInteger(String name, Integer defaultValue) {
		return (Getter118.getInteger(getValue(name), defaultValue));
	}

	/**
	 * Retorna um int.
	 */
	public int getIntValue(String name) {
		return (Getter118.getIntValue(getValue(name)));
	}

	/**
	 * Retorna um int.
	 */
	public int getIntValue(String name, int defaultValue) {
		return (Getter118.getIntValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um int.
	 */
	public int getIntValue(String name, Integer defaultValue) {
		return (Getter118.getIntValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna instancia de um objecto.
	 */
	public Object getInstance(String name) {
		// No default class is given, so an unreadable value leaves the outcome to Getter118.
		return (Getter118.getInstance(getValue(name), null));
	}

	/**
	 * Retorna instancia de um objecto.
	 */
	public Object getInstance(String name, Class defaultValue) {
		return (Getter118.getInstance(getValue(name), defaultValue));
	}

	/**
	 * Retorna um long.
	 */
	public Long getLong(String name) {
		return (Getter118.getLong(getValue(name)));
	}

	/**
	 * Retorna um long.
	 */
	public Long getLong(String name, long defaultValue) {
		return (Getter118.getLong(getValue(name), defaultValue));
	}

	/**
	 * Retorna um long.
	 */
	public Long getLong(String name, Long defaultValue) {
		return (Getter118.getLong(getValue(name), defaultValue));
	}

	/**
	 * Retorna um long.
	 */
	public long getLongValue(String name) {
		return (Getter118.getLongValue(getValue(name)));
	}

	/**
	 * Retorna um long.
	 */
	public long getLongValue(String name, long defaultValue) {
		return (Getter118.getLongValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um long.
	 */
	public long getLongValue(String name, Long defaultValue) {
		return (Getter118.getLongValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna os nomes dos atributos incluídos no objecto. Em cada posicao do
	 * Vector existe uma String com o nome do atributo.
	 */
	public abstract Vector getNamesVector();

	/**
	 * Retorna os nomes dos atributos incluídos no objecto. Apenas são
	 * seleccionados os atributos cujo nomes correspondam à expressão regular
	 * indicada no parâmetro pattern. Em cada posicao do Vector existe uma String
	 * com o nome do atributo.
	 */
	public Vector getNamesVector(String pattern) {
		// Matching uses contains, so the pattern may match any part of a name unless it is
		// anchored.
		Regex regex = new Regex(pattern);
		// As in containsName, a null names vector means there are no attributes.
		Vector names = getNamesVector();
		if (names == null) {
			return (new Vector());
		}
		Vector result = new Vector(names.size());
		Enumeration en = names.elements();
		while (en.hasMoreElements()) {
			final String name = (String) en.nextElement();
			if (regex.contains(name)) {
				result.addElement(name);
			}
		}

		return (result);
	}

	/**
	 * Retorna um Short.
	 */
	public Short getShort(String name) {
		return (Getter118.getShort(getValue(name)));
	}

	/**
	 * Retorna um Short.
	 */
	public Short getShort(String name, short defaultValue) {
		return (Getter118.getShort(getValue(name), defaultValue));
	}

	/**
	 * Retorna um Short.
	 */
	public Short getShort(String name, Short defaultValue) {
		return (Getter118.getShort(getValue(name), defaultValue));
	}

	/**
	 * Retorna um short.
	 */
	public short getShortValue(String name) {
		return (Getter118.getShortValue(getValue(name)));
	}

	/**
	 * Retorna um short.
	 */
	public short getShortValue(String name, short defaultValue) {
		return (Getter118.getShortValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna um short.
	 */
	public short getShortValue(String name, Short defaultValue) {
		return (Getter118.getShortValue(getValue(name), defaultValue));
	}

	/**
	 * Retorna o valor de um atributo como uma String.
	 */
	public String getString(String name) {
		return (Getter118.getString(getValue(name)));
	}

	/**
	 * Retorna o valor de um atributo como uma String.
	 */
	public String getString(String name, String defaultValue) {
		return (Getter118.getString(getValue(name), defaultValue));
	}

	/**
	 * Retorna uma hora.
	 */
	public DateTime getTime(String name) {
		// Times are read with the pattern HH:mm:ss and come back as DateTime.
		return (getDateTime(name, "HH:mm:ss"));
	}

	/**
	 * Retorna uma hora.
	 */
	public DateTime getTime(String name, boolean lenient) {
		return (getDateTime(name, "HH:mm:ss", lenient));
	}

	/**
	 * Retorna uma hora.
	 */
	public DateTime getTime(String name, Time defaultValue) {
		return (getDateTime(name, defaultValue, "HH:mm:ss"));
	}

	/**
	 * Retorna uma hora.
	 */
	public DateTime getTime(String name, Time defaultValue, boolean lenient) {
		return (getDateTime(name, defaultValue, "HH:mm:ss", lenient));
	}

	/**
	 * Retorna o objecto associado ao nome fornecido. Este método não permite
	 * distinguir entre o objecto não existir e o seu valor ser "null".
	 */
	public abstract Object getValue(String name);

	/**
	 * Retorna o objecto associado ao nome fornecido. Retorna o valor por defeito
	 * se o valor do atributo for "null".
	 */
	public Object getValue(String name, Object defaultValue) {
		Object v = getValue(name);
		// A present attribute whose value is null also yields the default, as the absent and null
		// cases are indistinguishable.
		return (v == null ? defaultValue : v);
	}

	/**
	 * Retorna os valores incluídos no objecto, ou "null" se não existirem
	 * atributos. Em cada posicao do Vector existe uma referência para o objecto.
	 */
	public Vector getValuesVector() {
		Vector names = getNamesVector();
		// Both a null and an empty names vector give null, never an empty vector.
		if (names == null || names.size() == 0) {
			return (null);
		} else {
			Vector values = new Vector(names.size());
			Enumeration en = names.elements();
			while (en.hasMoreElements()) {
				final String name = (String) en.nextElement();
				Object value = getValue(name);
				values.addElement(value);
			}

			return (values);
		}
	}

	/**
	 * Retorna um Vector.
	 */
	public Vector getVector(String name) {
		return (Getter118.getVector(getValue(name)));
	}

	/**
	 * Retorna um Vector.
	 */
	public Vector getVector(String name, String sep) {
		return (Getter118.getVector(getValue(name), sep));
	}

	/**
	 * Retorna um Vector.
	 */
	public Vector getVector(String name, Vector defaultValue) {
		return (Getter118.getVector(getValue(name), defaultValue));
	}

	/**
	 * Retorna um Vector.
	 */
	public Vector getVector(String name, Vector defaultValue, String sep) {
		return (Getter118.getVector(getValue(name), defaultValue, sep));
	}

	/**
	 * Retorna "true" se o objecto não contem nenhum valor ou se os objectos que
	 * contem são todos "null" ou Getter118 com valor "null".
	 */
	public boolean isEmpty() {
		Vector values = getValuesVector();
		if (values == null) {
			return (true);
		}

		Enumeration en = values.elements();
		while (en.hasMoreElements()) {
			final Object value = en.nextElement();
			// A plain non-null value makes the object non-empty at once.
			if (!(value instanceof Getter118) && value != null) {
				return (false);
			}
			// A nested Getter118 counts as a value only when it is not null itself.
			if (value instanceof Getter118 && !((Getter118) value).isNull()) {
				return (false);
			}
		}

		return (true);
	}

	/**
	 * Retorna uma representação textual deste objecto. Formato do separador de
	 * nomes e valores o "=" e formato do separador entre atributo o ";".
	 */
	public String toString() {
		return (toString("=", ";"));
	}

	/**
	 * Retorna uma representação textual deste objecto.
	 */
	public String toString(String nvSeparator, String separator) {
		Vector names = getNamesVector();
		if (names == null) {
			return ("");
		}

		StringAppender buffer = new StringAppender();
		Enumeration en = names.elements();
		while (en.hasMoreElements()) {
			final String name = (String) en.nextElement();
			// The separator goes before every entry except the first, e.g. "a=1;b=2".
			if (buffer.length() > 0) {
				buffer.append(separator);
			}

			buffer.append(name);
			buffer.append(nvSeparator);

			// Any name ending in "password", in any case, is masked as "*" so the value never
			// appears in the text.
			if (name.toLowerCase().endsWith("password")) {
				buffer.append("*");
			} else {
				buffer.append(getString(name));
			}
		}

		return (buffer.toString());
	}

}
