package pt.opensoft.util;

import java.security.SecureRandom;

public class RandomUtil {
    protected static final SecureRandom random = new SecureRandom();

    /**
     * @return a boolean random char
     */
    public static char randomBooleanChar(final char trueChar, final char falseChar) {
        // Uses SecureRandom for every value produced by this class.
        return (random.nextBoolean() ? trueChar : falseChar);
    }

    /**
     * @param chars the chars to choose from
     * @return a random char from the given char set
     */
    public static char randomChar(final String chars) {
        // The upper bound is exclusive, so every index is valid. An empty string throws.
        return chars.charAt(randomInt(0, chars.length()));
    }

    /**
     * @param chars the chars to choose from
     * @return a random char from the given char set
     */
    public static char randomChar(final char[] chars) {
        return chars[randomInt(0, chars.length)];
    }

    /**
     * @param lower lower char
     * @param higher higher char
     * @return a random char between the lower and higher given arguments
     */
    public static char randomChar(final char lower, final char higher) {
        // Returns a char from lower up to, but not including, higher.
        return (char) randomInt(lower, higher);
    }

    /**
     * @return a random digit char
     */
    public static char randomDigit() {
        return randomChar("0123456789");
    }

    /**
     * @return a random int
     */
    public static int randomInt() {
        return random.nextInt();
    }

    /**
     * @param lower lower int
     * @param higher higher int
     * @return a random int between the lower and higher given arguments
     */
    public static int randomInt(final int lower, final int higher) {
        // The result lies in [lower, higher). higher must exceed lower, or nextInt throws
        // IllegalArgumentException.
        return lower + random.nextInt(higher - lower);
    }

    /**
     * @return a random upper case letter char
     */
    public static char randomLetter() {
        return randomChar("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    /**
     * @return a random long
     */
    public static long randomLong() {
        return random.nextLong();
    }

    /**
     * @param lower lower long
     * @param higher higher long
     * @return a random long between the lower and higher given arguments
     */
    public static long randomLong(final long lower, final long higher) {
        // Rounding makes both bounds reachable, unlike randomInt, so randomNif can return
        // 999999999.
        return lower + Math.round(random.nextDouble() * (higher - lower));
    }

    /**
     * @return a random nine digit long, in the NIF range
     */
    public static long randomNif() {
        return randomLong(100000000L, 999999999L);
    }

    /**
     * @param chars the chars to choose from
     * @param size the size of the string to generate
     * @return a random string within the chars set
     */
    public static String randomString(final String chars, final int size) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < size; i++) {
            buffer.append(randomChar(chars));
        }

        return buffer.toString();
    }

    /**
     * @return a random int
     */
    public static int randomYear() {
        return randomInt();
    }
}
