/*
 * Base class for a per-device initialization task that runs on a pool thread. The constructor
 * looks up the device's serial number and type, creates the reply queue and inserts a start row in
 * PUB_DEVICE_INIT_RESULT. The subclass's loadProcess reports its steps through loadDataStart, the
 * per-item load methods and loadDataEnd. Each device request goes through sendMessageWithAck,
 * which resends on timeout or on a failed ack. Replies reach it through putMessage into the shared
 * queue and are judged by getNeReturnMsg. Every step writes a PUB_DEVICE_INIT_LOG row and notifies
 * the users monitoring the device, and run always hands the device back to the manager's stopInit.
 */
package com.ixsarex.dnss.common.init;

import com.ixsarex.common.queue.BlockingQueue;
import com.ixsarex.common.queue.QueueFactory;
import com.ixsarex.common.utils.FuncDateUtil;
import com.ixsarex.dnss.common.exception.UnconnectedException;
import com.ixsarex.dnss.common.util.ConstSys;
import com.ixsarex.dnss.common.util.DBUtil;
import com.ixsarex.dnss.common.util.DeviceDBUtil;
import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.DNSSNotification;
import com.ixsarex.dnss.framework.biz.DNSSResponse;
import com.ixsarex.dnss.framework.biz.KeyGenerator;
import com.ixsarex.dnss.framework.biz.ModuleControl;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;
import com.ixsarex.dnss.framework.necomm.NEMessage;

import java.util.Hashtable;
import java.util.Vector;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 设备初始化线程父类. 子类实现: 1.loadProcess 2.getNeReturnMsg
 */
public abstract class AbstractDeviceInit implements Runnable {
	/** 待初始化数据项长度 */
	private int totalLoadItem;
	/** 设备ID  */
	protected long deviceID = -1;

	/** 是否是设备请求 */
	protected boolean isDeviceReq = true;
	/** 初始化管理 */
	private AbstractDeviceInitManager initManager = null;
	/** emsds */
	private DataSource emsds = null;
	/** 记录初始化日志的数据访问类 */
	private DBUtil dbUtil = null;
	/**
	 * Taken from the manager; used both to send device requests and to reach the client channel
	 * for progress notifications.
	 */
	private ModuleControl moduleControl = null;
	/** 设备类型 */
	private String deviceType;
	/** 设备序列号 */
	private String deviceSn;
	/** 初始化消息队列最大容量 */
	protected int receiveQueueCapacity = 1024;
	/** 设备响应消息队列 */
	protected BlockingQueue receiveMsgQueue = null;
	/** 用户触发标志 */
	private int USER_TRIGGER = 0;
	/** 设备触发标志 */
	private int DEVICE_TRIGGER = 1;
	/** 初始化结束标志：正在进行中 */
	private int END_FLAG_RUNNING = 0;
	/** 初始化结束标志：结束 */
	private int END_FLAG_FINISH = 1;
	/** 初始化结束结果：成功 */
	private int INIT_RESULT_OK = 0;
	/** 初始化结束结果：部分成功 */
	private int INIT_RESULT_POK = 1;
	/** 初始化结束结果：不成功 */
	private int INIT_RESULT_NG = -1;
	/** 初始化记录序列号 */
	private String sn = "";
	/** 是否加载无线数据 */
	private String isLoadUTData = "";
	/** 初始化批次 */
	private int initSeq = 0;
	/** 失败的数据项 */
	private int errorNum = 0;
	/** 上报时表示一次事务中的错误数量 */
	private int suberrorNum = 0;
	/** 上报时的消息类型 */
	protected String ntfyMsgType = "";
	/** 在线程中向事件总线传送信息时定义传送参数的名字 */
	private String[] paramNames = new String[] { "DEVICE_SN", "TOTAL_PERCENT",
			"INIT_SEQ", "INIT_NAME", "DATE", "RESULT", "CURRENT_PERCENT" };
	/** 初始化进程总百分比 */
	private int totalPercent = 0;
	/** 每项IDX百分比 */
	private int increasePercent = 4;
	/** 记录初始化错误信息 */
	private final Logger log = Logger.getLogger(AbstractDeviceInit.class);
	/**
	 * Shared helper for the deviceinfo and sub-device table lookups done in the constructor.
	 */
	private DeviceDBUtil deviceHelper = DeviceDBUtil.getInstance();
	/** 允许的最大掉线次数 */
	private int DEVICE_UNCONNECT_MAX = 3;
	/** 设备掉线次数 */
	private int deviceUnconnect;
	/** 配置操作失败原因 */
	private String itemFailReason = "";


