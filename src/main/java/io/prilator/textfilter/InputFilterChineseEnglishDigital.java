/*
 * Input filter that lets through only ASCII letters, digits and characters from three CJK
 * ideograph blocks, dropping every other typed character.
 */
package io.prilator.textfilter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入汉字、英文字母和数字
 */
public class InputFilterChineseEnglishDigital implements InputFilter {

    /**
     * Returns null when every typed character is allowed (the input stays as it is), otherwise
     * the typed text without the other characters.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isAllowed(c)) {
                kept.append(c);
            }
        }
        // Same length means nothing was dropped; for example "ab!" keeps "ab", 2 of 3, so "ab" is
        // returned.
        if (kept.length() == end - start) {
            return null;
        }
        return kept.toString();
    }

    private static boolean isAllowed(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
            return true;
        }
        // Each char is tested alone, so a surrogate half of a supplementary character falls
        // outside these blocks and is dropped, as is full-width punctuation.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }
}
