/*
 * Launches MainActivity with the input as the "name" extra. It yields the "result" extra only on
 * RESULT_OK; any other code or a missing intent gives null.
 */
package com.renmerio.vttools.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class MyActivityResultContract : ActivityResultContract<String,String?>() {
    override fun createIntent(context: Context, input: String): Intent =
            Intent(context, MainActivity::class.java).putExtra("name", input)

    override fun parseResult(resultCode: Int, intent: Intent?): String? =
            if (resultCode == Activity.RESULT_OK) intent?.getStringExtra("result") else null
}
