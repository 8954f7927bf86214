// Stand-in for the AMap search SDK's com.amap.api.services.help.Tip (no served version has the old API).
package com.amap.api.services.help;

public class Tip {
    private final String mName;

    public Tip(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
