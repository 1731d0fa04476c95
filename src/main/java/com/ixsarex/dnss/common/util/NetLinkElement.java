/*
 * Loads one device's identity fields from dnss3000_pub_device_info and maintains that device's
 * single parent link row in dnss3000_pub_net_info. The String constructor fills the cached fields
 * and then calls getParent_Device_ID, which refreshes _parent_device_id. addParent and
 * modifyParent repeat that read first, so each decision is made against the current table contents
 * rather than the cached value. getParentNetElement, by contrast, uses whatever parent id was last
 * read. SQL text is built by concatenation, with every embedded id passed through sqlLiteral, and
 * runs on a DBUtil created per instance over the EMS data source.
 */
package com.ixsarex.dnss.common.util;

import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.ParameterizedMsg;
import com.ixsarex.dnss.framework.cache.Device;
import com.ixsarex.dnss.framework.cache.DnssDeviceCache;

import org.apache.log4j.Logger;

/**
 * <p>Title: 网络链路维护类</p>
 * <p>Description: 实现设备父子关系的设置</p>
 */
public class NetLinkElement {
    /**
     * The messages are looked up in the DNSSConfig resource bundle each time an instance is
     * created, so construction needs the bundle to hold each key.
     */
    private final String REASON_DB_ERROR = DNSSConfig.getInstance()
            .getResourceBundle().getString("REASON_DB_ERROR");
    private final String PARENT_NODE_NOT_SAME = DNSSConfig.getInstance()
            .getResourceBundle().getString("PARENT_NODE_NOT_SAME");
    private final String PARENT_HAVE_CONFIGED = DNSSConfig.getInstance()
            .getResourceBundle().getString("PARENT_HAVE_CONFIGED");
    private final String PARENT_NOT_EXIST = DNSSConfig.getInstance()
            .getResourceBundle().getString("PARENT_NOT_EXIST");
    private final String PARENT_IS_SAME = DNSSConfig.getInstance()
            .getResourceBundle().getString("PARENT_IS_SAME");
    /**
     * Unlike the messages above, this one is fixed text and does not come from the bundle.
     */
    private final String PARENT_CANT_EMPTY = "父节点不能为空";
    // 日志
    private Logger log = Logger.getLogger(NetLinkElement.class);
    /**
     * Each instance opens its own DBUtil, so objects share no query state with each other.
     */
    private DBUtil dbUtil = new DBUtil(DNSSConfig.getInstance()
            .getEmsDataSource());
    /**
     * "0" is left by the no-arg constructor. The String constructor sets "" when its argument is
     * null or empty, and getParent_Device_ID and delParent treat "" as having no device.
     */
    private String _device_id = "0";
    /**
     * This is a cached copy, refreshed only by getParent_Device_ID. addParent and modifyParent
     * call that method, while getParentNetElement reads the cache as it stands.
     */
    private String _parent_device_id = "0";
    private String _device_sn = "";
    private String _device_tag = "";
    private String _device_type = "";
    private String _device_noinfo = "";

    /**
     * <p>Description: 获得当前设备的设备标识</p>
     * @return 当前设备的设备标识
     */
    public String getDevice_ID()
    {
        return _device_id;
    }

    /**
     * <p>Description: 获得当前设备的设备序列号</p>
     * @return 当前设备的设备序列号
     */
    public String getDevice_SN()
    {
        return _device_sn;
    }

    /**
     * <p>Description: 获得当前设备的设备标记</p>
     * @return 当前设备的设备标记
     */
    public String getDevice_Tag()
    {
        return _device_tag;
    }

    /**
     * <p>Description: 获得当前设备的设备类型</p>
     * @return 当前设备的设备类型
     */
    public String getDevice_Type()
    {
        return _device_type;
    }

    /**
     * <p>Description: 获得当前设备的设备序号</p>
     * @return 当前设备的设备序号
     */
    public String getDevice_NoInfo()
    {
        return _device_noinfo;
    }

