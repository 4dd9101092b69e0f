// Stands in for Autocomplete's CharPolicy (com.otaliastudios.autocomplete): a query is the word typed after a trigger character (e.g. '@').
package com.otaliastudios.autocomplete;

import android.text.Spannable;
import android.text.Spanned;

public class CharPolicy implements AutocompletePolicy {
    /** Marks the query's range in the text while the popup is up. */
    private static class QuerySpan {
    }

    private final char trigger;

    public CharPolicy(char trigger) {
        this.trigger = trigger;
    }

    @Override
    public boolean shouldShowPopup(Spannable text, int cursorPos) {
        int start = triggerBefore(text, cursorPos);
        if (start < 0) return false;
        for (QuerySpan old : text.getSpans(0, text.length(), QuerySpan.class)) text.removeSpan(old);
        text.setSpan(new QuerySpan(), start + 1, cursorPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return true;
    }

    @Override
    public boolean shouldDismissPopup(Spannable text, int cursorPos) {
        return getQueryRange(text) == null || triggerBefore(text, cursorPos) < 0;
    }

    @Override
    public CharSequence getQuery(Spannable text) {
        int[] range = getQueryRange(text);
        return range == null ? "" : text.subSequence(range[0], range[1]);
    }

    @Override
    public void onDismiss(Spannable text) {
        for (QuerySpan old : text.getSpans(0, text.length(), QuerySpan.class)) text.removeSpan(old);
    }

    /** The [start, end) of the current query (after the trigger), or null when there is none. */
    public static int[] getQueryRange(Spannable text) {
        QuerySpan[] spans = text.getSpans(0, text.length(), QuerySpan.class);
        if (spans.length == 0) return null;
        int start = text.getSpanStart(spans[0]);
        int end = text.getSpanEnd(spans[0]);
        if (start < 0 || end < start) return null;
        return new int[]{start, end};
    }

    /** Index of the trigger that opens the word ending at cursorPos, or -1. */
    private int triggerBefore(CharSequence text, int cursorPos) {
        if (cursorPos < 0 || cursorPos > text.length()) return -1;
        for (int i = cursorPos - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == trigger) {
                return (i == 0 || Character.isWhitespace(text.charAt(i - 1))) ? i : -1;
            }
            if (Character.isWhitespace(c)) return -1;
        }
        return -1;
    }
}
