// Stands in for the view properties that Kotlin Android Extensions generated for activity_video_words (not in Kotlin 2).
package kotlinx.android.synthetic.main.activity_video_words

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.view.CircleProgressView
import com.renmerio.vttools.view.VoicePlayView

/**
 * Each read calls findViewById again; Kotlin Android Extensions instead cached every found view
 * per activity.
 */
val Activity.et_result: EditText get() = findViewById(R.id.et_result)
val Activity.im_back: ImageView get() = findViewById(R.id.im_back)
val Activity.ll_bottom: LinearLayout get() = findViewById(R.id.ll_bottom)
val Activity.ll_middle: LinearLayout get() = findViewById(R.id.ll_middle)
val Activity.rl_loadingView: RelativeLayout get() = findViewById(R.id.rl_loadingView)
val Activity.show_loading_img: CircleProgressView get() = findViewById(R.id.show_loading_img)
val Activity.tv_copy: TextView get() = findViewById(R.id.tv_copy)
val Activity.tv_export: TextView get() = findViewById(R.id.tv_export)
val Activity.tv_save: TextView get() = findViewById(R.id.tv_save)
val Activity.tv_share: TextView get() = findViewById(R.id.tv_share)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.voicePlayView: VoicePlayView get() = findViewById(R.id.voicePlayView)
