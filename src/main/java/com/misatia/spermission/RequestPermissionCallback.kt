/*
 * Receives the single Boolean result of a one-permission request from the activity result API.
 */
package com.misatia.spermission

import androidx.activity.result.ActivityResultCallback

class RequestPermissionCallback : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean) {
        // true when the single requested permission was granted.
        if (result) {
            throw NullPointerException()
        }
        throw NullPointerException()
    }
}
