/*
 * Base activity that inflates the subclass layout and creates the view model named by its type
 * argument. It then runs the init hooks and turns the view model's state events into a loading
 * dialog or a toast. The dialog lives in the shared LoadingHolder slot, so showing and hiding act
 * on whichever dialog was last stored there.
 */
package com.misatia.scommon.base

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.brilavo.wedialog.dialogs.LoadingDialog
import com.misatia.scommon.entity.StateEvent
import java.lang.reflect.ParameterizedType
import lib.dialog.loading.LoadingHolder

abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {
    lateinit var viewModel: VM
    companion object {
        fun showToast(activity: BaseActivity<*>, type: Int, msg: String) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        }
    }
    fun showLoading() {
        // Returns when the stored dialog is already showing, so repeated LOADING events keep one
        // dialog.
        LoadingHolder.dialogFragment?.let {
            if (it.dialog?.isShowing == true) {
                return
            }
        }
        if (!isFinishing) {
            val loadingDialog = LoadingDialog()
            loadingDialog.text = ""
            LoadingHolder.dialogFragment = loadingDialog
            // Shown at once, so a second LOADING finds it showing instead of adding another.
            loadingDialog.showNow(supportFragmentManager, "")
        }
    }

    fun hideLoading() {
        LoadingHolder.dialogFragment?.dismissAllowingStateLoss()
        LoadingHolder.dialogFragment = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Reads the first type argument of the direct superclass, e.g. class X :
        // BaseActivity<UserVm>() yields UserVm; a superclass that is not parameterized leaves
        // viewModel unset.
        val type = this::class.java.genericSuperclass
        if (type is ParameterizedType) {
            val dataType = type.actualTypeArguments[0]
            val vmClass = (dataType as? Class<VM>) ?: BaseViewModel::class.java
            viewModel = ViewModelProvider(this).get(vmClass as Class<VM>)
        }
        // fails early when no view model could be created
        this.viewModel = viewModel
        // The init hooks run before the state observer is attached; a state set in them is still
        // delivered later, since LiveData hands its latest value to a newly active observer.
        initView()
        initListener()
        initData()
        viewModel.state.observe(this) {
            when (it.type) {
                StateEvent.LOADING -> {
                    showLoading()
                }
                StateEvent.LOADED -> {
                    LoadingHolder.dialogFragment?.dismissAllowingStateLoss()
                    LoadingHolder.dialogFragment = null
                }
                else -> {
                    // Any other type shows msg as a short toast; showToast does not use the type.
                    showToast(this, it.type, (it.msg?:""))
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
            // A null clazz throws here and, like a failed startActivity, is only logged, so the
            // call returns without navigating.
            intent.setClass(this, clazz!!)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun getLayoutId(): Int
    abstract fun initView()
    open fun initData() {
    }
    abstract fun initListener()
}
