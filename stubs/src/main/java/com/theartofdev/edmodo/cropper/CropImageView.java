// Stands in for the image cropper's CropImageView (com.theartofdev.edmodo.cropper): shows a bitmap with a crop rectangle and cuts that rectangle out.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {

    public enum ScaleType { FIT_CENTER, CENTER, CENTER_CROP, CENTER_INSIDE }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /** In bitmap pixels. */
    private Rect cropRect;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3f);
    }

    public void setScaleType(ScaleType type) {
        setScaleType(android.widget.ImageView.ScaleType.valueOf(type.name()));
    }

    /** Shows the bitmap with the crop window inset by a tenth on each side. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        int dx = bitmap.getWidth() / 10;
        int dy = bitmap.getHeight() / 10;
        cropRect = new Rect(dx, dy, bitmap.getWidth() - dx, bitmap.getHeight() - dy);
        setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getCropRect() {
        return cropRect == null ? null : new Rect(cropRect);
    }

    /** Sets the crop window, in bitmap pixels; it is clipped to the bitmap. */
    public void setCropRect(Rect rect) {
        if (bitmap == null) return;
        Rect r = new Rect(rect);
        if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) return;
        cropRect = r;
        invalidate();
    }

    /** Turns the bitmap by the given degrees; the crop window is reset. */
    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect == null) return null;
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect == null) return;
        RectF shown = new RectF(cropRect);
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(shown, framePaint);
    }
}
