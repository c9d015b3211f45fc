/*
 * Works out the id once, in the constructor, and keeps it in deviceUuid.
 */
package lib.app.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * The device's id for the requests: a name-based UUID of ANDROID_ID, or, without one, a random UUID kept in the
 * app's preferences, so that it stays the same across launches.
 */
class DeviceUuid(context: Context) {
    val deviceUuid: UUID

    init {
        @SuppressLint("HardwareIds")
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        deviceUuid = if (!androidId.isNullOrEmpty()) {
            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always gives the same
            // UUID.
            UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8))
        } else {
            val preferences = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE)
            val stored = preferences.getString("device_uuid", null)
            // A random id is written only when none is stored yet; apply saves it in the
            // background.
            stored?.let { UUID.fromString(it) } ?: UUID.randomUUID().also {
                preferences.edit().putString("device_uuid", it.toString()).apply()
            }
        }
    }
}
