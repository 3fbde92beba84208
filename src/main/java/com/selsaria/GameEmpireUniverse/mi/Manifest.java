/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.selsaria.GameEmpireUniverse.mi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.selsaria.GameEmpireUniverse.mi.permission.JPUSH_MESSAGE";
    }
}
