/*
 * The constructor fills a static UUID once per process using double-checked locking. It takes the
 * stored device_id preference first, else a name-based UUID made from ANDROID_ID, else a random
 * one, and writes a newly made value back so later runs reuse it. getUuid just reads that static
 * field.
 */
package com.ixrotro.ott.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Gives the device one UUID, made from ANDROID_ID (or at random) and kept in the preferences.
 */
public class DeviceUuidFactory {
    static final String PREFS_DEVICE_ID = "device_id";
    static UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    String id = SPutil.getPrefString(context, PREFS_DEVICE_ID, null);
                    if (id != null) {
                        // A stored value that is not valid UUID text makes fromString throw
                        // IllegalArgumentException out of the constructor.
                        uuid = UUID.fromString(id);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                            // nameUUIDFromBytes makes an MD5-based version-3 UUID, so the same
                            // ANDROID_ID always maps to the same UUID.
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                        } else {
                            uuid = UUID.randomUUID();
                        }
                        SPutil.setPrefString(context, PREFS_DEVICE_ID, uuid.toString());
                    }
                }
            }
        }
    }

    /**
     * null until a DeviceUuidFactory has been made.
     */
    public static UUID getUuid() {
        return uuid;
    }
}
