/*
 * Declares one permission name as a string constant, grouped under a nested class.
 */
package com.mivelin;

public final class Manifest {

  public static final class permission {
    public static final String FHDBProvider = "com.mivelin.db.FHDBProvider";
  }
}
