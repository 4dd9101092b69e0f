/*
 * Shows the user's ignored users in a RecyclerView and lets them unblock one after confirming in a
 * dialog. The binding exists only between onCreateView and onDestroyView. onActivityCreated runs
 * after onCreateView and builds the adapter, sets up the list and observes the view model's
 * ignored users. Each emission replaces the adapter's contents. Unblocking goes through the view
 * model and then removes the row locally rather than reloading.
 */
package sa.t2.ibraq.ui.settings.ignore_user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.ListIgnoreUserFragmentBinding
import sa.t2.ibraq.helper.toastAlert
import sa.t2.ibraq.ui.homeApp.call_history.DividerDecoration

class ListIgnoreUserFragment : Fragment() {

   companion object {
      fun newInstance() = ListIgnoreUserFragment()
   }

   private lateinit var viewModel: ListIgnoreUserViewModel

   private var _listIgnoreUserFragmentBinding: ListIgnoreUserFragmentBinding? = null
   /**
    * Non-null accessor that is valid only while the view exists; reading it before onCreateView or
    * after onDestroyView throws.
    */
   private val viewBinding: ListIgnoreUserFragmentBinding
      get() = _listIgnoreUserFragmentBinding!!
   var ignoredUsersAdapter: IgnoreUsersAdapter? = null

   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      _listIgnoreUserFragmentBinding =
         ListIgnoreUserFragmentBinding.inflate(inflater, container, false)

      return viewBinding.root
   }

   override fun onDestroyView() {
      // Detaching the adapter before dropping the binding releases the RecyclerView's reference to
      // it once the view goes away.
      viewBinding.recyclerview.adapter = null
      _listIgnoreUserFragmentBinding = null
      super.onDestroyView()
   }

   override fun onActivityCreated(savedInstanceState: Bundle?) {
      super.onActivityCreated(savedInstanceState)
      viewModel = ViewModelProvider(this).get(ListIgnoreUserViewModel::class.java)
      ignoredUsersAdapter =
         IgnoreUsersAdapter(
            mutableListOf(),
            object : IgnoreUsersAdapter.IgnoreUsersAdapterListener {
               override fun unBlock(id: String, name: String, position: Int) {
                  unBlockAlert(id, name, position)
               }
            })

      viewBinding.recyclerview.apply {
         layoutManager = LinearLayoutManager(context)
         adapter = ignoredUsersAdapter
         addItemDecoration(
            DividerDecoration(
               context,
               R.drawable.divider_0_1,
               resources.getDimensionPixelSize(R.dimen._57sdp)
            )
         )
      }
      // Tied to viewLifecycleOwner so the subscription ends with the view; since each read of
      // ignoredUser builds a new LiveData, this observes a single load.
      viewModel.ignoredUser.observe(viewLifecycleOwner,
         Observer {
            ignoredUsersAdapter?.update(it.toMutableList())
         })
   }

   fun unBlockAlert(id: String, name: String, position: Int) {
      MaterialDialog(requireActivity()).show {
         cornerRadius(16f)
         message(text = getString(R.string.un_block_validation, name))
         positiveButton(R.string.unblock) {
            toastAlert(getString(R.string.unblock_success, name))
            viewModel.unBlockUser(id)
            // Removes the row at the position captured when the dialog was shown; the list is not
            // fetched again after unblocking.
            ignoredUsersAdapter?.remove(position)
         }
         negativeButton(R.string.cancel) {
            it.dismiss()
         }
      }
   }
}
