package com.melsaria;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * This permission is defined by the app so that only this package can receive its GCM
         * messages.
         */
        public static final String C2D_MESSAGE="com.melsaria.permission.C2D_MESSAGE";
    }
}