	/**
	 * 功能说明：初始化前的准备工作
	 * 
	 * @param odeviceID
	 */
	public AbstractDeviceInit(long odeviceID,
			AbstractDeviceInitManager oInitManager) throws Exception {
		// The configured value replaces the default of 3 before any send can count disconnects
		// against it.
		DEVICE_UNCONNECT_MAX = DNSSConfig.getInstance().getIntValue(
				"dnss.deviceinit.disconnectmax");
		initManager = oInitManager;
		moduleControl = oInitManager.getModuleControl();
		receiveQueueCapacity = 1024;
		// 初始化emsdatasource，dbutil
		emsds = DNSSConfig.getInstance().getEmsDataSource();
		// initStartLog at the end of the constructor writes through dbUtil and reads deviceType
		// and initManager, so all of them are set before it runs.
		dbUtil = new DBUtil(emsds);
		// 初始化DeviceID、DeviceSN、DeviceType

		deviceID = odeviceID;
		// req and resp are reused for every lookup below; resp is overwritten by each query.
		ParameterizedMsg req = new ParameterizedMsg();
		req.setParamValue("DEVICE_ID", String.valueOf(deviceID));
		ParameterizedMsg resp = new ParameterizedMsg();

		// 初步判断给定设备id是否是deviceinfo表的唯一标志
		deviceHelper.getDeviceInfoHelper().query(req, resp);
		deviceSn = resp.getParamValue("DEVICE_SN");
		deviceType = resp.getParamValue("DEVICE_TYPE");

		// 说明给定的deviceid不在deviceinfo表中
		if (deviceType.equals("")) {
			// 查找该设备id关联的mpu
			deviceHelper.getSubDeviceInfoHelper().query(req, resp);
			// When the id names a sub-device, its type is kept and its parent is found by dropping
			// the last '/' segment of tag and noinfo, e.g. "a/b/3" becomes "a/b". A value with no
			// '/' makes substring throw and fails the constructor.
			deviceType = resp.getParamValue("DEVICE_TYPE");
			String mpbDeviceTag = resp.getParamValue("DEVICE_TAG");
			String mpbDeviceNoinfo = resp.getParamValue("DEVICE_NOINFO");
			String mpuDeviceId = deviceHelper
					.getDeviceInfoHelper()
					.findDeviceIDByNoInfoAndTag(
							mpbDeviceNoinfo.substring(0, mpbDeviceNoinfo
									.lastIndexOf("/")),
							mpbDeviceTag.substring(0, mpbDeviceTag
									.lastIndexOf("/")));

			req.setParamValue("DEVICE_ID", mpuDeviceId);
			deviceHelper.getDeviceInfoHelper().query(req, resp);
			// Only the serial number is taken from the parent row; deviceType stays the
			// sub-device's type.
			deviceSn = resp.getParamValue("DEVICE_SN");
		}
		// 初始化消息队列
		receiveMsgQueue = QueueFactory.createBlockingQueue(receiveQueueCapacity);
		// 初始化序列
		sn = initStartLog();

	}

	/**
	 * 功能说明：计算每项增加的百分比
	 * 
	 * @param num
	 *            数据项个数
	 */
	protected void initIncreasePercent(int num) {
		// Clamps the item count to 1..100 so the division below never divides by zero. For
		// example, 0 becomes 1 (100 per step), and 150 becomes 100 (1 per step).
		totalLoadItem = num > 100 ? 100 : (num < 1 ? 1 : num);
		// Integer division truncates, so three items give 33 each and only 99 in total;
		// loadDataEnd sets totalPercent to 100 at the end.
		increasePercent = (100 / totalLoadItem);
	}

	/**
	 * 功能说明：
	 * 
	 * @return long
	 */
	public long getDeviceID() {
		return deviceID;
	}

	/**
	 * 功能说明：
	 * 
	 * @param oDeviceID
	 */
	public void setDeviceID(long oDeviceID) {
		deviceID = oDeviceID;
	}

	/**
	 * 功能说明：
	 * 
	 * @param neMessage
	 * @return boolean
	 */
	public boolean putMessage(NEMessage neMessage) {
		try {
			// Only an interruption makes this return false; the offer's own return value is not
			// checked.
			receiveMsgQueue.offer(neMessage, 0);
		} catch (InterruptedException ex) {
			return false;
		}
		return true;
	}

