// Stands in for AXEmojiView's AXEmojiView (com.aghajari.emojiview.view): a grid of the installed provider's emoji that types the tapped one into its EditText.
package com.aghajari.emojiview.view;

import android.content.Context;
import android.text.Editable;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.aghajari.emojiview.AXEmojiManager;
import com.aghajari.emojiview.AXEmojiProvider;

public class AXEmojiView extends AXEmojiBase {
    public AXEmojiView(Context context) {
        super(context);
        AXEmojiProvider provider = AXEmojiManager.getEmojiProvider();
        String[] emojis = provider != null ? provider.getEmojis() : new String[0];
        GridView grid = new GridView(context);
        // This stub shows the provider's emoji as one flat grid of text cells; the library's view
        // splits them into categories with tabs.
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emojis));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (editText == null) return;
            Editable text = editText.getText();
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            text.replace(Math.min(start, end), Math.max(start, end), emojis[position]);
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
