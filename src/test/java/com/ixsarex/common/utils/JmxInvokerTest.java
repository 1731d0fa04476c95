package com.ixsarex.common.utils;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import junit.framework.TestCase;

/**
 * A JMXMP connector server on 127.0.0.1 with one MBean stands in for the remote agent.
 */
public class JmxInvokerTest extends TestCase {

	public interface CalculatorMBean {
		int add(int a, int b);
	}

	public static class Calculator implements CalculatorMBean {
		public int add(int a, int b) {
			return a + b;
		}
	}

	public void testInvokeOverJmxmp() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("mbean:name=Calculator");
		mbs.registerMBean(new Calculator(), name);
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("jmxmp", "127.0.0.1", port), null, mbs);
		server.start();
		JmxInvoker invoker = new JmxInvoker("127.0.0.1", String.valueOf(port));
		try {
			assertEquals(5, invoker.invoke("Calculator", "add", new Object[] {2, 3},
					new String[] {"int", "int"}));
			try {
				invoker.invoke("Missing", "add", null, null);
				fail();
			} catch (Exception expected) {
			}
			try {
				invoker.invoke("Calculator", "subtract", null, null);
				fail();
			} catch (Exception expected) {
			}
		} finally {
			invoker.closeClient();
			server.stop();
			mbs.unregisterMBean(name);
		}
	}
}
