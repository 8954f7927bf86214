/*
 * Carries the id of a post found to be deleted, for event bus subscribers.
 */
package io.prilator.connect.busevent;

public class EventPostDeleted {

    public String id;

    public EventPostDeleted(String id) {
        this.id = id;
    }
}
