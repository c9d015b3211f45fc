/*
 * Makes and measures audio by running ffmpeg and ffprobe as child processes, so both must be on
 * the PATH. Every command must exit with 0, or the call fails with the tool's output as the
 * message.
 */
package backend

import java.io.File
import java.util.concurrent.TimeUnit

/** Real audio for the tests, made and measured with the machine's ffmpeg. */
object Audio {
    /** A tone of the given length in seconds. */
    fun tone(file: File, seconds: Int): File {
        // The parent folder is made first so that ffmpeg can write the file.
        file.parentFile.mkdirs()
        // Generates a 440 Hz sine from lavfi, sampled at 16 kHz. -y overwrites an existing file
        // and -nostdin stops ffmpeg from reading input.
        run("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", "-ar", "16000", file.path)
        return file
    }

    fun seconds(file: File): Double =
        run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.path).trim().toDouble()

    fun format(file: File): String =
        run("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "csv=p=0", file.path).trim()

    private fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        // The merged output and errors are read to the end before waiting, so a full pipe cannot
        // stall the tool.
        val out = process.inputStream.bufferedReader().readText()
        process.waitFor(60, TimeUnit.SECONDS)
        check(process.exitValue() == 0) { out }
        return out
    }
}
