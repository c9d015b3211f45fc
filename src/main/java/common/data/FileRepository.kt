/*
 * Wraps MMKV's default instance as a string key/value store, and keeps the file list and the
 * voice-translation list in it as JSON under their own keys. A custom Gson writes File fields as
 * bare path strings. addFiles does not write to the store at all: it puts a result into SConfig's
 * shared list and sends an action so the screen holding the list can take it in.
 */
package common.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.misatia.scommon.SConfig
import com.misatia.scommon.entity.VTFile
import com.misatia.scommon.entity.VoiceTransEntity
import com.tencent.mmkv.MMKV
import java.io.File

/**
 * The app's one persistent store, kept in MMKV: the key/value settings, the file list and the voice-translation list.
 */
object FileRepository {
    /**
     * Both list keys share the store with the plain settings, so no setting may use these names.
     */
    private const val KEY_FILES = "vt.files"
    private const val KEY_VOICE_TRANS = "vt.voice_trans"

    /** A File is stored as its path, so that the stored list brings the same files back. */
    private val gson: Gson = GsonBuilder().registerTypeHierarchyAdapter(File::class.java, object : TypeAdapter<File>() {
        override fun write(out: JsonWriter, value: File?) {
            if (value == null) out.nullValue() else out.value(value.path)
        }

        override fun read(reader: JsonReader): File? {
            // A JSON null must be consumed with nextNull before returning; otherwise the reader
            // would stay on it.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            return File(reader.nextString())
        }
    }).create()

    /** The stored value, or "" when there is none. */
    @JvmStatic
    fun getString(key: String): String = get(key) ?: ""

    /** The stored value, or null when there is none. */
    @JvmStatic
    fun get(key: String): String? = MMKV.defaultMMKV().decodeString(key)

    /** Stores the value; a null value removes the key. */
    @JvmStatic
    fun save(key: String, value: String?) {
        if (value == null) MMKV.defaultMMKV().removeValueForKey(key) else MMKV.defaultMMKV().encode(key, value)
    }

    /** The stored file list as a new list, or null when nothing is stored yet. */
    @JvmStatic
    fun loadFiles(): ArrayList<VTFile>? =
        get(KEY_FILES)?.let { gson.fromJson<ArrayList<VTFile>>(it, object : TypeToken<ArrayList<VTFile>>() {}.type) }

    @JvmStatic
    fun saveFiles(files: List<VTFile>) = save(KEY_FILES, gson.toJson(files))

    /** A new result waits in SConfig.resultFiles, and the "action_result_file" action tells the Files tab. */
    @JvmStatic
    fun addFiles(vtFile: VTFile) {
        SConfig.resultFiles.add(vtFile)
        SConfig.sendAction("action_result_file")
    }

    @JvmStatic
    fun saveVoiceTransList(list: List<VoiceTransEntity>) = save(KEY_VOICE_TRANS, gson.toJson(list))

    @JvmStatic
    fun getVoiceTransList(): List<VoiceTransEntity>? =
        get(KEY_VOICE_TRANS)?.let { gson.fromJson<List<VoiceTransEntity>>(it, object : TypeToken<List<VoiceTransEntity>>() {}.type) }
}
