/*
 * Connects to a remote MBean server and calls operations on MBeans named "mbean:name=<className>".
 * The constructor connects over JMXMP, and invoke reconnects through the same host and port
 * whenever closeClient has reset the connector; the five-argument connectMBeanServer connects over
 * RMI with credentials instead. serviceIP and servicePort are static, so each new instance changes
 * the target that all instances reconnect to. server and connector are set together, and while
 * connector is non-null every connect call returns at once.
 */
package com.ixsarex.common.utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.modeler.Registry;

/**
 * JMX客户端，用于远程调用MBean
 *
 */
public class JmxInvoker {

    /**
     * Built on the first createRegistry call and reused after that.
     */
    private Registry registry;

    private MBeanServerConnection server;

    private JMXConnector connector;

    /**
     * Incremented on entry to invoke and decremented only after a successful call, so it counts
     * calls that failed or are still running.
     */
    private int isAlive;

    private static String serviceIP;

    private static String servicePort;

    public JmxInvoker(String jmxip, String jmxport) throws Exception {

        this.isAlive = 0;
        // connector is always null in a new instance, so construction always connects, and any
        // connection error is thrown to the caller.
        if (connector == null) {
            this.serviceIP = jmxip;
            this.servicePort = jmxport;
            connectMBeanServer(serviceIP, servicePort);
        }
    }

    /**
     * 远程调用MBEAN接口
     *
     * @param className
     *            MBEAN接口的类名
     * @param methodName
     *            需调用的方法
     * @param args
     *            MBEAN接口调用的参数
     * @param parameters
     *            MBEAN接口调用参数的类型
     */
    public Object invoke(String className, String methodName, Object[] args,
            String[] parameters) throws InstanceNotFoundException,
            MBeanException, ReflectionException, RemoteException, IOException,
            Exception {
        try {
            isAlive++;
			if (connector == null) {
                boolean result = connectMBeanServer(serviceIP, servicePort);

                if (result == false)
                    return null;
            }

            // Null args stand for a no-argument operation, and parameters is replaced as well.
            // Otherwise parameters must hold one type name per argument.
            if (args == null) {
                args = new Object[0];
                parameters = new String[0];
            }

            Object[] paramValue = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                paramValue[i] = args[i];
            }
            String[] paramType = new String[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                paramType[i] = parameters[i];
            }
            ObjectName oName = createObjectName(className);

            Object ret = null;

			ret = server.invoke(oName, methodName, paramValue, paramType);

            isAlive--;

            return ret;
        } catch (Exception e) {
            if (e.getCause() != null) {
                throw new Exception(e.getCause().getLocalizedMessage());
            }

            throw new Exception(e.getLocalizedMessage());
        }
    }

    /**
     * 连接到MBEAN仓库
     */
    public boolean connectMBeanServer(String serverIP, String servicePort)
            throws Exception {
        // An existing connection is kept even when other host or port values are passed.
        if (connector != null) {
            return true;
        }

        if (serverIP == null) {
            serverIP = "localhost";
        }
        if (servicePort == null) {
            servicePort = "9995";
        }
        // A non-numeric port makes parseInt throw NumberFormatException. JMXConnectorFactory must
        // find a provider for the jmxmp protocol, which the JDK does not ship, or connect throws.
        String protocol = "jmxmp";

        JMXServiceURL url = new JMXServiceURL(protocol, serverIP, Integer
                .parseInt(servicePort));

        if (url == null) {
            return false;
        }

        connector = JMXConnectorFactory.connect(url);
        server = connector.getMBeanServerConnection();
        return true;
    }

    public void closeClient() throws Exception {
        if (connector != null)
            connector.close();
        // The next call connects again.
        connector = null;
    }

    public boolean connectMBeanServer(String user, String password, String host,
            String port, String rmiServerName) throws Exception {
        if (connector != null) {
            return true;
        }

        JMXServiceURL url = composeJMXServiceURL(host, port, rmiServerName,
                false);

        if (url == null) {
            return false;
        }

        Map env = new HashMap();
        // JMXConnector.CREDENTIALS takes a String array holding the user and password.
        env.put(JMXConnector.CREDENTIALS, new String[] {user, password});
        connector = JMXConnectorFactory.connect(url, env);
        server = connector.getMBeanServerConnection();
        return true;
    }

    public JMXServiceURL composeJMXServiceURL(String host, String port,
            String rmiServerName, boolean isServer)
            throws MalformedURLException {
        // A null or blank host becomes localhost.
        if (host == null || host.trim().length() == 0) {
            try {
                host = null;

                if (host == null) {
                    host = "localhost";
                }
            } catch (Exception e) // 此处捕获异常
            {
            }
        }
        if (host == null) {
            return null;
        }

        if (port == null || port.trim().length() == 0) {
            port = "9995";
        }

        if (rmiServerName == null || rmiServerName.trim().length() == 0) {
            rmiServerName = "jmxrmi";
        }
        System.setProperty("java.rmi.server.hostname", host);
        StringBuffer buf = new StringBuffer("service:jmx:rmi://");
        buf.append(host);
        buf.append(":" + port);
        buf.append("/jndi/rmi://");
        buf.append(host);
        buf.append(":" + port);
        buf.append("/");
        buf.append(rmiServerName);

        System.out.println("RMIConnector URI=" + buf.toString());
        return new JMXServiceURL(buf.toString());
    }

    public ObjectName createObjectName(String className)
            throws MalformedObjectNameException, Exception {
        ObjectName name = null;

        // className is used unquoted, so a name containing ',' '=' or ':' makes ObjectName throw
        // MalformedObjectNameException; "Foo" gives mbean:name=Foo.
        name = new ObjectName("mbean:name=" + className);

        return name;
    }

    public String createManagedName(Object component) {
        // java.lang.String gives String. A nested class keeps its '$' part, and a class in the
        // default package keeps its whole name.
        String className = component.getClass().getName();
        int period = className.lastIndexOf('.');
        if (period >= 0) {
            className = className.substring(period + 1);
        }

        return className;
    }

    public Registry createRegistry() {
        if (registry == null) {
            // Descriptors for the com.ixsarex.test.invoke package are loaded with this class's
            // loader only on the first call.
            registry = Registry.getRegistry(null, null);
            ClassLoader cl = JmxInvoker.class.getClassLoader();
            registry.loadDescriptors("com.ixsarex.test.invoke", cl);
        }

        return registry;
    }

}
