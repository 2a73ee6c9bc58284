package pt.opensoft.field;

/**
 * Representa um valor em escudos. O separador decimal reservado para o Escudo
 * é o carácter '$'.
 */
public class PTEField extends MoneyField {

	/**
	 * The escudo uses '$' as its decimal separator, not a comma or a point.
	 */
	private static final char PTE_DECIMAL_SEPARATOR = '$';

	public PTEField() {
		super("PTEField", PTE_DECIMAL_SEPARATOR);
	}

	public PTEField(String name) {
		super(name, PTE_DECIMAL_SEPARATOR);
	}

	public PTEField(String name, String centims) {
		super(name, centims, PTE_DECIMAL_SEPARATOR);
		// A value given in centims gets a precision of two decimal places.
		setPrecision(2);
	}

	public String toHtml() {
		return toString();
	}

	public String toString() {
		return format();
	}

}
