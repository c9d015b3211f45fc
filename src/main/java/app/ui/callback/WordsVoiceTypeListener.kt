/*
 * Records the chosen audio format in the activity's voiceParams, creating the object first if
 * needed; WordsVoiceParamsListener later carries this aue over.
 */
package app.ui.callback

import com.renmerio.vttools.entity.VoiceParams
import com.renmerio.vttools.ui.WordsVoiceActivity
import com.renmerio.vttools.view.WVSuffixDialog

class WordsVoiceTypeListener(val activity: WordsVoiceActivity) :
    WVSuffixDialog.OnSuffixSelectListener {

    override fun onSuffixSelected(suffix: String) {
        if (activity.voiceParams == null) {
            activity.voiceParams = VoiceParams()
        }
        activity.voiceParams?.aue = suffix
    }
}
