package com.u.securekeys;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the SecureKeys library, which no package registry serves. The app keeps its ffmpeg
 * command options hidden in that library, so this project holds no value for any key: getString
 * reads the values from a securekeys.properties on the class path that a builder supplies, and
 * answers "" for a key that it lacks or where there is no such file.
 */
public final class SecureEnvironment {
    private static final Properties VALUES = new Properties();

    static {
        try (InputStream in = SecureEnvironment.class.getResourceAsStream("/securekeys.properties")) {
            if (in != null) {
                VALUES.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private SecureEnvironment() {
    }

    public static String getString(String key) {
        return VALUES.getProperty(key, "");
    }
}
