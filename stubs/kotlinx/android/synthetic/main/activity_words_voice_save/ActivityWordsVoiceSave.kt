// Stands in for the view properties that Kotlin Android Extensions generated for activity_words_voice_save (not in Kotlin 2).
package kotlinx.android.synthetic.main.activity_words_voice_save

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.view.NoMenuEditText
import com.renmerio.vttools.view.VoicePlayView

/**
 * Looked up on every read; Kotlin Android Extensions cached views per activity.
 */
val Activity.et_input: NoMenuEditText get() = findViewById(R.id.et_input)
val Activity.im_back: ImageView get() = findViewById(R.id.im_back)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_trans: TextView get() = findViewById(R.id.tv_trans)
val Activity.voicePlayView: VoicePlayView get() = findViewById(R.id.voicePlayView)
