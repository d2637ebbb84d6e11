package com.ds.event;

/**
 * A log line for HomeActivity's log view.
 */
public class LogEvent {
    /**
     * Fixed at construction and never changed; it can be null.
     */
    private final String log;

    public LogEvent(String log) {
        this.log = log;
    }

    public String getLog() {
        return log;
    }
}
