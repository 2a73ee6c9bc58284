/*
 * Computes a modulo-11 check digit for a decimal number, weighting its digits from the right by 2
 * through 9 and then starting again at 2.
 */
package pt.opensoft.field;

import java.math.BigInteger;

public class CheckDigitMod8 extends CheckDigit {
	public CheckDigitMod8(int position) {
		super(1, position);
	}

	public int calculate(String num) {
		return calculateControlDigitMod8(new BigInteger(num));
	}

	private static int calculateControlDigitMod8(BigInteger number) {
		BigInteger sum = calculateControlDigitSum(number);
		int rem = sum.remainder(BigInteger.valueOf(11L)).intValue();
		// For "123": 3×2 + 2×3 + 1×4 = 16, and 16 mod 11 = 5 gives 6; remainders 0 and 1 both give
		// 0.
		return (rem == 0) || (rem == 1) ? 0 : 11 - rem;
	}

	private static BigInteger calculateControlDigitSum(BigInteger number) {
		BigInteger sum = BigInteger.ZERO;

		String bigNumberAsString = number.toString();
		int length = bigNumberAsString.length();
		for (int i = length - 1; i >= 0; i--) {
			int di = Integer.parseInt(Character.toString(bigNumberAsString.charAt(i)));
			// (length - i - 1) is the distance from the rightmost digit, so the ninth digit from
			// the right gets weight 2 again.
			sum = sum.add(BigInteger.valueOf(di * ((length - i - 1) % 8 + 2)));
		}
		return sum;
	}
}
