/*
 * Starts a connector server on loopback for the platform MBean server, which holds one standard
 * MBean, then drives JmxInvoker against it. It calls an operation by MBean name and expects
 * failures for an unknown MBean or operation. After closeClient it connects again over RMI to a
 * server that checks a user and password. The finally blocks stop both connector servers and
 * unregister the MBean, leaving the platform server as it was.
 */
package com.ixsarex.common.utils;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.HashMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

import junit.framework.TestCase;

/**
 * A JMXMP connector server on 127.0.0.1 with one MBean stands in for the remote agent.
 */
public class JmxInvokerTest extends TestCase {

	/**
	 * Standard MBean: JMX takes the management interface from the name Calculator plus the MBean
	 * suffix.
	 */
	public interface CalculatorMBean {
		int add(int a, int b);
	}

	public static class Calculator implements CalculatorMBean {
		public int add(int a, int b) {
			return a + b;
		}
	}

	/**
	 * Binds TCP port 0 to learn a free port, then frees it for the connector server.
	 */
	private static int freePort() throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		return port;
	}

	public void testInvokeOverJmxmp() throws Exception {
		int port = freePort();
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("mbean:name=Calculator");
		// Registering the same name twice in one JVM throws, hence the unregister in the outer
		// finally.
		mbs.registerMBean(new Calculator(), name);
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("jmxmp", "127.0.0.1", port), null, mbs);
		server.start();
		// The port is passed as a string.
		JmxInvoker invoker = new JmxInvoker("127.0.0.1", String.valueOf(port));
		try {
			// The invoker finds the MBean from the bare name Calculator; the signature strings
			// select add(int, int).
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
			// Closed, then connected again over RMI to an agent that asks for a user and password.
			invoker.closeClient();
			int rmiPort = freePort();
			LocateRegistry.createRegistry(rmiPort);
			HashMap env = new HashMap();
			env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
				public Subject authenticate(Object credentials) {
					// Credentials arrive as an array of user and password; anything else is
					// refused.
					if (!Arrays.equals(new Object[] {"admin", "secret1"}, (Object[]) credentials)) {
						throw new SecurityException("refused");
					}
					return new Subject();
				}
			});
			// The server listens on the URL the invoker composes, so both sides agree on its form.
			JMXConnectorServer rmiServer = JMXConnectorServerFactory.newJMXConnectorServer(
					invoker.composeJMXServiceURL("127.0.0.1", String.valueOf(rmiPort), null, true), env, mbs);
			rmiServer.start();
			try {
				// Returns true once connected with the user and password the authenticator
				// accepts.
				assertTrue(invoker.connectMBeanServer("admin", "secret1", "127.0.0.1", String.valueOf(rmiPort), null));
				assertEquals(7, invoker.invoke("Calculator", "add", new Object[] {3, 4},
						new String[] {"int", "int"}));
			} finally {
				invoker.closeClient();
				rmiServer.stop();
			}
		} finally {
			// The inner finally may already have called closeClient, so the test relies on a
			// second call not failing.
			invoker.closeClient();
			server.stop();
			mbs.unregisterMBean(name);
		}
	}
}
