/*
 * Produces random UUID strings. getVersion4 fills 16 bytes from one shared SecureRandom, forces
 * the version and variant bits, and writes every byte as two lowercase hex digits grouped
 * 8-4-4-4-12. The other getVersion methods throw RuntimeException, and the private constructor
 * leaves only static use.
 */
package pt.opensoft.util;

import java.security.SecureRandom;

/**
* Utility class to generate UUIDs based on the DCE scheme
*/
@Deprecated
public final class UUIDUtil
{
	// Not for instantiation
	private UUIDUtil()
	{
	}

	/**
	 * Shared by every caller of getVersion4, which locks on it around each draw.
	 */
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Indexed by a nibble value 0 to 15, so index 12 yields 'c'.
	 */
	static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	* 
	* @return the DCE type 1 uuid
	*/
	public static String getVersion1()
	{
		throw new RuntimeException("Not yet implemented.");
	}

	/**
	* 
	* @return the DCE type 2 uuid
	*/
	public static String getVersion2()
	{
		throw new RuntimeException("Not yet implemented.");
	}

	/**
	* 
	* @return the DCE type 3 uuid
	*/
	public static String getVersion3()
	{
		throw new RuntimeException("Not yet implemented.");
	}

	/**
	* 
	* @return the DCE type 4 uuid
	*/
	public static String getVersion4()
	{
		byte[] bytes = new byte[16];

		synchronized (random)
		{
			random.nextBytes(bytes);
		}

		// version marker
		bytes[6] = (byte) ((bytes[6] & 0x0f) | 0x40);

		// variant marker
		bytes[8] = (byte) ((bytes[8] & 0x3f) | 0x80);

		// Capacity 36 covers the 32 hex digits plus the 4 hyphens.
		StringBuffer hex = new StringBuffer(2 * bytes.length + 4);

		// Masking after the shift drops the sign extension of negative bytes: for the byte 0xc3
		// (-61), -61 >> 4 is -4, and -4 & 0x0f is 12, giving "c3".
		hex.append(HEX_CHARS[(bytes[0] >> 4) & 0x0f]).append(HEX_CHARS[bytes[0] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[1] >> 4) & 0x0f]).append(HEX_CHARS[bytes[1] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[2] >> 4) & 0x0f]).append(HEX_CHARS[bytes[2] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[3] >> 4) & 0x0f]).append(HEX_CHARS[bytes[3] & 0x0f]);

		hex.append("-");

		hex.append(HEX_CHARS[(bytes[4] >> 4) & 0x0f]).append(HEX_CHARS[bytes[4] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[5] >> 4) & 0x0f]).append(HEX_CHARS[bytes[5] & 0x0f]);

		hex.append("-");

		// Because of the version marker, this group always starts with '4'.
		hex.append(HEX_CHARS[(bytes[6] >> 4) & 0x0f]).append(HEX_CHARS[bytes[6] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[7] >> 4) & 0x0f]).append(HEX_CHARS[bytes[7] & 0x0f]);

		hex.append("-");

		// Because of the variant marker, this group's first digit is always 8, 9, a or b.
		hex.append(HEX_CHARS[(bytes[8] >> 4) & 0x0f]).append(HEX_CHARS[bytes[8] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[9] >> 4) & 0x0f]).append(HEX_CHARS[bytes[9] & 0x0f]);

		hex.append("-");

		hex.append(HEX_CHARS[(bytes[10] >> 4) & 0x0f]).append(HEX_CHARS[bytes[10] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[11] >> 4) & 0x0f]).append(HEX_CHARS[bytes[11] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[12] >> 4) & 0x0f]).append(HEX_CHARS[bytes[12] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[13] >> 4) & 0x0f]).append(HEX_CHARS[bytes[13] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[14] >> 4) & 0x0f]).append(HEX_CHARS[bytes[14] & 0x0f]);
		hex.append(HEX_CHARS[(bytes[15] >> 4) & 0x0f]).append(HEX_CHARS[bytes[15] & 0x0f]);

		return hex.toString();
	}

	/**
	* 
	* @return the DCE type 5th or higher uuid
	*/
	public static String getVersion5()
	{
		throw new RuntimeException("Not yet implemented.");
	}
}
