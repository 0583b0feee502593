package zalnovio.utils;

/**
 * Writes messages to standard output, as the game's own System.out.println lines do.
 */
public final class Log {

    /**
     * Every level prints the same way, with no prefix to tell them apart.
     */
    public static void log(String message) {
        System.out.println(message);
    }

    public static void info(String message) {
        log(message);
    }

    public static void debug(String message) {
        log(message);
    }

    public static void error(String message) {
        log(message);
    }
}
