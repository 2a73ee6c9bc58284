package pt.opensoft.field;

import java.io.Serializable;
import java.util.List;

import pt.opensoft.util.ListHashMap;

/**
 * Representa um registo. Um registo é formado por campos.
 */
public class Record extends NamedSetter implements Serializable {
	/**
	 * Created lazily on the first non-null setValue; until then it stays null and every reader
	 * returns null or false.
	 */
	protected ListHashMap values;

	/**
	 * Cria um novo objecto vazio. Este pode agregar vários campos.
	 */
	public Record() {
		// With no name given, the record takes the name of its runtime class.
		setName(getClass().getName());
	}

	/**
	 * Cria um novo objecto vazio. Este pode agregar vários campos.
	 * 
	 * @param name o nome a atribuir ao Record
	 */
	public Record(String name) {
		super(name, true);
	}

	/**
	 * Adiciona o campo, recebido como parâmetro, ao registo. Se o campo já existe
	 * no registo então o valor é substituido.
	 * 
	 * @param field novo campo a adicionar ao registo
	 * @return o último valor associado com o campo ou "null"
	 */
	public Field addField(Field field) {
		// Stores the field under its own name, replacing any field already there, and returns the
		// value it replaced.
		return ((Field) setValue(field.getName(), field));
	}

	/**
	 * Retorna "true" se este Record contem um NamedObject com o nome especificada.
	 * 
	 * @param name o nome do campo a procurar
	 * @return "true" se este registo contem um campo com o nome fornecido
	 *         "false" caso contrário
	 */
	public boolean containsName(String name) {
		if (values == null) {
			return (false);
		}
		return (values.containsKey(name));
	}

	/**
	 * Retorna "true" se este Record contem um NamedObject com o valor especificada.
	 * 
	 * @param value o conteúdo a procurar
	 * @return "true" se este registo contem um campo com um conteúdo igual ao
	 *         fornecido. "false" para caso contrário.
	 */
	public boolean containsValue(Object value) {
		if (values == null) {
			return (false);
		}
		return (values.containsValue(value));
	}

	/**
	 * Retorna o Field associado ao nome fornecido.
	 * 
	 * @param name o nome do atributo que se pretende do objecto
	 * @return o campo associado ao nome fornecido
	 */
	public Field getField(String name) {
		// A value not stored as a Field throws ClassCastException here.
		return ((Field) getValue(name));
	}

	/**
	 * @return Retorna uma Listagem de todos campos existentes no registo.
	 */
	public List getFields() {
		return (getValues());
	}

	/**
	 * Retorna uma Listagem dos nomes dos campos do registo, ou "null" se o
	 * registo nunca teve campos.
	 * 
	 * @return uma Listagem dos nomes dos campos existentes no registo ou "null"
	 */
	public List getNames() {
		// Null means no value was ever set; a record whose fields were all removed can still give
		// an empty list.
		if (values == null) {
			return (null);
		}

		return (values.keys());
	}

	/**
	 * Retorna o valor de um atributo.
	 * 
	 * @param name o nome do atributo que se pretende
	 * @return o valor do campo cujo nome foi fornecido
	 */
	public Object getValue(String name) {
		if (values == null) {
			return (null);
		}

		return (values.get(name));
	}

	/**
	 * Retorna a Listagem de valores do registo. Por cada atributo existe um
	 * elemento na lista que pode ser qualquer objecto.
	 * 
	 * @return uma colecção com todos os valores dos campos existentes no registo.
	 */
	public List getValues() {
		if (values == null) {
			return (null);
		}

		return (values.elements());
	}

	/**
	 * Retira o campo correspondente ao nome fornecido.
	 * 
	 * @param name o nome do atributo a retirar
	 * @return o último valor associado ao campo ou "null" caso este não existisse
	 */
	public Object remove(String name) {
		if (values == null) {
			return (null);
		}

		return (values.remove(name));
	}

	/**
	 * Este método é utilizado para definir o novo valor de um campo. Caso não exista
	 * o campo referenciado será adicionado automaticamente.
	 * 
	 * @param name  o nome do campo cujo valor será alterado.
	 * @param value o novo valor do campo.
	 * @return O último valor associado ao campo ou "null" caso este campo não
	 *         tivesse sido anteriormente adicionado ao registo.
	 */
	public Object setValue(String name, Object value) {
		// Setting null on a record with no map changes nothing and creates no map.
		if (value == null && values == null) {
			return (null);
		}

		if (values == null) {
			values = new ListHashMap();
		}

		// Null is never stored: it removes the name and returns the old value.
		if (value == null) {
			return (remove(name));
		}

		return (values.put(name, value));
	}

}
