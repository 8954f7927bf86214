/*
 * Checked exception whose only constructor wraps another Throwable as its cause.
 */
package io.prilator.connect.utils;

public class PrilatorException extends Exception {
    public PrilatorException(Throwable e) {
        super(e);
    }
}
