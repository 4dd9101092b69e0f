/*
 * Serves a caller-built list of fragments to ViewPager2: pages are appended with addFragment, and
 * each position returns the stored instance.
 */
package sa.t2.ibraq.ui.homeApp

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomeAppPagerAdapter(fragmentManager: FragmentManager , lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Page order is the order of the addFragment calls.
     */
    private var listOfFragment = ArrayList<Fragment>()
    override fun getItemCount(): Int {
        return listOfFragment.size
    }

    override fun createFragment(position: Int): Fragment {
       return listOfFragment[position]
    }

    fun addFragment(fragment: Fragment) : Boolean{
         return listOfFragment.add(fragment)
    }
}
