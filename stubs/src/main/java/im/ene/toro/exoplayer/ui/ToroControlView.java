// Stands in for Toro's ToroControlView (im.ene.toro.exoplayer.ui): the player's control view, here ExoPlayer's own PlayerControlView.
package im.ene.toro.exoplayer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerControlView;

public class ToroControlView extends PlayerControlView {
    public ToroControlView(Context context) {
        super(context);
    }

    public ToroControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
