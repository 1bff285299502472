package com.sybase.afaria;

import android.content.Context;

/**
 * Test double of the Afaria client library: hands out the seed data file that a test provisions, as the
 * Afaria device-management app would after enrolling the device.
 */
public final class SeedDataAPI {
    /** The seed data file the test provisioned; null means none was provisioned. */
    public static String seedDataLocation;

    private SeedDataAPI() {
    }

    public static void init(Context context) {
    }

    public static Object createAfariaCredential(String user, String password) {
        return user + ":" + password;
    }

    public static String getSeedDataLocation(Object credential) {
        return seedDataLocation;
    }
}
