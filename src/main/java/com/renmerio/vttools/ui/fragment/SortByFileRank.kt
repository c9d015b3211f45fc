/*
 * Orders VTFile entries by the audio duration that MediaFiles.getAudioDurationSeconds returns,
 * using the activity of the sort coroutine's fragment. Order 0 puts the shortest first, and order
 * 1 swaps the arguments to put the longest first. Any other order throws NullPointerException, and
 * so does a null entry at `!!`. Both durations are looked up on every comparison.
 */
package com.renmerio.vttools.ui.fragment

import app.media.MediaFiles
import com.misatia.scommon.entity.VTFile
import java.util.Comparator

internal class SortByFileRank(private val order: Int, private val coroutine: SortFilesCoroutine) : Comparator<VTFile?> {
    override fun compare(a: VTFile?, b: VTFile?): Int {
        return when (order) {
            0 -> {
                val h1 =
                        MediaFiles.getAudioDurationSeconds(coroutine.owner.fragment.activity, a!!.file)
                val h2 =
                        MediaFiles.getAudioDurationSeconds(coroutine.owner.fragment.activity, b!!.file)
                compareValues(h1, h2)
            }
            1 -> {
                val h1 =
                        MediaFiles.getAudioDurationSeconds(coroutine.owner.fragment.activity, b!!.file)
                val h2 =
                        MediaFiles.getAudioDurationSeconds(coroutine.owner.fragment.activity, a!!.file)
                compareValues(h1, h2)
            }
            else -> throw NullPointerException()
        }
    }
}
