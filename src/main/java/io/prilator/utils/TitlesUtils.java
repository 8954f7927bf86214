/*
 * Marks entries of a Titles array as selected, matching on their title or extra string and storing
 * an id, plus an extra object in one overload. Only the first matching entry changes, and no match
 * leaves the array untouched.
 */
package io.prilator.utils;

import io.prilator.model.PersonalInfo;
import io.prilator.model.Titles;

import java.util.List;

/**
 * 对titles的操作工具
 *
 */

public class TitlesUtils {
  private TitlesUtils(){}

  public static void setSelectedForTitlles(Titles[] titles, String title, int id) {
    for (Titles t : titles) {
      if (t.title.equals(title)) {
        t.selected = true;
        t.id = id;
        break;
      }
    }
  }

  public static void setSelectedForTitllesWithExtra(Titles[] titles, String title, long id, Object extra) {
    for (Titles t : titles) {
      if (t.title.equals(title)) {
        t.selected = true;
        t.id = id;
        t.extra = extra;
        break;
      }
    }
  }

  /**
   * Matches on extra instead of title; the call runs on each entry's extra, so an entry with a
   * null extra throws.
   */
  public static void setSelectedForTitllesWithExtra(Titles[] titles, String extra, int id) {
    for (Titles t : titles) {
      if (t.extra.equals(extra)) {
        t.selected = true;
        t.id = id;
        break;
      }
    }
  }

  /**
   * Each concern's thing is matched against the titles, and the concern object itself becomes that
   * entry's extra.
   */
  public static void setSelectedForTitlles(Titles[] titles, List<PersonalInfo.Concern> concerns) {
    for (PersonalInfo.Concern concern : concerns) {
      TitlesUtils.setSelectedForTitllesWithExtra(titles, concern.getThing(), concern.getId(), concern);
    }
  }
}
