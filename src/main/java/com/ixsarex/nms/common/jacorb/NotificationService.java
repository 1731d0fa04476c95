package com.ixsarex.nms.common.jacorb;

import java.util.Properties;

import org.jacorb.notification.ConsoleMain;

public class NotificationService {
	public static void main(String[] args) {
		System.out.println("Start notification service...");

		// this could also be System.Property set before hand on the command
		// line
		Properties props = System.getProperties();

		// JACORB
		props.putAll(JacORBProps.props);
		// JacORB settings replace any system properties with the same names, so they take effect
		// before the notification service reads them.
		System.setProperties(props);

		// initialize Notification Service
		try {
			// A failure is printed rather than rethrown, and main returns normally.
			ConsoleMain.main(args);
		} catch (Exception ex) {
			System.out.println("Failed to start notification service!");
			ex.printStackTrace();
		}
	}
}
