/*
 * Empty interface in the utils package; it declares no constants or methods.
 */
package io.prilator.connect.utils;

public interface Contant {
}
