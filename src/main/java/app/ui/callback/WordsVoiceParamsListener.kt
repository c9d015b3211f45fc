package app.ui.callback

import com.renmerio.vttools.entity.VoiceParams
import com.renmerio.vttools.ui.WordsVoiceActivity
import com.renmerio.vttools.view.WVVoiceDialog

class WordsVoiceParamsListener(val activity: WordsVoiceActivity) : WVVoiceDialog.OnVoiceSelectListener {

    override fun onVoiceSelected(params: VoiceParams?) {
        // Replaces the whole object, possibly with null; the format chosen earlier (aue) carries over.
        activity.voiceParams = params?.also { it.aue = activity.voiceParams?.aue ?: it.aue }
    }
}
