package com.quanevik.xml;

import java.net.URL;

/**
 * Something that is initialized before a document is loaded from its location.
 */
public interface IInitializer {

    /**
     * Initializes for loading the given document.
     *
     * @param documentURL the location of the document
     *
     * @return true if initialization succeeded
     */
    public boolean initialize(URL documentURL);
}
