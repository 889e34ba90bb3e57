/*
 * Exposes the app's custom permission name as one compile-time string constant.
 */
package com.brimerex;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.brimerex.permission.JPUSH_MESSAGE";
  }
}
