// Stands in for CounterFab (com.andremion.counterfab): a FloatingActionButton that keeps a count (shown as its content description).
package com.andremion.counterfab;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class CounterFab extends FloatingActionButton {
    private int count;

    public CounterFab(Context context) {
        super(context);
    }

    public CounterFab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        setContentDescription(this.count > 0 ? String.valueOf(this.count) : null);
        invalidate();
    }

    public void increase() {
        setCount(count + 1);
    }
}
