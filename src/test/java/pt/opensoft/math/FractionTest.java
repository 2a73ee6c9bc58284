/*
 * Checks Fraction arithmetic, sign handling, equality and its command-line fold, together with
 * Prime's primality test and factorization. Results are compared as text or as lists.
 */
package pt.opensoft.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import pt.opensoft.StandardOutput;

/**
 * Fractions and primes.
 */
class FractionTest {

    /**
     * Parses "numerator/denominator" text, and a sign may sit on either part, as "2/-3" shows.
     */
    private static Fraction f(String text) {
        return new Fraction(text);
    }

    @Test
    void arithmeticGivesReducedFractions() {
        assertEquals("5/6", f("1/2").add(f("1/3")).toString());
        assertEquals("1/3", f("5/6").subtract(f("1/2")).toString());
        assertEquals("1/2", f("2/3").multiply(f("3/4")).toString());
        assertEquals("3/2", f("2/3").divide(f("4/9")).toString());
        // 1/4 + 3/4 reduces to 1/1: a whole result keeps its denominator in the text.
        assertEquals("1/1", f("1/4").add(f("3/4")).toString());
        // 1/2 - 4/3 = 3/6 - 8/6 = -5/6. The factorized form writes the denominator 6 as its prime
        // factors, 2 * 3.
        assertEquals("-5 / (2 * 3)", f("1/2").subtract(f("4/3")).toFactorizedString());
    }

    @Test
    void signsOfTheOperandsCount() {
        assertEquals("-1/6", f("-1/2").add(f("1/3")).toString());
        assertEquals("5/6", f("1/2").subtract(f("-1/3")).toString());
        // -1/2 * 2/-3: the two minus signs cancel, and 2/6 reduces to 1/3.
        assertEquals("1/3", f("-1/2").multiply(f("2/-3")).toString());
        assertEquals("-3/4", f("1/2").divide(f("-2/3")).toString());
        assertEquals(-0.5, f("-1/2").doubleValue());
        assertTrue(f("-1/2").compareTo(f("1/3")) < 0);
    }

    @Test
    void equalityIgnoresTheFormButNotTheSign() {
        // Equality compares reduced values, so 2/4 equals 1/2 and has the same hash. Zeros are
        // equal whatever their denominator, while -1/2 never equals a positive half.
        assertEquals(f("1/2"), f("2/4"));
        assertEquals(f("1/2").hashCode(), f("2/4").hashCode());
        assertEquals(f("0/3"), f("0/5"));
        assertFalse(f("-1/2").equals(f("1/2")));
        assertFalse(f("-1/2").equals(f("2/4")));
        // A zero denominator is refused with ArithmeticException, both by the constructor and when
        // dividing by a zero fraction.
        assertThrows(ArithmeticException.class, () -> new Fraction(1, 0));
        assertThrows(ArithmeticException.class, () -> f("1/2").divide(f("0/3")));
    }

    @Test
    void mainFoldsItsArguments() throws Exception {
        // main takes an operator and then its operands and folds from the left: 1/2 + 1/3 = 5/6,
        // then 5/6 + 1/6 = 1/1, printing each step.
        String out = StandardOutput.of(() -> Fraction.main(new String[] {"+", "1/2", "1/3", "1/6"}));
        assertTrue(out.contains("1/2 + 1/3 = 5/6") && out.contains("5/6 + 1/6 = 1/1"), out);
    }

    @Test
    void primesAndFactors() {
        assertTrue(Prime.isPrime(97));
        // 91 = 7 * 13, so it is composite although it is odd and not a multiple of 3 or 5. 2048 is
        // a power of two.
        assertFalse(Prime.isPrime(91));
        assertFalse(Prime.isPrime(2048));
        // 360 = 2^3 * 3^2 * 5, listed with repeats in ascending order.
        assertEquals(Arrays.asList(2L, 2L, 2L, 3L, 3L, 5L), Prime.factors(360));
        assertEquals(Arrays.asList(7L, 13L), Prime.factors(91));
        // 1 gives the list [1] rather than an empty list, and a negative argument is refused with
        // IllegalArgumentException.
        assertEquals(Arrays.asList(1L), Prime.factors(1));
        assertThrows(IllegalArgumentException.class, () -> Prime.isPrime(-1));
    }
}
