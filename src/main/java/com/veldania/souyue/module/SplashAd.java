/*
 * Mirrors the whole splash-ad answer, so Gson maps head.status and the body's image and url
 * straight onto public fields.
 */
package com.veldania.souyue.module;

/** The splash advertisement answer (the whole answer). */
public class SplashAd implements java.io.Serializable {
    public Head head;
    public Body body;
    
    public static class Head implements java.io.Serializable {
       public int status;
    }
    
    public static class Body implements java.io.Serializable {
       public String image;
       public String url;
    }
}
