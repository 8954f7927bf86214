/*
 * Empty marker event with no fields; only its type carries meaning to subscribers.
 */
package io.prilator.connect.busevent;

public class EventRefreshPostList {
}
