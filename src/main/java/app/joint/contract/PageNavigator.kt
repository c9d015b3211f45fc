/*
 * Contract for starting pay and login screens from an Activity, each given a link.
 */
package app.joint.contract

import android.app.Activity

interface PageNavigator {
    fun navigateToPay(src: Activity, link: String)
    fun navigateToLogin(src: Activity, link: String)
}