	/**
	 * 功能说明：加载数据处理主函数
	 */
	@Override
	public void run() {

		try {
			// The subclass's overall result picks which hook runs next.
			boolean ret = loadProcess();

			if (ret) {
				loadSucceed();
			} else {
				loadfail();
			}

		} finally {
			// Runs even if loadProcess throws, so the manager always drops this task along with
			// its monitor and user-start entries.
			initManager.stopInit(new Long(deviceID));
		}
	}

	/**
	 * loadProcess 处理成功后处理此方法
	 */
	protected void loadSucceed() {

	}

	/**
	 * loadProcess 处理失败后处理此方法
	 */
	protected void loadfail() {

	}

	/**
	 * 功能说明：子类装载处理类
	 * 
	 * @return boolean
	 */
	public abstract boolean loadProcess();

	/**
	 * 功能说明：向监听该设备的客户端发送初始化进度通知
	 * 
	 * @param totalPercent
	 * @param initName
	 * @param currentPercent
	 * @param result
	 */
	protected void sendMessageToClient(int totalPercent, String initName,
			int currentPercent, String result) {

		try {
			// The listeners are registered with the manager under the device id as a Long key.
			// With no listeners, nothing is sent.
			Vector authIDList = initManager.getMonitorUser(new Long(deviceID));
			// 判断这个设备有无客户端监听
			if (authIDList == null || authIDList.size() == 0) {
				return;
			}

			String[] strAuthIDList = (String[]) authIDList
					.toArray(new String[0]);

			DNSSNotification ntfy = new DNSSNotification();
			ntfy.setType(ntfyMsgType);
			ntfy.setParamNames(paramNames);
			ntfy.setTarget(strAuthIDList);

			ntfy.setParamValue("DEVICE_SN", deviceSn);
			ntfy.setParamValue("TOTAL_PERCENT", String.valueOf(totalPercent));
			ntfy.setParamValue("INIT_SEQ", String.valueOf(initSeq));
			ntfy.setParamValue("INIT_NAME", initName);
			ntfy.setParamValue("DATE", FuncDateUtil.getCurrentDateTime());
			ntfy.setParamValue("RESULT", result);
			ntfy.setParamValue("CURRENT_PERCENT", String
					.valueOf(currentPercent));
			// Carries the failure count of the current item group, or -1 after
			// handleLoadException(loadDesp, detail).
			ntfy.setParamValue("ERROR_NUM", String.valueOf(suberrorNum));

			moduleControl.getClientChannel().sendNotification(ntfy);

		} catch (Exception ex) {
			// Notification failures are only logged, so progress reporting never stops the
			// initialization.
			log.debug(ex.toString());
		}

	}

