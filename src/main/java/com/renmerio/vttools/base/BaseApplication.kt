/*
 * Owns the app-wide ViewModelStore and passes its lifecycle on to every module application that
 * AppJoint reports. In onCreate it publishes itself as instance and builds the store and the
 * factory. It then sets up FFmpeg debugging, analytics, crash reporting, MMKV and SConfig, and
 * only after that calls each module's onCreate. Configuration, memory and terminate callbacks
 * reach the modules the same way, after the super call. getViewModelProvider relies on appFactory,
 * so it works only once onCreate has run.
 */
package com.renmerio.vttools.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.misatia.scommon.SConfig
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.zhaisoft.lib.updater.UpdaterApplication
import app.media.ChannelUtil
import io.github.prototypez.appjoint.AppJoint
import io.github.prototypez.appjoint.core.AppSpec
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.lang.reflect.InvocationTargetException

@AppSpec
class BaseApplication : UpdaterApplication(), ViewModelStoreOwner {

    /**
     * Created once in onCreate; view models put in it stay for as long as this application object
     * exists.
     */
    lateinit var appViewModelStore: ViewModelStore
    lateinit var appFactory: ViewModelProvider.Factory

    companion object {
        /**
         * Assigned at the start of onCreate; reading it any earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApplication
    }

    /**
     * ViewModels come from the application-wide store, so all activities and fragments share one
     * instance per class. It needs appFactory, which exists only after onCreate.
     */
    fun getViewModelProvider(activity: Activity): ViewModelProvider {
        if (activity.application == null) {
            throw IllegalStateException("Your activity is not yet attached to the Application instance.You can't request ViewModel before onCreate call.")
        }
        // The owner is the application, not the activity, so the activity only supplies the
        // application reference; the cast fails if the app runs under another Application class.
        return ViewModelProvider(
            activity.application as  BaseApplication, appFactory
        )
    }

    override fun getViewModelStore(): ViewModelStore {
        return appViewModelStore
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        for (application in AppJoint.get().moduleApplications()) {
            try {
                // Looked up on ContextWrapper, where the method is protected; setting it
                // accessible lets each module application be attached to the same base context.
                val method = ContextWrapper::class.java.getDeclaredMethod(
                    "attachBaseContext",
                    Context::class.java
                )
                method.isAccessible = true
                method.invoke(application, base)
            } catch (e: NoSuchMethodException) {
                // Each of the three reflection failures is only printed, and the loop goes on to
                // the next module.
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        for (application in AppJoint.get().moduleApplications()) {
            application.onConfigurationChanged(newConfig)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, so that code run later in onCreate, including the modules' onCreate calls,
        // can read instance.
        instance = this
        appViewModelStore = ViewModelStore()
        // AndroidViewModelFactory lets AndroidViewModel subclasses receive this application in
        // their constructor.
        appFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(this)
        RxFFmpegInvoke.getInstance().setDebug(false)
        // Analytics and the crash report both take their channel from ChannelUtil.getChannel().
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            ChannelUtil.getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        );
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        val strategy = CrashReport.UserStrategy(applicationContext)
        strategy.appChannel = ChannelUtil.getChannel()
        CrashReport.setIsDevelopmentDevice(applicationContext, false)
        CrashReport.initCrashReport(
            applicationContext,
            "YOUR_BUGLY_APP_ID",
            false,
            strategy
        )
        Log.i("=====", "======Debug==false")
        SConfig.registered = false
        SConfig.context = applicationContext
        MMKV.initialize(this)
        // Reads from the SConfig.context assigned just above, so that assignment must stay before
        // this one.
        SConfig.resources = SConfig.context.resources
        // Throws a NullPointerException if resources came back null.
        SConfig.config = SConfig.resources!!.configuration
        // Modules start last, when the libraries and SConfig above are ready.
        for (application in AppJoint.get().moduleApplications()) {
            application.onCreate()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        for (application in AppJoint.get().moduleApplications()) {
            application.onLowMemory()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        for (application in AppJoint.get().moduleApplications()) {
            application.onTerminate()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        for (application in AppJoint.get().moduleApplications()) {
            application.onTrimMemory(level)
        }
    }

}
