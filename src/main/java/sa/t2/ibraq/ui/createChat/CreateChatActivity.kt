/*
 * Hosts the create-chat navigation flow: the room type requested by the launching intent is stored
 * in the activity-scoped CreateChatViewModel before the nav host layout is inflated. Back, from
 * the system button or the toolbar arrow, finishes the activity at the start destination and
 * otherwise navigates to the contact picker.
 */
package sa.t2.ibraq.ui.createChat

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import sa.t2.ibraq.R
import sa.t2.ibraq.db.enum_.RoomType
import sa.t2.ibraq.ui.base.BaseActivity

class CreateChatActivity: BaseActivity() {
    private lateinit var createChatViewModel: CreateChatViewModel

    companion object {
        /**
         * Intent extra key that holds the room type as its integer code.
         */
        val CHAT_TYPE = "chatType"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createChatViewModel = ViewModelProviders.of(this).get(CreateChatViewModel::class.java)
        createChatViewModel.apply {
            // A missing extra falls back to GROUP, and so does a code that fromInt cannot map.
            roomType = RoomType.fromInt(intent.getIntExtra(CHAT_TYPE, RoomType.GROUP.code))  ?: RoomType.GROUP
        }
        // Set after the room type, which the contact picker's title reads when it is created
        setContentView(R.layout.activity_create_chat)
        val navController = findNavController(R.id.nav_host_fragment)
        // Each ID in the set is treated as a top level destination.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_select_contact,R.id.navigation_create_group
            )
        )
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so the back arrow shows with the custom icon, even on the top-level
        // destinations.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Sends the toolbar arrow through the same back handling as the system button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {

    val startDestId = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.findNavController().graph.startDestination
    val currentDestId = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.findNavController().currentDestination?.id
    // Any destination other than the start is left through the create-group-to-select-contact
    // action instead of a back stack pop.
    if (startDestId == currentDestId) {
        super.onBackPressed()
    } else {
       supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.findNavController().navigate(R.id.action_navigation_create_group_to_navigation_select_contact)
    }
    }
}
