/*
 * Hosts the app's four-page main screen: a NoScrollViewPager holds the home, tools, files and mine
 * fragments, and a RadioGroup switches pages without animation through onCheckedChanged. Unless
 * the stored "app.privacy" value is "0", initView shows a privacy dialog built around a WebView.
 * Accepting it reaches onPrivacyAccepted, which asks for phone-state permission once and then
 * starts the device-id SDK. A broadcast receiver on the SConfig context turns the login and baidu
 * actions into uploads of device info, and the other actions into tab switches; onDestroy
 * unregisters it. getCachedView memoizes findViewById and is shared by the companion helpers.
 */
package com.renmerio.vttools.ui

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.StrictMode
import android.provider.Settings
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bun.miitmdid.core.MdidSdkHelper
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.entity.VObdResp
import com.renmerio.vttools.ui.fragment.FilesFragment
import com.renmerio.vttools.ui.fragment.HomeFragment
import com.renmerio.vttools.ui.fragment.ToolsFragment
import com.renmerio.vttools.view.MyViewPagerAdapter
import com.renmerio.vttools.view.NoScrollViewPager
import com.google.gson.Gson
import com.misatia.scommon.SConfig
import com.yanzhenjie.permission.AndPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import com.misatia.usercommon.ui.MineFragment
import common.data.FileRepository
import app.net.ApiService
import app.net.ErrorSwallower
import app.ui.callback.MainListLogObserver
import app.ui.callback.OaidIdentifierListener
import app.ui.callback.ObdResponseSink
import app.media.ChannelUtil
import app.media.PrivacyCallback
import app.media.PrivacyConfirmListener
import app.media.PrivacyDismissListener
import shared.tools.app.widget.PermissionRequestBuilder
import java.nio.charset.StandardCharsets
import java.util.HashMap
import java.util.UUID
import kotlin.system.exitProcess

class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener, PrivacyCallback {
	private var homeFragment: HomeFragment? = null
	private var toolsFragment: ToolsFragment? = null
	private var filesFragment: FilesFragment? = null
	/**
	 * Page order here is the ViewPager order: index 0 home, 1 tools, 2 files, 3 mine.
	 * onCheckedChanged relies on this mapping.
	 */
	private var fragmentList: ArrayList<Fragment>? = null
	private var pagerAdapter: MyViewPagerAdapter? = null
	private var receiver: BroadcastReceiver? = null
	/**
	 * Time of the last back press that only showed the toast, in millis. It starts at 0, so the
	 * first press always just shows the toast.
	 */
	private var lastBackPressTime: Long = 0
	/**
	 * Created on the first getCachedView call. It maps view ids to looked-up views, null results
	 * included.
	 */
	private var viewCache: HashMap<Int, View?>? = null

	override fun getLayoutId(): Int {
		// An empty VmPolicy has no StrictMode VM checks or penalties, so setting it replaces any
		// earlier VM policy with none.
		val vmPolicy = StrictMode.VmPolicy.Builder().build()
		StrictMode.setVmPolicy(vmPolicy)
		return R.layout.activity_main
	}


