// Stands in for the chat client SDK: where the local video preview goes (percentages of the call view).
package org.matrix.androidsdk.call;

public class VideoLayoutConfiguration {
    public int mX;
    public int mY;
    public int mWidth;
    public int mHeight;
    public boolean mIsPortrait;

    public VideoLayoutConfiguration() {
    }

    public VideoLayoutConfiguration(int x, int y, int width, int height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }
}
