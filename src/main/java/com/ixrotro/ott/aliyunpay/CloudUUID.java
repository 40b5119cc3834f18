/*
 * Reads a cloud device id from Android system properties by reflection, trying ro.aliyun.clouduuid
 * and then ro.aliyun.forceclouduuid when the first is null or reads "false".
 */
package com.ixrotro.ott.aliyunpay;

import java.lang.reflect.Method;

public class CloudUUID {
	
		private static String uuid;
		
		public static String getCloudUUID() {

			uuid =  getSystemProperty("ro.aliyun.clouduuid", "false");
			if (uuid == null || uuid.equals("false")) {
				uuid = getSystemProperty("ro.aliyun.forceclouduuid", "false");
			}
			return uuid;
		}
		
		private static String getSystemProperty(String key, String defaultValue) {
			String value = defaultValue;
	        try {
	            Class<?> c = Class.forName("android.os.SystemProperties");
	            Method get = c.getMethod("get", String.class, String.class);
	            // SystemProperties.get is static, so the receiver is ignored; any reflection
	            // failure is swallowed and leaves the default.
	            value = (String)(get.invoke(c, key, defaultValue));
	        } catch (Exception e) {}
	        return value;
	}

}
