/*
 * Supplies ViewPager2 with one PhotoEditorFragment per image Uri and passes each page its
 * position.
 */
package com.t2.imageeditor

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerAdapter(
    var arrayOfImages: ArrayList<Uri>,
    val fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Refers to the same list object as arrayOfImages, so removing from array also shrinks the
     * list that createFragment indexes.
     */
    var array = arrayOfImages
    override fun getItemCount(): Int {
        return array.size
    }

    override fun createFragment(position: Int): Fragment {
        return PhotoEditorFragment.newInstance(arrayOfImages[position], position)
    }

    fun remove(position: Int?) {
        position?.let {
            array.removeAt(position)
            // Removes the fragment at the same index in the manager's fragment list, synchronously
            // through commitNow, before the full rebind.
            fragmentManager.beginTransaction().remove(fragmentManager.fragments[position])
                .commitNow()
            notifyDataSetChanged()
        }
    }
}
