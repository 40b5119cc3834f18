package com.ixrotro.ott;

import java.io.File;

public class LinuxUtil {
	public static boolean chmod777(String fileName){
		boolean bOK = true;
        try {
        	String command = "chmod 777 "; 
        	final File file = new File(fileName);
        	command += file.getAbsolutePath();
        	Process p = Runtime.getRuntime().exec(command); 
			p.waitFor();
        } catch (Exception e) {
        	bOK = false;
        	e.printStackTrace();
        }
        return bOK;
	}
}
