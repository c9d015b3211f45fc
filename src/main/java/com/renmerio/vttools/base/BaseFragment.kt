/*
 * Base for fragments: it inflates getLayoutId() without attaching the view to the container, then
 * in onViewCreated fetches the shared VTFilesVm and calls initView(). releaseViews() is an empty
 * hook that runs on every onDestroyView.
 */
package com.renmerio.vttools.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renmerio.vttools.ui.fragment.VTFilesVm

abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int
    abstract fun initView()
    /**
     * The same app-wide instance that the host activity holds; null before onViewCreated.
     */
    var vtFilesVm: VTFilesVm? = null

    fun launchActivity(
        clazz: Class<*>?,
        bundle: Bundle?,
    ) {
        try {
            // A null clazz or a detached fragment makes this throw, and the error is only printed.
            val intent = Intent(activity, clazz);
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Passes false because the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    open fun releaseViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vtFilesVm =
            (BaseApplication.instance).getViewModelProvider(requireActivity())[VTFilesVm::class.java]
        initView()
    }
}
