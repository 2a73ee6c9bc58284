package pt.opensoft.logging;

/**
 * Level of a log record. A higher number is more verbose: a logger drops the records whose number
 * is above its own, and OFF, the lowest, keeps none.
 */
public enum Level {
    /**
     * The numbers order the levels and filtering compares them, so keep them rising with
     * verbosity.
     */
    OFF(0), ERROR(1), WARNING(2), INFO(3), DEBUG(4), FINE(5), FINER(6), FINEST(7), ALL(8);

    private final int level;

    Level(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public static Level getDefault() {
        return INFO;
    }

    /**
     * @param name a level name in any case, for example "error" or "Debug"
     * @throws IllegalArgumentException when no level has that name
     */
    public static Level parse(String name) {
        // The name is trimmed and case is ignored: " warning " gives WARNING. A null name throws
        // NullPointerException.
        return valueOf(name.trim().toUpperCase());
    }
}
