/*
 * Lists audio files found by a background directory scan and lets the user filter them by name or
 * open one. Once storage permission is granted, initData scans external storage, and the
 * SelectFileView can pick other roots through initScanFile. ImportScanListener shares this
 * activity's state: it clears and fills files from scan threads, counts them in fileCount, and
 * refreshes mAdapter through mainScope when the scan completes. mAdapter and emptyView are set
 * only in initRecyclerView, so it must run before either is used.
 */
package com.renmerio.vttools.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.ImportFileResultCallback
import shared.tools.app.widget.PermissionRequestBuilder
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import com.renmerio.vttools.ui.adapter.FilesAdapter
import com.renmerio.vttools.utils.ScanUtil
import com.renmerio.vttools.view.SelectFileView
import com.misatia.scommon.entity.VTFile
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import java.util.concurrent.CopyOnWriteArrayList

class  ImportActivity : BaseActivity(), View.OnClickListener, TextWatcher {

  /**
   * Raised by ImportScanListener for each file found, and reset to 0 both when a scan starts and
   * when it completes.
   */
  var fileCount = 0
  /** The scope of the scan's list updates, cancelled with this screen. */
  val mainScope = MainScope()
  /**
   * Written from the scan's threads while read here on the UI thread; iteration sees a snapshot,
   * so adds during a scan don't break the filter loop.
   */
  var files: CopyOnWriteArrayList<VTFile> = CopyOnWriteArrayList()
  lateinit var mAdapter: FilesAdapter
  lateinit var emptyView: View
  var scanUtil : ScanUtil? = null

  // 必须在界面启动前注册，不能在点击时注册
  private val resultLauncher: ActivityResultLauncher<Intent> =
    registerForActivityResult(
      ActivityResultContracts.StartActivityForResult(),
      ImportFileResultCallback(this)
    )



  /**
   * Matches are case-sensitive substrings of the file name: "rec" keeps "record1.mp3" but drops
   * "Rec2.mp3". An empty key shows the shared list itself again. Each entry needs a non-null file,
   * which ImportScanListener always sets.
   */
  override fun afterTextChanged(editable: Editable?) {
    val key = editable.toString()
    val matches : MutableList<VTFile> = ArrayList()
    for( i in files){
      if( i.file!!.name.contains(key)) matches.add(i)
    }
    if(!TextUtils.isEmpty(key)){
      mAdapter.setNewData(matches)
      mAdapter.notifyDataSetChanged()
    }else{
      mAdapter.setNewData(files)
      mAdapter.notifyDataSetChanged()
    }
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

  }

  override fun getLayoutId(): Int {
    return  R.layout.activity_import
  }

  @RequiresApi(Build.VERSION_CODES.M)
  override fun initData() {
    // Type 3 falls to the external storage root in initScanFile; any denial closes this screen.
    val request = AndPermission.with(this).runtime().permission("android.permission.READ_EXTERNAL_STORAGE")
    request.rationale(PermissionRequestBuilder())
    request.onGranted(Action {
      initScanFile( this@ImportActivity,3)
    })
    request.onDenied(Action {
      onStoragePermissionResult(this@ImportActivity,it as MutableList<String>)
    })
    request.start()
  }

  override fun initView() {
    try{
      initTitleBar()
      val views = arrayOf<View>(findViewById(R.id.im_back), findViewById(R.id.tv_title_more))
      for (view in views) view.setOnClickListener(this)
      initRecyclerView()
      findViewById<SelectFileView>(R.id.selectView).run {
        // The position is passed straight through as the scan type: 1 and 2 pick ScanUtil.qq_mm
        // and ScanUtil.wx_mm, anything else external storage.
        listener = object : SelectFileView.OnFileSelectListener {
          override fun onSelect(pos: Int) {
            initScanFile( this@ImportActivity,pos)
          }
        }
        recyclerView = this@ImportActivity.findViewById(R.id.recycle)
      }


      findViewById<EditText>(R.id.et_search)?.run {
        addTextChangedListener(this@ImportActivity)
      }
    }catch (e : Exception){

    }


  }


  private fun initRecyclerView(){
    // The adapter wraps the same list ImportScanListener fills, so found files appear on the next
    // notify.
    mAdapter = FilesAdapter(files)
    findViewById<RecyclerView>(R.id.recycle)?.run {
      layoutManager = LinearLayoutManager(this@ImportActivity)
      adapter = mAdapter
    }

    // The list is given as parent only for layout params; ImportScanListener attaches this view
    // when a scan finds nothing.
    emptyView = layoutInflater.inflate(R.layout.layout_empty, findViewById(R.id.recycle), false)
    mAdapter.setOnItemClickListener{adapter, _, i ->
      val voice : VTFile = adapter.data[i] as VTFile
      val bundle = Bundle().apply {
        putSerializable("intent_file",voice)
        putInt("intent_position",-1)
      }
      launchActivity(VoiceWordsActivity::class.java,bundle)
    }
  }

  private fun initTitleBar(){
    findViewById<TextView>(R.id.tv_title)?.run { text = "导入外部音频" }
    findViewById<ImageView>(R.id.im_back)?.run { visibility = View.VISIBLE }
    findViewById<TextView>(R.id.tv_title_more)?.run {
      visibility = View.VISIBLE
      text = "全部文件"
      background = null
    }
  }

  override fun onClick(v: View?) {
    when(v?.id){
      R.id.im_back -> finish()
      R.id.tv_title_more -> {
        // The picker's result goes to ImportFileResultCallback through the launcher.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "audio/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        resultLauncher.launch(intent)
      }
    }
  }


  /**
   * 根据扫描类型，选择扫描目录
   */
  private fun initScanFile(activity: ImportActivity, type: Int) {
    val recyclerView = activity.findViewById<RecyclerView>(R.id.recycle)
    // Selections made while the list is still scrolling or settling are ignored.
    if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
      return
    }
    val rootPath: String
    rootPath = when (type) {
      1 -> ScanUtil.qq_mm
      2 -> ScanUtil.wx_mm
      else -> ScanUtil.externalStorageDirectory
    }
    // A scan that has already found files keeps fileCount above 0, so another tap doesn't start a
    // parallel scan; the ScanUtil is kept so onDestroy can stop it.
    if (activity.fileCount == 0) {
      //设置后缀名过滤器，以及扫描过程回调
      //默认的扫描类型是外置存储
      val scanUtil = ScanUtil(rootPath)
      scanUtil.filter = ScanUtil.defaultFilter
      val scanListener = ImportScanListener(activity)
      scanUtil.listener = scanListener
      activity.scanUtil = scanUtil
      activity.scanUtil?.start()
    }
  }


//存储权限被用户拒绝时回调该方法，deniedPermissions参数包含了被拒绝的权限名。
  private fun onStoragePermissionResult(activity: ImportActivity, deniedPermissions: MutableList<String>) {
    activity.finish()
    // 判断这些权限是否被永久拒绝。
    if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)){
      // 用户拒绝授权并且勾选了不再提醒时的处理。
      activity.goToAppSettings()
      activity.showToast("此功能需要申请存储权限，请手动打开应用程序权限！")
    }else{
      activity.showToast("此功能需要申请存储权限")
    }

  }

  override fun onDestroy() {
    super.onDestroy()
    // Stopping the scan and cancelling mainScope keep a late scanComplete from touching this
    // destroyed screen's views.
    this.scanUtil?.stop()
    mainScope.cancel()
  }
}
