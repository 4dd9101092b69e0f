// Stands in for SpinKit's Circle (com.github.ybq.android.spinkit.style): a drawable of twelve dots, one lit after the other while started.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class Circle extends Drawable implements Animatable, Runnable {
    private static final int DOTS = 12;
    private static final long FRAME_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int step;

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) return;
        float r = Math.min(b.width(), b.height()) / 2f;
        float dot = r / 6f;
        int alpha = paint.getAlpha();
        for (int i = 0; i < DOTS; i++) {
            double a = 2 * Math.PI * i / DOTS;
            float x = b.exactCenterX() + (float) Math.sin(a) * (r - dot);
            float y = b.exactCenterY() - (float) Math.cos(a) * (r - dot);
            int age = (step - i + DOTS) % DOTS;
            // In this stub each dot fades by how far it trails the lit one, moving one step every
            // 100 ms; SpinKit's Circle instead scales its twelve dots up and down in turn.
            paint.setAlpha(alpha * (DOTS - age) / DOTS);
            canvas.drawCircle(x, y, dot, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running) return;
        step = (step + 1) % DOTS;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
