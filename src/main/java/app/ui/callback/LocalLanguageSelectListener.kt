/*
 * Shows the chosen local language's country in the record language label of the transcription
 * screen.
 */
package app.ui.callback

import android.widget.TextView
import com.renmerio.vttools.R
import com.renmerio.vttools.entity.LanguageEntity
import com.renmerio.vttools.ui.TimeTransActivity
import com.renmerio.vttools.view.LocalLangDialog

class LocalLanguageSelectListener(private val activity: TimeTransActivity) : LocalLangDialog.LocalLangSelectListener {

    override fun onLocalLangSelected(entity: LanguageEntity) {
        // Nothing happens if the layout has no tv_record_language.
        val tv = activity.findViewById<TextView>(R.id.tv_record_language)
        tv?.text = entity.country
    }
}
