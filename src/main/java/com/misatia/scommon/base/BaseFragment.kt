/*
 * Base fragment that inflates the mine page layout unless a subclass overrides this, creates the
 * view model from the subclass's type argument once the view exists, and forwards LOADING and
 * LOADED events to the companion helpers. For a MineFragment it also wires the click listeners,
 * registers a login receiver on the activity and observes the user. It undoes the receiver and
 * view cache in onDestroyView. A MineFragment's view model must be a UserVm, or the cast throws.
 */
package com.misatia.scommon.base

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.misatia.scommon.entity.StateEvent
import com.misatia.usercommon.R
import com.misatia.usercommon.ui.MineFragment
import com.misatia.usercommon.ui.MineFragmentReceiver
import com.misatia.usercommon.vm.UserVm
import java.lang.reflect.ParameterizedType
import kotlinx.android.synthetic.main.fragment_mine.*
import user.ui.helper.UserInfoObserver

abstract class BaseFragment<VM : BaseViewModel> : Fragment() {
    lateinit var viewModel: VM
    /**
     * Resolved on first use and then kept; requireActivity throws if the fragment is not attached
     * at that moment.
     */
    val hostActivity by lazy {
        requireActivity()
    }
    companion object {
        fun showLoading(fragment: BaseFragment<*>,msg: String?) {
        }
        fun hideLoading(fragment: BaseFragment<*>) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver registered with this view goes with it.
        (this as? MineFragment)?.receiver?.let { activity?.unregisterReceiver(it) }
        (this as? MineFragment)?.viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same lookup as in BaseActivity: the first type argument of the direct superclass picks
        // the view model class.
        val type = this::class.java.genericSuperclass
        if (type is ParameterizedType) {
            val dataType = type.actualTypeArguments[0]
            val vmClass = (dataType as? Class<VM>) ?: BaseViewModel::class.java
            viewModel = ViewModelProvider(this).get(vmClass as Class<VM>)
        }
        // fails early when no view model could be created
        this.viewModel = viewModel
        // click listeners, login receiver and user observer of the mine page
        (this as? MineFragment)?.apply {
            // MineFragment is passed as the listener, so it handles these clicks itself.
            tv_pay.setOnClickListener(this)
            ll_login.setOnClickListener(this)
            ll_server.setOnClickListener(this)
            ll_help.setOnClickListener(this)
            feedback.setOnClickListener(this)
            ll_about.setOnClickListener(this)

            // A new receiver is registered on the activity each time the view is created, and
            // unregistered with the view; SConfig.sendAction("login") reaches it.
            receiver = MineFragmentReceiver(this@apply)
            activity?.registerReceiver(
                receiver, IntentFilter("action_broadcastlogin")
            )
            (this@apply.viewModel as UserVm).user.observe(
                viewLifecycleOwner,
                    UserInfoObserver(this@apply)
            )
        }
        // Bound to the view lifecycle, so the observer is dropped with the view and re-added on
        // the next onViewCreated without doubling; other event types are ignored.
        viewModel.state.observe(viewLifecycleOwner) { stateEvent ->
            when (stateEvent.type) {
                StateEvent.LOADING -> {
                    showLoading(this, stateEvent.msg)
                }
                StateEvent.LOADED -> {
                    hideLoading(this)
                }
            }
        }
    }
    fun navigateTo(clazz: Class<*>?, bundle: Bundle?) {
        val intent = Intent()
        try {
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            // The host activity serves as the context; a null clazz throws and is only logged.
            intent.setClass(hostActivity, clazz!!)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
