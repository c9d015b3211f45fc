/*
 * Turns the dragged times into (start, length) pairs in seconds, drops the empty ones and runs one
 * ffmpeg cut per pair. Every cut reads one shared copy of the source. The activity's pendingIndex
 * and mOutPath carry the current part from runPart to that part's subscriber, so the parts must
 * run strictly one after another. Each PartSubscriber records its part and starts the next one;
 * the last part gets the screen's own subscriber, which is also kept in exportSubscriber.
 */
package app.tools.ui.callback

import app.media.FfmpegCommands
import app.media.SaveUtil
import com.blankj.utilcode.util.FileUtils
import com.misatia.scommon.entity.VTFile
import com.renmerio.vttools.ui.AudioDivisionActivity
import com.yanzhenjie.permission.Action
import common.data.FileRepository
import common.util.ConnectionChecker
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File

/**
 * The cut, once storage is granted. Cut mode keeps the dragged range; split mode makes two parts at the cut point, or,
 * for a big file, N equal parts, and is refused when that leaves fewer than two. Each part is its own file, cut by
 * ffmpeg with its start and length in seconds. Parts run one after another; the last one ends through the screen's
 * ExportSubscriber, which records it and returns to Main, and each earlier one is recorded as it finishes.
 */
class GrantedCallback(private val activity: AudioDivisionActivity) : Action<List<String>> {
    override fun onAction(data: List<String>) {
        // Rounds the length up to whole seconds: 61,500 ms gives 62.
        val total = ((activity.lastTimeMs + 999) / 1000).toInt()
        val parts = when {
            activity.divType != 8 -> listOf(activity.startIndex to activity.endIndex - activity.startIndex)
            activity.bigSizeMode && activity.selectedDivIndex > 0 -> {
                // Each part is ceil(total / N) seconds long, and the last is shorter. For example,
                // 62 s in 3 parts gives length 21 and the pairs (0,21), (21,21), (42,20). When N
                // is large for the length, the tail parts come out zero or negative, and the
                // filter drops them.
                val length = (total + activity.selectedDivIndex - 1) / activity.selectedDivIndex
                (0 until activity.selectedDivIndex).map { it * length to minOf(length, total - it * length) }
            }
            else -> listOf(0 to activity.endIndex, activity.endIndex to total - activity.endIndex)
        }.filter { it.second > 0 }
        // Split needs two non-empty parts and cut needs one. So a cut point at 0 or at the end, or
        // an end that isn't after the start, stops here.
        if (parts.size < if (activity.divType == 8) 2 else 1) {
            activity.showToast("请先选择时间段")
            return
        }
        activity.setButtonsEnabled(false)
        activity.showLoadingDialog("正在处理...")
        activity.pendingIndex = 0
        // The source is copied once, before the first part, and that copy is the input of every
        // part.
        runPart(parts, ConnectionChecker.copyToSafePath(activity.path))
    }

    private fun runPart(parts: List<Pair<Int, Int>>, source: String) {
        val index = activity.pendingIndex
        val name = if (activity.divType == 8) "音频分割_${index + 1}" else "音频剪切"
        // Set before the command runs, so the subscriber of this part reads this part's path when
        // the part finishes.
        activity.mOutPath = SaveUtil.getSavePath(name, "." + FileUtils.getFileExtension(activity.path))
        val command = FfmpegCommands.cutAudioCommand(source, parts[index].first, parts[index].second, activity.mOutPath)
        val subscriber = if (index == parts.size - 1) {
            AudioDivisionActivity.ExportSubscriber(activity).also { activity.exportSubscriber = it }
        } else {
            PartSubscriber(parts, source)
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(subscriber)
    }

    private inner class PartSubscriber(private val parts: List<Pair<Int, Int>>, private val source: String) :
        RxFFmpegSubscriber() {
        override fun onFinish() {
            FileRepository.addFiles(VTFile().apply {
                file = File(activity.mOutPath)
                isResult = true
            })
            activity.pendingIndex++
            runPart(parts, source)
        }

        override fun onProgress(progress: Int, progressTime: Long) {
        }

        override fun onCancel() {
            AudioDivisionActivity.onTaskEnd(activity)
        }

        override fun onError(message: String) {
            AudioDivisionActivity.onTaskEnd(activity)
            activity.showToast("处理失败：$message")
        }
    }
}
