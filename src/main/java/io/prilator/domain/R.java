package io.prilator.domain;

public final class R {
    public static final class string {
        /**
         *  The content of the <tt>app_name</tt> resource.
         */
        public static final int app_name=0x7f0900bb;
    }
}
