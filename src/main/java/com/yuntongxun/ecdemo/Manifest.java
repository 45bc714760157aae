/*
 * Holds the two custom permission name strings as constants for use in code.
 */
package com.yuntongxun.ecdemo;

public final class Manifest {
  public static final class permission {
    public static final String INCOMING_CALL = "com.yuntongxun.ecdemo.permission.INCOMING_CALL";
    public static final String RECEIVE_MSG = "com.yuntongxun.ecdemo.permission.RECEIVE_MSG";
  }
}
