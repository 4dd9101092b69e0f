// Stands in for the chat client SDK: what a call tells its listeners (no-op here, to override in part).
package org.matrix.androidsdk.call;

import android.view.View;

public class MXCallListener {
    public MXCallListener() {
    }

    public void onStateDidChange(String state) {
    }

    public void onCallError(String error) {
    }

    public void onCallViewCreated(View callView) {
    }

    public void onReady() {
    }

    public void onCallAnsweredElsewhere() {
    }

    public void onCallEnd(int aReasonId) {
    }

    public void onPreviewSizeChanged(int width, int height) {
    }
}