	/**
	 * 功能说明：向网元发送请求消息，收到相应消息后根据网元响应码判断此条信息是否发送成功.
	 * 
	 * @param neMessage
	 * @return boolean
	 */
	protected boolean sendMessageWithAck(NEMessage neMessage) {
		boolean ret = false;// true:success,false:failure
		boolean ack = true;// true:success,false:failure
		long sendTime = 0;
		NEMessage retNeMsg = null;
		int retryTimes = 0;
		boolean getRightMsg = false;
		boolean isConnected = true;
		// Cleared on every call, so the reason always describes the latest request.
		itemFailReason = "";
		try {
			// clear the receive queue
			receiveMsgQueue.clear();
			// send the message
			try {
				// A send that fails on a broken link counts once toward the retries and once
				// toward the task-wide disconnect total.
				moduleControl.sendNeMsg(neMessage);
			} catch (UnconnectedException e) {
				retryTimes++;
				deviceUnconnect++;
				isConnected = false;
				log.debug("Network Unconnect When Device Init. retryTimes++\nTotal unconnect times: "
								+ deviceUnconnect);
			}
			Thread.sleep(10);
			sendTime = System.currentTimeMillis();
			// The loop ends only on an acknowledged reply, on running out of retries, or on an
			// exception.
			while (true) {
				Thread.sleep(10);
				long elspTime = System.currentTimeMillis() - sendTime;
				// While the link stays down, each 10 ms pass counts a retry. With RETRY_TIMES of
				// 3, a failed first send (count 1) gives up after two more passes.
				if (!isConnected) {
					retryTimes++;
					if (retryTimes >= initManager.RETRY_TIMES) {
						ret = false;
						break;
					}
				}
				// Using the manager's defaults (10000 ms, 3 retries), a silent device is resent at
				// about 10 s and 20 s, and the call gives up at about 30 s.
				if ((elspTime > initManager.OVER_TIME)
						|| (getRightMsg && !ack)) {// 超过等待时间或者接受到正确消息但操作没成功
					retryTimes++;
					if (retryTimes >= initManager.RETRY_TIMES) {

						ret = false;
						break;
					} else {
						try {
							// A resend that hits a broken link counts twice: once here and once
							// for the timeout that triggered it.
							moduleControl.sendNeMsg(neMessage);
						} catch (UnconnectedException e) {
							retryTimes++;
							deviceUnconnect++;
							isConnected = false;
							log.debug("Network Unconnect When Device Init. retryTimes++\nTotal unconnect times: "+ deviceUnconnect);
						}

						// The timeout window restarts for the resent message, which waits for its
						// own reply.
						sendTime = System.currentTimeMillis();
						// Clears the flags so that a failed ack on the earlier attempt does not
						// set off another resend at once.
						getRightMsg = false;
						ack = true;

					}
				}

				// 检查接受队列的消息
				retNeMsg = (NEMessage) receiveMsgQueue.poll(10);
				// A null poll means no reply yet; the loop goes back to check the timeout.
				if (retNeMsg == null)
					continue;
				// 得到响应消息
				isConnected = true;
				// Replies with another sequence belong to some other request and are skipped.
				if (!retNeMsg.getSequence().equals(neMessage.getSequence())) {
					getRightMsg = false;
					continue;
				} else {// 同一序列
					// 设置消息是否正确标示
					getRightMsg = true;
					// 查询响应的消息标记该消息结果
					ack = getNeReturnMsg(retNeMsg);

					if (ack) {// 成功的情况
						ret = true;
						break;
					} else {// 失败
						// A failed ack is not final: on the next pass, getRightMsg with !ack
						// triggers a resend.
						continue;
					}
				}
			}
		} catch (Exception ex) {
			// Any exception, such as an interrupted sleep, ends the wait with ret still false.
			log.debug(ex.toString());
		}

		if (!ret) {
			// The reason follows the last link state: a broken connection counts as a connection
			// break, and anything else counts as device failure or timeout.
			if (!isConnected) {
				itemFailReason = ErrorReason.REASON_CONNECTION_BREAK;
			} else {
				itemFailReason = ErrorReason.REASON_DEVICEFAIL_OR_TIMEOUT;
			}
		}
		return ret;
	}

	/**
	 * 功能说明：开始装载数据
	 */
	protected boolean loadDataStart(NEMessage msg) {
		NEMessage neMsg = msg;
		// sn is empty only when key generation failed in the constructor, so this tries to open
		// the result record again.
		if (sn.equalsIgnoreCase("")) {
			sn = initStartLog();
		}
		boolean isOK = false;
		isOK = sendMessageWithAck(neMsg);
		// -1 marks that handleLoadException(loadDesp, detail) ran, and the mark is kept; otherwise
		// the count restarts for this step.
		if (suberrorNum != -1) {
			suberrorNum = 0;
			if (!isOK) {
				suberrorNum++;
			}
		}
		// 首先检查初始化结果是否成功
		writeLogDetail(initSeq, DNSSConfig.getInstance().getResourceBundle()
				.getString("DEVICE_INIT_START"), 1, isOK ? 0 : 1, "");
		// A failed start closes the result record as not successful right away.
		if (!isOK) {
			initEndLog(INIT_RESULT_NG);
		}
		// Passing 100 makes getResult report plain success or failure for the start step.
		sendMessageToClient(totalPercent, DNSSConfig.getInstance()
				.getResourceBundle().getString("DEVICE_INIT_START"), 100,
				getResult(isOK, 100));
		return isOK;
	}

	/**
	 * 功能说明：更新进度
	 */
	public void updateLoadPercent() {
		// Moves to the next item group: a new log sequence and one more share of the total
		// percentage.
		initSeq++;
		totalPercent += increasePercent;
	}

