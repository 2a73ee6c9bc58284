/*
 * Writes EFAPI log messages to a file and to standard output. Level and file location come lazily
 * from the EFAPI configuration file through the nested LogConfiguration, which reloads that file
 * for every property it reads and caches the results in static fields. writeLog and infoWriteLog
 * filter by the configured level and pass accepted text to write, which appends one line per call,
 * while logToConsole prints whatever the level. setLogfilename takes effect only if called before
 * the first file write, because getLogFile keeps the File it first creates.
 */
package pt.at.efapi.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.MissingResourceException;

import pt.at.efapi.Init;
import pt.at.efapi.service.ServiceConfiguration;
import pt.opensoft.util.DateTime;
import pt.opensoft.util.Parameters;
import pt.opensoft.util.SystemParameters;

/**
 * Implements the log mechanisms. The level of the
 * log and its destiny is data-driven taken from the EFAPI main
 * configuration file.
 *
 */
public final class EfapiLog {
	
	private static File logFile;
	private static final String LOG_DIR_PROPERTY = "log.dir";
	private static final String DEFAULT_LOG_DIR = "logs";
	private static final String PATH_DELIMITER = "/";

	public static final String COPYRIGHT_AND_VERSION = "\n(c) AT (v" + EFAPIApplicationParameters.APP_VERSION + ") ("
			+ EFAPIApplicationParameters.APP_BUILD_DATE + ")\n";

	private EfapiLog() {
	}

	private static File getLogFile() {
		try {
			File directory = new File(LogConfiguration.getParameterFileProperties(LOG_DIR_PROPERTY, DEFAULT_LOG_DIR));
			// The directory is checked and created on every call; the mkdirs result is ignored, so
			// a failure shows up only when createNewFile throws.
			if ((!directory.isDirectory()) && (!directory.exists())) {
				directory.mkdirs();
			}

			if (logFile == null) {
				logFile = new File(LogConfiguration.getFilename());
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
			}
			return logFile;
		} catch (IOException e) {
			// IOException is wrapped in an unchecked exception, so a logging call can throw
			// IllegalStateException into the calling code.
			throw new IllegalStateException("unable to create log file", e);
		}
	}

	private static void write(String text, long elapsedTime) {
		try {
			File file = getLogFile();

			// When the file cannot be written the message is dropped without any error.
			if ((file != null) && (file.canWrite())) {
				// The file is opened in append mode and closed on each call, even when a write fails.
				FileWriter fileWriter = new FileWriter(file, true);
				try {
					fileWriter.write("[");
					// The bracketed number is the configured level, not the message's own: with
					// level 2, lines from writeLog and infoWriteLog both start with "[2]".
					fileWriter.write(String.valueOf(getLevel()));
					fileWriter.write("] [");
					fileWriter.write(new DateTime().formatDateTime());
					fileWriter.write("] ");

					// Zero means no timing; an elapsedTime of 150 gives "[2] [datetime] [150]
					// text".
					if (elapsedTime != 0L) {
						fileWriter.write("[");
						fileWriter.write(String.valueOf(elapsedTime));
						fileWriter.write("] ");
					}
					fileWriter.write(text);
					fileWriter.write(SystemParameters.LINE_SEPARATOR);
				} finally {
					fileWriter.close();
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("unable to write to log file", e);
		}
	}

	public static void logToConsole(String text) {
		logToConsole(text, 0L);
	}

	public static void logToConsole(String text, long elapsedTime) {
		StringBuilder logText = new StringBuilder();
		// Same convention as the file: "[timestamp] text" for zero, "[timestamp] [150] text" for
		// 150.
		if (elapsedTime == 0L) {
			logText.append(String.format("[%s] ", new Timestamp(System.currentTimeMillis())));
		} else {
			logText.append(
					String.format("[%s] [%d] ", new Timestamp(System.currentTimeMillis()), elapsedTime));
		}
		logText.append(text);
		System.out.println(logText);
	}

	public static void logCopyrightAndAppVersionInConsole() {
		System.out.println(COPYRIGHT_AND_VERSION);
	}

	public static void writeLog(String text) {
		// Levels are thresholds: writeLog writes at level 1 and above, infoWriteLog at level 2
		// and above.
		if (LogConfiguration.getLevel() >= 1) {
			write(text, 0L);
		}
	}

	public static void infoWriteLog(String text) {
		infoWriteLog(text, 0L);
	}

	public static void infoWriteLog(String text, long elapsedTime) {
		if (LogConfiguration.getLevel() >= 2) {
			write(text, elapsedTime);
		}
	}

	public static int getLevel() {
		return LogConfiguration.getLevel();
	}

	public static void setLogfilename(String logFilename) {
		LogConfiguration.filename = logFilename;
	}

	private static final class LogConfiguration {
		private static final String DEFAULT_FILENAME = "Efapi_log.txt";
		private static String filename;
		private static final int DEFAULT_LEVEL = 2;
		/**
		 * -1 marks the level as not yet read, so the first getLevel call triggers readLevel.
		 */
		private static int level = -1;

		static String getFilename() {
			if (filename == null) {
				readFilename();
			}
			return filename;
		}

		private static void readFilename() {
			try {
				// With log.dir "logs", a log prefix "p" and no log.file, the name becomes
				// "logs/pEfapi_log.txt".
				filename = getParameterFileProperties(LOG_DIR_PROPERTY, DEFAULT_LOG_DIR)
						+ PATH_DELIMITER + Init.getLogPrefix()
						+ getParameterFileProperties("log.file", DEFAULT_FILENAME);
			} catch (MissingResourceException e) {
				filename = getParameterFileProperties(LOG_DIR_PROPERTY, DEFAULT_LOG_DIR)
						+ PATH_DELIMITER + Init.getLogPrefix() + DEFAULT_FILENAME;
			}
			EfapiLog.logToConsole("Logging to: " + filename);
		}

		static int getLevel() {
			if (level == -1) {
				readLevel();
			}
			return level;
		}

		private static void readLevel() {
			try {
				// A non-numeric log.level throws NumberFormatException, which is not caught here
				// and reaches every logging call; a configured -1 is re-read on each call.
				level = Integer.parseInt(getParameterFileProperties("log.level", String.valueOf(DEFAULT_LEVEL)));
			} catch (MissingResourceException e) {
				level = DEFAULT_LEVEL;
			}
		}

		private static String getParameterFileProperties(String parameterName, String defaultValue) {
			// Each call loads the configuration file from the current directory again rather than
			// keeping it.
			Parameters parameters = Parameters.load(".", ServiceConfiguration.getEfapiConfigFileName());
			return parameters.getString(parameterName, defaultValue);
		}
	}
}
