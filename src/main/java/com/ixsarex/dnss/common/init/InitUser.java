/*
 * Plain holder pairing a user name with its load-user-data flag string.
 */
package com.ixsarex.dnss.common.init;

public class InitUser {
	public String userName = "";
	public String isLoadUTData = "";
	public InitUser(String userName,String isLoadUTData){
		this.userName=userName;
		this.isLoadUTData=isLoadUTData;
	}
}
