package com.quanevik.xml;

/**
 * Exception thrown when a request is not supported.
 * 
 */
class NotSupportedException extends java.lang.Exception {

    /**
     * Constructor.
     * @param message the message describing the exception.
     */
    public NotSupportedException(String message) {
        // Checked exception, so callers must catch or declare it; the message is passed on
        // unchanged.
        super(message);
    }
}
