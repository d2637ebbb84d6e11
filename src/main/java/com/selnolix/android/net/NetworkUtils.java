package com.selnolix.android.net;

import android.content.Context;

import java.net.InetAddress;
import java.util.Collection;

/**
 * Utilities for network addresses.
 */
public class NetworkUtils {
    /**
     * Every member of this class, including this constructor, throws RuntimeException("stub"), so
     * the class only supplies signatures to compile against and none of its methods can run here.
     */
    public NetworkUtils() {
        throw new RuntimeException("stub");
    }
    
    /**
     * Convert a IPv4 address from an integer to an InetAddress.
     * @param hostAddress an int corresponding to the IPv4 address in
     * network byte order
     */
    public static InetAddress intToInetAddress(int hostAddress) {
        // Per the Javadoc the int is in network byte order, so its first octet is the first byte
        // of the returned address; this body throws before any conversion happens.
        throw new RuntimeException("stub");
    }
    
    /**
     * Convert a IPv4 address from an InetAddress to an integer
     * @param inetAddr is an InetAddress corresponding to the IPv4 address
     * @return the IP address as an integer in network byte order
     */
    public static int inetAddressToInt(InetAddress inetAddr) {
        // Callers should treat the result as network byte order, matching intToInetAddress, so the
        // two calls are meant to be inverses; the body only throws.
        throw new RuntimeException("stub");
    }
    
    /**
     * Convert a network prefix length to an IPv4 netmask integer
     * @param prefixLength
     * @return the IPv4 netmask as an integer in network byte order
     */
    public static int prefixLengthToNetmaskInt(int prefixLength) {
                throw new RuntimeException("stub");
    }
    
    /**
     * Convert a IPv4 netmask integer to a prefix length
     * @param netmask as an integer in network byte order
     * @return the network prefix length
     */
    public static int netmaskIntToPrefixLength(int netmask) {
        throw new RuntimeException("stub");
    }
    
    /**
     * Create an InetAddress from a string where the string must be a standard
     * representation of a V4 or V6 address.  Avoids doing a DNS lookup on failure
     * but it will throw an IllegalArgumentException in that case.
     * @param addrString
     * @return the InetAddress
     * @hide
     */
    public static InetAddress numericToInetAddress(String addrString)
            throws IllegalArgumentException {
                // The declared IllegalArgumentException is the documented failure signal for a
                // non-numeric string, but this body throws RuntimeException on every input.
                throw new RuntimeException("stub");
    }
    
    /**
     * Returns the network part of the address for the given prefix length.
     * @param address
     * @param prefixLength
     * @return the network part as an InetAddress
     */
    public static InetAddress getNetworkPart(InetAddress address, int prefixLength) {
        throw new RuntimeException("stub");
    }
    
    /**
     * Checks whether the two addresses are of the same address type.
     */
    public static boolean addressTypeMatches(InetAddress left, InetAddress right) {
        throw new RuntimeException("stub");
    }
    
    /**
     * Utility method for string array conversion
     * @param addrs
     */
    public static String[] makeStrings(Collection<InetAddress> addrs) {
        throw new RuntimeException("stub");
    }
    
    /**
     * Takes a hex string for an IPv6 address and declares IllegalArgumentException for bad input;
     * no Javadoc is given and the body only throws.
     */
    public static InetAddress hexToInet6Address(String addrHexString)
            throws IllegalArgumentException {
                throw new RuntimeException("stub");
    }
    
    /**
     * Trim leading zeros from IPv4 address strings
     * Our base libraries will interpret that as octel..
     * Must leave non v4 addresses and host names alone.
     * For example, 192.168.000.010 -> 192.168.0.10
     * TODO - fix base libraries and remove this function
     * @param addr a string representing an ip addf
     * @return a string propertly trimmed
     */
    public static String trimV4AddrZeros(String addr) {
        throw new RuntimeException("stub");
    }
    
    /**
     * This overload takes no Context, unlike the one below; both only throw.
     */
    public static String getLocalIP() {
        throw new RuntimeException("stub");
    }
    
    public static String getLocalIP(Context context) {
        throw new RuntimeException("stub");
    }
    
    /*
     * Pings the specified host checking for reachability over the specified interface.
     * @param hostname - the name of the host to ping
     * @return whether the ping was successful.
     */
    public static boolean pingHost(String hostname, int wifiIfIndex) {
        throw new RuntimeException("stub");
    }
}
