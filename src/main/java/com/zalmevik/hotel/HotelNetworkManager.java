/*
 * Wraps Android's connectivity, Ethernet and Wi-Fi system services behind one lazily created
 * shared instance, used to switch between Wi-Fi and Ethernet, build, connect and forget Wi-Fi
 * configurations, set Ethernet to DHCP or static addressing, control the hotspot, and report the
 * active link's address details as dotted strings. The labels "None", "WEP", "WPA_PSK" and
 * "WPA_EAP" are the common key that links scan results, saved configurations and key-management
 * bits. manualConnectEthernet stores the static values under Settings.System keys "static_ip",
 * "static_subnetmask", "static_gateway" and "static_dns", and the address getters read them back
 * when Ethernet is in STATIC mode. The three managers are fetched once in the constructor from the
 * first context given.
 */
package com.zalmevik.hotel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.NetworkUtils;
import android.net.StaticIpConfiguration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class HotelNetworkManager {
    private static final String TAG = "hotelsdk_" + HotelNetworkManager.class.getSimpleName();
    public static String ETHERNET_TYPE = "Auto";
    public static String[] ETHERNET_TYPE_VALUE;
    /**
     * Holds 1 and 2, the same values as AUTO_CONNECTION and MANUAL_CONNECTION below.
     */
    public static int[] ETHERNET_TYPE_KEY = new int[]{1, 2};
    /**
     * The single shared instance handed out by getInstance; it is created on the first call and
     * then reused.
     */
    private static HotelNetworkManager mManager = null;

    /**
     * Network type codes. getNetType returns only CLOSE, AUTO_ETNERNET, MANUEL_ETHERNET or WIFI,
     * and setNetType acts only on WIFI and the two Ethernet codes.
     */
    public static final int NETTYPE_CLOSE = 0;
    public static final int NETTYPE_AUTO_ETNERNET = 1;
    public static final int NETTYPE_MANUEL_ETHERNET = 2;
    public static final int NETTYPE_WIFI = 3;
    public static final int NETTYPE_PPPoE = 4;
    public static final int NETTYPE_3G = 5;

    /**
     * Ethernet addressing modes: getEthernetType maps DHCP to AUTO_CONNECTION and STATIC to
     * MANUAL_CONNECTION, and the get*ByType methods branch on them.
     */
    public static final int AUTO_CONNECTION = 1;
    public static final int MANUAL_CONNECTION = 2;
    private ConnectivityManager mConnectivityManager;
    private EthernetManager mEthernetManager;
    private WifiManager mWifiManager;
    /**
     * Last IpConfiguration read or built; connectWifi, autoConnectEthernet and
     * manualConnectEthernet each overwrite it, so it reflects whichever of them ran last.
     */
    private IpConfiguration mIpConfiguration;
    private Context mContext;
    /**
     * Codes returned by getWifiSwitchState; they follow this class's own numbering, not the
     * WifiManager WIFI_STATE_* values.
     */
    private static final int WIFI_DISABLED = 1;
    private static final int WIFI_DISABLING = 2;
    private static final int WIFI_ENABLED = 3;
    private static final int WIFI_ENABLING = 4;
    private static final int WIFI_UNKNOW = 5;

    public static final int PPPOE_CONNECTION = 3;

    public static interface WifiNetworkListener {
        void onWifiListChanged();
    }

    /**
     * Maps a saved configuration to a security label by testing key-management bits in a fixed
     * order: PSK first, then EAP or 802.1X, then a WEP key in slot 0, else open. A null
     * configuration yields "", which equals none of the four labels, so lookups that compare
     * against it find nothing.
     */
    public static String getWifiSecurity(WifiConfiguration wifiConfig) {

        if (wifiConfig == null) {
            return "";
        }
        if (wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            return "WPA_PSK";
        }
        if (wifiConfig.allowedKeyManagement.get(KeyMgmt.WPA_EAP) || wifiConfig.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            return "WPA_EAP";
        }
        return (wifiConfig.wepKeys[0] != null) ? "WEP" : "None";
    }

    /**
     * Derives the label from a scan capabilities string such as "[WPA2-PSK-CCMP][ESS]", which
     * gives "WPA_PSK". WEP is tested first, so a string containing both "WEP" and "PSK" yields
     * "WEP"; a null argument throws NullPointerException.
     */
    public static String getWifiSecurity(String argument) {
        if (argument.contains("WEP")) {
            return "WEP";
        } else if (argument.contains("PSK")) {
            return "WPA_PSK";
        } else if (argument.contains("EAP")) {
            return "WPA_EAP";
        } else {
            return "None";
        }
    }

    public static String getWifiSecurity(ScanResult scanResult) {
        return getWifiSecurity(scanResult.capabilities);
    }

    public static int getSignalLevel(ScanResult scanResult) {

        // Buckets the scan RSSI into 4 levels, 0 (weakest) to 3 (strongest).
        return WifiManager.calculateSignalLevel(scanResult.level, 4);
    }

    /**
     * Orders scan results with nulls last, the connected network (same SSID and same security
     * label) first, then by stronger raw level, then by SSID, then by security label.
     */
    public static class ScanResultComparator implements Comparator<ScanResult> {
        private String mConnectedSSID;
        private String mConnectedSecurity;

        /**
         * With no connected SSID the pinning step in compare is skipped and only signal and name
         * decide the order.
         */
        public ScanResultComparator() {
            mConnectedSSID = null;
            mConnectedSecurity = "None";
        }

        /**
         * A null configuration leaves both fields null, which turns the connected-network pinning
         * off.
         */
        public ScanResultComparator(WifiConfiguration connect) {
            if (connect != null) {
                mConnectedSSID = removeDoubleQuotes(connect.SSID);
                mConnectedSecurity = getWifiSecurity(connect);
            }
        }

        public ScanResultComparator(String connectSSID, String connectSecurity) {
            mConnectedSSID = connectSSID;
            mConnectedSecurity = connectSecurity;
        }

        @Override
        public int compare(ScanResult sr1, ScanResult sr2) {
            if (sr1 == null) {
                if (sr2 == null) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (sr2 == null) {
                return -1;
            }
            String scanResultSec1 = getWifiSecurity(sr1);
            String scanResultSec2 = getWifiSecurity(sr2);
            // Pinning needs both SSID and security to match, so an open network sharing the
            // connected network's name is not pulled to the top.
            if (mConnectedSSID != null) {
                if (sr1.SSID.equals(mConnectedSSID) && scanResultSec1.equals(mConnectedSecurity)) {
                    return -1; //need left be the biggest
                }
                if (sr2.SSID.equals(mConnectedSSID) && scanResultSec2.equals(mConnectedSecurity)) {
                    return 1;
                }
            }
            // Levels are negative dBm, so a stronger first result sorts earlier: sr1 = -40 and sr2
            // = -70 give -30, placing sr1 first.
            int diff = sr2.level - sr1.level;
            if (diff != 0) {
                return diff;
            }
            // Equal levels fall back to SSID order; equal SSIDs fall back to the security label,
            // so "None" sorts before "WPA_PSK".
            if (sr1.SSID.equals(sr2.SSID)) {
                return scanResultSec1.compareTo(scanResultSec2);
            } else {
                return sr1.SSID.compareTo(sr2.SSID);
            }
        }
    }

    /**
     * The context passed on the first call is the one kept; contexts passed later are ignored
     * because the existing instance is returned.
     */
    public static HotelNetworkManager getInstance(Context context) {
        if (mManager == null) {
            mManager = new HotelNetworkManager(context);
        }
        return mManager;
    }

    /**
     * Each manager getter returns null for a null context, so a null context leaves all three
     * manager fields null and most methods would then throw.
     */
    public HotelNetworkManager(Context context) {
        mContext = context;
        mConnectivityManager = getConnectivityManager(mContext);
        mEthernetManager = getEthernetManager(mContext);
        mWifiManager = getWifiManager(mContext);
    }

    /**
     * Wraps the SSID in double quotes, the form WifiConfiguration.SSID uses for text SSIDs.
     */
    private static String enquoteSsid(String ssid) {
        return "\"".concat(ssid).concat("\"");
    }

    private static String removeDoubleQuotes(String string) {
        return WifiInfo.removeDoubleQuotes(string);
    }

    /**
     * A configuration counts as saved once the framework has given it a network id of 0 or more; a
     * freshly built WifiConfiguration carries -1.
     */
    public static boolean isNetworkSaved(WifiConfiguration config) {
        return (config != null && config.networkId > -1);
    }

    /**
     * Exactly 12 hex digits are stored unquoted and everything else is quoted: "Lobby" becomes
     * "\"Lobby\"" while "A1B2C3D4E5F6" is stored as is.
     */
    public static void setConfigSsid(WifiConfiguration config, String ssid) {
        if (!Pattern.matches("[a-fA-F0-9]{12}", ssid)) {
            config.SSID = enquoteSsid(ssid);
        } else {
            config.SSID = ssid;
        }
    }

    /**
     * The scan-result variant always quotes, with no hex check.
     */
    public static void setConfigSsid(WifiConfiguration config, ScanResult sr) {
        config.SSID = enquoteSsid(sr.SSID);
    }

    /**
     * Both bit sets are cleared first so bits from an earlier security label cannot survive. WEP
     * uses NONE key management plus OPEN and SHARED authentication, EAP sets both WPA_EAP and
     * IEEE8021X, and an unknown label leaves both sets empty.
     */
    public static void setConfigKeyManagementBySecurity(WifiConfiguration config,
                                                        String security) {
        config.allowedKeyManagement.clear();
        config.allowedAuthAlgorithms.clear();
        if (security.equals("None")) {
            config.allowedKeyManagement.set(KeyMgmt.NONE);
        } else if (security.equals("WEP")) {
            config.allowedKeyManagement.set(KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (security.equals("WPA_PSK")) {
            config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
        } else if (security.equals("WPA_EAP")) {
            config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
            config.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
        }

    }

    /**
     * Returns the saved configuration with the same SSID and security label when one exists,
     * keeping its network id; otherwise a new unsaved one with id -1 carrying SSID and key
     * management but no password.
     */
    public static WifiConfiguration getConfigurationForNetwork(Context context,
                                                               ScanResult network) {
        WifiConfiguration config = getFromConfiguredNetworks(context, network.SSID,
                getWifiSecurity(network));

        if (config == null) {
            config = new WifiConfiguration();
            setConfigSsid(config, network);
            setConfigKeyManagementBySecurity(config, getWifiSecurity(network));
        }
        return config;
    }

    /**
     * Linear search of the saved networks: the saved SSID has its quotes removed before comparing
     * with the plain ssid, and the first entry matching both SSID and security label wins. A null
     * list or no match returns null.
     */
    public static WifiConfiguration getFromConfiguredNetworks(Context context, String ssid,
                                                              String security) {
        List<WifiConfiguration> networks = ((WifiManager) context
                .getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        if (networks != null) {
            for (WifiConfiguration config : networks) {
                if (config != null && config.SSID != null) {
                    String configSsid = removeDoubleQuotes(config.SSID);
                    if (TextUtils.equals(configSsid, ssid)) {
                        if (getWifiSecurity(config).equals(security)) {
                            return config;
                        }
                    }
                }
            }
        }
        return null;
    }

    public boolean isWifiSaved(ScanResult result) {
        List<WifiConfiguration> networks = mWifiManager.getConfiguredNetworks();

        if ((networks != null) && (networks.size() > 0)) {
            for (WifiConfiguration w : networks) {
                // The saved SSID is compared with the scan SSID wrapped in quotes, so only quoted
                // saved SSIDs can match, and the security labels must also agree.
                if (w.SSID.equals("\"" + result.SSID + "\"") && getWifiSecurity(w).equals(getWifiSecurity(result))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * WEP: a 10, 26 or 58 character all-hex password is stored raw as a hex key, anything else is
     * quoted as a text key, e.g. "abcde" becomes "\"abcde\"". PSK passwords are always quoted. For
     * EAP and open networks nothing is set.
     */
    public void setWifiConfigurationPassword(WifiConfiguration wifiConfiguration, String security, String password) {
        if (security.contains("WEP")) {
            int length = password.length();
            // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
            if ((length == 10 || length == 26 || length == 58) &&
                    password.matches("[0-9A-Fa-f]*")) {
                wifiConfiguration.wepKeys[0] = password;
            } else {
                wifiConfiguration.wepKeys[0] = '"' + password + '"';
            }
        } else if (security.contains("PSK")) {
            wifiConfiguration.preSharedKey = '"' + password + '"';
        }
    }

    // 连接指定配置好的网络
    public void connectWifi(int netId) {
        // The null listener means the outcome of the connect request is not reported back.
        mWifiManager.connect(netId, null);
    }

    public void connectWifi(WifiConfiguration config) {
        // Connecting with a full configuration lets the framework save it as well; again no
        // listener receives the result.
        mWifiManager.connect(config, null);
    }

    /**
     * Reuses a saved configuration with the same SSID and security when there is one, in which
     * case pswd is ignored; otherwise builds a new one and applies the password.
     */
    public void connectWifi(String ssid, String pswd, String security) {
        WifiConfiguration w = getFromConfiguredNetworks(mContext, ssid, security);

        if (w == null) {
            w = new WifiConfiguration();
            setConfigSsid(w, ssid);
            setConfigKeyManagementBySecurity(w, security);
        }
        if (isNetworkSaved(w)) {

            // Re-applies the saved network's own IP configuration, which keeps its existing DHCP
            // or static settings, and records it in mIpConfiguration.
            mIpConfiguration = getWifiConfiguration(w);
            w.setIpConfiguration(mIpConfiguration);
        } else {
            //wifi未保存
            setWifiConfigurationPassword(w, security, pswd);
        }

        connectWifi(w);
    }

    /**
     * Same flow as the SSID variant, with the security label taken from the scan capabilities; for
     * a saved network the password argument is ignored.
     */
    public void connectWifi(ScanResult r, String password) {
        WifiConfiguration w = getConfigurationForNetwork(mContext, r);

        String security = getWifiSecurity(r);
        if (isNetworkSaved(w)) {
            //wifi 已经保存
            mIpConfiguration = getWifiConfiguration(w);
            w.setIpConfiguration(mIpConfiguration);
        } else {
            //wifi未保存
            setWifiConfigurationPassword(w, security, password);
        }

        // 保存并连接
        connectWifi(w);
    }

    public void connectWifi(ScanResult scanResult) {
        // No password is applied here, so this only carries credentials when the network is
        // already saved or open.
        connectWifi(getConfigurationForNetwork(mContext, scanResult));
    }

    //wifi list
    public List<ScanResult> getAvailableNetworks() {
        List<ScanResult> scanResults = mWifiManager.getScanResults();

        if (scanResults == null || scanResults.isEmpty()) {
            return null;
        }

        List<ScanResult> results = new ArrayList<ScanResult>();
        for (ScanResult r : scanResults) {
            if (r.SSID == null || r.SSID.isEmpty())
                continue;

            boolean found = false;
            if (results.isEmpty()) {
                results.add(r);
            } else {
                for (ScanResult result : results) {
                    if (r.SSID.equals(result.SSID)
                            && getWifiSecurity(r).equals(getWifiSecurity(result))) {
                        found = true;
                        if (r.level > result.level) {
                            // The stronger duplicate replaces the older one and moves to the end
                            // of the list; the break right after the removal keeps the for-each
                            // iterator from advancing over the modified list.
                            results.remove(result);
                            results.add(r);
                        }
                        break;
                    }
                }
                if (!found)
                    results.add(r);
            }
        }
        return results;
    }

    public int getWifiSignalStrength(int numLevels) {
        WifiInfo info = mWifiManager.getConnectionInfo();

        // Maps the current connection's RSSI to 0 .. numLevels-1.
        int strength = WifiManager.calculateSignalLevel(info.getRssi(), numLevels);
        return strength;
    }

    /**
     * Integer form of the security label with the same precedence as getWifiSecurity(String): WEP
     * 2, PSK 3, EAP 4, anything else 1.
     */
    public int getWifiSecurityType(String security) {
        if (security.contains("WEP")) {
            return 2;
        } else if (security.contains("PSK")) {
            return 3;
        } else if (security.contains("EAP")) {
            return 4;
        } else {
            return 1;
        }
    }

    public void disconnectWifi(Context context) {
        // Replaces the stored manager with one taken from the given context before disconnecting.
        mWifiManager = getWifiManager(context);
        if (mWifiManager != null) {
            mWifiManager.disconnect();
        }
    }

    /**
     * Forgets the network the device is currently connected to; nothing happens when the
     * connection has no valid network id.
     */
    public static void forgetWifiNetwork(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (null != wifiInfo) {
            int netId = wifiInfo.getNetworkId();
            if (WifiConfiguration.INVALID_NETWORK_ID != netId) {
                wifiManager.forget(netId, null);
            }
        }

    }

    /**
     * Matches on the raw stored SSID, quotes included, and ignores security, so only the first
     * saved entry with an identical SSID string is forgotten.
     */
    public static void forgetConfiguration(Context context, WifiConfiguration config) {
        if (config == null) {
            return;
        }
        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> saved = manager.getConfiguredNetworks();
        if (saved == null) {
            Log.e(TAG, "failed to get configured networks");
            return;
        }
        for (WifiConfiguration c : saved) {
            if (c == null) {
                continue;
            }
            String savedSsid = c.SSID;
            if (savedSsid != null) {
                if (TextUtils.equals(savedSsid, config.SSID)) {
                    manager.forget(c.networkId, null);
                    break;
                }
            }
        }
    }

    /**
     * Starts from the current Ethernet configuration so its other fields are kept, switches it to
     * DHCP, drops any static settings and applies it.
     */
    public void autoConnectEthernet() {
        mIpConfiguration = getConfiguration();
        if (mIpConfiguration == null)
            mIpConfiguration = new IpConfiguration();
        mIpConfiguration.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
        mIpConfiguration.setStaticIpConfiguration(null);
        mEthernetManager.setConfiguration(mIpConfiguration);
    }

    /**
     * Reads the whole file in 1024-character chunks and returns it as one string; an open or read
     * failure propagates as IOException.
     */
    private String loadFileAsString(String fileName) throws java.io.IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }

    public boolean isPPPOEConnected() {
        return false;
    }

    public boolean isPppoeConnected() {
        return false;
    }

    public void shutDownPPPOE() {

    }

    public String getPppoeName() {
        return null;
    }

    public String getPppoePassword() {
        return null;
    }

    public void setPppoePassword(String password) {

    }

    public void setPppoeName(String name) {

    }

    public void disconnectPppoe() {

    }

    public WifiConfiguration getWifiApConfiguration() {
        return mWifiManager.getWifiApConfiguration();
    }

    /**
     * The configuration is applied only while the hotspot is enabled; in any other state nothing
     * changes and false is returned.
     */
    public boolean setWifiApConfiguration(WifiConfiguration config) {
        boolean success = false;
        if (getWifiApState() == WifiManager.WIFI_AP_STATE_ENABLED) {
            success = mWifiManager.setWifiApConfiguration(config);
        }
        return success;
    }

    public int getWifiApState() {
        return mWifiManager.getWifiApState();
    }

    public boolean isWifiApEnabled() {
        return mWifiManager.isWifiApEnabled();
    }

    @SuppressLint("NewApi")
    public void setWifiApState(boolean enable) {
        if (enable) {
            mConnectivityManager.startTethering(ConnectivityManager.TYPE_MOBILE,
                    true, mOnStartTetheringCallback);
        } else {
            mConnectivityManager.stopTethering(ConnectivityManager.TYPE_MOBILE);
        }
    }

    /**
     * @return true when Wi-Fi is enabled.
     */
    public boolean isWifiEnable() {
        return mWifiManager.isWifiEnabled();
    }

    @SuppressLint("NewApi")
    final ConnectivityManager.OnStartTetheringCallback mOnStartTetheringCallback =
            new ConnectivityManager.OnStartTetheringCallback() {
                @Override
                public void onTetheringFailed() {
                    super.onTetheringFailed();
                }
            };

    /**
     * Acts only when Wi-Fi is on, and mirrors the new state in the persist.sys.wifi.state system
     * property as "0".
     */
    public void shutDownWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
            SystemProperties.set("persist.sys.wifi.state", "0");
        }
    }

    /**
     * Counterpart of shutDownWifi: acts only when Wi-Fi is off and writes "1" to the same
     * property.
     */
    public void enableWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
            SystemProperties.set("persist.sys.wifi.state", "1");
        }
    }

    /**
     * Stops tethering only when the hotspot is reported enabled.
     */
    public void shutDownSoftAp() {
        if (mWifiManager.isWifiApEnabled()) {
            mConnectivityManager.stopTethering(ConnectivityManager.TYPE_MOBILE);
        }
    }

    /**
     * All four values must be non-empty. The IP, DNS and gateway get the octet range check, and
     * the mask is turned into a 32-character binary string that must be ones followed by zeros. A
     * non-numeric mask octet throws NumberFormatException, which is turned into false.
     */
    public boolean isAddressInfoLegal(String ip, String submask,
                                      String gateway, String dns) {
        if (ip == null || submask == null || gateway == null || dns == null
                || ip.length() == 0 || submask.length() == 0
                || gateway.length() == 0 || dns.length() == 0) {
            return false;
        }
        boolean ipLegal = isAddressLegal(ip);
        boolean dnsLegal = isAddressLegal(dns);
        boolean gatewayLegal = isAddressLegal(gateway);
        boolean maskLegal;
        try {
            maskLegal = checkBinarySubnetMask(getBinarySubnetMask(submask));
        } catch (NumberFormatException e) {
            return false;
        }
        return ipLegal && maskLegal && dnsLegal && gatewayLegal;
    }

    /**
     * The first octet must be 1..254 and the others 0..255. The number of octets is not checked. A
     * non-numeric or empty part returns false.
     */
    public boolean isAddressLegal(String argument) {
        if (argument == null || argument.length() == 0) {
            return false;
        }
        String[] pices = argument.split("\\.");
        int num = 0;

        for (int i = 0; i < pices.length; i++) {
            try {
                num = Integer.parseInt(pices[i]);
            } catch (NumberFormatException e) {
                return false;
            }
            if (i == 0) {
                if (num <= 0 || num >= 255)
                    return false;
            } else {
                if (num < 0 || num > 255) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean checkBinarySubnetMask(String argument) {
        boolean result = false;
        int length = argument.length();
        if (length != 32) {
            result = false;
        } else {
            int index = argument.indexOf("01");
            if (index == -1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * For a valid mask the first "10" sits at the last one bit, so adding 1 gives the prefix
     * length: 24 ones put "10" at index 23, giving 24. All ones or all zeros have no "10" and give
     * 0; a mask failing the check gives 1.
     */
    public int getSubnetMaskLength(String argument) {
        int length = 0;
        if (argument.length() == 32 && checkBinarySubnetMask(argument)) {
            length = argument.indexOf("10");
        }
        return length + 1;
    }

    public String getBinarySubnetMask(String subnetMaskValue) {
        String[] tempSubnetMaskString = subnetMaskValue.split("\\.");
        int currentNum = 0;
        int tempI = 0;
        String binary = "";
        String tempString = "";
        for (int i = 0; i < tempSubnetMaskString.length; i++) {
            tempString = "";
            currentNum = Integer.parseInt(tempSubnetMaskString[i]);
            while (currentNum >= 1) {
                tempI = currentNum % 2;
                currentNum /= 2;
                tempString = tempI + tempString;
            }
            if (tempString.length() < 8) {
                for (int j = 8 - tempString.length(); j > 0; j--) {
                    tempString = "0" + tempString;
                }
            }
            binary = binary + tempString;
        }
        return binary;
    }

    /**
     * The Wi-Fi type turns Wi-Fi on; either Ethernet type only turns Wi-Fi off, without enabling
     * Ethernet or changing its addressing. Any other type returns false and changes nothing.
     */
    public boolean setNetType(int type) {
        switch (type) {
            case NETTYPE_WIFI:
                enableWifi();
                break;
            case NETTYPE_AUTO_ETNERNET:
            case NETTYPE_MANUEL_ETHERNET:

                shutDownWifi();
                break;
            default:
                return false;
        }

        return true;
    }


    public void enablePPPOE() {

    }

    public void shundowndhcp() {

    }

    public boolean manualConnectEthernet(String ip, String submask,
                                         String gateway, String dns) {
        // dns and gateway arrive in swapped positions, but isAddressInfoLegal applies the same
        // isAddressLegal check to both, so the result is unaffected.
        if (!isAddressInfoLegal(ip, submask, dns, gateway)) {
            return false;
        }
        // The four values are stored before the configuration is built, so they remain stored even
        // if a later step returns false; the get*ByType and address getters read them back.
        Settings.System.putString(mContext.getContentResolver(),
                "static_ip", ip);
        Settings.System.putString(mContext.getContentResolver(),
                "static_subnetmask", submask);
        Settings.System.putString(mContext.getContentResolver(),
                "static_gateway", gateway);
        Settings.System.putString(mContext.getContentResolver(),
                "static_dns", dns);


        // Starts from the current Ethernet configuration so fields other than addressing are kept.
        mIpConfiguration = getConfiguration();
        if (mIpConfiguration == null)
            mIpConfiguration = new IpConfiguration();
        mIpConfiguration.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
        StaticIpConfiguration staticIpConfig = new StaticIpConfiguration();
        if (TextUtils.isEmpty(ip)) {
            return false;
        }
        Inet4Address inetAddr;

        try {
            inetAddr = (Inet4Address) NetworkUtils.numericToInetAddress(ip);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
        int Suffix = getSubnetMaskLength(getBinarySubnetMask(submask));
        LinkAddress linkAddress;
        try {
            linkAddress = new LinkAddress(inetAddr, Suffix);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
        staticIpConfig.ipAddress = linkAddress;
        if (!TextUtils.isEmpty(gateway)) {
            try {
                staticIpConfig.gateway = (Inet4Address) NetworkUtils.numericToInetAddress(gateway);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                return false;
            }
        }
        if (!TextUtils.isEmpty(dns)) {
            try {
                // Only one DNS server is added.
                staticIpConfig.dnsServers.add((Inet4Address) NetworkUtils.numericToInetAddress(dns));
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                return false;
            }
        }

        // The configuration reaches EthernetManager only after every address has parsed.
        mIpConfiguration.setStaticIpConfiguration(staticIpConfig);
        mEthernetManager.setConfiguration(mIpConfiguration);
        return true;
    }

    /**
     * Does nothing unless Ethernet hardware is available; Wi-Fi is switched off before Ethernet is
     * enabled.
     */
    public void enableEthernet() {
        if (mEthernetManager.isAvailable()) {
            shutDownWifi();
            mEthernetManager.setEnabled(true);
        }
    }

    public void shutDownEthernet() {
        mEthernetManager.setEnabled(false);
    }

    public void connectPppoe(String username, String password) {
    }

    public void resetPppoeManager() {

    }

    /**
     * Returns null for a null context or when the service is missing.
     */
    public ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) {
            return null;
        }
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm;
    }

    /**
     * Reads the current Ethernet IP configuration straight from EthernetManager.
     */
    public IpConfiguration getConfiguration() {
        IpConfiguration configuration = mEthernetManager.getConfiguration();
        return configuration;
    }

    public IpConfiguration getWifiConfiguration(WifiConfiguration config) {
        return config.getIpConfiguration();
    }

    /**
     * The Ethernet service is looked up by the literal name "ethernet"; null for a null context or
     * a missing service.
     */
    public EthernetManager getEthernetManager(Context context) {
        if (context == null) {
            return null;
        }
        final EthernetManager ethernetManager = (EthernetManager) context
                .getSystemService("ethernet");
        if (ethernetManager == null) {
            return null;
        }
        return ethernetManager;
    }

    public WifiManager getWifiManager(Context context) {
        if (context == null) {
            return null;
        }
        final WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        return wifiManager;
    }

    /**
     * Re-adds the saved configuration of the current connection, enables it without disabling
     * other networks, then persists the list. Each step logs and returns false on failure; no
     * current saved configuration also returns false.
     */
    public boolean saveConfiguration() {
        WifiConfiguration config = getConnectedWifiConfiguration();
        if (config == null) {
            Log.e(TAG, "failed to saveConfiguration: " + config);
            return false;
        }
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        int networkId = manager.addNetwork(config);
        if (networkId == -1) {
            Log.e(TAG, "failed to add network: " + config.toString());
            return false;
        }
        if (!manager.enableNetwork(networkId, false)) {
            Log.e(TAG,
                    "enable network failed: " + networkId + "; " + config.toString());
            return false;
        }
        if (!manager.saveConfiguration()) {
            Log.e(TAG, "failed to save: " + config.toString());
            return false;
        }
        return true;
    }

    public boolean updateConfiguration(WifiConfiguration config) {

        if (config == null) {
            return false;
        }
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // updateNetwork returns -1 on failure, otherwise the network id, so any other value means
        // success.
        int networkId = manager.updateNetwork(config);
        if (networkId == -1) {
            return false;
        }
        return true;
    }

    /**
     * For every saved network in turn: mark it disabled, push and persist that change, disable it,
     * disconnect, then remove it, so afterwards no saved networks remain in the list read here.
     */
    public void clearWifiConfig() {
        List<WifiConfiguration> savedConfig = mWifiManager.getConfiguredNetworks();
        if (savedConfig != null) {
            for (int i = 0; i < savedConfig.size(); i++) {
                savedConfig.get(i).status = WifiConfiguration.Status.DISABLED;
                mWifiManager.updateNetwork(savedConfig.get(i));
                mWifiManager.saveConfiguration();
                mWifiManager.disableNetwork(savedConfig.get(i).networkId);
                mWifiManager.disconnect();
                mWifiManager.removeNetwork(savedConfig.get(i).networkId);
            }
        }

    }

    /**
     * Only requests a scan; the results arrive later and are read by getAvailableNetworks and
     * getSortedWifi. Returns false when there is no manager or the request is refused.
     */
    public boolean scanWifiAccessPoints() {
        if (mWifiManager == null)
            return false;
        else
            return mWifiManager.startScan();
    }

    /**
     * Sorts the de-duplicated scan list with the connected network first and then by 4-level
     * signal bucket, strongest first; returns null when there are no scan results.
     */
    public List<ScanResult> getSortedWifi() {
        List<ScanResult> scanResults = getAvailableNetworks();

        final WifiInfo info = getConnectedWiFiInfo();
        Comparator<ScanResult> comparator = new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult left, ScanResult right) {
                int lv = getSignalLevel(left);
                int rv = getSignalLevel(right);

                if (info != null) {
                    // getSSID is compared with the scan SSID wrapped in quotes; a match raises
                    // that side to Integer.MAX_VALUE.
                    if (info.getSSID().equals("\"" + left.SSID + "\"")) {
                        lv = Integer.MAX_VALUE;
                    }
                    if (info.getSSID().equals("\"" + right.SSID + "\"")) {
                        rv = Integer.MAX_VALUE;
                    }
                }

                // Other levels are only 0..3, so rv - lv cannot overflow: levels 3 and 1 give -2
                // and put left first, and 0 - MAX_VALUE still fits in an int.
                return rv - lv;
            }
        };

        if (scanResults != null && !scanResults.isEmpty()) {
            Collections.sort(scanResults, comparator);
        }

        return scanResults;
    }

    /**
     * Null unless the active default network is a connected Wi-Fi network.
     */
    public WifiInfo getConnectedWiFiInfo() {
        WifiInfo mWifiInfo = null;
        if (isWiFiConnected()) {
            mWifiInfo = mWifiManager.getConnectionInfo();
        }
        return mWifiInfo;
    }

    /**
     * Returns the saved configuration whose id equals the current connection's id, or null when
     * none has that id, including when there is no saved list.
     */
    public WifiConfiguration getConnectedWifiConfiguration() {
        WifiConfiguration config = null;
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            int connectedId = wifiInfo.getNetworkId();
            List<WifiConfiguration> saved = mWifiManager.getConfiguredNetworks();
            if (saved != null) {
                for (WifiConfiguration c : saved) {
                    if (c.networkId != connectedId) {
                        continue;
                    }
                    config = c;
                    break;
                }
            }
        }

        return config;
    }

    /**
     * DHCP maps to AUTO_CONNECTION and STATIC to MANUAL_CONNECTION; any other assignment also maps
     * to AUTO_CONNECTION.
     */
    public int getEthernetType() {
        IpConfiguration mIpConfiguration =
                mEthernetManager.getConfiguration();
        if (mIpConfiguration.ipAssignment == IpConfiguration.IpAssignment.DHCP) {
            return HotelNetworkManager.AUTO_CONNECTION;
        }
        if (mIpConfiguration.ipAssignment == IpConfiguration.IpAssignment.STATIC) {
            return HotelNetworkManager.MANUAL_CONNECTION;
        }
        return HotelNetworkManager.AUTO_CONNECTION;
    }

    public String getEthernetIpAddressByType(int type, String ip) {
        String manualIp = ip;
        if (type == HotelNetworkManager.AUTO_CONNECTION) {
            manualIp = getEthernetIpAddress();
        } else if (type == HotelNetworkManager.MANUAL_CONNECTION) {
            if ("".equals(manualIp)) {
                manualIp = Settings.System.getString(mContext.getContentResolver(), "static_ip");

                if (manualIp == null || manualIp.isEmpty()) {
                    manualIp = getEthernetIpAddress();
                    if (manualIp.isEmpty()) {
                        manualIp = "192.168.1.2";
                    }
                }
            }
        } else {
            manualIp = "";
        }
        return manualIp;
    }

    public String getEthernetSubMaskByType(int type, String SubMask) {
        String manualSubMask = SubMask;
        if (type == HotelNetworkManager.AUTO_CONNECTION) {
            manualSubMask = getEthernetSubMask();
        } else if (type == HotelNetworkManager.MANUAL_CONNECTION) {
            if ("".equals(manualSubMask)) {
                manualSubMask = Settings.System.getString(mContext.getContentResolver(), "static_subnetmask");

                if (manualSubMask == null || manualSubMask.isEmpty()) {
                    manualSubMask = getEthernetSubMask();
                    if (manualSubMask.isEmpty()) {
                        manualSubMask = "255.255.255.0";
                    }
                }
            }
        } else {
            manualSubMask = "";
        }
        return manualSubMask;
    }

    public String getEthernetGatewayByType(int type, String Gateway) {
        String manualGateway = Gateway;
        if (type == HotelNetworkManager.AUTO_CONNECTION) {
            manualGateway = getEthernetGateway();
        } else if ("".equals(manualGateway)) {
            manualGateway = Settings.System.getString(mContext.getContentResolver(), "static_gateway");

            if (manualGateway == null || manualGateway.isEmpty()) {
                manualGateway = getEthernetGateway();
                if (manualGateway.isEmpty()) {
                    manualGateway = "192.168.1.1";
                }
            }
        }
        return manualGateway;
    }

    public String getEthernetDNSByType(int type, String DNS) {
        String manualDNS = DNS;
        if (type == HotelNetworkManager.AUTO_CONNECTION) {
            manualDNS = getEthernetDNSAddress();
        } else if ("".equals(manualDNS)) {
            manualDNS = Settings.System.getString(mContext.getContentResolver(), "static_dns");

            if (manualDNS == null || manualDNS.isEmpty()) {
                manualDNS = getEthernetDNSAddress();
                if (manualDNS.isEmpty()) {
                    manualDNS = "192.168.1.1";
                }
            }
        }
        return manualDNS;
    }

    /**
     * Reads the DHCP info from EthernetManager only while Ethernet is the active connected
     * network, otherwise returns "".
     */
    public String getEthernetIpAddress() {
        String ipAddress = "";
        if (isEthernetNetworkConnected()) {
            DhcpInfo dhcpInfo = mEthernetManager.getDhcpInfo();
            if (dhcpInfo != null) {
                ipAddress = changeAddressFormat(dhcpInfo.ipAddress);
            }
        }
        return ipAddress;
    }

    public String changeAddressFormat(int addr) {
        return (addr & 0xFF) + "."
                + ((addr >> 8) & 0xFF) + "." + ((addr >> 16) & 0xFF) + "."
                + (addr >> 24 & 0xFF);
    }

    /*
    * return false if ethernet is not supported, otherwise whether it is available
    * */
    public boolean isEthernetAvailable() {
        boolean isEthernetAvailable = false;
        // A device that does not support Ethernet never reaches the EthernetManager query.
        boolean isEthernetSupported = mConnectivityManager.isNetworkSupported(ConnectivityManager.TYPE_ETHERNET);
        if (isEthernetSupported) {
            boolean isAvailable = mEthernetManager.isAvailable();
            isEthernetAvailable = isAvailable;
        }
        return isEthernetAvailable;
    }

    /**
     * Looks only at the active default network, so a connected Ethernet link is reported false
     * while Wi-Fi is the default.
     */
    public boolean isEthernetNetworkConnected() {
        boolean isConnected = false;
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * Same test as isEthernetNetworkConnected for the Wi-Fi type.
     */
    public boolean isWiFiConnected() {
        boolean isConnected = false;
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI) {
            isConnected = true;
        }
        return isConnected;
    }

    /**
     * Ethernet is checked before Wi-Fi, and an Ethernet link is split into auto or manual by its
     * current IP assignment.
     */
    public int getNetType() {
        if (isEthernetNetworkConnected()) {
            if (getEthernetType() == AUTO_CONNECTION) {
                return NETTYPE_AUTO_ETNERNET;
            } else if (getEthernetType() == MANUAL_CONNECTION) {
                return NETTYPE_MANUEL_ETHERNET;
            }
        } else if (isWiFiConnected()) {
            return NETTYPE_WIFI;
        } else {
            return NETTYPE_CLOSE;
        }
        return NETTYPE_CLOSE;
    }

    /**
     * For static Ethernet the stored "static_ip" is returned rather than a live value, which is
     * null if nothing has been stored.
     */
    public String getIpAddress() {
        String ipAddress = "";
        if (isWiFiConnected()) {
            ipAddress = getWifiIpAddress();
        } else if (isEthernetNetworkConnected()) {
            if (getEthernetType() == AUTO_CONNECTION) {
                ipAddress = getEthernetIpAddress();
            } else if (getEthernetType() == MANUAL_CONNECTION) {
                ipAddress = Settings.System.getString(mContext.getContentResolver(), "static_ip");
            }
        }
        return ipAddress;
    }

    /**
     * Ethernet always uses the live link-properties mask here, in both DHCP and static mode.
     */
    public String getSubnetmMask() {
        String subnetmMask = "";
        if (isWiFiConnected()) {
            subnetmMask = getWifiSubnetMask();
        } else if (isEthernetNetworkConnected()) {
            subnetmMask = getEthernetSubMask();
        }
        return subnetmMask;
    }

    public String getGateWay() {
        String ipAddress = "";
        if (isWiFiConnected()) {
            ipAddress = getWifiGateway();
        } else if (isEthernetNetworkConnected()) {
            if (getEthernetType() == AUTO_CONNECTION) {
                ipAddress = getEthernetGateway();
            } else if (getEthernetType() == MANUAL_CONNECTION) {
                ipAddress = Settings.System.getString(mContext.getContentResolver(), "static_gateway");
            }
        }
        return ipAddress;
    }

    public String getDNS() {
        String ipAddress = "";
        if (isWiFiConnected()) {
            ipAddress = getWifiDNS();
        } else if (isEthernetNetworkConnected()) {
            if (getEthernetType() == AUTO_CONNECTION) {
                ipAddress = getEthernetDNSAddress();
            } else if (getEthernetType() == MANUAL_CONNECTION) {
                ipAddress = Settings.System.getString(mContext.getContentResolver(), "static_dns");
            }
        }
        return ipAddress;
    }


    public String getMacAddress() {
        String macAddress = "";
        if (isWiFiConnected()) {
            macAddress = getWifiMacAddress();
        } else if (isEthernetNetworkConnected()) {
            macAddress = getEthernetMacAddress();
        }
        return macAddress;
    }

    /**
     * Reads the Wi-Fi DHCP netmask without checking the connection, so the value reflects whatever
     * DhcpInfo holds at the time.
     */
    public String getWifiSubnetMask() {
        String subnetMask = "";

        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        subnetMask = changeAddressFormat(dhcpInfo.netmask);
        return subnetMask;
    }

    public String getWifiMacAddress() {
        String macAddress = "";
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }

    public String getWifiIpAddress() {
        String ipAddress = "";
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            int i = wifiInfo.getIpAddress();
            ipAddress = String.format("%d.%d.%d.%d",
                    (i & 0xff), (i >> 8 & 0xff),
                    (i >> 16 & 0xff), (i >> 24 & 0xff));
        }
        return ipAddress;
    }

    public String getWifiGateway() {
        String gateway = "";
        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        gateway = changeAddressFormat(dhcpInfo.gateway);
        return gateway;
    }

    public String getWifiDNS() {
        String dns = "";
        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        dns = changeAddressFormat(dhcpInfo.dns1);
        return dns;
    }

    /**
     * Builds a dotted mask from the prefix length of each IPv4 link address; with several IPv4
     * addresses the last one wins. Returns "" when Ethernet is not the connected network.
     */
    public String getEthernetSubMask() {
        String subnetMask = "";
        String linkAddress = "";
        if (isEthernetNetworkConnected()) {
            LinkProperties linkProperties = mConnectivityManager.getLinkProperties(ConnectivityManager.TYPE_ETHERNET);
            if (linkProperties != null) {
                List<LinkAddress> addresses = linkProperties.getAllLinkAddresses();
                for (LinkAddress addr : addresses) {
                    // Only IPv4 addresses are used.
                    if (!(addr.getAddress() instanceof Inet4Address)) {
                        continue;
                    }
                    linkAddress = addr.toString();

                    String strSubnetMask = linkAddress.split("\\/")[1];
                    int subnetmask = Integer.parseInt(strSubnetMask);
                    // Whole 255 octets plus the bits of one partial octet: /20 gives q1 = 2 and q2
                    // = 4.
                    int q1 = subnetmask / 8;
                    int q2 = subnetmask % 8;
                    StringBuilder strMask = new StringBuilder();

                    for (int i = 0; i < q1; i++) {
                        strMask.append("255");
                        if (i < 3)
                            strMask.append(".");
                    }
                    int pow = 128;
                    int dec = 0;
                    // Sums the top q2 bit values: q2 = 4 gives 128 + 64 + 32 + 16 = 240.
                    for (int i = 0; i < q2; i++) {
                        dec = dec + pow;
                        pow = pow / 2;
                    }

                    strMask.append(dec);
                    if (q1 == 1)
                        strMask.append(".0.0");
                    else if (q1 == 2)
                        strMask.append(".0");
                    else if (q1 == 0)
                        strMask.append(".0.0.0");

                    subnetMask = strMask.toString();
                }
            }
        }
        return subnetMask;
    }

    public String getEthernetGateway() {
        String ipAddress = "";
        if (isEthernetNetworkConnected()) {
            DhcpInfo dhcpInfo = mEthernetManager.getDhcpInfo();
            if (dhcpInfo != null) {
                ipAddress = changeAddressFormat(dhcpInfo.gateway);
            }
        }
        return ipAddress;
    }

    public String getEthernetDNSAddress() {
        String ipAddress = "";
        if (isEthernetNetworkConnected()) {
            DhcpInfo dhcpInfo = mEthernetManager.getDhcpInfo();
            if (dhcpInfo != null) {
                ipAddress = changeAddressFormat(dhcpInfo.dns1);
            }
        }
        return ipAddress;
    }

    public String getEthernetMacAddress() {
        String ethernetMAC = "";
        try {
            // The first 17 characters cover six colon-separated hex pairs, which drops the
            // trailing newline of the sysfs file; a read failure gives "".
            ethernetMAC = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            if (ethernetMAC == null) {
                ethernetMAC = "";
            }
        } catch (java.io.IOException e) {
            ethernetMAC = "";
        }

        return ethernetMAC;
    }

    public String getPppoeIpAddress() {
        return null;
    }

    public String getPppoeMask() {
        return null;
    }

    public String getPppoeDns() {
        return null;
    }

    public String getPppoeRoute() {
        return null;
    }

    /**
     * Returns the stored integer for key, defaulting to 0 when unset or when there is no context.
     */
    public int getSwitchPreState(String key) {
        int value = 0;
        if (mContext != null)
            value = Settings.System.getInt(mContext.getContentResolver(), key, 0);
        return value;
    }

    /**
     * Only 0 and 1 are ever written, and only to flip the opposite value: 0 replaces a stored 1
     * and 1 replaces a stored 0. Other values passed in are ignored, and a stored value other than
     * 0 or 1 is never overwritten.
     */
    public void setSwitchPreState(String key, int value) {
        if (mContext != null) {
            int getStateFlag = 0;
            getStateFlag = Settings.System.getInt(mContext.getContentResolver(), key, 0);
            if (value == 0) {
                if (getStateFlag == 1) {
                    Settings.System.putInt(mContext.getContentResolver(),
                            key, value);
                }
            } else if (value == 1) {
                if (getStateFlag == 0) {
                    Settings.System.putInt(mContext.getContentResolver(),
                            key, value);
                }
            }
        }
    }

    /**
     * Re-fetches the manager if it is null, then maps the framework Wi-Fi state to this class's
     * codes; a state matching none of the branches is reported as WIFI_DISABLED.
     */
    public int getWifiSwitchState() {
        if (mWifiManager == null)
            mWifiManager = getWifiManager(mContext);
        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            return WIFI_DISABLED;
        } else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING) {
            return WIFI_DISABLING;
        } else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            return WIFI_ENABLED;
        } else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            return WIFI_ENABLING;
        } else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN) {
            return WIFI_UNKNOW;
        }

        return WIFI_DISABLED;
    }
}
