/*
 * Process-wide singleton of application settings read from efapi-cli.properties, tried first as a
 * file through ResourceLoader rooted at the working directory, then as a class-relative resource,
 * then at the classpath root. Every load failure is swallowed, so when no file is found the
 * getString defaults apply.
 */
package pt.at.efapi.util;

import java.io.InputStream;

import pt.opensoft.io.FileResourceFactory;
import pt.opensoft.io.ResourceLoader;
import pt.opensoft.util.SimpleParameters;

public final class EFAPIApplicationParameters extends SimpleParameters {

	public static final String PARAMETERS_FILE_NAME = "efapi-cli.properties";
	public static final String APP_TITLE = "EFAPI";
	/**
	 * Must stay declared before the static block: static initializers run in text order, and the
	 * block reads from instance.
	 */
	private static final EFAPIApplicationParameters instance = new EFAPIApplicationParameters();
	public static final boolean LOGGING;
	public static final String APP_VERSION;
	public static final String APP_BUILD_DATE;

	public static EFAPIApplicationParameters getInstance() {
		return instance;
	}

	static {
		// Only the exact lowercase value "true" enables LOGGING; an absent key falls back to
		// "false".
		LOGGING = instance.getString("efapi.app.logging", "false").equals("true");
		APP_VERSION = instance.getString("efapi.app.version", "");
		APP_BUILD_DATE = instance.getString("efapi.app.date", "");
	}

	private EFAPIApplicationParameters() {
		ResourceLoader.addResourceFactory(new FileResourceFactory(System.getProperty("user.dir")));
		try {
			InputStream paramInput = ResourceLoader.getResourceStream(PARAMETERS_FILE_NAME);
			read(paramInput);
		} catch (Exception e) {
		}
		InputStream paramInput = null;
		try {
			paramInput = EFAPIApplicationParameters.class.getResourceAsStream(PARAMETERS_FILE_NAME);
			read(paramInput);
		} catch (Exception e) {
		}
		// The classpath-root lookup happens only when the class-relative stream was null; a
		// successful working-directory read does not skip either resource lookup.
		if (paramInput == null) {
			try {
				paramInput = EFAPIApplicationParameters.class.getResourceAsStream("/" + PARAMETERS_FILE_NAME);
				read(paramInput);
			} catch (Exception e) {
			}
		}
	}
}
