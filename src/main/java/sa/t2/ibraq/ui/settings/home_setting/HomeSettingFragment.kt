/*
 * Shows the user's avatar and nickname above a list of setting cells. Once the activity is
 * created, it gets a fragment-scoped `HomeSettingViewModel`, observes `getMyProfile` to fill the
 * header, and builds the list from `getCellModel` with `cellsListAdapter` handling clicks. Clicks
 * are dispatched by cell id: some follow navigation actions, some open bug-report or log screens,
 * one shares text through the host `PreferencesActivity`, and one starts `AppInfoActivity`. The
 * binding lives in a nullable field and is read through `getViewBinding`, which throws if called
 * before `onCreateView`.
 */
package sa.t2.ibraq.ui.settings.home_setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import java.io.File
import sa.t2.ibraq.AppController
import sa.t2.ibraq.R
import sa.t2.ibraq.databinding.HomeSettingFragmentBinding
import sa.t2.ibraq.db.model.UserEntity
import sa.t2.ibraq.helper.PreferencesHelper
import sa.t2.ibraq.helper.convertToThumnailURL
import sa.t2.ibraq.helper.loadCircleImage
import sa.t2.ibraq.helper.shareText
import sa.t2.ibraq.ui.homeApp.call_history.DividerDecoration
import sa.t2.ibraq.ui.settings.PreferencesActivity
import sa.t2.ibraq.ui.settings.app_info.AppInfoActivity
import sa.t2.ibraq.util.CircleCropTransformationWithBorder

/**
 * A fragment representing a list of Items.
 */
class HomeSettingFragment : Fragment() {
    private lateinit var viewModel: HomeSettingViewModel
    private var homeSettingFragmentBinding: HomeSettingFragmentBinding? = null


    /**
     * Valid only after `onCreateView` has assigned the binding; earlier calls throw
     * `NullPointerException`.
     */
    private fun getViewBinding() = homeSettingFragmentBinding ?: throw  NullPointerException()

    companion object {
        fun newInstance(): HomeSettingFragment {
            return HomeSettingFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeSettingFragmentBinding = HomeSettingFragmentBinding.inflate(layoutInflater, container, false)
        return getViewBinding().root
    }

    /**
     * The view exists by this point, so the profile observer is bound to `viewLifecycleOwner` and
     * stops when the view is destroyed, not when the fragment is.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // `ViewModelProvider(this)` scopes the view model to this fragment, so it is reused across
        // recreation of the same fragment.
        viewModel = ViewModelProvider(this)[HomeSettingViewModel::class.java]
        viewModel.getMyProfile().observe(viewLifecycleOwner) {
            initProfile(it)
        }
        initCellList()
    }

    /**
     * Runs once per view creation: it attaches a vertical layout manager, an adapter over the view
     * model's cell list and a divider built from a drawable and a dimension resource.
     */
    private fun initCellList() {
        val adapter = HomeSettingAdapter(viewModel.getCellModel(), cellsListAdapter)
        getViewBinding().cellsList.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            addItemDecoration(
                DividerDecoration(
                    context, R.drawable.divider_0_1,
                    resources.getDimensionPixelSize(R.dimen._42sdp)
                )
            )
        }
    }

    /**
     * Maps cell ids to actions, and ids not listed (such as 1) do nothing. Navigation actions are
     * resolved from the current destination, so those branches work only while this screen is the
     * current one.
     */
    private val cellsListAdapter = object :
        HomeSettingAdapter.HomeSettingAdapterListener {
        override fun onClick(id: Int) {
            when (id) {
                0 -> findNavController().navigate(R.id.action_navigation_home_setting_to_navigation_profile_setting)
                2 -> {
                    AppController.getInstance().reportIssue?.openBugReportScreen()
                }
                3 -> {
                    AppController.getInstance().reportIssue?.openLogDetails()
                }
                4 -> findNavController().navigate(R.id.action_navigation_home_setting_to_navigation_license_setting)
                // Assumes the host is `PreferencesActivity`; any other host makes the cast throw.
                5 -> {
                    (activity as PreferencesActivity).shareText(getString(R.string.share_out_app))
                }
                6 -> {
                    startActivity(Intent(activity, AppInfoActivity::class.java))
                }
                7 -> {
                    findNavController().navigate(R.id.action_navigation_home_setting_to_navigation_notificaiton_setting)

                }
                8 -> {
                    findNavController().navigate(R.id.action_navigation_home_setting_to_listIgnoreUserFragment)
                }
                9 -> {
                    findNavController().navigate(R.id.action_navigation_home_setting_to_networkDataSettingsFragment)
                }
                else -> {}
            }
        }

    }


    /**
     * An avatar URL containing `PreferencesHelper.matrixMediaServerURL` is treated as remote and
     * loaded as a thumbnail. Anything else is treated as a local file path. For example, a
     * server-hosted avatar takes the first branch, while a stored file path takes the Coil branch.
     * There, a missing or unreadable file shows the `ic_avatar` error image.
     */
    private fun initProfile(data: UserEntity) {
        if (data.avatarUrl.contains(PreferencesHelper.matrixMediaServerURL)) {
            getViewBinding().imageUser.loadCircleImage(data.avatarUrl.convertToThumnailURL())
        } else {
            // Local avatar file: load it with Coil as a bordered circle
            val imageView: ImageView = getViewBinding().imageUser
            val file = File(data.avatarUrl)
            val context: Context = imageView.context
            val imageLoader = Coil.imageLoader(context)
            val builder = ImageRequest.Builder(imageView.context)
                .data(file)
                .target(imageView)
            builder.scale(Scale.FILL)
            builder.transformations(CircleCropTransformationWithBorder())
            builder.error(R.drawable.ic_avatar)
            builder.placeholder(R.drawable.ic_avatar)
            // The request runs asynchronously, and the loaded image goes straight into the target
            // view.
            imageLoader.enqueue(builder.build())
        }
        getViewBinding().txtViewNickName.text = data.name
    }


}
