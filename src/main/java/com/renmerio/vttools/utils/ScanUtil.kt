/*
 * Walks a directory tree in the background with coroutines and reports matching files and
 * directories to a listener. start() prepares an IO scope, records the start time and hands the
 * root to scan(). Each directory is listed in its own coroutine, and subdirectories are queued
 * recursively. A synchronized count of pending tasks tracks the open coroutines; when it reaches
 * zero, the duration is posted on Main through scanComplete and the scope is cancelled.
 * FilterConfig and its static helpers hold extension, keyword and name rules, and the companion
 * holds lazily built storage paths and a default filter.
 */
package com.renmerio.vttools.utils

import android.os.Environment
import app.media.file.filter.MediaFilenameFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.File
import java.io.FilenameFilter
import java.util.Locale

/**
 * One instance runs at most one scan at a time; idle guards start() and also gates accepts(), so
 * nothing is reported while the scan is idle.
 */
class ScanUtil(rootPath: String) {
    /**
     * Trailing slashes are removed so the depth count starts at zero for the root: "/sdcard/"
     * becomes "/sdcard".
     */
    private val rootPrefix: String = rootPath.trimEnd('/')

    /**
     * Every scan coroutine is launched in this scope and compares its owner against it to tell
     * whether it still belongs to the current scan.
     */
    private var scope: CoroutineScope? = null
    private var scannedCount = 0
    private var idle = true

    var filter: FilenameFilter? = null
    /**
     * -1 means no depth limit; otherwise directories at depth maxDepth or deeper are not listed,
     * with the root at depth 0.
     */
    var maxDepth = -1L
    /**
     * Changed only under the instance lock, through beginTask and endTask.
     */
    var pendingTasks = 0
    /**
     * Holds the start timestamp while scanning and is replaced by the duration in milliseconds
     * when the scan finishes.
     */
    var elapsedTime = 0L
    var listener: ScanListener? = null

    /**
     * 开始扫描目录
     */
    fun start() {
        // A second call while a scan is running is ignored.
        if (!idle) {
            return
        }
        idle = false
        // Reset here so a count left over from a stopped scan does not carry into this one.
        pendingTasks = 0
        val root = File(rootPrefix)
        // A cancelled scope cannot launch again, so a finished or stopped scan gets a new scope
        // here.
        if (scope == null || scope?.coroutineContext?.get(Job)?.isActive == false) {
            scope = CoroutineScope(Dispatchers.IO + Job())
        }
        elapsedTime = System.currentTimeMillis()
        listener?.onStart()
        if (!root.exists()) {
            // Nothing to scan: the next start() may run again.
            idle = true
            scope?.launch(Dispatchers.Main) {
                listener?.scanComplete(0)
                scope?.cancel()
            }
            return
        }
        // Reset only when the root exists; a missing root returns before this point.
        scannedCount = 0
        scan(root)
    }

    /**
     * 停止扫描
     */
    fun stop() {
        idle = true
        // Cancelling drops directory coroutines that have not started; a loop already running gets
        // false from accepts() once idle is set.
        scope?.cancel()
    }

    @Synchronized
    private fun beginTask() {
        pendingTasks++
    }

    @Synchronized
    private fun endTask(owner: CoroutineScope?) {
        // Reaching zero marks the scan idle, reports the duration on Main and cancels the scope.
        // The next start() then creates a fresh scope. A task of a stopped scan counts for no
        // later one.
        if (owner !== scope) return
        pendingTasks--
        if (pendingTasks == 0) {
            idle = true
            scope?.launch(Dispatchers.Main) {
                val endTime = System.currentTimeMillis()
                elapsedTime = endTime - elapsedTime
                listener?.scanComplete(elapsedTime)
                scope?.cancel()
            }
        }
    }

    @Synchronized
    private fun onFileVisited() {
        scannedCount++
    }

