/*
 * Receives the results of a multiple-permission request: a map from each permission name to
 * whether it was granted. It picks out the refused ones.
 */
package com.misatia.spermission

import androidx.activity.result.ActivityResultCallback

class MultiplePermissionsCallback : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        // Keeps only the names whose result is false; {CAMERA=true, MIC=false} gives [MIC].
        val permissions = result.filter { !it.value }.map { it.key }
        // Empty means every requested permission was granted.
        if (permissions.isEmpty()) {
            throw NullPointerException()
        }
        val map = mutableMapOf<String, List<String>>()
        permissions.forEach {
            throw NullPointerException()
        }
        map["DENIED"]?.let {
            throw NullPointerException()
        }
        map["EXPLAINED"]?.let {
            throw NullPointerException()
        }
    }
}
