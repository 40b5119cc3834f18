/*
 * Reads local network identifiers. These are the first non-loopback IPv4 address found by walking
 * interfaces in enumeration order, the Wi-Fi MAC from WifiManager, and the wlan0 and eth0 MACs
 * from their sysfs files. The sysfs and address lookups return null when nothing is found or the
 * read fails.
 */
package com.ixrotro.ott.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 获取本机的IP和MAC地址，取不到时返回null
 */
public class GetMacUtil {

	/**
	 * 本机第一个非回环的IPv4地址
	 */
	public static InetAddress getLocalInetAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// The first match in the system's interface order wins, so with several active
					// networks the result depends on that order, not on which network carries
					// traffic.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getWifiMac(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// A null WifiManager or connection info gives null instead of throwing.
		return info == null ? null : info.getMacAddress();
	}

	public static String getWifiMacByLinux() {
		return readLine("/sys/class/net/wlan0/address");
	}

	/**
	 * 有线网卡的MAC地址
	 */
	public static String getOnlineMacAddress() {
		return readLine("/sys/class/net/eth0/address");
	}

	private static String readLine(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				return reader.readLine();
			} finally {
				// The reader is closed even if readLine throws; any failure, including a missing
				// file, ends in null from the outer catch.
				reader.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
