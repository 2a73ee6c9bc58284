package pt.at.efapi.exception;

/**
 * The settings file is missing or lacks a required value.
 */
public class ConfigFileException extends Exception {

    /**
     * Callers pass a finished message for the user that already names the file and the key.
     */
    public ConfigFileException(String message) {
        super(message);
    }
}
