/*
 * Stand-in for the Softwinner (Allwinner) platform class that reads the chip id (a device
 * part, not served): it reads the Serial line of /proc/cpuinfo, or "" when there is none.
 */
package com.softwinner.update;

import java.io.BufferedReader;
import java.io.FileReader;

public class ProcCpuInfo {
    public static String getChipIDHex() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.startsWith("Serial")) {
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
