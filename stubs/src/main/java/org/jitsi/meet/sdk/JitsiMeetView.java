// Stands in for Jitsi Meet's JitsiMeetView (org.jitsi.meet.sdk): the conference view; here a label saying that a conference shows in its place.
package org.jitsi.meet.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class JitsiMeetView extends FrameLayout {
    public JitsiMeetView(Context context) {
        this(context, null);
    }

    public JitsiMeetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Conference");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
