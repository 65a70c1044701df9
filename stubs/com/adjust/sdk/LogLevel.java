package com.adjust.sdk;

/** Stand-in for Adjust's log levels. */
public enum LogLevel {
    /**
     * Only DEBUG here, while Adjust's enum has more levels.
     */
    DEBUG
}
