package it.mahd.taxidriver;

/**
 * Build constants. Written by hand: this project is built with Maven, so no Android Gradle build
 * generates this class. DEBUG_TYPE is the build's own switch: when true the admin settings open
 * without the admin password (LoginActivity.checkLoginAdmin).
 */
public final class BuildConfig {
    public static final boolean DEBUG_TYPE = false;
}
