// Stands in for Pix's Options (com.fxn.pix): the picker settings the app builds with Options.init().
package com.fxn.pix;

import java.io.Serializable;

public class Options implements Serializable {
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    public enum Mode { All, Picture }

    public enum GalleryState { Expanded, Collapsed }

    public enum SelectType { OneType }

    private int requestCode;
    private int count = 1;
    private boolean frontfacing;
    private Mode mode = Mode.All;
    private GalleryState galleryState = GalleryState.Collapsed;
    private SelectType selectType = SelectType.OneType;
    private int spanCount = 4;
    private int screenOrientation = SCREEN_ORIENTATION_PORTRAIT;
    private String path = "";

    public static Options init() {
        return new Options();
    }

    public Options setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Options setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Kept but never read in this stub, as are the gallery state and span count; in the library
     * this opens the picker's camera on the front lens.
     */
    public Options setFrontfacing(boolean frontfacing) {
        this.frontfacing = frontfacing;
        return this;
    }

    public Options setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public Options setGalleryState(GalleryState galleryState) {
        this.galleryState = galleryState;
        return this;
    }

    public Options setSelectType(SelectType selectType) {
        this.selectType = selectType;
        return this;
    }

    public Options setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public Options setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        return this;
    }

    public Options setPath(String path) {
        this.path = path;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getCount() {
        return count;
    }

    public Mode getMode() {
        return mode;
    }

    public SelectType getSelectType() {
        return selectType;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public String getPath() {
        return path;
    }
}
