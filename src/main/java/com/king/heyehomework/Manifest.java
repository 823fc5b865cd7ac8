package com.king.heyehomework;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE="com.king.heyehomework.permission.JPUSH_MESSAGE";
    }
}
