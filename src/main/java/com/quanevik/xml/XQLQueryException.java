package com.quanevik.xml;

/**
 * Exception thrown for XQL queries.
 * 
 *
 */
class XQLQueryException extends java.lang.Exception {

    /**
     * Constructor.
     * @param message the message describing the exception.
     */
    public XQLQueryException(String message) {
        // Checked exception, so callers must catch or declare it; the message is passed on
        // unchanged.
        super(message);
    }
}
