package com.tallevo.rho;

/**
 * The build constants Gradle would generate. This is a release build: neither sandbox nor
 * staging, so the start goes through login.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
