/*
 * Completion callback that receives a PrilatorException and a result object.
 */
package io.prilator.connect.utils;

public interface PrilatorSaveCallback {
    public void done(PrilatorException e, Object o);
}
