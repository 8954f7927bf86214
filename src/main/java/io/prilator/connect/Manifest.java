/*
 * Holds one custom permission name as a constant in a nested class.
 */
package io.prilator.connect;

public final class Manifest {
    public static final class permission {
        //小米推送所用到的权限
        public static final String MIPUSH_RECEIVE = "io.prilator.connect.permission.MIPUSH_RECEIVE";
    }
}
