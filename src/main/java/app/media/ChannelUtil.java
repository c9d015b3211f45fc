/*
 * Collects the values of the device report: a fixed channel name, the phone's device ID, the MAC
 * of wlan0 and the first non-loopback IPv4 address. Each method catches every Throwable, so a
 * missing service, permission or interface ends in "" instead of an exception.
 */
package app.media;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.misatia.scommon.SConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The channel and the device facts of the device report. None of them throws: each failure gives an empty value.
 */
public class ChannelUtil {
    private static final String CHANNEL = "official";

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) SConfig.INSTANCE.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                // Two upper-case hex digits per byte, joined by colons: the bytes 0x0A and 0xF3
                // give 0A:F3. A negative byte is printed unsigned, so -1 gives FF.
                builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getIp() {
        try {
            // Interfaces and their addresses are taken in the order the system lists them, and the
            // first IPv4 address that isn't loopback wins; IPv6 addresses are skipped.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            // no address
        }
        return "";
    }
}
