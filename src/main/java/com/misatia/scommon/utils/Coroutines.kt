/*
 * Launches on the IO dispatcher inside the activity's lifecycleScope. A block still running when
 * the activity is destroyed is cancelled at its next suspension point.
 */
package com.misatia.scommon.utils

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Runs the block off the main thread for this activity's lifetime; it posts its view work back itself. */
fun ComponentActivity.launchTask(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch(Dispatchers.IO) {
        block()
    }
}
