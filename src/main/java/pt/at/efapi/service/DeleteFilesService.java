/*
 * Asks the remote server to delete a list of files and checks its XML reply. run validates its
 * arguments, builds the request through the RemoteService helpers (user, operation, numbered
 * filename parameters, file type), sends it, and then processRemoteDeletionResponse turns an error
 * code, a malformed reply or any per-file failure into a RemoteServiceException. Counts and the
 * names of files not deleted are put into LogUtils, and run formats them into the log line it
 * prints on success.
 */
package pt.at.efapi.service;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import pt.at.efapi.enums.EfapiErrorEnum;
import pt.at.efapi.exception.ConfigFileException;
import pt.at.efapi.exception.RemoteServiceException;
import pt.at.efapi.util.EfapiLog;
import pt.at.efapi.util.LogUtils;
import pt.opensoft.util.ListUtil;

public class DeleteFilesService extends RemoteService {
   
    /**
     * Sent as the operation parameter and expected back in the reply's operation attribute; a
     * reply carrying a different value is rejected.
     */
    private static final String OPERATION_DELETE = "efapiDeleteFiles";
    private static final String PARAMETER_NUMBER_OF_FILES = "numberOfFiles";

    /**
     * Appended to the configured server URL to form the request address.
     */
    private static final String DELETE_ENDPOINT = "/apagarFicheiros";

    /**
     * Constructor
     */
    public DeleteFilesService() {
        super();
    }
    
    /**
     * Throws IllegalArgumentException for null arguments or an empty list, so at least one file is
     * always requested. Any server-side failure surfaces as a RemoteServiceException from send or
     * from the response check, before the OK log is written.
     */
    public void run (UserDTO userDTO, List<String> files, String filetype) throws RemoteServiceException, ConfigFileException {
        
        if (userDTO == null || filetype == null || files == null || files.isEmpty()) {
            throw new IllegalArgumentException("Delete Service Illegal Arguments");
        }
        
        long startTime = System.currentTimeMillis();
        
        try {
            // init must come first, because it creates the HTTP connection that every parameter
            // call below writes into.
            init(new URL(ServiceConfiguration.getServerUrl() + DELETE_ENDPOINT));
            addUserParameters(userDTO);
            addOperationParameters(OPERATION_DELETE);
            addParameterFileDeletion(files);
            addFiletypeParameter(filetype);
            
            if (files != null && !files.isEmpty()) {
                EfapiLog.infoWriteLog("Requesting server deletion of received files: [ " + ListUtil.toString(files, ", ") + " ].");
            }
        } catch (MalformedURLException e) {
            EfapiLog.writeLog("DeleteRemoteFiles: Error setting the URL");
            throw new RemoteServiceException(EfapiErrorEnum.COMMUNICATION_ERROR, e);
        }
        
        Document remoteDeleteResult = send();
        
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        
        // Stores the requested count; processRemoteDeletionResponse then adds filesDeleted next to
        // it for the same log line.
        LogUtils.put("filesToDelete", Integer.toString(files.size()));
        
        processRemoteDeletionResponse(remoteDeleteResult);
        
        // NO_ERROR_VALUE is "0", so the result code logged here is 0.
        LogUtils.getErrorCodeAndResult(Integer.parseInt(NO_ERROR_VALUE), "OK");
        String logToPrint = LogUtils.prepareLogStructure();
        EfapiLog.logToConsole(logToPrint, elapsedTime);
        EfapiLog.infoWriteLog(logToPrint, elapsedTime);
        
        EfapiLog.infoWriteLog("Server files deletion successful.");
    }


    /**
     * Process the answer retrieved from the remote server deleting files
     * @param remoteDeleteResult - answer from server
     * @throws RemoteServiceException
     */
    private void processRemoteDeletionResponse(Document remoteDeleteResult) throws RemoteServiceException {
        // send returns null when the body was not valid XML; both that case and a document without
        // a root count as a failed deletion.
        if (remoteDeleteResult == null || !remoteDeleteResult.hasRootElement()) {
            EfapiLog.writeLog("DeleteRemoteFiles(processResponse): Answer was empty");
            throw new RemoteServiceException(EfapiErrorEnum.DELETE_REMOTE_FAILED);
        }
        
        Element response = remoteDeleteResult.getRootElement();
        
        // A non-"0" error attribute is parsed as an integer and mapped through
        // EfapiErrorEnum.getError, so the server's own code is what reaches the caller.
        if (!response.getAttributeValue(PARAMETER_ERROR).equals(NO_ERROR_VALUE)) {
            Integer codeError = Integer.valueOf(response.getAttributeValue(PARAMETER_ERROR));
            EfapiLog.writeLog("DeleteRemoteFiles(processResponse): Error code has value " + codeError);
            throw new RemoteServiceException(EfapiErrorEnum.getError(codeError));
        }
        
        // The reply must name this operation and carry at least one child element, with one child
        // per file reported.
        if (response.getAttribute(PARAMETER_OPERATION) == null || !response.getAttributeValue(PARAMETER_OPERATION).equals(OPERATION_DELETE) || response.getChildren().isEmpty()) {
            EfapiLog.writeLog("DeleteRemoteFiles(processResponse): Answer was invalid");
            throw new RemoteServiceException(EfapiErrorEnum.DELETE_REMOTE_FAILED);
        }
        
        List<String> result = getNotDeletedFilesInResponseContent(response);
        
        // The deleted count is the number of child elements minus those carrying an error
        // attribute; for example, 5 children with 2 errors logs 3.
        LogUtils.put("filesDeleted", Integer.toString(response.getChildren().size() - result.size()));
        
        // A single failed file makes the whole run fail, after the names of the failed files are
        // logged.
        if (!result.isEmpty()){
            EfapiLog.writeLog("DeleteRemoteFiles(processResponse): Some files were not correctly erased in the server.");
            
            String filesNotDeletedString = result != null ? ListUtil.toString(result, ", ") : "";
            LogUtils.put("filesNotDeleted", filesNotDeletedString);
            
            throw new RemoteServiceException(EfapiErrorEnum.DELETE_REMOTE_FAILED);
        }
    }

    /**
     * Collects the names of the files the server reported with an error.
     */
    private List<String> getNotDeletedFilesInResponseContent(Element response) {    	
    	List<String> result = new ArrayList<String>();    	
        List<Element> children = response.getChildren();
        // A child counts as failed when it carries an error attribute at all, whatever its value;
        // its filename attribute is Base64-decoded.
        for (Element elem : children)  {
            if(elem.getAttributeValue(PARAMETER_ERROR) != null){
               result.add(decode(elem.getAttributeValue(PARAMETER_FILENAME)));
            }
        }
        return result;
    }

    /**
     * Sends each name as filename1, filename2 and so on in list order, then numberOfFiles with the
     * total; for example, two files give filename1, filename2 and numberOfFiles=2. Every value
     * goes through encode, so the count is Base64- and URL-encoded as well.
     */
    private void addParameterFileDeletion(List<String> filesToDelete) {
        
        int numberOfFilesToDelete = filesToDelete.size();
        for (int iter = 0 ; iter < numberOfFilesToDelete; iter++) {
            String filename = filesToDelete.get(iter);
            String parameterName = PARAMETER_FILENAME + (iter + 1);
            addParameter(parameterName, filename);
        }
        addParameter(PARAMETER_NUMBER_OF_FILES, Integer.toString(numberOfFilesToDelete));
    }
}