    private fun accepts(file: File): Boolean {
        val result = if (filter == null) {
            // With no filter, every entry is accepted while the scan is running.
            !idle
        } else {
            filter!!.accept(file, file.name) && !idle
        }
        return result
    }

    /**
     * 扫描目录
     *
     * @param dir 目录。
     */
    private fun scan(dir: File, owner: CoroutineScope? = scope) {
        // The count is raised before launching, on the parent's coroutine. The total therefore
        // cannot reach zero while a child directory is still queued, so scanComplete fires once,
        // after the last directory. A directory of a stopped scan is not queued in a later one.
        if (owner !== scope) return
        beginTask()
        owner?.launch(Dispatchers.IO) {
            // Depth is the number of slashes left after removing the root prefix: with root
            // /sdcard, /sdcard/a/b becomes /a/b, which gives depth 2.
            val depth = if (maxDepth == -1L) {
                0
            } else {
                dir.absolutePath.replace(rootPrefix, "").count {
                    it == '/'
                }
            }
            // The root, at depth 0, is always listed. With maxDepth 2, /sdcard/a is listed but
            // /sdcard/a/b is not, though its parent still reported it before queuing it.
            if (maxDepth != -1L && depth > 0 && depth >= maxDepth) {   //limited
                endTask(owner)
                return@launch
            }

            // Reached when scan() is given a file, such as a root path that names a file rather
            // than a directory.
            if (dir.isFile) {
                if (accepts(dir)) {
                    listener?.scanningCallBack(dir)
                }
                endTask(owner)
                return@launch
            }
            // listFiles() returns null for a directory that cannot be read; its entries are
            // skipped, but the task is still closed below.
            val fileList = dir.listFiles()
            if (fileList != null) {
                for (file in fileList) {
                    if (owner !== scope) break
                    onFileVisited()
                    if (file.isDirectory) {
                        if (accepts(file)) {
                            // scanningCallBack is called from IO threads and may run concurrently
                            // for sibling directories. scanComplete runs on Main.
                            listener?.scanningCallBack(file)
                        }
                        scan(file, owner)
                    } else {
                        if (accepts(file)) {
                            listener?.scanningCallBack(file)
                        }
                    }
                }
            }
            // Each launched coroutine reaches endTask once on every path, matching the beginTask
            // in scan().
            endTask(owner)
        }
    }

    /**
     * onStart runs on the thread that calls start(), scanningCallBack runs on IO threads, and
     * scanComplete runs on Main.
     */
    interface ScanListener {
        fun onStart()

        fun scanningCallBack(file: File)

        fun scanComplete(duration: Long)
    }

    /**
     * The add methods store extensions and keywords in lowercase, so the helpers below compare
     * against lowercased names.
     */
    class FilterConfig {


        var strictMode: Boolean = false
        var matchAll: Boolean = false
        val filters = mutableListOf<FilenameFilter>()
        val extensions: MutableSet<String> = HashSet()
        val includeKeywords: MutableSet<String> = HashSet()
        val excludePaths: MutableSet<String> = HashSet()
        val excludeNames: MutableSet<String> = HashSet()
        var acceptUnmatched: Boolean = true


        companion object {
            @JvmStatic
            fun hasAllowedExtension(config: FilterConfig, name: String): Boolean {
                if (config.extensions.isEmpty()) {
                    return true
                }
                // "photo.JPG" yields "jpg". A name with no dot is compared whole, because
                // substringAfterLast then returns the full string.
                val ext = name.substringAfterLast('.').lowercase(Locale.getDefault())
                return config.extensions.contains(ext)
            }

            @JvmStatic
            fun matchesIncludeKeyword(config: FilterConfig, name: String): Boolean {
                if (config.includeKeywords.isEmpty()) {
                    return true
                }
                // Any keyword found as a substring is enough: "th_" matches "th_abc.jpg", and an
                // empty keyword set accepts every name.
                for (keyword in config.includeKeywords) {
                    if (name.lowercase(Locale.getDefault()).contains(keyword)) {
                        return true
                    }
                }
                return false
            }


            @JvmStatic
            fun isNotExcludedName(config: FilterConfig, name: String): Boolean {
                if (config.excludeNames.isEmpty()) {
                    return true
                }
                // A name that contains any excluded substring is rejected. Entries here are not
                // lowercased on insertion, so callers add them in lowercase, as the default filter
                // does.
                for (excludedName in config.excludeNames) {
                    if (name.lowercase(Locale.getDefault()).contains(excludedName)) {
                        return false
                    }
                }
                return true
            }

        }