	/**
	 * 功能说明：向网元发送请求消息，收到相应消息后根据网元响应码判断数据加载内容，主要记录错误信息 并向客户端上报结果。
	 * 
	 * @param msg
	 * @param loadDesp
	 *            加载描述
	 * @return boolean
	 */
	public boolean loadExistData(NEMessage msg, int idx, int count,
			String loadDesp, String detail) throws Exception {
		// Aborts the whole load with UnconnectedException once the disconnect total reaches the
		// limit. The counter only grows, so the limit is counted across all steps.
		isReachDisconnectTime();	
		// idx 1 starts a new item group, so the group's failure count restarts.
		if (idx == 1) {
			suberrorNum = 0;
		}
		NEMessage neMessage = msg;
		boolean isOK = false;
		isOK = sendMessageWithAck(neMessage);
		if (!isOK) {
			errorNum++;
			suberrorNum++;
			// 最后失败原因设置成相应的失败原因
			detail = detail + "   :" + itemFailReason;
		}

		// For example, idx 2 of 4 gives 50 (UNFINISH) and idx 4 of 4 gives 100. A count of 0
		// divides to Infinity, which casts to Integer.MAX_VALUE and is reported as FAIL.
		int currentPercent = (int) (((float) idx / (float) count) * 100);
		// A failing single-item group is reported as 0, which getResult maps to NODATA instead of
		// FAIL.
		if (!isOK && idx == 1 && count == 1) {
			currentPercent = 0;
		}

		sendMessageToClient(totalPercent, loadDesp, currentPercent,
				getResult(isOK, currentPercent));
		// The post-increment changes only the local copy; the log row gets the idx that was passed
		// in.
		writeLogDetail(initSeq, loadDesp, idx++, isOK ? 0 : 1, detail);
		return isOK;
	}

	/**
	 * 功能说明：根据配置响应结果判断数据加载内容，主要记录错误信息 并向客户端上报结果。
	 * 
	 * @param resp
	 * @param loadDesp
	 *            加载描述
	 * @return boolean
	 */
	public boolean loadConfigResult(DNSSResponse resp, int idx, int count,
			String loadDesp, String detail) throws Exception {
		// Judges a result that is already finished without any device round trip; anything other
		// than RET_CLIENT_SUCCESS counts as a failure.
		boolean isOK = resp.getResult().equals(ConstSys.RET_CLIENT_SUCCESS);
		if (!isOK) {
			errorNum++;
			suberrorNum++;
		}

		int currentPercent = (int) (((float) idx / (float) count) * 100);
		if (!isOK && idx == 1 && count == 1) {
			currentPercent = 0;
		}

		sendMessageToClient(totalPercent, loadDesp, currentPercent,
				getResult(isOK, currentPercent));
		// The response's reason is appended so the log row says why the item failed.
		writeLogDetail(initSeq, loadDesp, idx++, isOK ? 0 : 1, detail
				+ resp.getReason());
		return isOK;
	}

	/**
	 * 功能说明：无数据可加载时记录日志并向客户端上报结果。
	 * 
	 * @param loadDesp
	 *            加载描述
	 */
	public void loadNullData(String loadDesp) {

		// A percent of 0 reports NODATA, while the log row records success.
		sendMessageToClient(totalPercent, loadDesp, 0, getResult(true, 0));

		writeLogDetail(initSeq, loadDesp, 1, 0, "");

	}

	/**
	 * 功能说明： 初始化中出现异常时向客户端上报并记录错误日志
	 */
	public void handleLoadException(String loadDesp) {

		// Writes no PUB_DEVICE_INIT_LOG row; only the notification and the error log record the
		// problem.
		sendMessageToClient(totalPercent, loadDesp + ":"
				+ ErrorReason.REASON_INIT_EXCEPTION, 0, getResult(false, 0));
		log.error("Exception:" + loadDesp);
	}

	/**
	 * 功能说明： 初始化中出现异常时向客户端上报，记录初始化日志和错误日志
	 */
	public void handleLoadException(String loadDesp, String detail) {
		// Setting -1 makes loadDataStart and loadDataEnd keep the mark instead of resetting the
		// count.
		suberrorNum = -1;
		sendMessageToClient(totalPercent, loadDesp + ":"
				+ ErrorReason.REASON_INIT_EXCEPTION, 0, getResult(false, 0));
		writeLogDetail(initSeq, loadDesp, 1, 1, detail);
		log.error(ErrorReason.REASON_INIT_EXCEPTION + ": " + detail);
	}

