/*
 * Runs chmod 777 on a file as a child process without a shell, returning true only on exit code 0;
 * any exception returns false.
 */
package com.ixrotro.ott;

import java.io.File;

public class LinuxUtil {
	public static boolean chmod777(String fileName){
		boolean bOK = true;
        try {
        	final File file = new File(fileName);
        	Process p = Runtime.getRuntime().exec(new String[] {"chmod", "777", file.getAbsolutePath()});
			bOK = p.waitFor() == 0;
			p.destroy();
        } catch (Exception e) {
        	bOK = false;
        	e.printStackTrace();
        }
        return bOK;
	}
}
