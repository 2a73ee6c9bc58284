package pt.at.efapi.exception;

import pt.at.efapi.enums.EfapiErrorEnum;

/**
 * A command failed; the error gives the status the program ends with.
 */
public class ServiceException extends Exception {

    private final EfapiErrorEnum error;

    public ServiceException(EfapiErrorEnum error, Throwable cause) {
        // The message is the error's text, so error must not be null, or this line throws
        // NullPointerException.
        super(error.getMessage(), cause);
        this.error = error;
    }

    public EfapiErrorEnum getError() {
        return error;
    }
}
