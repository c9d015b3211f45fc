/*
 * Plays back generated speech and lets the user save it. The audio URL and the source text arrive
 * as the intent extras "url" and "content". initView shows the text and starts the audio playing.
 * The save button asks for storage write permission before handing off to a download starter, and
 * the player is released when the activity is destroyed.
 */
package com.renmerio.vttools.ui

import android.view.View
import com.renmerio.vttools.R
import com.renmerio.vttools.base.BaseActivity
import app.ui.callback.WordsVoiceDownloadStarter
import app.ui.callback.WordsVoiceSavePermissionCallback
import shared.tools.app.widget.PermissionRequestBuilder
import common.util.ConnectionChecker
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_words_voice_save.*

class WordsVoiceSaveActivity : BaseActivity(), View.OnClickListener {

    var audioUrl: String? = null
    var content: String? = null

    override fun getLayoutId(): Int = R.layout.activity_words_voice_save

    override fun initView() {
        tv_title?.text = "文字转语音"
        // When an extra is absent, getStringExtra returns null, and that null is what reaches
        // setText and play.
        audioUrl = intent.getStringExtra("url")
        content = intent.getStringExtra("content")
        et_input?.setText(content)
        voicePlayView?.play(this, audioUrl)

        arrayOf<View>(
            im_back,
            tv_trans
        ).forEach { it.setOnClickListener(this) }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.im_back -> finish()
            R.id.tv_trans -> {
                // With no connection the tap is ignored and the user gets no feedback.
                if (!ConnectionChecker.isConnected(this)) return

                // If the permission is granted, WordsVoiceDownloadStarter takes over; if it is
                // denied, WordsVoiceSavePermissionCallback does, and both receive this activity.
                AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .rationale(PermissionRequestBuilder())
                    .onGranted(WordsVoiceDownloadStarter(this))
                    .onDenied(WordsVoiceSavePermissionCallback(this))
                    .start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released when the screen is destroyed, so its resources do not outlive the
        // activity.
        voicePlayView?.player?.release()
    }
}
