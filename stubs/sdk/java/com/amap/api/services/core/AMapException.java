// Stand-in for the AMap search SDK's com.amap.api.services.core.AMapException (no served version has the old API).
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
