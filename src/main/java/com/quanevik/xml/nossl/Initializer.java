/*
 * Provides an initializer that performs no SSL setup and always reports success.
 */
package com.quanevik.xml.nossl;

import com.quanevik.xml.IInitializer;

import java.net.URL;

public class Initializer implements IInitializer {

  public boolean initialize(URL documentURL) {
 
    //do nothing.  No ssl
    return true;
  }

}
