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
import com.uber.autodispose.ScopeUtil
import com.umeng.analytics.MobclickAgent
import e.v.a.b
import e.v.a.d_2
import e.x.a.c
import e.x.a.k.h_2
import f.b.i_2

abstract class BaseActivity : AppCompatActivity() {
    var vtFilesVm: VTFilesVm? = null
    abstract fun getLayoutId(): Int
    abstract fun initView()
    open fun initData() {}

    fun launchActivity(clazz: Class<*>?, bundle: Bundle?) {
        val it = Intent()
        try {
            if (bundle != null) {
                it.putExtras(bundle)
            }
            // A null class throws here and, like any launch failure, is only logged.
            it.setClass(this, clazz!!)
            startActivity(it)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    object DismissCallback : e.r.a.d.a {
        override fun onDismiss() {
            // The handler is shared by all activities, so this cancels every pending delayed
            // dismissal, not just this one's.
            handler.removeCallbacksAndMessages(null)
        }
    }

    object DismissRunnable : Runnable {
        override fun run() {
            e.r.a.a.a()
        }
    }

    fun showLoadingDialog(text: String?) {
        val config = e.r.a.c.a.a_2().a
        config.b = false
        config.c = false
        config.k = 30
        config.v = 50
        config.w = 50
        config.r = 16
        config.s = 16
        config.t = 16
        config.u = 16
        config.q = R.style.animate_dialog_custom
        config.p = DismissCallback
        // Null or empty text both reach the dialog as null.
        if (TextUtils.isEmpty(text)) {
            e.r.a.a.a(this, null, config)
        } else {
            e.r.a.a.a(this, text, config)
        }
    }

    fun showToast(text: String?) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    fun <X> autoDisposable(): b<X> {
        // The returned scope is tied to this activity's ON_DESTROY event.
        val provider = e.v.a.k.b.a.a(this, Lifecycle.Event.ON_DESTROY)
        d_2.a(provider, "provider == null")
        val scope: i_2 = ScopeUtil.a(provider)
        d_2.a(scope, "scope == null")
        return e.v.a.a(scope)
    }

    fun dismissDialogDelayed() {
        // Dismissal runs 500 ms later on the shared handler; DismissCallback clears it if the
        // dialog closes first.
        handler.postDelayed(DismissRunnable, 500) //延时0.5秒关闭
    }

    fun clearCache() {
        val runtime = (e.x.a.b.a(this) as c).a() as h_2
        e.x.a.k.j.a(runtime.a).a(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //固定当前活动为竖屏显示
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        e.n.a.a.a(this, resources.getColor(R.color.white), 1)
        e.n.a.a.a(this)
        //活动管理器添加Activity到堆栈
        ActManager.instance.getActStack().add(this)
        val activityStack = ActManager.instance.getActStack()
        // Index 0 is the oldest tracked activity; the stack is never empty here because this
        // activity was just added.
        val first = activityStack[0]
        val stackInfo = "===activityStack===" + first.componentName
        setContentView(getLayoutId())
        // Fetched before initView and initData so both can use it; every activity gets the same
        // application-scoped instance.
        vtFilesVm =
            BaseApplication.instance.getViewModelProvider(this)[VTFilesVm::class.java]
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        val activityStack = ActManager.instance.getActStack()
        // The contains check keeps removal to once per activity.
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
         * Created on first use of the companion and bound to the looper of that thread.
         */
        var handler = Handler()
    }
}
