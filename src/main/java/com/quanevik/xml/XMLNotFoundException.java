package com.quanevik.xml;

/**
 * Exception thrown when the XML document is not found.
 * 
 */
class XMLNotFoundException extends java.lang.Exception {

   /**
    * Constructor.
    * @param message the message describing the exception.
    */
   public XMLNotFoundException(String message) {
      // Checked exception, so callers must catch or declare it; the message is passed on
      // unchanged.
      super(message);
   }  
}
