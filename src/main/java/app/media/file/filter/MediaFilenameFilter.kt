/*
 * Runs its checks in a fixed order and stops at the first refusal: folder, path exclusion, name
 * exclusion, then the match. Exclusions are tested against the lower-cased absolute path, so an
 * exclude entry with capitals won't match. When there are no extra filters, the extra test passes.
 */
package app.media.file.filter

import com.renmerio.vttools.utils.ScanUtil.FilterConfig
import java.io.File
import java.io.FilenameFilter
import java.util.Locale

/**
 * Keeps the files that a scan configuration asks for. ScanUtil hands each entry in as `dir` itself: folders,
 * excluded paths and excluded names are refused; a file whose extension and keywords match (and the extra filters, all
 * or any by matchAll) is kept; any other file is kept only when acceptUnmatched is set.
 */
class MediaFilenameFilter(private val config: FilterConfig) : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean {
        if (dir.isDirectory) return false
        val path = dir.absolutePath.lowercase(Locale.getDefault())
        if (config.excludePaths.any { path.contains(it) }) return false
        if (!FilterConfig.isNotExcludedName(config, name)) return false
        val extra = config.filters.isEmpty() ||
            if (config.matchAll) config.filters.all { it.accept(dir, name) } else config.filters.any { it.accept(dir, name) }
        if (FilterConfig.hasAllowedExtension(config, name) && FilterConfig.matchesIncludeKeyword(config, name) && extra) return true
        return config.acceptUnmatched
    }
}
