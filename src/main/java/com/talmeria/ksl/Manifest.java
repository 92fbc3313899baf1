/*
 * Declares as string constants the names of three custom permissions, all for the download manager
 * and all under the app's package name.
 */
package com.talmeria.ksl;

public final class Manifest {
  public static final class permission {
    public static final String ACCESS_DOWNLOAD_MANAGER = "com.talmeria.ksl.permission.ACCESS_DOWNLOAD_MANAGER";
    public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.talmeria.ksl.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
    public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "com.talmeria.ksl.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
  }
}
