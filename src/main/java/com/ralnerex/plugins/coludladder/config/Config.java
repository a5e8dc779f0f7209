package com.ralnerex.plugins.coludladder.config;

public class Config {
    /**
     * Preference key of the upload interval in milliseconds (a String), as the heartbeat gave it.
     */
    public final static String INTERVAL_TIME = "interval_time";
}
