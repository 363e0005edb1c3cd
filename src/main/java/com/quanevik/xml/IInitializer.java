package com.quanevik.xml;

import java.net.URL;

/**
 * Something that can be initialized from a configuration location.
 */
public interface IInitializer {

    /**
     * Initializes from the given configuration.
     *
     * @param configurationFilename the location of the configuration
     *
     * @return true if initialization succeeded
     */
    public boolean initialize(URL configurationFilename);
}
