package io.prilator.utils;

public final class ArrayUtils {
  private ArrayUtils() {}

  /**
   * Index of value in array, or -1. value may be null.
   */
  public static <T> int findInArray(T[] array, T value) {
    for (int i = 0; i < array.length; i++) {
      if (value == null ? array[i] == null : value.equals(array[i])) {
        return i;
      }
    }
    return -1;
  }
}
