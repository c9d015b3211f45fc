/*
 * Shows a four-column grid of tool entries grouped under header rows, and opens the screen for
 * whichever tool is tapped. Each entry's Section carries a type number from 0 to 9, and
 * onItemClick picks the target activity by that number. Types 3 and 4 open a single-video picker
 * and pass the type as the request code, so onActivityResult gets it back and forwards it to
 * VideoWordsActivity together with the chosen path. Tapping the header image checks the stored
 * user level to pick between two destinations.
 */
package com.renmerio.vttools.ui.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseFragment
import com.renmerio.vttools.decoration.GridSectionAverageGapItemDecoration
import com.renmerio.vttools.entity.Section
import com.renmerio.vttools.entity.ToolsSectionEntity
import com.renmerio.vttools.ui.AudioHandleActivity
import com.renmerio.vttools.ui.RecorderActivity
import com.renmerio.vttools.ui.TimeTransActivity
import com.renmerio.vttools.ui.VideoWordsActivity
import com.renmerio.vttools.ui.VoiceTransActivity
import com.renmerio.vttools.ui.WordsTransActivity
import com.renmerio.vttools.ui.adapter.ToolsAdapter
import com.huantansheng.easyphotos.Builder.AlbumBuilder
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.huantansheng.easyphotos.setting.Setting
import com.misatia.scommon.SConfig
import com.misatia.usercommon.ui.PayActivity
import com.umeng.analytics.MobclickAgent

import app.media.GlideImageLoader
import common.data.FileRepository

import java.util.ArrayList
import java.util.Arrays

class ToolsFragment : BaseFragment(), OnItemClickListener, View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_tools
    }
    /**
     * onPause ends and onResume starts the same page name, so each visible stretch is tracked as
     * one page view.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("Course_Fragment")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("Course_Fragment")
    }
    /**
     * Grid positions index straight into this list, so its order must match the order of the
     * adapter's data.
     */
    private var sections=ArrayList<ToolsSectionEntity>()



    override fun initView() {

        view?.findViewById<TextView>(R.id.tv_title)?.text="工具"
        // A fresh list is built on every initView, so a recreated view does not add a second copy
        // of the entries.
        sections = ArrayList()
        // Header rows take only a title and carry no Section, and onItemClick skips them.
        sections.add(ToolsSectionEntity(true,"热门工具 "))
        sections.add(ToolsSectionEntity(false,
            Section(0,
                R.mipmap.icon_ts_time
                ,"实时录音转文字"
            )))

        sections.add(ToolsSectionEntity(false,
            Section(1,
                R.mipmap.icon_ts_tranw
                ,"文本翻译"
            )))

        sections.add(
            ToolsSectionEntity(
                false,
                Section(
                    2,
                    R.mipmap.icon_ts_record
                    , "录音机"
                )
            )
        )

        sections.add(
            ToolsSectionEntity(
                false,
                Section(
                    3,
                    R.mipmap.icon_ts_exv
                    , "视频提取音频"
                )
            )
        )

        sections.add(
            ToolsSectionEntity(
                false,
                Section(
                    4,
                    R.mipmap.icon_ts_exw
                    , "视频提取文字"
                )
            )
        )

        sections.add(ToolsSectionEntity(false,
            Section(5,
                R.mipmap.icon_ts_tranv
                ,"语音翻译"
            )))
        sections.add(ToolsSectionEntity(true,"音频工具 "))
        sections.add(ToolsSectionEntity(false,
            Section(6,R.mipmap.icon_ts_vhb,"音频合并")))
        sections.add(ToolsSectionEntity(false,
            Section(7,R.mipmap.icon_ts_vcj,"音频裁剪")))
        sections.add(ToolsSectionEntity(false,
            Section(8,R.mipmap.icon_ts_vfg,"音频分割")))
        sections.add(ToolsSectionEntity(false,
            Section(9,R.mipmap.icon_ts_vzh,"音频格式转换")))



         // The adapter gets the sections list itself, which is what lets onItemClick look up a
         // tapped position in sections.
         val adapter = ToolsAdapter(
             R.layout.item_tools_img,
             R.layout.item_tools_header,
                sections
            )



        view?.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = GridLayoutManager(activity,4)
            addItemDecoration(
                GridSectionAverageGapItemDecoration(
                    0f,
                    20f,
                    10f, 15f
                )
            )
            this.adapter = adapter

        }

        requireView().findViewById<ImageView>(R.id.im_tools_header).setOnClickListener(this)
        adapter.setOnItemClickListener(this)

    }

    /**
     * requestCode is the tool type (3 or 4) that builder.start was given, and it is passed on as
     * intent_type. Any result other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val resultPhotos: ArrayList<Photo> =
                data!!.getParcelableArrayListExtra("keyOfEasyPhotosResult")
            // Only the first photo is read because Setting.count is set to 1 before the picker
            // starts. A null path shows a toast instead of opening the next screen.
            if (resultPhotos[0].path!=null){
                val bundle = Bundle().apply {
                    putString("intent_path",resultPhotos[0].path)
                    putInt("intent_type",requestCode)
                }
                launchActivity(VideoWordsActivity::class.java,bundle)
            }else{
                Toast.makeText(activity,"文件损坏", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The position is used as an index into sections, which holds only while the adapter's data is
        // this same list.
        val section = sections[position]
        if (!section.isHeader){
            val tool = section.section as Section
            Log.i("====tools==","onItemClick: =========${tool.type}${tool.desc}")
            // The numbers here must match the type values given to Section in initView. A type
            // with no branch does nothing.
            when(tool.type){
                0->launchActivity(TimeTransActivity::class.java,null)
                1->launchActivity(WordsTransActivity::class.java,null)
                2->launchActivity(RecorderActivity::class.java,null)
                3,4->{
                    val imageLoader = GlideImageLoader.getInstance()
                    // The shared image engine is only replaced when it differs from this loader.
                    if (Setting.imageEngine !== imageLoader) {
                        Setting.imageEngine = imageLoader
                    }
                    val startupType = AlbumBuilder.StartupType.ALBUM_CAMERA
                    // Picker settings live in shared static state, so the old builder is cleared
                    // and every setting is written before start. Otherwise values from an earlier
                    // launch could carry over.
                    AlbumBuilder.clear()
                    val builder = AlbumBuilder(this, startupType)
                    AlbumBuilder.builder = builder
                    Setting.count = 1
                    Setting.showCamera = false
                    Setting.showGif = false
                    // only videos can be picked
                    Setting.filterTypes = Arrays.asList("video")
                    // The tool type is used as the request code so that the result handler can
                    // tell the two video tools apart.
                    builder.start(tool.type)

                }
                5->launchActivity(VoiceTransActivity::class.java,null)
                // All four audio tools share one activity, and intent_type tells it which
                // operation to run.
                6,7,8,9->
                {
                    val bundle = Bundle().apply {
                        putInt("intent_type",tool.type)
                    }
                    launchActivity(AudioHandleActivity::class.java,bundle)
                }
            }

        }
    }

    override fun onClick(v: View?) {
        val level = FileRepository.get("user.level")
        // Putting the literal first also covers a null level, so any value other than "2",
        // including a missing one, opens PayActivity.
        if ("2"==level){
            SConfig.sendAction("mine")
        }else{
            launchActivity(PayActivity::class.java,null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
