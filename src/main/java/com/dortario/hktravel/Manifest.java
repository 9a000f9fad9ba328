/*
 * Holds the push-message permission name as a constant for code use.
 */
package com.dortario.hktravel;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dortario.hktravel.permission.JPUSH_MESSAGE";
  }
}
