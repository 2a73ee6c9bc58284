/*
 * Command-line entry point: it checks the running Java version, parses and validates the
 * arguments, hands the parsed command line to a Dispatcher and exits the process with the
 * resulting status code. The instance field status carries the outcome: validate and isFileValid
 * set it on failure, execute sets it from the dispatcher or from a caught exception, and main
 * prints it and uses it as the exit code. validate must run before execute, because validate is
 * what fills commandLine. The static logPrefix is captured from the -lp argument while the
 * arguments are being logged.
 */
package pt.at.efapi;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;

import pt.at.efapi.enums.EfapiErrorEnum;
import pt.at.efapi.exception.ConfigFileException;
import pt.at.efapi.exception.ServiceException;
import pt.at.efapi.shell.Dispatcher;
import pt.at.efapi.shell.Validator;
import pt.at.efapi.util.EfapiLog;
import pt.at.efapi.util.LogUtils;
import pt.opensoft.io.FileResourceFactory;
import pt.opensoft.io.ResourceLoader;

public class Init {
    public static final String MIN_JVM_VERSION = "1.6.0";
    /**
     * Set by logArguments from the value after -lp; stays empty when that option is absent or has
     * no following value.
     */
    private static String logPrefix = "";
    public static final String OPERATION_RESULT_ERROR = "ERROR";
    private static final String INVALID_ARGS_STRING = "\nErro na validação dos argumentos. Código erro: ";
    /**
     * Characters rejected anywhere in an upload filename; containsAny fails the name if it holds
     * any single one of them.
     */
    private static final String INVALID_CHARS_IN_FILENAME = "#%&{}\\<>*?/$!'\":@+´`|=[];";
    /**
     * Outcome code for the run; starts at 0 and is overwritten by whichever validation step or
     * execution path settles the result.
     */
    private int status;
    private CommandLine commandLine;
    

    public Init() {
            // Registers a file-based resource factory with ResourceLoader on every construction,
            // before any validation or dispatch runs.
            ResourceLoader.addResourceFactory(new FileResourceFactory());
    }
    
