/*
 * Consumes VObdResp values and discards them; one shared instance is exposed through the
 * companion.
 */
package app.ui.callback

import com.renmerio.vttools.entity.VObdResp
import io.reactivex.functions.Consumer

class ObdResponseSink : Consumer<VObdResp> {
    companion object {
        val instance = ObdResponseSink()
    }

    override fun accept(response: VObdResp?) {
        // no-op
    }
}
