/*
 * Subclass of ActivityBaseRoot that adds no members of its own.
 */
package io.prilator.ui;

public class ActivityBaseWithFragments extends ActivityBaseRoot {
}
