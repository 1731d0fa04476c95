package com.ixsarex.nms.common.jacorb;

import java.util.Properties;

import org.jacorb.naming.NameServer;

public class NamingService {
	public static void main(String[] args) {
		System.out.println("Start naming service...");

		// this could also be System.Property set before hand on the command
		// line
		Properties props = System.getProperties();
		// JacORB settings overwrite any system properties with the same names before the name
		// server starts.
		props.putAll(JacORBProps.props);
		System.setProperties(props);

		// initialize Naming Service
		try {
			// Startup failures are printed, and main then returns normally.
			NameServer.main(args);
		} catch (Exception ex) {
			System.out.println("Failed to start naming service!");
			ex.printStackTrace();
		}
	}
}
