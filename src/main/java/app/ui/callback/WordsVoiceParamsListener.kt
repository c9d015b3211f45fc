package app.ui.callback

import com.renmerio.vttools.entity.VoiceParams
import com.renmerio.vttools.ui.WordsVoiceActivity
import com.renmerio.vttools.view.WVVoiceDialog

class WordsVoiceParamsListener(val activity: WordsVoiceActivity) : WVVoiceDialog.OnVoiceSelectListener {

    override fun onVoiceSelected(params: VoiceParams?) {
        // Replaces the whole object, possibly with null, so an aue set earlier is dropped.
        activity.voiceParams = params
    }
}
