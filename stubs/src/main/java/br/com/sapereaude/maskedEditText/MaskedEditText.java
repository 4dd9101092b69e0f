// Stands in for MaskedEditText (br.com.sapereaude.maskedEditText): an EditText that lays typed characters into a mask (attribute "mask", '#' a slot) and gives back the typed ones as rawText.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {
    private static final char SLOT = '#';

    private String mask;
    private int slots;
    private boolean formatting;

    public MaskedEditText(Context context) {
        this(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the app declares the attribute "mask" in its own resources
        int maskAttr = context.getResources().getIdentifier("mask", "attr", context.getPackageName());
        if (attrs != null && maskAttr != 0) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] {maskAttr});
            mask = a.getString(0);
            a.recycle();
        }
        if (mask != null) {
            for (int i = 0; i < mask.length(); i++) if (mask.charAt(i) == SLOT) slots++;
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting || mask == null || slots == 0) return;
                String formatted = format(raw(s.toString()));
                if (formatted.contentEquals(s)) return;
                formatting = true;
                // the whole text is replaced at once, as a masked text always is
                s.replace(0, s.length(), formatted);
                formatting = false;
                setSelection(s.length());
            }
        });
    }

    /** The typed characters only: the text without the mask's fixed characters. */
    public String getRawText() {
        Editable text = getText();
        return raw(text == null ? "" : text.toString());
    }

    private String raw(String text) {
        StringBuilder out = new StringBuilder();
        if (mask == null) {
            return text;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) out.append(c);
        }
        return out.length() > slots ? out.substring(0, slots) : out.toString();
    }

    /** The mask up to the last filled slot, slots filled with raw in order. */
    private String format(String raw) {
        if (raw.isEmpty()) return "";
        StringBuilder out = new StringBuilder();
        int used = 0;
        for (int i = 0; i < mask.length() && used < raw.length(); i++) {
            char m = mask.charAt(i);
            if (m == SLOT) {
                out.append(raw.charAt(used++));
            } else {
                out.append(m);
            }
        }
        return out.toString();
    }
}
