package com.ixsarex.dnss.common.init;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.ixsarex.dnss.framework.biz.ModuleControl;
import com.ixsarex.dnss.framework.necomm.NEMessage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 功能说明：设备初始化管理类
 */
public abstract class AbstractDeviceInitManager {
	/** 初始化用户列表 */
	public Hashtable clientStartTable = new Hashtable();
	protected ModuleControl moduleControl = null;
	// ///////////////////////////////////////////////////////////
	// 一般参数定义
	// ///////////////////////////////////////////////////////////
	/** 最小线程池大小 */
	protected int MIN_POOL_SIZE = 5;
	/** 最大线程池大小 */
	protected int MAX_POOL_SIZE = 15;
	/** 超时时间 */
	protected int OVER_TIME = 10000;
	/** 失败重试次数 */
	protected int RETRY_TIMES = 3;
	/** 在一次業務内的失败次数 */
	protected int FAILTIMES_THRESHOLD_IN_ONE_BUSINESS = 9;
	/** 链路上连续失败的阀值 */
	protected int FAILTIMES_THRESHOLD_TOTAL = 20;
	/** 正在初始化的任务 */
	private Hashtable initList = new Hashtable();
	/** 监听各设备初始化进度的用户 */
	private Hashtable monitorList = new Hashtable();
	/** 初始化线程池 */
	private PooledExecutor pollExecutor = new PooledExecutor();

	/**
	 * 构造函数
	 */
	public AbstractDeviceInitManager(ModuleControl moduleControl) {

		this.moduleControl = moduleControl;
		pollExecutor.setMinimumPoolSize(5);
		pollExecutor.setMaximumPoolSize(15);
	}

	/**
	 * 功能说明：获取当前设备是否在初始化中
	 * 
	 * @param key
	 * @return boolean
	 */
	public boolean isDownLoad(Object key) {
		return initList.containsKey(key);
	}

	/**
	 * 功能说明：启动或建立某个设备的初始化
	 * 
	 * @param deviceID
	 * @param isDeviceReq
	 */
	public void startInit(long deviceID, boolean isDeviceReq) throws Exception {
		// Holding the initList lock makes the check, creation and registration one step, so
		// startInit creates at most one task per device.
		AbstractDeviceInit deviceInit;
		synchronized (initList) {
			// Start requests for a device already initializing are ignored.
			if (initList.containsKey(new Long(deviceID))) {
				return;
			}
			// 生成业务处理对象
			deviceInit = createInitTask(deviceID);
			// The task is listed before it runs: a full pool runs it in this thread, and its
			// stopInit must find it.
			if (deviceInit != null) {
				initList.put(new Long(deviceID), deviceInit);
				deviceInit.setIsDeviceReq(isDeviceReq);
				deviceInit.setDeviceID(deviceID);
			}
		}
		// It runs after the lock is let go, as device replies (putMessage) need the lock meanwhile.
		if (deviceInit != null) {
			pollExecutor.execute(deviceInit);
		}
	}

	/**
	 * 功能说明：结束初始化。
	 * 
	 * @param deviceID
	 *            Object
	 */
	public void stopInit(Object deviceID) {
		// Keys are Long, as used by startInit and AbstractDeviceInit.run.
		AbstractDeviceInit task = (AbstractDeviceInit) initList.get(deviceID);
		if (task == null) {
			return;
		}

		// Listeners and the client request are dropped too, so a later run starts without them.
		initList.remove(deviceID);
		monitorList.remove(deviceID);
		clientStartTable.remove(deviceID);
	}

	/**
	 * 功能说明：注册监听（设备ID +authID）。
	 * 
	 * @param authID
	 *            String
	 * @param key
	 *            Object
	 * @return boolean
	 */
	public boolean register(String authID, Object key) {
		Vector authIDVector = (Vector) monitorList.get(key);

		// The listener list is created on the first registration for a device.
		if (authIDVector == null) {
			authIDVector = new Vector();
			monitorList.put(key, authIDVector);
		}

		synchronized (authIDVector) {
			// Duplicates are ignored, so each authID is notified once.
			if (!authIDVector.contains(authID)) {
				authIDVector.add(authID);
			}
		}
		return true;
	}

	/**
	 * 功能说明：取消注册监听。
	 * 
	 * @param key
	 *            Object
	 * @param authID
	 *            String
	 * @return boolean
	 */
	public boolean deregister(String authID, Object key) {
		Vector authIDVector = (Vector) monitorList.get(key);

		if (authIDVector != null) {
			synchronized (authIDVector) {
				authIDVector.remove(authID);
			}
		}
		return true;
	}

	/**
	 * 功能说明：手动设备初始化触发
	 * 
	 * @param authID
	 *            String
	 * @param userName
	 *            String
	 * @param key
	 *            Object
	 * @param isLoadUTData
	 *            String
	 * @return boolean
	 */
	public boolean clientStartInitRegister(String authID, String userName,
			Object key, String isLoadUTData) {
		register(authID, key);
		// initStartLog reads this when the task is built to mark the run user-triggered; stopInit
		// removes it.
		clientStartTable.put(key, new InitUser(userName, isLoadUTData));
		return true;
	}

	/**
	 * 功能说明：向正在初始化的设备任务转发网元消息。
	 * 
	 * @param neMessage
	 * @return boolean
	 */
	public boolean putMessage(NEMessage neMessage) {
		if (neMessage != null) {
			// Messages for devices with no running task are rejected.
			if (!initList.containsKey(new Long(neMessage.getDeviceID()))) {
				return false;
			}
			try {
				((AbstractDeviceInit) initList.get(new Long(neMessage
						.getDeviceID()))).putMessage(neMessage);
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * 功能说明：获取监听用户
	 * 
	 * @param key
	 * @return Vector
	 */
	public Vector getMonitorUser(Object key) {
		Vector v = null;
		// null when nobody listens to this device.
		v = (Vector) monitorList.get(key);
		return v;
	}

	/**
	 * 功能说明：初始化创建的顶层方法
	 * 
	 * @param deviceID
	 *            long
	 * @return AbstractDeviceInit
	 */
	public abstract AbstractDeviceInit createInitTask(long deviceID)
			throws Exception;

	/**
	 * 功能说明：
	 * 
	 * @return ModuleControl
	 */
	public ModuleControl getModuleControl() {
		return moduleControl;
	}
}
