/*
 * Provides static trial-division helpers for primality and factorization; Fraction builds its
 * factor lists from factors.
 */
package pt.opensoft.math;

import java.util.ArrayList;
import java.util.List;

public class Prime {
	private Prime() {
	}

	/**
	 * Divides by odd numbers up to the ceiling of the square root; by this code, 1 counts as prime
	 * and 0 does not.
	 */
	public static boolean isPrime(long number) {
		if(number < 0)
			throw new IllegalArgumentException("illegal negative number: " + number);

		boolean result = false;
		if(number == 0)
			result = false;
		else if(number == 1)
			result = true;
		else if(number == 2)
			result = true;
		else if((number % 2) == 0)
			result = false;
		else if(number == 3)
			result = true;
		else {
			long max = (long)Math.ceil(Math.sqrt(number));
			long i = 3;
			result = true;
			while(i <= max) {
				if((number % i) == 0) {
					result = false;
					break;
				}
				i += 2;
			}
		}

		return result;
	}

	/**
	 * Divides by 2, then 3, 5, 7 and so on, since the i-=1 at i==2 makes the +2 step odd; any
	 * remainder above 1 is the last factor. 12 yields [2, 2, 3], 1 yields [1] and 0 yields [0].
	 */
	public static List<Long> factors(long number) {
		List<Long> factors = new ArrayList<Long>();

		//
		// Note:
		// i = 2, 3, 5, 7, 9, 11, 13, 15, ...
		// (even numbers after 2 are skipped)
		//

		long max = (long)Math.ceil(Math.sqrt(number));
		for(long i=2; number > 3 && i <= max; i+=2) {
			while((number % i) == 0) {
				factors.add(Long.valueOf(i));
				number /= i;
			}
			if(i == 2) i-=1;
		}
		if(number > 1)
			factors.add(Long.valueOf(number));

		// Case: list.size() == 1 && l.get(0) == 1
		if(number == 1 && factors.size()==0)
			factors.add(Long.valueOf(number));
		if(number == 0)
			factors.add(Long.valueOf(number));

		return factors;
	}
}
