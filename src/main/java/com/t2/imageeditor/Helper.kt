package com.t2.imageeditor

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

fun ViewPager2.reduceDragSensitivity() {
    // Reads private fields by reflection; if a field name is absent, getDeclaredField throws
    // NoSuchFieldException.
    val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
    recyclerViewField.isAccessible = true
    val recyclerView = recyclerViewField.get(this) as RecyclerView

    // a larger touch slop makes the pager less eager to start a swipe
    val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
    touchSlopField.isAccessible = true
    val touchSlop = touchSlopField.get(recyclerView) as Int
    // For example, a slop of 10 px becomes 80 px.
    touchSlopField.set(recyclerView, touchSlop * 8)
}
