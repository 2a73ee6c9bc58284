/*
 * Turns a parsed command line into one service call. It builds the user from -n, -u and -p, reads
 * -d and -t, and then runs upload, download or delete according to -c, whose case does not matter.
 * The caller must first run Validator.parse and check -c with isValidType, because an unknown
 * command makes getCommandDispatcher return null and the switch then throws NullPointerException.
 */
package pt.at.efapi.shell;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.cli.CommandLine;

import pt.at.efapi.enums.EfapiErrorEnum;
import pt.at.efapi.exception.ConfigFileException;
import pt.at.efapi.exception.ServiceException;
import pt.at.efapi.service.DeleteFilesService;
import pt.at.efapi.service.DownloadService;
import pt.at.efapi.service.UploadService;
import pt.at.efapi.service.UserDTO;

/**
 * Runs the service of the command given with -c.
 */
public class Dispatcher {

    public enum CommandDispatcher {
        UPLOAD, DOWNLOAD, DELETE;

        /**
         * @return false for null or a name that is no command
         */
        public static boolean isValidType(String type) {
            return getCommandDispatcher(type) != null;
        }

        /**
         * @return the command named type, in any case, or null
         */
        public static CommandDispatcher getCommandDispatcher(String type) {
            // Linear search over the constants. "Upload" and "UPLOAD" both find UPLOAD, and a null
            // type matches none because equalsIgnoreCase(null) is false.
            for (CommandDispatcher command : values()) {
                if (command.name().equalsIgnoreCase(type)) {
                    return command;
                }
            }
            return null;
        }
    }

    /**
     * @return 0 when the command succeeded
     */
    public int execute(CommandLine commandLine) throws ServiceException, ConfigFileException {
        UserDTO user = new UserDTO(commandLine.getOptionValue('n'), commandLine.getOptionValue('u'), commandLine.getOptionValue('p'));
        String directory = commandLine.getOptionValue('d');
        String filetype = commandLine.getOptionValue('t');
        switch (CommandDispatcher.getCommandDispatcher(commandLine.getOptionValue('c'))) {
            case UPLOAD:
                new UploadService().run(user, commandLine.getOptionValue('f'), directory, filetype);
                break;
            case DOWNLOAD:
                new DownloadService().run(user, filetype, directory);
                break;
            // DELETE is the only constant left here. The -f value is split at commas and each name
            // trimmed, so "a.xml, b.xml" gives a.xml and b.xml. Empty names in the middle are
            // kept: "a,,b" gives "a", "" and "b".
            default:
                List<String> files = new ArrayList<String>();
                for (String file : commandLine.getOptionValue('f').split(",")) {
                    files.add(file.trim());
                }
                new DeleteFilesService().run(user, files, filetype);
        }
        // Reached only when the service returned normally. Every failure leaves this method as an
        // exception instead of a code.
        return EfapiErrorEnum.SUCCESS.getErrorCode();
    }
}
