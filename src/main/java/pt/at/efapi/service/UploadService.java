/*
 * Uploads one file from a local directory to the remote EFAPI server and checks the server's XML
 * answer. run checks the arguments and the directory, validates the file through validate, then
 * fills the inherited request with URL, user, operation, file name, compressed content and file
 * type before calling send. The parsed answer goes to processResponseUpload, which throws on any
 * error code or unexpected operation. Each failure is written to the EFAPI log and then raised as
 * a RemoteServiceException carrying its own EfapiErrorEnum code.
 */
package pt.at.efapi.service;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jdom.Document;
import org.jdom.Element;

import pt.at.efapi.enums.EfapiErrorEnum;
import pt.at.efapi.exception.ConfigFileException;
import pt.at.efapi.exception.RemoteServiceException;
import pt.at.efapi.util.EfapiLog;
import pt.at.efapi.util.LogUtils;
import pt.opensoft.io.FileResourceFactory;
import pt.opensoft.io.FileUtil;
import pt.opensoft.io.ResourceLoader;
import pt.opensoft.util.ByteUtil;

/**
 * Class that implements the upload service.
 */
public class UploadService
		extends RemoteService {
	
	private static final String OPERATION_UPLOAD = "efapiUploadFile";
	private static final String UPLOAD_ENDPOINT = "/enviarFicheiro";
	private static final String PARAMETER_FILECONTENT = "filecontent";

	public UploadService() {
		// Each new instance calls addResourceFactory on the shared static ResourceLoader with a
		// fresh FileResourceFactory.
		ResourceLoader.addResourceFactory(new FileResourceFactory());
	}

	/**
	 * Upload "filename" to URL
	 *
	 * @param user
	 * @param filename
	 * @param workingDirectory
	 * @param fileType
	 * @throws RemoteServiceException
	 * @throws ConfigFileException
	 */
	public void run(UserDTO user, String filename, String workingDirectory, String fileType)
			throws RemoteServiceException, ConfigFileException {
		// Null arguments raise the unchecked IllegalArgumentException, not RemoteServiceException,
		// so callers that catch only the declared exceptions will not see it.
		if ((user == null) || (filename == null) || (fileType == null) || (workingDirectory == null)) {
			throw new IllegalArgumentException("UploadService: Illegal Arguments");
		}

		// The start time is taken before validation and file reading, so elapsedTime covers
		// preparation and the network round trip but not processResponseUpload.
		long start = System.currentTimeMillis();
		try {
			File testDir = new File(workingDirectory);
			if (!testDir.isDirectory()) {
				EfapiLog.writeLog("UploadServiceException: the directory " + workingDirectory + " is invalid");
				throw new RemoteServiceException(EfapiErrorEnum.INVALID_DIRECTORY);
			}

			// The name is resolved against workingDirectory, but only getName(), the last path
			// component, is sent, so "sub/a.xml" reaches the server as "a.xml".
			File file = new File(workingDirectory, filename);

			validate(file);
			init(new URL(ServiceConfiguration.getServerUrl() + UPLOAD_ENDPOINT));
			addUserParameters(user);
			addOperationParameters(OPERATION_UPLOAD);
			addParameter(PARAMETER_FILENAME, file.getName());
			// The whole file is read into memory, turned into a string and compressed; validate
			// has already capped its size, and any IOException here ends in the UPLOAD_FAILED
			// branch below.
			addParameter(PARAMETER_FILECONTENT, zip(ByteUtil.toString(FileUtil.readBinaryFile(file))));

			// Records the name and size for the summary that prepareLogStructure builds after a
			// successful send.
			LogUtils.getUploadFileTags(filename, file.length());
			addFiletypeParameter(fileType);
			EfapiLog.infoWriteLog("Attempting to send file '" + file.getName() + "'");
		} catch (MalformedURLException e) {
			EfapiLog.writeLog("Upload Service: error setting the URL");
			throw new RemoteServiceException(EfapiErrorEnum.COMMUNICATION_ERROR, e);
		} catch (IOException e) {
			EfapiLog.writeLog("Upload Service: unable to zip file");
			throw new RemoteServiceException(EfapiErrorEnum.UPLOAD_FAILED, e);
		}

		// send runs outside the try, so its exceptions propagate without the log messages written
		// by the catch blocks above.
		Document document = send();
		long endTime = System.currentTimeMillis();

		long elapsedTime = endTime - start;

		processResponseUpload(document);
		// The success code and "OK" are recorded only after processResponseUpload has returned
		// without throwing.
		LogUtils.getErrorCodeAndResult(Integer.parseInt(NO_ERROR_VALUE), "OK");
		String logToPrint = LogUtils.prepareLogStructure();
		EfapiLog.logToConsole(logToPrint, elapsedTime);
		EfapiLog.infoWriteLog(logToPrint, elapsedTime);
		EfapiLog.infoWriteLog("Sent file successfully.");
	}

	private void validate(File file)
			throws RemoteServiceException {
		if (file == null) {
			EfapiLog.writeLog("Upload Service(validateFile): File does not exist.");
			throw new RemoteServiceException(EfapiErrorEnum.FILE_NOT_EXISTS);
		}
		// A missing path, a directory or an unreadable file all give the same FILE_NOT_EXISTS
		// code.
		if ((!file.exists()) || (!file.isFile()) || (!file.canRead())) {
			EfapiLog.writeLog("Upload Service(validateFile): error validating file " + file.getName());
			throw new RemoteServiceException(EfapiErrorEnum.FILE_NOT_EXISTS);
		}
		// 2097152 is 2 × 1024 × 1024 bytes; a file of exactly that size passes, and one byte more
		// is rejected.
		if (file.length() > 2097152L) {
			EfapiLog.writeLog("Upload Service(validateFile): file " + file.getName() + " as an invalid size.");
			throw new RemoteServiceException(EfapiErrorEnum.INVALID_FILE_SIZE);
		}
	}

	private void processResponseUpload(Document document)
			throws RemoteServiceException {
		if ((document != null) && (document.hasRootElement())) {
			Element root = document.getRootElement();

			// The error attribute is compared as a string with NO_ERROR_VALUE; any other value is
			// parsed to an int and mapped to an error, and a non-numeric one makes Integer.valueOf
			// throw NumberFormatException.
			if (!root.getAttributeValue(PARAMETER_ERROR).equals(NO_ERROR_VALUE)) {
				Integer codeError = Integer.valueOf(root.getAttributeValue(PARAMETER_ERROR));
				EfapiLog.writeLog("Upload Service(processResponseUpload): [ERROR] Tag error has value " + codeError);

				throw new RemoteServiceException(EfapiErrorEnum.getError(codeError.intValue()));
			}
			// The answer must echo the operation "efapiUploadFile"; a missing or different value
			// fails the upload even when the error attribute signals success.
			if ((root.getAttributeValue(PARAMETER_OPERATION) == null)
					|| (!root.getAttributeValue(PARAMETER_OPERATION).equals(OPERATION_UPLOAD))) {
				EfapiLog.writeLog("Upload Service(processResponseUpload): [ERROR] Answer was invalid.");
				throw new RemoteServiceException(EfapiErrorEnum.UPLOAD_FAILED);
			}
		} else {
			// A null document or one without a root element counts as an empty answer.
			EfapiLog.writeLog("Upload Service(processResponseUpload): [ERROR] Answer is empty.");
			throw new RemoteServiceException(EfapiErrorEnum.UPLOAD_FAILED);
		}
	}
}
