package pt.opensoft.field;

import java.math.BigInteger;

/**
 * Enum to validate legal entity identifier codes (LEI)
 *
 */
public enum LEIValidator {
	LEI_VALIDATOR;

	protected static final BigInteger MODULOS_97 = BigInteger.valueOf(97);

	protected static final int LEI_LENGTH = 20;

	/**
	 * Validates the given {@code lei}.
	 * 
	 * @param lei the Legal Entity Identifier Code to validate
	 * @return {@code true} if the given {@code lei} is valid, {@code false} otherwise
	 */
	public static boolean validate(String lei) {
		if (lei == null) {
			return false;
		}

		if (lei.length() != LEI_LENGTH) {
			return false;
		}

		// The last two characters are the check digits and must be plain digits; letters are
		// allowed only in the first 18.
		if (!Character.isDigit(lei.charAt(18)) || !Character.isDigit(lei.charAt(19))) {
			return false;
		}
		for (int i = 0; i < 18; i++) {
			if (!Character.isLetterOrDigit(lei.charAt(i))) {
				return false;
			}
		}
		// The whole code, letters expanded to two digits, must leave remainder 1 mod 97. Letters
		// are allowed in either case and give the same digits.
		return numerify(lei).mod(MODULOS_97).intValue() == 1;
	}

	/**
	 * Replace all letters in the given {@code lei} by digits and returns
	 * the numerification result
	 * <p>
	 * A -> 10, B -> 11, ..., Z -> 35
	 * 
	 * @param lei The LEI to be numerified
	 * @return The numerification result
	 */
	private static BigInteger numerify(String lei) {
		StringBuilder numerifiedLEI = new StringBuilder(lei.length() * 2);

		for (int i = 0; i < lei.length(); i++) {
			char curChar = lei.charAt(i);
			if (Character.isDigit(curChar)) {
				numerifiedLEI.append(curChar);
			} else if (Character.isUpperCase(curChar)) {
					// Each letter becomes a two-digit number, e.g. 'C' appends "12", so the
					// numeric string can be up to twice the code length.
					numerifiedLEI.append(10 + curChar - 'A');
			} else if (Character.isLowerCase(curChar)) {
					numerifiedLEI.append(10 + curChar - 'a');
			}
		}
		return new BigInteger(numerifiedLEI.toString());
	}

}
