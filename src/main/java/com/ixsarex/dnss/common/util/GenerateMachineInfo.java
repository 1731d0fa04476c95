/*
 * Command-line tool that writes a 16-byte machine information file. It places the host's MAC
 * address into a zeroed buffer and reads a 16-byte key from license.bmp in the working directory.
 * It then has the native LicenseVerify library encode the buffer with that key and writes the
 * result to the target file. The working directory is the "dnss" folder beside the directory the
 * program was started in.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.common.utils.MachineUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class GenerateMachineInfo {

	private String machineInfoFile;
	private String workingDir;
	
	public GenerateMachineInfo(String[] args) {
		/**
		 * 目录: user.dir的上级目录/dnss
		 * machineInfoFile: 默认为该目录下的DNSSHostID.dnss，可由第一个参数指定
		 */
		String userDir = System.getProperty("user.dir");
		// For a user.dir of "/opt/app/bin" this gives "/opt/app/dnss". A user.dir without any
		// separator makes lastIndexOf return -1, and substring then throws.
		workingDir = userDir.substring(0, userDir.lastIndexOf(File.separator)) + File.separator + "dnss";
		machineInfoFile = workingDir + File.separator + "DNSSHostID.dnss";
		
		// Only the first argument is used; it replaces the whole default path, not just the file
		// name.
		if(args != null && args.length > 0) {
			machineInfoFile = args[0];
		}
	}
	
	/**
	 * generate machine info by license key
	 * @throws Exception
	 */
	public void generate() throws Exception {
		
		RandomAccessFile file = null;
		
		try {
			// 系统中的MAC地址
			byte[] macAddress = MachineUtil.getMacAddress();
			// 系统中的MAC地址第7&12字节位置
			byte[] machineInfo = new byte[16];
			// The rest of the buffer stays zero until it is encoded. A MAC array shorter than six
			// bytes makes arraycopy throw, which the catch below wraps.
			System.arraycopy(macAddress, 0, machineInfo, 6, 6);
			
			LicenseVerify licenseVerify = new LicenseVerify();
			
			//利用encodeMachineInfo算法生产加密信息
			String licenseKeyFile = workingDir+"/license.bmp";
	    	byte licenseKey [] = new byte[16];
	        // A return value of 0 is treated as a missing key file; any other value goes on to
	        // encoding.
	        int licenseKeyFileExistFlag = licenseVerify.getLicenseKey(licenseKey,licenseKeyFile);
	        if(licenseKeyFileExistFlag == 0){
	        	throw new Exception("License key file not found.");
	        }
	        
	        // The buffer is encoded in place, so the bytes written below are the encoded ones, not
	        // the raw MAC.
	        licenseVerify.encodeMachineInfo(machineInfo, 2, licenseKey);
			
			// write machine info to the file.
			file = new RandomAccessFile(machineInfoFile, "rw");
			file.write(machineInfo);
			
		} catch (Exception ex) {
			// Every failure in the steps above, including the missing key file, is reported under
			// one message with the original as the cause.
			throw new Exception("Failed to generate machine info by license key.", ex);
		} finally {
			// Closed in finally so the handle is released on failure too; a close error is only
			// printed.
			if(file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void printSuccessfulMessage() {
		System.out.println("Machine infomation file generated successfully!");
		System.out.println("File location: [" + getMachineInfoFile() + "]");
	}
	
	public static void main(String[] args) {
		GenerateMachineInfo generateMachineInfo = new GenerateMachineInfo(args);
		try {
			generateMachineInfo.generate();
			generateMachineInfo.printSuccessfulMessage();
		} catch (Exception e) {
			// Only the outer message is printed, so the underlying cause of a failure is not
			// shown.
			System.out.println(e.getLocalizedMessage());
		}
	}

	public String getWorkingDir() {
		return workingDir;
	}

	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}

	public String getMachineInfoFile() {
		return machineInfoFile;
	}

	public void setMachineInfoFile(String machineInfoFile) {
		this.machineInfoFile = machineInfoFile;
	}
	
	
}
