// Stands in for frescoimageviewer's ImageViewer (com.stfalcon.frescoimageviewer): a full-screen dialog showing one of a list of images, swiped by tapping.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewer {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Builder builder;
    private Dialog dialog;
    private int position;

    private ImageViewer(Builder builder) {
        this.builder = builder;
        this.position = builder.startPosition;
    }

    public void show() {
        Context context = builder.context;
        ImageView image = new ImageView(context);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        showImage(image);
        // A tap moves to the next image; after the last one the viewer closes.
        image.setOnClickListener(v -> {
            // Images change here by tapping, whereas the library pages between them by swiping.
            if (position + 1 < builder.images.size()) {
                position++;
                showImage(image);
            } else {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(image);
        if (!builder.hideStatusBar && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setOnDismissListener(d -> {
            if (builder.onDismissListener != null) builder.onDismissListener.onDismiss();
        });
        dialog.show();
    }

    private void showImage(ImageView image) {
        if (position < 0 || position >= builder.images.size()) return;
        String source = builder.images.get(position);
        Uri uri = source.startsWith("/") ? Uri.fromFile(new java.io.File(source)) : Uri.parse(source);
        String scheme = uri.getScheme();
        // Local files and content only; remote images are left to the loaders the app uses.
        if ("file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme)) {
            image.setImageURI(uri);
        } else {
            // Remote sources such as http URLs show nothing in this stub, while the library loads
            // them through Fresco.
            image.setImageDrawable(null);
        }
        image.setContentDescription(source);
    }

    public int getCurrentPosition() {
        return position;
    }

    public static class Builder {
        private final Context context;
        private final List<String> images;
        private int startPosition;
        private OnDismissListener onDismissListener;
        private boolean hideStatusBar = true;
        private boolean allowZooming = true;
        private boolean allowSwipeToDismiss = true;

        public Builder(Context context, List<String> images) {
            this.context = context;
            this.images = new ArrayList<>(images);
        }

        public Builder setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public Builder hideStatusBar(boolean hide) {
            hideStatusBar = hide;
            return this;
        }

        /**
         * This flag is stored but never read here, while the library's viewer zooms by pinch when
         * it is set.
         */
        public Builder allowZooming(boolean allow) {
            allowZooming = allow;
            return this;
        }

        /**
         * This flag is stored but never read here, while the library's viewer closes on a vertical
         * swipe when it is set.
         */
        public Builder allowSwipeToDismiss(boolean allow) {
            allowSwipeToDismiss = allow;
            return this;
        }

        public ImageViewer show() {
            ImageViewer viewer = new ImageViewer(this);
            viewer.show();
            return viewer;
        }
    }
}
