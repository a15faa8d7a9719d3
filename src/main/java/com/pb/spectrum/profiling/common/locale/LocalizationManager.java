/*
 * Loads one properties file once, at construction, and then answers key lookups from memory.
 */
package com.pb.spectrum.profiling.common.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Gives the display text of a statistic key, read from localization.properties on the class path.
 */
public class LocalizationManager {

    private final Properties texts = new Properties();

    public LocalizationManager() {
        // A missing resource gives a null stream, which Properties.load rejects with a
        // NullPointerException, so construction fails. The stream is read as ISO 8859-1.
        try (InputStream in = LocalizationManager.class.getResourceAsStream("/localization.properties")) {
            texts.load(in);
        } catch (IOException e) {
            // Read errors become unchecked, so the constructor declares no exception.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the display text of the key, or null where the key has none.
     */
    public String getLocalizedValue(String key) {
        return texts.getProperty(key);
    }
}
