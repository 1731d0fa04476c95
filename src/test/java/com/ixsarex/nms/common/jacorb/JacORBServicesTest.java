package com.ixsarex.nms.common.jacorb;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import junit.framework.TestCase;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNotifyChannelAdmin.EventChannelFactory;
import org.omg.CosNotifyChannelAdmin.EventChannelFactoryHelper;

/**
 * Starts NamingService and NotificationService as their own programs on loopback and resolves
 * them from a client ORB.
 */
public class JacORBServicesTest extends TestCase {
	private List<Process> processes = new ArrayList<Process>();

	private ORB orb;

	protected void setUp() throws Exception {
		Properties props = new Properties();
		props.putAll(JacORBProps.props);
		orb = ORB.init(new String[0], props);
	}

	protected void tearDown() throws Exception {
		orb.shutdown(false);
		for (Process process : processes) {
			process.destroy();
			process.waitFor();
		}
	}

	public void testNamingServiceAnswersAndWritesIOR() throws Exception {
		int port = freePort();
		File iorFile = File.createTempFile("naming", ".ior");
		// createTempFile only reserves a unique name; deleting the file means any length found
		// later was written by the service.
		iorFile.delete();
		startNaming(port, "-Djacorb.naming.ior_filename=" + iorFile.getPath());

		NamingContextExt naming = resolveNaming(port);
		assertNotNull(naming.to_name("a/b"));
		// The service can answer a moment before its IOR file is written.
		for (int i = 0; i < 100 && iorFile.length() == 0; i++) {
			Thread.sleep(50);
		}
		assertTrue(iorFile.length() > 0);
		iorFile.delete();
	}

	public void testNotificationServiceRegistersFactory() throws Exception {
		int nsPort = freePort();
		startNaming(nsPort);
		NamingContextExt naming = resolveNaming(nsPort);
		start(NotificationService.class, freePort(), "-DORBInitRef.NameService=corbaloc::127.0.0.1:" + nsPort
				+ "/NameService", "-registerName", "NotifyEventChannelFactory");

		EventChannelFactory factory = null;
		// NotFound means the factory is not bound yet, so it is retried up to 100 times at 200 ms;
		// any other exception ends the test.
		for (int i = 0; i < 100 && factory == null; i++) {
			try {
				factory = EventChannelFactoryHelper.narrow(naming.resolve_str("NotifyEventChannelFactory"));
			} catch (org.omg.CosNaming.NamingContextPackage.NotFound e) {
				Thread.sleep(200);
			}
		}
		assertNotNull(factory);
		assertNotNull(factory.get_all_channels());
	}

	private NamingContextExt resolveNaming(int port) throws Exception {
		// A SystemException while the service process is still starting is retried every 200 ms;
		// the 101st failure, about 20 seconds in, is rethrown.
		for (int i = 0; ; i++) {
			try {
				return NamingContextExtHelper.narrow(orb.string_to_object("corbaloc::127.0.0.1:" + port
						+ "/NameService"));
			} catch (org.omg.CORBA.SystemException e) {
				if (i == 100) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	/**
	 * Each naming service keeps its bindings in a fresh folder, so none are restored from an
	 * earlier run.
	 */
	private void startNaming(int port, String... args) throws Exception {
		// The temporary file's unique name is reused for a directory; deleteOnExit removes it only
		// if it is empty by then.
		File dbDir = File.createTempFile("naming", "db");
		dbDir.delete();
		dbDir.mkdir();
		dbDir.deleteOnExit();
		List<String> all = new ArrayList<String>();
		all.add("-Djacorb.naming.db_dir=" + dbDir.getPath());
		for (String arg : args) {
			all.add(arg);
		}
		start(NamingService.class, port, all.toArray(new String[0]));
	}

	private void start(Class<?> program, int port, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("-DOAIAddr=127.0.0.1");
		command.add("-DOAPort=" + port);
		int i = 0;
		// Leading -D arguments become JVM system properties; from the first other argument on, all
		// go after the class name as program arguments.
		for (; i < args.length && args[i].startsWith("-D"); i++) {
			command.add(args[i]);
		}
		command.add(program.getName());
		for (; i < args.length; i++) {
			command.add(args[i]);
		}
		// Output is discarded so that a full, unread pipe cannot stall the service.
		processes.add(new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start());
	}

	private static int freePort() throws Exception {
		// Port 0 lets the OS pick a free port; the socket is closed so the child can bind that
		// port.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
