/*
 * Holds the app's custom permission name as a constant that code can reference.
 */
package com.velderio.velderio;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.betticket.velderio.permission.C2D_MESSAGE";
  }
}
