/*
 * Generic result event holding an int type tag, an untyped result object and a long id.
 */
package io.prilator.connect.busevent;

/**
 * 结果通知
 */
public class EventResult {

    public int type;
    public Object result;
    public long id;

    public EventResult(int type, Object result, long id) {
        this.type = type;
        this.result = result;
        this.id = id;
    }
}
