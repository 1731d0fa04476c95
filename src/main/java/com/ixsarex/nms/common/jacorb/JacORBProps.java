package com.ixsarex.nms.common.jacorb;

import java.util.Properties;

/**
 * JacORB settings shared by the naming and notification services. The listening port is not set
 * here, so -DOAPort=... on the command line still chooses it.
 */
public class JacORBProps {
	public static final Properties props = new Properties();

	static {
		props.put("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
		props.put("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
	}
}
