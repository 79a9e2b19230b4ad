/*
 * Holds the push-message permission name as a string constant.
 */
package com.melrerex.beijinggaokao;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.melrerex.beijinggaokao.permission.JPUSH_MESSAGE";
    }
}
