package com.u.securekeys;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the SecureKeys library, which no registry serves. This project holds no value for
 * the app's hidden keys: getString reads a securekeys.properties on the class path that a builder
 * supplies, and answers "" where it lacks the key.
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
