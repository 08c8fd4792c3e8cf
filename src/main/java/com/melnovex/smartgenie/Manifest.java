/*
 * Constant names for the app's own custom permissions, scoped to its package.
 */
package com.melnovex.smartgenie;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.melnovex.smartgenie.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.melnovex.smartgenie.permission.RECEIVE_ADM_MESSAGE";
    }
}
