/*
 * Contract for opening a link string, plus extra text, from an Activity.
 */
package app.joint.contract

import android.app.Activity

interface LinkHandler {
    fun open(src: Activity, link: String, extra: String)

}