	override fun initView() {
		// Each piece is created only while it is still null, so calling initView again reuses the
		// same fragments, list and adapter instead of adding duplicate pages.
		if (homeFragment == null) homeFragment = HomeFragment()
		if (toolsFragment == null) toolsFragment = ToolsFragment()
		if (filesFragment == null) filesFragment = FilesFragment()
		if (fragmentList == null) {
			fragmentList = ArrayList()
			fragmentList?.add(homeFragment!!)
			fragmentList?.add(toolsFragment!!)
			fragmentList?.add(filesFragment!!)
			fragmentList?.add(MineFragment.newInstance())
		}
		if (pagerAdapter == null) {
			pagerAdapter = MyViewPagerAdapter(
				supportFragmentManager,
				fragmentList
			)
			val viewPager =
				getCachedView(R.id.vp_main) as NoScrollViewPager?
			viewPager?.adapter = pagerAdapter
			// A limit of 3 keeps pages up to three positions from the current one, so all four
			// fragments stay attached while switching.
			viewPager?.offscreenPageLimit = 3
		}
		// The dialog appears on every start until the stored value reads exactly "0"; any other
		// value, including none, shows it.
		if ("0" != FileRepository.getString("app.privacy")) {
			val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_webview, null)
			val webView = dialogView.findViewById<WebView>(R.id.webview)
			val agree = dialogView.findViewById<Button>(R.id.button_agree)
			val notagree = dialogView.findViewById<TextView>(R.id.button_notagree)
			// From API 23 the builder wraps this activity in a ContextThemeWrapper with a null
			// theme; older versions use the activity directly.
			val builder = if (Build.VERSION.SDK_INT >= 23) {
				AlertDialog.Builder(ContextThemeWrapper(this, null))
			} else {
				AlertDialog.Builder(this)
			}
			webView.settings.builtInZoomControls = false
			webView.settings.javaScriptEnabled = true
			webView.isVerticalScrollBarEnabled = true
			webView.isHorizontalScrollBarEnabled = false
			// The page comes from the host that the "vttools.host" setting names, when it is set.
			webView.loadUrl((System.getProperty("vttools.host") ?: "https://app-api.example/") + "h5/home_page_prompt.html?")
			builder.setView(dialogView)
			val alertDialog = builder.create()
			alertDialog.show()
			// Both listeners get the dialog, and this activity as the PrivacyCallback.
			agree.setOnClickListener(PrivacyConfirmListener(alertDialog, this))
			notagree.setOnClickListener(PrivacyDismissListener(alertDialog, this))
		}
		val rg = getCachedView(R.id.rg_control) as RadioGroup?
		rg?.setOnCheckedChangeListener(this)
		// Actions are matched by substring in this order, so the first matching branch wins. Each
		// of the five registered actions contains only one key: "action_broadcastlogin" uploads
		// with type "0", and "action_broadcastbaidu" uploads with type "2".
		receiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				when {
					intent.action!!.contains("login") -> {
						uploadUserInfo(this@MainActivity, "0")
					}
					intent.action!!.contains("baidu") -> {
						uploadUserInfo(this@MainActivity, "2")
					}
					intent.action!!.contains("mine") -> {
						selectMineTab(this@MainActivity)
					}
					intent.action!!.contains("action_result_file")
							|| intent.action!!.contains("action_main_files") -> {
						// Clicking the files radio button goes through onCheckedChanged, so the
						// pager moves to page 2 and the checked tab changes together.
						val rbFiles =
							getCachedView(R.id.rb_files) as RadioButton?
						rbFiles?.performClick()
					}
				}
			}
		}
		val intentFilter = IntentFilter("action_broadcastmine")
		intentFilter.addAction("action_broadcastlogin")
		intentFilter.addAction("action_broadcastbaidu")
		intentFilter.addAction("action_broadcastaction_result_file")
		intentFilter.addAction("action_broadcastaction_main_files")
		// It is registered on the SConfig context rather than on the activity, and the receiver
		// holds this activity. That is why onDestroy must unregister it.
		receiver?.let {
			SConfig.context.registerReceiver(it, intentFilter)
		}
		// It is observed with this activity as the lifecycle owner. Nothing is observed if
		// vtFilesVm or its files are null.
		vtFilesVm?.files?.observe(this, MainListLogObserver.instance)
	}

	override fun initData() {
	}

	override fun onDestroy() {
		super.onDestroy()
		// The receiver registered on the application context goes with this screen.
		receiver?.let { SConfig.context.unregisterReceiver(it) }
	}

	/**
	 * Example: a toast at 8,500 ms and a second press at 10,000 ms differ by 1,500 ≤ 2,000, so the
	 * activity finishes. A press at 11,000 ms would instead show the toast again and restart the
	 * window.
	 */
	override fun onBackPressed() {
		// 判断用户是否在两秒之内连续点击返回键，
		if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
			// 连续点击返回键，退出程序
			finish()
			// exitProcess ends the whole process right after finish, not just this screen.
			exitProcess(0)
		} else {
			// 提示用户再按一次退出程序，并设置成员变量
			Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
			lastBackPressTime = System.currentTimeMillis()
		}
	}

	/**
	 * The RadioGroup passes the checked button id as i. Ids other than the four tabs leave the
	 * page unchanged. Passing false to setCurrentItem jumps without a scroll animation.
	 */
	override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
		when (i) {
			R.id.rb_home -> {
				val vp =
					getCachedView(R.id.vp_main) as NoScrollViewPager?
				vp?.setCurrentItem(0, false)
			}
			R.id.rb_tools -> {
				val vp =
					getCachedView(R.id.vp_main) as NoScrollViewPager?
				vp?.setCurrentItem(1, false)
			}
			R.id.rb_files -> {
				val vp =
					getCachedView(R.id.vp_main) as NoScrollViewPager?
				vp?.setCurrentItem(2, false)
			}
			R.id.rb_mine -> {
				val vp =
					getCachedView(R.id.vp_main) as NoScrollViewPager?
				vp?.setCurrentItem(3, false)
			}
		}
		// This runs after every check change, matched or not, and clears vtFilesVm's loading flag
		// if present.
		vtFilesVm?.loading?.value = false
	}

	/**
	 * The "first_oaid" marker is saved before the permission request starts. The request and
	 * initDeviceId therefore run only while the marker is still empty, even if the user denies.
	 */
	override fun onPrivacyAccepted() {
		if (TextUtils.isEmpty(FileRepository.getString("first_oaid"))) {
			FileRepository.save("first_oaid", "first_oaid")
			AndPermission
				.with(this)
				.runtime()
				.permission("android.permission.READ_PHONE_STATE")
				.rationale(PermissionRequestBuilder())
				.onGranted {
					// Granted and denied both call initDeviceId, so the SDK is started either way.
					initDeviceId(this)
				}
				.onDenied {
					initDeviceId(this)
				}.start()
		}
	}

	/**
	 * Looks up a view once and caches it. A null result is stored too, but because null reads as
	 * missing, the next call runs findViewById again.
	 */
	@Suppress("UNCHECKED_CAST")
	fun getCachedView(id: Int): View? {
		if (viewCache == null)
			viewCache =
				HashMap()
		val view = viewCache!![id]
		if (view == null) {
			viewCache!![id] =  findViewById(id)
		}
		return viewCache!![id]
	}

	companion object {

		/**
		 * Clicking rb_mine goes through onCheckedChanged, which shows page 3.
		 */
		fun selectMineTab(activity: MainActivity) {
			(activity.getCachedView(R.id.rb_mine) as RadioButton?)?.performClick()
		}

		/**
		 * InitSdk gets the application context rather than the activity, along with an
		 * OaidIdentifierListener built for this activity.
		 */
		fun initDeviceId(activity: MainActivity) {
			MdidSdkHelper.InitSdk(
				activity.applicationContext,
				true,
				OaidIdentifierListener(activity)
			)
		}

		/**
		 * Builds a VOData from device identifiers, serializes it with Gson and posts it as JSON
		 * through sendDealerDevice. If anything in the outer try throws, the fields after that
		 * point stay unset, but the request is still sent.
		 */
		fun uploadUserInfo(activity: MainActivity, type: String) {
			val data = VObdResp.VOData()
			try {
				data.imei = ChannelUtil.getImei()
				data.oaid = FileRepository.getString("OAID")
				var androidid: String
				try {
					// nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always
					// maps to the same string. A null id throws at toByteArray and, like any other
					// error, yields "0".
					androidid = UUID.nameUUIDFromBytes(
						Settings.Secure.getString(
							activity.contentResolver,
							Settings.Secure.ANDROID_ID
						).toByteArray(StandardCharsets.UTF_8)
					).toString()
				} catch (e: Exception) {
					androidid = "0"
				}
				data.androidid = androidid
				data.type = type
				data.mac = ChannelUtil.getMac()
				data.ip = ChannelUtil.getIp()
				val ua = System.getProperty("http.agent")
				data.ua = ua
			} catch (e: Exception) {
			}
			val str = Gson().toJson(data)
			val body = RequestBody.create(MediaType.parse("application/json"), str)
			// The later observeOn wins, so ObdResponseSink and ErrorSwallower run on the main
			// thread.
			ApiService
				.getInstance()
				.sendDealerDevice(body)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.`as`(
					activity.autoDisposable()
				)
				.subscribe(ObdResponseSink.instance, ErrorSwallower.instance)
		}
	}


}
