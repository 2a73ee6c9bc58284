/*
 * Prints and logs one fixed Portuguese message containing accented characters.
 */
package pt.opensoft.util;

import pt.opensoft.logging.Logger;

public class TestEncoding {
	public static void main(final String[] args) {
		System.out.println("Encoding está a funcionar!!! Não há problemas!!!");
		Logger.getDefault().info("Encoding está a funcionar!!! Não há problemas!!!");
	}
}