	/**
	 * 功能说明： 初始化中一些必要的数据项未成功设置
	 */
	public void handleNecessaryItemAbsentError(String loadDesp) {

		// Only a client notification is sent; no log row is written and no counter changes.
		sendMessageToClient(totalPercent,
				ErrorReason.REASON_NECESSARY_ITEM_ERROR + ":" + loadDesp, 0,
				getResult(false, 0));

	}

	/**
	 * 功能说明：结束装载数据
	 */
	public boolean loadDataEnd(NEMessage msg) {
		// The stop step gets its own log sequence, and the overall progress is forced to 100
		// whatever the truncated shares added up to.
		initSeq++;
		NEMessage neMsg = msg;
		totalPercent = 100;
		boolean isOK = false;
		isOK = sendMessageWithAck(neMsg);
		if (suberrorNum != -1) {
			suberrorNum = 0;
			if (!isOK) {
				suberrorNum++;
			}

		}
		writeLogDetail(initSeq, DNSSConfig.getInstance().getResourceBundle()
				.getString("DEVICE_INIT_STOP"), 1, isOK ? 0 : 1, "");
		// errorNum counts only loadExistData and loadConfigResult failures, so a failing end
		// message alone still records INIT_RESULT_OK.
		int result = INIT_RESULT_OK;

		if (errorNum > 0) {
			result = INIT_RESULT_POK;
		}

		// 初始化完成
		initEndLog(result);

		sendMessageToClient(totalPercent, DNSSConfig.getInstance()
				.getResourceBundle().getString("DEVICE_INIT_STOP"), 100,
				getResult(isOK, 100));
		return isOK;
	}

	/**
	 * 功能说明：
	 * 
	 * @return int
	 */
	public int getErrorNum() {
		return errorNum;
	}

	/**
	 * 功能说明：设置请求方是否是设备
	 * 
	 * @param b
	 */
	public void setIsDeviceReq(boolean b) {
		isDeviceReq = b;
	}

	/**
	 * 功能说明：对发送上来的信息进行处理
	 * 
	 * @param msg
	 * @return boolean
	 */
	public abstract boolean getNeReturnMsg(NEMessage msg);

	/**
	 * 功能说明：初始化开始日志
	 * 
	 * @return 初始化记录序列号
	 */
	private String initStartLog() {

		String sn = "";
		try {
			// The generated key becomes the sn that links the result row to all of its detail
			// rows.
			sn = String.valueOf(KeyGenerator.getInstance().getNextKey());
			Hashtable ht = initManager.clientStartTable;
			String userName = "";
			// The task counts as device-triggered unless a user registered a manual start for this
			// device id.
			int flag = DEVICE_TRIGGER;
			if (ht.containsKey(new Long(deviceID))) {
				InitUser initUser = (InitUser) ht.get(new Long(deviceID));
				userName = initUser.userName;
				isLoadUTData = initUser.isLoadUTData;
				flag = USER_TRIGGER;
			}

			// The row starts as running with a provisional partial result; initEndLog later sets
			// the final result and the end flag.
			String sqlInsert = "insert into PUB_DEVICE_INIT_RESULT(sn, device_id, flag, device_type, username, date_init, end_flag, result) values('"
					+ escapeSql(sn)
					+ "', "
					+ deviceID
					+ ", "
					+ flag
					+ ", '"
					+ escapeSql(deviceType)
					+ "', '"
					+ escapeSql(userName)
					+ "', sysdate, "
					+ END_FLAG_RUNNING
					+ ", " + INIT_RESULT_POK + ")";
			dbUtil.update(sqlInsert);

		} catch (Exception e) {
			log.error(e);
			// On failure, sn is "" if key generation threw, or else the key even though the insert
			// failed.
			return sn;
		} finally {
			// Releases the connection whether or not the insert succeeded.
			dbUtil.closeConnection();
		}
		return sn;
	}

	/**
	 * 功能说明：最后一次记录日志
	 */
	private void initEndLog(int result) {
		try {
			// The update finds the row by the sn from initStartLog; with an empty sn it matches
			// nothing.
			String sqlUpdate = "update PUB_DEVICE_INIT_RESULT set result="
					+ result + ", " + "end_flag=" + END_FLAG_FINISH
					+ " where sn='" + escapeSql(sn) + "'";
			dbUtil.update(sqlUpdate);
		} catch (Exception e) {
			log.error(e);
		}
	}

