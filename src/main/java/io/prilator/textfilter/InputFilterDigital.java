/*
 * Input filter that lets only digits through and groups the text 3-4-4, with separator spaces at
 * indexes 3 and 8. filter strips non-digits from the inserted range and prefixes a space when the
 * text would reach length 4 or 9. For insertions inside existing text, it limits how many digits
 * fit in the segment at the cursor, truncating with getOne, getTwo and getThree. Several paths
 * move the cursor in dest to its end, so dest must be Spannable there.
 */
package io.prilator.textfilter;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;

import io.prilator.utils.LogUtil;

/**
 * 数字输入过滤,按 3-4-4 分段并在段间插入空格
 */

public class InputFilterDigital implements InputFilter {
    private static final String TAG = InputFilterDigital.class.getSimpleName();


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        CharSequence test = null;
        // A deletion has an empty source range; returning null accepts it unchanged.
        if (end == start) {
            return null;
        }
        LogUtil.v(
                TAG,
                "source=" + source + ", start=" + start + ", end=" + end
                        + ",dest= " + dest + ",dstart=" + dstart + ", dend="
                        + dend);
        char[] v = new char[end - start];
        TextUtils.getChars(source, start, end, v, 0);
        // Non-digits are blanked to the NUL char and removed below, so test holds only the
        // inserted digits, e.g. "1a2" becomes "12".
        for (int i = start; i < end; i++) {
            char tempChar = source.charAt(i);
            if (!Character.isDigit(tempChar)) {
                v[i - start] = 0;
            }
        }
        int saved = 0;
        saved = dest.length();
        test = new String(v);
        test = test.toString().replace("\0", "");
        saved += test.length();

        // saved is the length after insertion; reaching 4 or 9 means the input starts a new
        // segment, e.g. dest "138" plus "5" gives saved 4 and returns " 5", making "138 5".
        if (saved == 4 || saved == 9) {
            test = " " + test;
        } else if (dstart < dest.length()) {
            String[] ss = dest.toString().split(" ");// 按空格分段
            switch (dstart) {
                // Cursor in the first segment: with 3 digits there the input is refused and the
                // cursor jumps to the end; with 2 only one digit is let in; with 1, up to two.
                case 0:
                case 1:
                case 2:

                    saved = ss[0].length();// 第一段的长度
                    if (saved == 3) {
                        Selection.setSelection((Spannable) dest, dest.length());
                        return "";
                    } else if (saved == 2) {
                        Selection.setSelection((Spannable) dest, dest.length());
                        return getOne(test);
                    } else if (saved == 1) {
                        return getTwo(test);
                    }

                    break;

                // If the separator space is already at this index, the input is refused with the
                // cursor at the end; otherwise the input is replaced by a single space.
                case 3:
                case 8:
                    saved = dest.charAt(dstart);
                    if (Character.isSpaceChar((char) saved)) {
                        Selection.setSelection((Spannable) dest, dest.length());
                        return "";
                    } else {
                        return " ";
                    }
                // Second segment, capped at four digits: the number of digits let in is four minus
                // its current length.
                case 4:
                case 5:
                case 6:
                case 7:
                    saved = ss[1].length();// 第二段的长度
                    if (saved == 4) {
                        Selection.setSelection((Spannable) dest, dest.length());
                        return "";
                    } else if (saved == 3) {
                        Selection.setSelection((Spannable) dest, dest.length());
                        return getOne(test);
                    } else if (saved == 2) {
                        return getTwo(test);
                    } else if (saved == 1) {
                        return getThree(test);
                    }

                    break;

                // Third segment, with the same four-digit cap.
                case 9:
                case 10:
                case 11:
                case 12:
                    saved = ss[2].length();// 第三段的长度
                    if (saved == 4) {
                        Selection.setSelection((Spannable) dest, dest.length());
                        return "";
                    } else if (saved == 3) {
                        Selection.setSelection((Spannable) dest, dest.length());
                        return getOne(test);
                    } else if (saved == 2) {
                        return getTwo(test);
                    } else if (saved == 1) {
                        return getThree(test);
                    }
                    break;

                default:
                    break;
            }
            // No cap applied: a source of digits only is accepted unchanged, any other keeps only
            // its digits.
            test = test.length() == end - start ? null : test;
        }

        return test;
    }


    /**
     * Returns the first char of test, or null when test is empty, which makes filter accept the
     * source as typed.
     */
    private String getOne(CharSequence test) {
        String addString = null;
        int saved = test.length();
        if (saved > 0) {
            addString = test.toString().substring(0, 1);
        }
        return addString;

    }

    /**
     * Returns up to the first two chars, falling back to getOne for a shorter test; getThree does
     * the same for three.
     */
    private String getTwo(CharSequence test) {
        String addString = null;
        int saved = test.length();
        if (saved > 1) {
            addString = test.toString().substring(0, 2);
        } else {
            addString = getOne(test);
        }
        return addString;
    }

    private String getThree(CharSequence test) {
        String addString = null;
        int saved = test.length();
        if (saved > 2) {
            addString = test.toString().substring(0, 3);
        } else {
            addString = getTwo(test);
        }
        return addString;
    }
}