    /**
     * @return the logPrefix
     */
    public static String getLogPrefix() {
        return logPrefix;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    public static void main(String[] args) {
        // A non-zero result here skips validation and execution entirely and becomes the exit
        // code.
        int finalResult = validateJavaVirtualMachine();

        if(finalResult == 0) {
            Init init = new Init();
            
            // execute runs only when validation passed; otherwise status already holds the
            // validation error code.
            if(init.validate(args)) {
                init.execute();
            }
            
            // The status code and its message are printed whether the run succeeded or failed.
            EfapiLog.logToConsole(init.getStatus() + " - " + EfapiErrorEnum.getError(init.getStatus()).getMessage());
            finalResult = init.getStatus();
        }
        
        EfapiLog.logCopyrightAndAppVersionInConsole();
        // The exit code is either the JVM check result or the final status of the run.
        System.exit(finalResult);
    }
    
    /**
     * Returns true when the arguments are usable: the -c value must name a known command, -d must
     * be an existing directory, and for an upload the -f file must also pass isFileValid. Each
     * failure sets status and returns false, and a ParseException from the validator maps to
     * INVALID_ARGS. For example, an upload whose -f value is "a?.xml" passes the first two checks
     * and fails on the '?' in the name.
     */
    public boolean validate(String[] args) {
        Validator validator = new Validator();
        try {
            // Arguments are logged before parsing, so they are recorded even when parsing fails.
            logArguments(args);
            
            commandLine = validator.parse(args);
            
            if(!Dispatcher.CommandDispatcher.isValidType(commandLine.getOptionValue('c'))) {
                validator.usage();
                EfapiLog.writeLog(INVALID_ARGS_STRING + EfapiErrorEnum.INVALID_OPERATION.getErrorCode());
                status = EfapiErrorEnum.INVALID_OPERATION.getErrorCode();
                return false;
            }
            
            String directory = commandLine.getOptionValue("d");
            File testDirectory = new File(directory);
            if(!testDirectory.isDirectory()) {
               EfapiLog.infoWriteLog("The directory " + directory + " is invalid");
               EfapiLog.writeLog(INVALID_ARGS_STRING + EfapiErrorEnum.INVALID_DIRECTORY.getErrorCode());
               status = EfapiErrorEnum.INVALID_DIRECTORY.getErrorCode();
               return false;
            } 
            
            Dispatcher.CommandDispatcher commandDispatcher = Dispatcher.CommandDispatcher.getCommandDispatcher(commandLine.getOptionValue('c'));
            
            // Commands other than upload need no file check and are accepted at this point.
            if(!Dispatcher.CommandDispatcher.UPLOAD.equals(commandDispatcher)) {
                return true;
            }
            
            String filename = commandLine.getOptionValue("f");
            // The filename is resolved relative to the -d directory.
            File file = new File(directory, filename);
            if(!isFileValid(file, filename)) {
                return false;
            }

        } catch (ParseException e) {
            validator.usage();
            EfapiLog.writeLog(INVALID_ARGS_STRING + EfapiErrorEnum.INVALID_ARGS.getErrorCode());
            status = EfapiErrorEnum.INVALID_ARGS.getErrorCode();
            return false;
        }
        
        return true;
    }
    
    /**
     * Checks run in a fixed order: forbidden characters, then existence and readability, then
     * size, then name length. The first failing check sets status and returns false, so a name
     * that is both too long and missing is reported as a missing file.
     */
    private boolean isFileValid(File file, String filename) {
        
        if( StringUtils.containsAny(filename, INVALID_CHARS_IN_FILENAME) ) {
            EfapiLog.writeLog(
                    new StringBuilder()
                    .append("Upload Service(validateFile): error validating filename of file ")
                    .append(file.getName())
                    .append(" the filename contains invalid characters. \nDo not include in filename these set of characters: ")
                    .append(INVALID_CHARS_IN_FILENAME)
                    .toString()
            );
            status = EfapiErrorEnum.INVALID_FILE_NAME_LENGTH.getErrorCode();
            return false;
        }
        
        if (file == null || !file.exists() || !file.isFile() || !file.canRead()) {
            EfapiLog.writeLog("Upload Service(validateFile): error validating file " + file.getName() + " the file was not found or can't be read");
            EfapiLog.writeLog(INVALID_ARGS_STRING + EfapiErrorEnum.FILE_NOT_EXISTS.getErrorCode());
            status = EfapiErrorEnum.FILE_NOT_EXISTS.getErrorCode();
            return false;
        }
        
        
        // 2097152 bytes is 2 MiB; a file of exactly that size passes, and one byte more fails.
        if (file.length() > 2097152L ) {
            EfapiLog.writeLog("Upload Service(validateFile): file " + file.getName() + " as an invalid size.");
            EfapiLog.writeLog(INVALID_ARGS_STRING + EfapiErrorEnum.INVALID_FILE_SIZE.getErrorCode());
            status = EfapiErrorEnum.INVALID_FILE_SIZE.getErrorCode();
            return false;
        }
        
        // Reached only for files that exist and fit the size limit, so an over-long name is
        // reported only after those checks pass.
        if (filename.length() > 246) {
            EfapiLog.writeLog("Upload Service(validateFile): error validating file " + file.getName() + " the file's name exceeds the maximum length allowed");
            EfapiLog.writeLog(INVALID_ARGS_STRING + EfapiErrorEnum.INVALID_FILE_NAME_LENGTH.getErrorCode());
            status = EfapiErrorEnum.INVALID_FILE_NAME_LENGTH.getErrorCode();
            return false;
        }
        
        return true;
    
    }
    
    /**
     * Builds one log line from the arguments, dropping -p together with the value after it, and
     * records the -lp value in logPrefix. For example, ["-c","a","-p","b","-lp","P1"] logs "-c a
     * -lp P1 " and sets logPrefix to "P1".
     */
    private void logArguments(String[] args) {
        StringBuilder argumentos = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            // the value following -p is skipped so it is not written to the log
            if(args[i].equals("-p")) {
                i++;
            } else {
                argumentos.append(args[i]);
                argumentos.append(" ");
                // The length check stops a trailing -lp that has no value from reading past the
                // array.
                if(args[i].equals("-lp") && args.length > i + 1) {
                    logPrefix = args[i + 1];
                }
            }
        }
        EfapiLog.infoWriteLog("Invoking with arguments: " + argumentos);
    }
    
    
    /**
     * Runs the parsed command through a new Dispatcher and records the status it returns. A
     * ServiceException yields that error's code plus a structured error log, and a
     * ConfigFileException yields -1. The finally block logs the final status on every path,
     * including the early returns.
     */
    public void execute() {
		try {
			Dispatcher dispatcher = new Dispatcher();
			status = dispatcher.execute(commandLine);

		} catch (ServiceException e) {
			EfapiLog.infoWriteLog("ErrorCode: " + e.getError().getErrorCode()
					+ " " + e.getError().getMessage());
			status = e.getError().getErrorCode();

			// Records the error code and the ERROR result in LogUtils before the structured log
			// line is built from them.
			LogUtils.getErrorCodeAndResult(status, OPERATION_RESULT_ERROR);
			String logMessage = LogUtils.prepareLogStructure();
			EfapiLog.logToConsole(logMessage);
			EfapiLog.infoWriteLog(logMessage);
			return;
		} catch (ConfigFileException e) {
			status = -1;
			EfapiLog.logToConsole(e.getMessage());
			return;
		} finally {
			EfapiLog.infoWriteLog("Operation result:  " + status + "  ("
					+ EfapiErrorEnum.getError(status).getMessage() + ")");
		}
	}
    
    
    /**
     * Returns 0 when java.version is at least MIN_JVM_VERSION, otherwise the INVALID_JVM code
     * after printing a message.
     */
    private static int validateJavaVirtualMachine() {
        EfapiLog.logToConsole("Java home: " + System.getProperty("java.home"));

        String javaVersion = System.getProperty("java.version");
        EfapiLog.logToConsole("Java version: " + javaVersion);

        // The comparison is lexicographic on strings: "1.5.0_22" sorts before "1.6.0" at the '5'
        // and is rejected, while "1.6.0_45" and "1.8.0" pass.
        if (javaVersion.compareTo(MIN_JVM_VERSION) < 0) {
            EfapiLog.logToConsole(EfapiErrorEnum.INVALID_JVM.getErrorCode() + " - " 
                + EfapiErrorEnum.INVALID_JVM.getMessage() 
                + "\nPor favor indique durante o processo de instalação uma máquina virtual java "
                + MIN_JVM_VERSION + ".");
            
            return EfapiErrorEnum.INVALID_JVM.getErrorCode();
        }
        return 0;

    }
}
