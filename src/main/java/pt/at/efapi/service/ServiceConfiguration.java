/*
 * Reads the server and proxy settings from the properties file named by
 * EFAPIApplicationParameters.PARAMETERS_FILE_NAME in the working directory. Every getter goes
 * through get, which checks the file again and reloads it, so each call sees the file's current
 * content. Values are trimmed, and a missing key takes the getter's default. A missing file is
 * never treated as empty: it raises ConfigFileException.
 */
package pt.at.efapi.service;

import java.io.File;

import pt.at.efapi.exception.ConfigFileException;
import pt.at.efapi.util.EFAPIApplicationParameters;
import pt.opensoft.util.Parameters;

/**
 * Server and proxy settings, read from the settings file in the working directory, the file that
 * also holds the log settings.
 */
public final class ServiceConfiguration {

    private static final String SERVER_URL = "server.url";
    private static final String SERVER_TIMEOUT = "server.timeout";
    private static final String DEFAULT_TIMEOUT = "60000";
    private static final String PROXY_USE = "proxy.use";
    private static final String PROXY_HOST = "proxy.host";
    private static final String PROXY_PORT = "proxy.port";
    private static final String PROXY_USER = "proxy.user";
    private static final String PROXY_PASSWORD = "proxy.password";

    private ServiceConfiguration() {
    }

    public static String getEfapiConfigFileName() {
        return EFAPIApplicationParameters.PARAMETERS_FILE_NAME;
    }

    /**
     * The isFile check is needed because Parameters.load swallows a missing file and would quietly
     * return the default. Values are trimmed, so " 60000 " becomes "60000".
     */
    private static String get(String name, String defaultValue) throws ConfigFileException {
        if (!new File(getEfapiConfigFileName()).isFile()) {
            throw new ConfigFileException("O ficheiro de configuração " + getEfapiConfigFileName()
                    + " não foi encontrado na diretoria de trabalho " + new File("").getAbsolutePath() + ".");
        }
        return Parameters.load(".", getEfapiConfigFileName()).getString(name, defaultValue).trim();
    }

    public static String getServerUrl() throws ConfigFileException {
        // The empty default means that a missing key and a blank value both reach the exception
        // below.
        String url = get(SERVER_URL, "");
        if (url.length() == 0) {
            throw new ConfigFileException("O ficheiro de configuração " + getEfapiConfigFileName()
                    + " não indica o endereço do servidor (" + SERVER_URL + ").");
        }
        return url;
    }

    /**
     * @return milliseconds to wait for the server
     */
    public static long getTimeout() throws ConfigFileException {
        // A value that is not a whole number throws NumberFormatException, not
        // ConfigFileException.
        return Long.parseLong(get(SERVER_TIMEOUT, DEFAULT_TIMEOUT));
    }

    public static boolean usingProxy() throws ConfigFileException {
        // Any value other than "true", in any case, gives false.
        return Boolean.parseBoolean(get(PROXY_USE, "false"));
    }

    public static String getProxyHost() throws ConfigFileException {
        return get(PROXY_HOST, "");
    }

    public static int getProxyPort() throws ConfigFileException {
        // The default is 8080. A value that is not a number throws NumberFormatException.
        return Integer.parseInt(get(PROXY_PORT, "8080"));
    }

    public static String getProxyUser() throws ConfigFileException {
        return get(PROXY_USER, "");
    }

    public static String getProxyPass() throws ConfigFileException {
        return get(PROXY_PASSWORD, "");
    }
}
