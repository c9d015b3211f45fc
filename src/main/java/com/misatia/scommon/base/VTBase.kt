/*
 * Serializable base model carrying result fields and device details. Each construction fills the
 * token, device code, build info, channel, sources and first IPv4 address. Construction needs
 * SConfig.context to be set, or it throws. Java deserialization does not run this init, so a
 * deserialized object keeps its stored values.
 */
package com.misatia.scommon.base

import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import com.misatia.scommon.SConfig
import lib.app.common.source.SourceHelper
import app.media.ChannelUtil
import lib.app.common.util.DeviceUuid
import common.data.FileRepository
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Enumeration

@Keep
open class VTBase : Serializable {
    var result_code: String? = null
    var result_message: String? = null
    var msg: String? = null
    var error: String? = null
    /**
     * Read once at construction; later token changes do not reach this object.
     */
    var token: String = FileRepository.getString("user.token");
    var device_code: String
    var version: String
    var brand: String? = null
    var model: String? = null
    var channel: String? = null
    var sources: String? = null
    var ip: String? = null
    var passwd_token: String? = null

    var terminal = "2";

    init {
        val uuid = DeviceUuid(SConfig.context).deviceUuid.toString()
        val deviceCode = StringBuilder()
        // The device code is four hex characters of the MD5 of the fixed string, a dash, then the
        // UUID; substring needs the hex string to have at least four characters.
        val prefix = createMD5Str("com.misatia.scommon").substring(0, 4);
        device_code = deviceCode.append(prefix).append("-").append(uuid).toString()

        version = "0.0.2";
        brand = Build.BRAND
        model = Build.MODEL
        channel = ChannelUtil.getChannel()
        sources = SourceHelper.instance.getSources()
        ip = findHostAddress()
    }

    // upper-case hex MD5 of the text, empty when it cannot be computed
    private fun createMD5Str(text: String): String {
        var digest: ByteArray? = null
        // Empty text, an encoding failure or a missing MD5 algorithm all leave digest null and
        // give an empty result.
        if (!TextUtils.isEmpty(text)) {
            try {
                val bytes = text.toByteArray(charset("UTF-8"))
                if (bytes.isNotEmpty()) {
                    try {
                        val md = MessageDigest.getInstance("MD5")
                        md.reset()
                        md.update(bytes, 0, bytes.size)
                        digest = md.digest()
                    } catch (e: NoSuchAlgorithmException) {
                        Log.e("MD5Util", e.message, e)
                    }
                }
            } catch (e: UnsupportedEncodingException) {
                Log.e("MD5Util", e.message, e)
            }
        }
        var result = ""
        if (digest != null && digest.isNotEmpty()) {
            val builder = StringBuilder()
            for (b in digest) {
                // Masking with 0xff turns the signed byte into 0..255, e.g. byte -1 becomes 255
                // and then "FF".
                val hex = Integer.toHexString(b.toInt() and 0xff).toUpperCase()
                // Single-digit values are padded, e.g. 10 gives "A" and then "0A", so a 16-byte
                // digest yields 32 characters.
                if (hex.length == 1) {
                    builder.append("0")
                }
                builder.append(hex)
            }
            result = builder.toString()
        }
        return result
    }

    private fun findHostAddress() :String {
        try {
            val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val addresses: Enumeration<InetAddress> = interfaces.nextElement().inetAddresses
                while (addresses.hasMoreElements()) {
                    val inetAddress: InetAddress = addresses.nextElement()
                    if (inetAddress is Inet4Address && !inetAddress.isLoopbackAddress) {
                        return inetAddress.getHostAddress()
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return "0.0.0.0"
    }
}