        fun addImageTypes() {
            extensions.add("jpg")
            extensions.add("jpeg")
            extensions.add("png")
            extensions.add("bmp")
            extensions.add("gif")
        }

        fun addIncludeKeyword(like: String) {
            includeKeywords.add(like.lowercase(Locale.getDefault()))
        }

        fun addExcludePath(like: String) {
            excludePaths.add(like.lowercase(Locale.getDefault()))
        }
    }

    companion object {
        /**
         * Resolved once on first access and reused by the derived paths below.
         */
        val externalStorageDirectory: String by lazy {
            Environment.getExternalStorageDirectory().absolutePath
        }

        fun defaultRoot() = externalStorageDirectory
        val android_data by lazy {
            "$externalStorageDirectory/Android/data"
        }
        val wx_mm: String by lazy {
            "$android_data/com.tencent.mm/"
        }
        val qq_mm: String by lazy {
            "$android_data/com.tencent.mobileqq/"
        }
        private val wx_micromsg: String by lazy {
            "$externalStorageDirectory/tencent/"
        }
        private val wx_micromsg_doc: String by lazy {
            "$wx_mm"
        }
        private val phone_DCIM: String by lazy {
            "$externalStorageDirectory/DCIM/"
        }
        private val back_path: String by lazy {
            "$externalStorageDirectory/wechathelper/"
        }

        // Only the last configuration is handed to the filter; the others are built and dropped.
        var defaultFilter: FilenameFilter = let {
            FilterConfig().apply {
                this.addImageTypes()
                addIncludeKeyword("sns")
                addExcludePath("avatar")
                excludeNames.add("snstblur".lowercase(Locale.getDefault()))
            }
            FilterConfig().apply {
                this.addImageTypes()
                addIncludeKeyword("image2")
                addIncludeKeyword("th_")
                addIncludeKeyword("adld_img_")
                addExcludePath("wxacache")
                addExcludePath("Game")
                addExcludePath("wallet_images")
            }
            FilterConfig().apply {
                strictMode = true
            }
            FilterConfig().apply {
                strictMode = true
                extensions.add("mp3")
                extensions.add("m4a")
                extensions.add("wav")
                addExcludePath("xxx")
            }
            FilterConfig().apply {
                extensions.add("mp4")
                extensions.add("avi")
                extensions.add("wmv")
                extensions.add("flv")
                addIncludeKeyword("sight")
                addExcludePath("xxx")
            }
            FilterConfig().apply {
                strictMode = true
                extensions.add("txt")
                extensions.add("pdf")
                extensions.add("doc")
                extensions.add("docx")
                extensions.add("xls")
                extensions.add("xlsx")
                extensions.add("zip")
                extensions.add("rar")
                extensions.add("7z")
                addExcludePath("xxx")
            }
            FilterConfig().apply {
                strictMode = true
                addImageTypes()

                addExcludePath("xxx")
            }
            FilterConfig().apply {
                strictMode = true
                addImageTypes()
                addExcludePath("xxx")
            }
            // The configuration that is passed on: mp3, m4a and wav extensions with
            // acceptUnmatched turned off.
            val audio = FilterConfig().apply {
                strictMode = true
                extensions.add("mp3")
                extensions.add("m4a")
                extensions.add("wav")
                acceptUnmatched = false
                addExcludePath("xxx")
            }
            MediaFilenameFilter(audio)
        }

    }

}
