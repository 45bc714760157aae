package com.welrizo;

public final class Manifest {
    /**
     * Custom permission names, each prefixed with the com.welrizo package.
     */
    public static final class permission {
        public static final String INCOMING_CALL = "com.welrizo.permission.INCOMING_CALL";
        public static final String RECEIVE_MSG = "com.welrizo.permission.RECEIVE_MSG";
    }
}
