package pt.opensoft.field;

import pt.opensoft.math.BigNumber;

/**
 * Representa um valor em unidades monetárias. Esta é a super classe de todos os campos que representam
 * valores em determinada moeda. Deve incluir a indicação da precisão decimal e do separador decimal
 * a utilizar
 * 
 */
public class MoneyField extends ExactNumericField {
	public MoneyField(String name) {
		super(name);
		// Money fields always hold a BigNumber, starting at zero; the setters below cast to it, so
		// storing any other type would break them.
		this.value = new BigNumber(0L);
	}

	public MoneyField(String name, char decimalSeparator) {
		super(name);
		this.value = new BigNumber(0L, decimalSeparator);
	}

	public MoneyField(String name, char decimalSeparator, int precision) {
		this(name, decimalSeparator);
		setPrecision(precision);
	}

	public MoneyField(String name, String number, char decimalSeparator) {
		super(name);
		this.value = new BigNumber(number, decimalSeparator);
	}

	public MoneyField(String name, String number, int precision) {
		super(name);
		// The precision is handed to BigNumber along with the number string, so it is applied when
		// the value is built.
		this.value = new BigNumber(number, precision);
	}

	public void setPrecision(int precision) {
		((BigNumber) this.value).setPrecision(precision);
	}

	public Object setValue(int value) {
		return (setValue((long) value));
	}

	public Object setValue(long value) {
		((BigNumber) this.value).setValue(value);
		return (this.value);
	}

	public Object setValue(Object value) {
		((BigNumber) this.value).setValue(value.toString());
		return (this.value);
	}

	public String toHtml() {
		return (toString());
	}

}