    /**
     * <p>Description: 获得该当前设备的父节点的设备标识</p>
     * @return 当前设备的父节点的设备标识
     * @throws Exception
     */
    public String getParent_Device_ID() throws Exception {
        // An empty id means there is no device, so the lookup is skipped and the parent is
        // reported as "".
        if (!this._device_id.equals(""))
        {
            String sql = "select parent_device_id from dnss3000_pub_net_info where device_id= " + sqlLiteral(_device_id);
            String[] parms = {"parent_device_id"};
            ParameterizedMsg resp = new ParameterizedMsg();
            dbUtil.query(sql, parms, resp);
            // The stored value overwrites the cache, so a later getParentNetElement sees this
            // read.
            _parent_device_id = resp.getParamValue("parent_device_id");

        } else
        {
            _parent_device_id = "";
        }
        return this._parent_device_id;
    }

    /**
     * This constructor leaves the id at "0" rather than "", so a later getParent_Device_ID still
     * queries with device_id = '0'.
     */
    public NetLinkElement() {
    }

    /**
     * <p>Description: 按设备标识从数据库加载设备信息</p>
     * @param pDevice_ID  当前设备的设备标识
     * @throws Exception
     */
    public NetLinkElement(String pDevice_ID) throws Exception {
        if (pDevice_ID != null && !pDevice_ID.equals(""))
        {
            this._device_id = pDevice_ID;
            String sql = "select device_id,device_sn,device_tag,device_type,device_noinfo from dnss3000_pub_device_info where device_id=" +
                         sqlLiteral(pDevice_ID);
            String[] params = {"device_id", "device_sn", "device_tag",
                              "device_type", "device_noinfo"};
            ParameterizedMsg resp = new ParameterizedMsg();
            dbUtil.query(sql, params, resp);
            this._device_id = resp.getParamValue("device_id"); // 当前的设备标识 不信任 输入参数 pDevice_ID
            this._device_sn = resp.getParamValue("device_sn");
            this._device_tag = resp.getParamValue("device_tag");
            this._device_type = resp.getParamValue("device_type");
            this._device_noinfo = resp.getParamValue("device_noinfo");

            // The parent id is loaded as part of construction, so getParentNetElement works on a
            // freshly built object.
            getParent_Device_ID();
        } else
        {
            // The "" marker makes getParent_Device_ID and delParent skip their queries.
            this._device_id = "";
        }
    }

    /**
     * <p>Description: 增加一个设备父节点的关系记录</p>
     * @param parent_Device_ID  当前设备的父节点的设备标识
     * @throws Exception 当新设定的父节点与已设定的不相同时
     */
    public void addParent(String parent_Device_ID) throws Exception {
        // The parent is re-read first, so the branch below reflects the table rather than a value
        // cached earlier.
        getParent_Device_ID();
        // An empty parent counts as "no link yet", and only in that case is a new row inserted.
        if (_parent_device_id.equals("")) // 没有父节点
        {
            String sql =
                    "insert into dnss3000_pub_net_info(device_id,parent_device_id) values(" +
                    sqlLiteral(_device_id) + "," + sqlLiteral(parent_Device_ID) + ")";
            // An insert failure is logged and thrown on to the caller, as the mismatch branch
            // below throws.
            try
            {
                dbUtil.update(sql);
            } catch (Exception ex)
            {
                log.error(ex.getMessage());
                throw ex;
            }

        } else // 存在父节点记录
        {
            // Asking again for the same parent is treated as a no-op and is only logged at debug
            // level.
            if (_parent_device_id.equals(parent_Device_ID)) // 已设定的父节点与当前设置的父节点是同一个节点
            {
                log.debug(PARENT_HAVE_CONFIGED);
            } else // 新设定的父节点与已设定的不相同
            {
                log.error(PARENT_NODE_NOT_SAME);
                // The existing link is never replaced here; a different parent has to go through
                // modifyParent.
                throw new Exception(PARENT_NODE_NOT_SAME);
            }
        }
    }

    /**
     * <p>Description: 删除当前设备的父节点的关系记录</p>
     * @throws Exception
     */
    public void delParent() throws Exception {
        // With no device id there is nothing to delete, and the call returns quietly.
        if (!this._device_id.equals(""))
        {
            String sql =
                    "delete from dnss3000_pub_net_info where Device_ID =" +
                    sqlLiteral(_device_id);
            dbUtil.update(sql);
        }
    }

