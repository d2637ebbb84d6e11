/*
 * Six logging methods, one per severity name, each taking a message and an integer level.
 */
package app.map.api.callback.stats;

public interface Logger {
    void logDebug(String message, int level);
    void logInfo(String message, int level);
    void logWarn(String message, int level);
    void logError(String message, int level);
    void logTrace(String message, int level);
    void logFatal(String message, int level);
}
