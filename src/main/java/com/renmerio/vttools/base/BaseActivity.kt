/*
 * Gives every screen a shared setup and a set of helpers. onCreate runs in a fixed order: keep the
 * screen on, lock portrait, style the status bar, register in ActManager, inflate getLayoutId(),
 * fetch the app-wide VTFilesVm, then call initView() and initData(), so both hooks can use the
 * layout and the view model. Loading dialogs go through MProgressDialog with one shared Handler:
 * dismissDialogDelayed posts a delayed dismiss, and closing the dialog clears that Handler's
 * queue. onDestroy takes the activity off ActManager's stack, and onPause and onResume report to
 * analytics.
 */
package com.renmerio.vttools.base

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.renmerio.vttools.R
import com.renmerio.vttools.ui.fragment.VTFilesVm
import app.user.common.util.StatusBarHelper
import com.maning.mndialoglibrary.MProgressDialog
import com.maning.mndialoglibrary.config.MDialogConfig
import com.maning.mndialoglibrary.listeners.OnDialogDismissListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.AutoDisposeConverter
import com.uber.autodispose.Scopes
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.AndPermission
import io.reactivex.CompletableSource

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Null until onCreate sets it just before initView; it is the same instance every activity and
     * fragment gets, because it comes from the application's store.
     */
    var vtFilesVm: VTFilesVm? = null
    abstract fun getLayoutId(): Int
    abstract fun initView()
    open fun initData() {}

    fun launchActivity(clazz: Class<*>?, bundle: Bundle?) {
        val intent = Intent()
        try {
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            // A null clazz throws here and, like any failure to start, is only printed and not
            // rethrown.
            intent.setClass(this, clazz!!)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    object DismissCallback : OnDialogDismissListener {
        override fun onDismiss() {
            // Drops every pending callback on the shared handler, including a queued
            // DismissRunnable, whenever the dialog closes for any reason.
            handler.removeCallbacksAndMessages(null)
        }
    }

    object DismissRunnable : Runnable {
        override fun run() {
            MProgressDialog.dismissProgress()
        }
    }

    fun showLoadingDialog(text: String?) {
        val config = MDialogConfig.Builder().build()
        config.canceledOnTouchOutside = false
        config.cancelable = false
        config.progressSize = 30
        config.imgWidth = 50
        config.imgHeight = 50
        config.paddingLeft = 16
        config.paddingTop = 16
        config.paddingRight = 16
        config.paddingBottom = 16
        config.animationID = R.style.animate_dialog_custom
        config.onDialogDismissListener = DismissCallback
        // A null or empty text shows the spinner with no label.
        if (TextUtils.isEmpty(text)) {
            MProgressDialog.showProgress(this, null, config)
        } else {
            MProgressDialog.showProgress(this, text, config)
        }
    }

    fun showToast(text: String?) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Used with RxJava's as(...), so the stream is disposed when this activity reaches ON_DESTROY.
     */
    fun <X> autoDisposable(): AutoDisposeConverter<X> {
        val provider = AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
        requireNotNull(provider) { "provider == null" }
        val scope: CompletableSource = Scopes.completableOf(provider)
        requireNotNull(scope) { "scope == null" }
        return AutoDispose.autoDisposable(scope)
    }

    fun dismissDialogDelayed() {
        // If the dialog closes before the delay ends, DismissCallback removes this pending
        // dismiss.
        handler.postDelayed(DismissRunnable, 500) //延时0.5秒关闭
    }

    /** Opens this app's page in the system settings, where refused permissions can be granted. */
    fun goToAppSettings() {
        val runtime = AndPermission.with(this).runtime()
        runtime.setting().start(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //固定当前活动为竖屏显示
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        StatusBarHelper.setColor(this, resources.getColor(R.color.white), 1)
        StatusBarHelper.setLightMode(this)
        //活动管理器添加Activity到堆栈
        ActManager.instance.getActStack().add(this)
        setContentView(getLayoutId())
        vtFilesVm =
            BaseApplication.instance.getViewModelProvider(this)[VTFilesVm::class.java]
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        val activityStack = ActManager.instance.getActStack()
        // Only an activity still on the stack is removed, so a second call finds nothing to do.
        if (activityStack.contains(this)) {
            finish()
            activityStack.remove(this)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    companion object {
        /**
         * One Handler for all activities, bound to the looper of the thread that first touches
         * this companion.
         */
        var handler = Handler()
    }
}
