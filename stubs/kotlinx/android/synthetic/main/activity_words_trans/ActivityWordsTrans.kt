// Stands in for the view properties that Kotlin Android Extensions generated for activity_words_trans (not in Kotlin 2).
package kotlinx.android.synthetic.main.activity_words_trans

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.view.NoMenuEditText

/**
 * Each read calls findViewById anew, unlike Kotlin Android Extensions, which cached views per
 * activity.
 */
val Activity.et_input: EditText get() = findViewById(R.id.et_input)
val Activity.et_result: NoMenuEditText get() = findViewById(R.id.et_result)
val Activity.im_back: ImageView get() = findViewById(R.id.im_back)
val Activity.im_exchange: ImageView get() = findViewById(R.id.im_exchange)
val Activity.tv_copy: TextView get() = findViewById(R.id.tv_copy)
val Activity.tv_title1: TextView get() = findViewById(R.id.tv_title1)
val Activity.tv_title2: TextView get() = findViewById(R.id.tv_title2)
val Activity.tv_trans: TextView get() = findViewById(R.id.tv_trans)
