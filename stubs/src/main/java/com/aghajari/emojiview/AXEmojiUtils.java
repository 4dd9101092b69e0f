// Stands in for AXEmojiView's AXEmojiUtils (com.aghajari.emojiview): counts the emoji in a text and tells whether it holds only emoji.
package com.aghajari.emojiview;

public final class AXEmojiUtils {
    private static final int ZWJ = 0x200D;
    private static final int KEYCAP = 0x20E3;

    private AXEmojiUtils() {
    }

    /** The number of emoji in the text; a sequence joined by ZWJ, a flag or a keycap counts once. */
    public static int getEmojisCount(CharSequence text) {
        return scan(text, false);
    }

    /** True when the text is not blank and holds nothing but emoji and white space. */
    public static boolean isOnlyEmojis(CharSequence text) {
        return text != null && scan(text, true) > 0;
    }

    /** Counts emoji; with strict, returns -1 as soon as anything else than an emoji or a space is met. */
    private static int scan(CharSequence text, boolean strict) {
        if (text == null) return strict ? -1 : 0;
        String s = text.toString();
        int count = 0;
        int i = 0;
        int n = s.length();
        while (i < n) {
            int cp = s.codePointAt(i);
            int next = i + Character.charCount(cp);
            if (isRegionalIndicator(cp) && next < n && isRegionalIndicator(s.codePointAt(next))) {
                count++;
                i = next + Character.charCount(s.codePointAt(next));
                continue;
            }
            boolean keycap = isKeycapBase(cp) && followsKeycap(s, next);
            if (isEmoji(cp) || keycap) {
                count++;
                i = skipModifiers(s, next);
                // ZWJ sequences (family, professions) are one emoji.
                while (i < n && s.codePointAt(i) == ZWJ && i + 1 < n && isEmoji(s.codePointAt(i + 1))) {
                    i = skipModifiers(s, i + 1 + Character.charCount(s.codePointAt(i + 1)));
                }
                continue;
            }
            if (strict && !Character.isWhitespace(cp)) return -1;
            i = next;
        }
        return count;
    }

    private static boolean followsKeycap(String s, int i) {
        if (i < s.length() && s.charAt(i) == 0xFE0F) i++;
        return i < s.length() && s.charAt(i) == KEYCAP;
    }

    private static int skipModifiers(String s, int i) {
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            if (cp == 0xFE0F || cp == 0xFE0E || cp == KEYCAP || (cp >= 0x1F3FB && cp <= 0x1F3FF)
                    || (cp >= 0xE0020 && cp <= 0xE007F)) {
                i += Character.charCount(cp);
            } else {
                break;
            }
        }
        return i;
    }

    private static boolean isKeycapBase(int cp) {
        return (cp >= '0' && cp <= '9') || cp == '#' || cp == '*';
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2B05 && cp <= 0x2B55)
                || (cp >= 0x2190 && cp <= 0x21FF)
                || (cp >= 0x25AA && cp <= 0x25FE)
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049 || cp == 0x2122
                || cp == 0x2139 || cp == 0x24C2 || cp == 0x2934 || cp == 0x2935 || cp == 0x3030
                || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }
}
