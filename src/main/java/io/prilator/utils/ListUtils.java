package io.prilator.utils;

import java.io.Serializable;
import java.util.List;

public final class ListUtils {
  private ListUtils() {}

  public static boolean isEmpty(List<?> list) {
    return list == null || list.isEmpty();
  }

  /**
   * The first item, or "" for an empty list: ActivityDone reads a String as "add a new item".
   */
  public static <T> Serializable getSerializable(List<T> list) {
    return isEmpty(list) ? "" : (Serializable) list.get(0);
  }
}