	/**
	 * 功能说明：记录日志
	 * 
	 * @param initSeq
	 * @param initName
	 * @param idx
	 * @param result
	 * @param detail
	 */
	private void writeLogDetail(int initSeq, String initName, int idx,
			int result, String detail) {

		try {
			// 内容长度超出数据库长度时做特殊处理
			if (detail != null && detail.length() >= 500) {
				detail = detail.substring(0, 480);

			}

			// Text values go through escapeSql before being quoted, while numeric values are added
			// as they are.
			String sqlInsert = "insert into PUB_DEVICE_INIT_LOG(sn, device_id, device_type, init_seq, init_name, idx, result, detail) values('"
					+ escapeSql(sn)
					+ "', "
					+ deviceID
					+ ", '"
					+ escapeSql(deviceType)
					+ "', "
					+ initSeq
					+ ", '"
					+ escapeSql(initName)
					+ "', "
					+ idx
					+ ", "
					+ result + ", '" + escapeSql(detail) + "')";

			dbUtil.update(sqlInsert);
		} catch (Exception e) {
			log.error(e);
		}

	}

	/**
	 * 功能说明：判断初始化成功与失败
	 * 
	 * @param isOK
	 * @param currentPercent
	 * @return
	 */
	private String getResult(boolean isOK, int currentPercent) {
		// The mapping is 0 to NODATA, below 100 to UNFINISH, and 100 to SUCCESS or FAIL by isOK;
		// anything above 100 is printed and stays FAIL.
		String result = ErrorReason.FAIL;
		if (currentPercent == 0) {
			result = ErrorReason.NODATA;
		} else if (currentPercent < 100) {
			result = ErrorReason.UNFINISH;

		} else if (currentPercent == 100) {
			if (isOK) {
				result = ErrorReason.SUCCESS;
			} else {
				result = ErrorReason.FAIL;
			}
		} else if (currentPercent > 100) {
			System.err.println(" device init error: percent over 100:"
					+ currentPercent);
		}
		return result;
	}

	/**
	 * loadProcess 将Details明细按预定义名字长度数据转化成字符串
	 * 
	 * @param names
	 *            配置项名字
	 * @param values
	 *            配置值
	 * @return
	 * @throws Exception
	 */
	protected String constructDetail(String[] names, String[][] values)
			throws Exception {
		StringBuffer detail = new StringBuffer();
		detail.setLength(0);
		// values[j] holds the column for names[j], and each index i builds one record. For
		// example, {"A","B"} with {{"1","2"},{"x","y"}} gives "A:1,B:x;A:2,B:y;".
		if (names.length != values.length) {
			throw new Exception("names length and values length must be same.");
		}
		int length = names.length;
		// The record count comes from values[0], so empty arrays throw
		// ArrayIndexOutOfBoundsException here.
		for (int i = 0; i < values[0].length; i++) {
			for (int j = 0; j < length; j++) {
				detail.append(names[j]).append(":").append(values[j][i]);
				if (j < (length - 1))
					detail.append(",");
				else
					detail.append(";"); // 每个参数一行
			}
		}
		return detail.toString();
	}

	/**
	 * loadProcess 将Details明细按预定义名字长度数据转化成字符串
	 * 
	 * @param names
	 *            配置项名字
	 * @param values
	 *            配置值
	 * @return
	 * @throws Exception
	 */
	protected String constructDetail(String[] names, String[] values) throws Exception {
		StringBuffer detail = new StringBuffer();
		detail.setLength(0);
		if (names.length != values.length) {
			throw new Exception("names length and values length must be same.");
		}
		int length = names.length;
		for (int i = 0; i < length; i++) {
			// For example, {"A","B"} with {"1","2"} gives "A:1,B:2", with no trailing separator.
			detail.append(names[i]).append(":").append(values[i]);
			if (i < (length - 1))
				detail.append(",");
		}
		return detail.toString();
	}

	private void isReachDisconnectTime() throws UnconnectedException {
		// Throws once the disconnects counted across all sends reach the configured maximum.
		if (deviceUnconnect >= DEVICE_UNCONNECT_MAX) {
			throw new UnconnectedException(ErrorReason.REASON_NETWORK_ERROR);
		}
	}

	/**
	 * 功能说明：转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// A null stays null, and concatenation then writes it into the SQL as the text null.
		if (value == null) {
			return null;
		}
		// Doubling each quote keeps the value inside its SQL literal; for example, it's becomes
		// it''s.
		return value.replace("'", "''");
	}
}
