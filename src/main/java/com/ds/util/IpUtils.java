/*
 * Finds the device's IPv4 address and broadcast address, looking only at interfaces whose display
 * name is "eth0" or "wlan0". If both have an address, eth0 wins. Both values are computed when the
 * class loads and kept in public static fields. Each getter also writes its result back into its
 * field, so calling a getter again refreshes the value.
 */
package com.ds.util;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class IpUtils {
    /**
     * These initializers run in order while the class loads. A getter that fails at that point
     * returns its field as it currently stands, which is still null.
     */
    public static String ipAddress = getIpAddress();

    public static String broadcastAddress = getBroadcastAddress();

    public static String getBroadcastAddress() {
        //eth0 and wlan

        try {
            Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
            String eth = "";
            String wlan = "";
            while (niEnum.hasMoreElements()) {
                NetworkInterface ni = niEnum.nextElement();
                String name = ni.getDisplayName();
                // Only interfaces that are up and not loopback are used. The break stops at the
                // first address on an interface that has a broadcast value, but it leaves only the
                // inner loop, so a later interface with the same name would overwrite the earlier
                // result.
                if (!ni.isLoopback() && ni.isUp()) {
                    List<InterfaceAddress> interfaceAddresses = ni.getInterfaceAddresses();

                    for (InterfaceAddress interfaceAddress : interfaceAddresses) {
                        if (interfaceAddress.getBroadcast() != null) {
                            if (name.equals("eth0")) {
                                eth = interfaceAddress.getBroadcast().getHostAddress();
                                break;

                            } else if (name.equals("wlan0")) {
                                wlan = interfaceAddress.getBroadcast().getHostAddress();
                                break;

                            }
                        }
                    }
                }
            }

            // If neither interface gives an address the result is the empty string. Any exception
            // is silently ignored and leaves the previous value in place.
            broadcastAddress = TextUtils.isEmpty(eth) ? wlan : eth;

        } catch (Exception e) {

        }

        return broadcastAddress;
    }

    public static String getIpAddress() {
        //eth0 and wlan
        try {
            Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
            String eth = "";
            String wlan = "";
            while (niEnum.hasMoreElements()) {
                NetworkInterface ni = niEnum.nextElement();
                String name = ni.getDisplayName();
                Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (inetAddress != null) {
                        // IPv6 is excluded twice: by type, and by rejecting any address text that
                        // contains a colon. The first IPv4 address on each named interface is
                        // kept.
                        if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress() &&
                                !inetAddress.getHostAddress().contains(":")) {
                            if (name.equals("eth0")) {
                                eth = inetAddress.getHostAddress();
                                break;

                            } else if (name.equals("wlan0")) {
                                wlan = inetAddress.getHostAddress();
                                break;

                            }
                        }
                    }
                }
            }

            ipAddress = TextUtils.isEmpty(eth) ? wlan : eth;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ipAddress;

    }
}
