package com.quanevik.xml.ssl;

import com.quanevik.xml.IInitializer;
import com.sun.net.ssl.SSLContext;

import java.net.URL;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.SSLSocketFactory;

public class Initializer implements IInitializer {

   /**
    * Returns true only when every step completes without throwing; any exception is printed to
    * standard error and the call returns false instead of propagating it.
    */
   public boolean initialize(URL documentURL) {
    try {
	    // Add SunJSSE provider to the run-time
	    Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
	
	    // Let the random generator seed itself
	    SecureRandom securerandom = new SecureRandom();
    	
		// Get SSL context and initialize with the default key and trust managers
		SSLContext sslcontext = SSLContext.getInstance("SSL");
		sslcontext.init(null, null, securerandom);
	
		// Get the default SSL socket factory
		SSLSocketFactory.getDefault();
		
	    return true;
    }
    catch (Exception exception) {
    	exception.printStackTrace(System.err);
    }
    return false;
  }

}
