package pt.opensoft.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

/**
 * <p>Responsável por carregar um stream de um ficheiro de properties e identificar as chaves que já
 * existem como propriedades de sistema. Primeiro lê as propriedades do main e depois se existirem no
 * sistema sobrepõe.</p>
 *
 */
public class SystemPropertyConfigurer {

    /**
     * <p>Le as propriedades copia-as do ficheiro para as
     * propriedades de sistema se estas não tiverem já valor.</p>
     *
     * @param inputStream de um ficheiro de properties
     * @throws java.io.IOException - caso ocorra erro ao carregar o ficheiro.
     */
    public static void process(final InputStream inputStream) throws IOException {
        // A null stream is ignored. The caller keeps ownership of the stream, since it is not
        // closed here.
        if (inputStream != null) {
            final Properties properties = new Properties();
            properties.load(inputStream);

            Set<String> keys = properties.stringPropertyNames();

            if (keys != null) {
                for (final String key : keys) {
                    //Ler do sistema caso não esteja presente copia do main
                    final String value = System.getProperty(key);
                    // System properties that already have a non-empty value win. Properties that
                    // are absent or empty take the file's value.
                    if (StringUtil.isEmpty(value)) {
                        System.setProperty(key, properties.getProperty(key));
                    }
                }
            }
        }
    }
}