    /**
     * <p>Description: 修改当前设备的父节点的关系记录</p>
     * @param parent_Device_ID  当前设备的父节点的设备标识
     * @throws Exception 当父节点为空时
     */
    public void modifyParent(String parent_Device_ID) throws Exception {
        // Null or empty is rejected because removing a link belongs to delParent, not to this
        // method.
        if (parent_Device_ID == null || parent_Device_ID.equals(""))
            throw new Exception(PARENT_CANT_EMPTY); // 不能删除父节点
        getParent_Device_ID();
        if (_parent_device_id.equals(parent_Device_ID)) // 已设定的父节点与当前设置的父节点是同一个节点
        {
            log.debug(PARENT_IS_SAME);
        } else // 新设定的父节点与已设定的不相同
        {
            // This only updates an existing row. If the device has no link row, the UPDATE matches
            // zero rows and no link is created.
            String sql =
                    "update dnss3000_pub_net_info set parent_device_id=" +
                    sqlLiteral(parent_Device_ID) +
                    " where device_id=" + sqlLiteral(_device_id);
            dbUtil.update(sql);
        }

    }

    /**
     * <p>Description: 获得指定父设备的所有子设备标识</p>
     * @param parentDeviceID   父设备ID
     * @return String[] 子设备ID 数组
     * @throws Exception 数据库异常
     */
    public String[] getChildIds(String parentDeviceID) throws Exception {
        // A null parent becomes SQL null in "= null", which no row satisfies under SQL comparison
        // rules.
        String sql = "select DEVICE_ID from dnss3000_pub_net_info where PARENT_DEVICE_ID=" + sqlLiteral(parentDeviceID);
        String[] params = {"DEVICE_ID"};
        ParameterizedMsg resp = new ParameterizedMsg();
        dbUtil.query(sql, params, resp);
        String[] childIds = resp.getParamValues("DEVICE_ID");
        return childIds;
    }
    /**
     * <p>Description: 返回子设备的Device列表</p>
     * @param parentDeviceID   父设备ID
     * @return Device[] 子设备数组
     * @throws Exception 数据库异常
     */
    public Device[] getChildDevices(String parentDeviceID) throws Exception {
    	String[] childIds=this.getChildIds(parentDeviceID);
    	// The result has one entry per child id, in the order the query returned them, and each
    	// entry comes from the device cache instead of a new query.
    	Device[] childDevices=new Device[childIds.length];
    	for(int i=0;i<childDevices.length;i++){
    		childDevices[i]=DnssDeviceCache.getInstance().getByID(childIds[i]);
    	}
        return childDevices;
    }
    /**
     * <p>Description: 返回父节点的NetLinkElement对象</p>
     * 要保证这个父设备是存在的
     * @return 父节点的NetLinkElement对象
     * @throws Exception
     */
    public NetLinkElement getParentNetElement() throws Exception {
        // The cached parent id is used without a new read. If it is "" or null, the constructor
        // takes its "no device" branch and returns an element whose id is "".
        NetLinkElement parentNetElement = new NetLinkElement(this._parent_device_id);
        return parentNetElement;
    }

    /**
     * <p>Description: 判断该设备在设备连接关系表中是否有记录</p>
     * @param deviceId 设备ID
     * @return boolean 如果存在 return true， 否则return false
     * @throws Exception  数据库异常
     */
    public boolean isExistLinkRelation(String deviceId) throws Exception {
        // The device is checked as a child first, and its role as a parent is queried only when no
        // child row exists.
        boolean exist = dbUtil.isExistRecord(
                "dnss3000_pub_net_info", "device_id", deviceId);
        if (exist) {
            return true;
        }
        exist = dbUtil.isExistRecord(
                "dnss3000_pub_net_info", "parent_device_id", deviceId);
        return exist;
    }

    /**
     * Single quotes are doubled and the value is wrapped in quotes, so a'b becomes 'a''b'. Null
     * becomes the bare keyword null.
     */
    private static String sqlLiteral(String value) {
        if (value == null) {
            return "null";
        }
        return "'" + value.replace("'", "''") + "'";
    }
}
