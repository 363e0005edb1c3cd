/*
 * Stand-in for the old com.sun.net.ssl API's JSSE provider, which no current JDK holds.
 * It bears the name of the JDK's own JSSE provider, so Security.addProvider finds that one
 * installed already and leaves the JDK's JSSE in charge.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

    public Provider() {
        super("SunJSSE", "1.0", "Stand-in for the old com.sun.net.ssl JSSE provider");
    }
}
