// Stands in for the view properties that Kotlin Android Extensions generated for activity_words_voice (not in Kotlin 2).
package kotlinx.android.synthetic.main.activity_words_voice

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renmerio.vttools.R

/**
 * Looked up on every read, unlike the per-activity view cache of Kotlin Android Extensions.
 */
val Activity.et_input: EditText get() = findViewById(R.id.et_input)
val Activity.im_back: ImageView get() = findViewById(R.id.im_back)
val Activity.tv_setting_suffix: TextView get() = findViewById(R.id.tv_setting_suffix)
val Activity.tv_setting_voice: TextView get() = findViewById(R.id.tv_setting_voice)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_trans: TextView get() = findViewById(R.id.tv_trans)
