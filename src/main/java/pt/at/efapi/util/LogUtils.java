package pt.at.efapi.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.opensoft.logging.Logger;
import pt.opensoft.util.ListUtil;

/**
 * Collects the key/value pairs of one operation (server, user, operation, files, result) in the
 * order they are first given, and writes them as one line.
 */
public final class LogUtils {

    /**
     * One map serves the whole process. LinkedHashMap keeps first-insertion order, and putting a
     * key again replaces its value without moving it.
     */
    private static final Map<String, String> VALUES = new LinkedHashMap<String, String>();

    private LogUtils() {
    }

    public static synchronized void put(String key, String value) {
        VALUES.put(key, value);
    }

    /**
     * The two puts lock separately, so they are not added as one step.
     */
    public static void getErrorCodeAndResult(int errorCode, String result) {
        put("errorCode", Integer.toString(errorCode));
        put("result", result);
    }

    public static void getUploadFileTags(String filename, long size) {
        put("filename", filename);
        put("fileSize", Long.toString(size));
    }

    /**
     * @return the pairs as key=value separated by spaces; the collection then starts anew
     */
    public static synchronized String prepareLogStructure() {
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> value : VALUES.entrySet()) {
            pairs.add(Logger.getStandardLogFormatFromKeyValuePair(value.getKey(), value.getValue()));
        }
        // The map is cleared inside the same lock as the read, so a pair put later lands in the
        // next collection and is neither lost nor written twice.
        VALUES.clear();
        return ListUtil.toString(pairs, " ");
    }
}
