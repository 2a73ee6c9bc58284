package pt.at.efapi.exception;

import pt.at.efapi.enums.EfapiErrorEnum;

/**
 * A request to the server, or the handling of its answer, failed.
 */
public class RemoteServiceException extends ServiceException {

    /**
     * There is no cause here; the error alone says what failed.
     */
    public RemoteServiceException(EfapiErrorEnum error) {
        super(error, null);
    }

    public RemoteServiceException(EfapiErrorEnum error, Throwable cause) {
        super(error, cause);
    }
}
