package pt.opensoft.field;

import java.io.Serializable;

/**
 * representa um campo
 */
public class Field extends Setter implements Serializable {
	/**
	 * Holds the raw value; subclasses such as MoneyField assign it directly, which bypasses the
	 * modified-flag logic in setValue.
	 */
	protected Object value;

	/**
	 * Cria um novo objecto e actualiza o status para DIRTY (o seu estado fica por
	 * definição a "true").
	 * 
	 * @param name o nome a atribuir ao campo
	 */
	public Field(String name) {
		super(name, true);
	}

	/**
	 * Cria um novo objecto e actualiza o status para indicar se foi modificado ou
	 * não, mediante o valor de "modified".
	 * 
	 * @param name     o nome a atribuir ao campo
	 * @param modified "true" se o campo deve ser actualizado para "dirty", caso
	 *                 contrário "false"
	 */
	public Field(String name, boolean modified) {
		super(name, modified, true);
	}

	/**
	 * Cria um novo objecto e guarda o valor numérico do byte recebido.
	 * 
	 * @param name  o nome do campo
	 * @param value o valor do campo
	 */
	public Field(String name, byte value) {
		super(name, value, true);
		// Built with a value yet reported as not modified, so only later changes mark the field
		// dirty.
		setModified(false);
	}

	/**
	 * Cria um novo objecto e guarda o valor do char recebido.
	 * 
	 * @param name  o nome do campo
	 * @param value o valor do campo
	 */
	public Field(String name, char value) {
		super(name, value, true);
		setModified(false);
	}

	/**
	 * Cria um novo objecto e guarda o valor numérico do double recebido.
	 * 
	 * @param name  o nome do campo
	 * @param value o valor do campo
	 */
	public Field(String name, double value) {
		super(name, value, true);
		setModified(false);
	}

	/**
	 * Cria um novo objecto e guarda o valor numérico do float recebido.
	 * 
	 * @param name  o nome do campo
	 * @param value o valor do campo
	 */
	public Field(String name, float value) {
		super(name, value, true);
		setModified(false);
	}

	/**
	 * Cria um novo objecto e guarda o valor numérico do int recebido.
	 * 
	 * @param name  o nome do campo
	 * @param value o valor do campo
	 */
	public Field(String name, int value) {
		super(name, value, true);
		setModified(false);
	}

	/**
	 * Cria um novo objecto e guarda o valor numérico do long recebido.
	 * 
	 * @param name  o nome do campo
	 * @param value o valor do campo
	 */
	public Field(String name, long value) {
		super(name, value, true);
		setModified(false);
	}

	/**
	 * Cria um novo objecto e guarda o valor recebido.
	 * 
	 * @param name  o nome do campo
	 * @param value o valor do campo
	 */
	public Field(String name, Object value) {
		super(name, value, true);
		setModified(false);
	}

	/**
	 * Cria um novo objecto e guarda o valor numérico do short recebido.
	 * 
	 * @param name  o nome do campo
	 * @param value o valor do campo
	 */
	public Field(String name, short value) {
		super(name, value, true);
		setModified(false);
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The modified flag follows only the last call: setting the same value again clears it, even
	 * after an earlier change.
	 */
	public Object setValue(Object value) {
		if (this.value == null) {
			// Starting from null, the field is dirty only when a non-null value arrives; null to
			// null stays clean.
			setModified(value != null);
		}

		if (this.value != null) {
			// Starting from a value, null or any value not equal to it marks the field dirty;
			// equals is called on the new value.
			setModified(value == null || !value.equals(this.value));
		}

		this.value = value;

		// Returns the new value, not the previous one.
		return value;
	}

}
