/*
 * Computes a single check digit from a string of digits and uppercase letters: each character is
 * converted through ISO_6346_MAP and weighted by successive powers of two from the left, and the
 * sum is reduced modulo 11, with 10 folded to 0.
 */
package pt.opensoft.field;

public class CheckDigitISO6346 extends CheckDigit {

	public CheckDigitISO6346(int position) {
		super(1, position);
	}

	private static final int[] ISO_6346_MAP = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, // 0-9
	10, 12, 13, 14, 15, 16, 17, 18, 19, 20, // A-J
	21, 23, 24, 25, 26, 27, 28, 29, 30, 31, // K-T
	32, 34, 35, 36, 37, 38 // U-Z
	};

	/**
	 * Any other character, lowercase letters included, yields -1, which the caller turns into an
	 * IllegalArgumentException.
	 */
	private static int charToISO6346(char c) {
		if ((c >= '0') && (c <= '9')) {
			return ISO_6346_MAP[(c - '0')];
		}
		if ((c >= 'A') && (c <= 'Z')) {
			return ISO_6346_MAP[10 + (c - 'A')];
		}

		return -1;
	}

	public int calculate(String num) {
		return (int) calculateControlDigitBinary(num);
	}

	private static long calculateControlDigitBinary(String str) {
		if ((str == null) || (str.trim().length() == 0)) {
			throw new IllegalArgumentException("Empty Str");
		}

		str = str.trim();

		long total = 0L;
		long multiplier = 1L;
		// Runs on the trimmed string; for "A1" the sum is 10×1 + 1×2 = 12, and 12 mod 11 gives 1.
		for (int pos = 0; pos < str.length(); pos++) {
			int value = charToISO6346(str.charAt(pos));
			if (value == -1) {
				throw new IllegalArgumentException("Unknown Char [" + str.charAt(pos) + "].");
			}
			total += multiplier * value;
			multiplier *= 2L;
		}
		total %= 11L;

		if (total == 10L) {
			return 0L;
		}

		return total;
	}
}
