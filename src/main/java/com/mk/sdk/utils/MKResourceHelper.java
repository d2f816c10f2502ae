/*
 * Finds resource ids by name in the host app's package. The enum name in lowercase gives the
 * resource type, so LAYOUT becomes layout.
 */
package com.mk.sdk.utils;

import android.content.Context;

public class MKResourceHelper {

    public enum ResourceType {
        LAYOUT, ID, ANIM
    }

    public static int getResourcesByIdentifier(Context context, ResourceType type, String name) {
        return context.getResources().getIdentifier(name, type.name().toLowerCase(), context.getPackageName());
    }
}
