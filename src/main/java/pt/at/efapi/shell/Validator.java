/*
 * Declares the program's options with Apache Commons CLI and parses the arguments against them.
 * The parser requires c, d, n, u, p and t. parse then adds one rule of its own: every command
 * other than download also needs -f. usage prints the help text built from the same options.
 */
package pt.at.efapi.shell;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * The command-line options of the program.
 */
public class Validator {

    private final Options options = new Options();

    public Validator() {
        options.addOption(required("c", "command", "comando: upload, download ou delete"));
        options.addOption(required("d", "directory", "diretoria dos ficheiros"));
        options.addOption(required("n", "nif", "NIF"));
        options.addOption(required("u", "userid", "identificação do utilizador"));
        options.addOption(required("p", "password", "senha"));
        options.addOption(required("t", "filetype", "tipo de ficheiro"));
        // Not marked required, because download runs without it. parse enforces -f for the other
        // commands.
        options.addOption(Option.builder("f").longOpt("filename").hasArg()
                .desc("nome do ficheiro (upload) ou nomes separados por vírgulas (delete)").build());
        options.addOption(Option.builder("lp").longOpt("logprefix").hasArg().desc("prefixo do ficheiro de log").build());
    }

    private static Option required(String name, String longName, String description) {
        return Option.builder(name).longOpt(longName).hasArg().required().desc(description).build();
    }

    /**
     * @throws ParseException when an option is unknown or missing; upload and delete also need -f
     */
    public CommandLine parse(String[] args) throws ParseException {
        CommandLine commandLine = new DefaultParser().parse(options, args);
        Dispatcher.CommandDispatcher command = Dispatcher.CommandDispatcher.getCommandDispatcher(commandLine.getOptionValue('c'));
        // An unknown -c value leaves command null and passes this check, so the caller still has
        // to validate it. For example, "-c delete" without -f throws, while "-c download" without
        // -f is accepted.
        if (command != null && !Dispatcher.CommandDispatcher.DOWNLOAD.equals(command) && !commandLine.hasOption('f')) {
            throw new MissingOptionException("Missing required option: f");
        }
        return commandLine;
    }

    public void usage() {
        new HelpFormatter().printHelp("java -jar efapi-cli.jar", options, true);
    }
}
