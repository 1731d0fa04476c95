/*
 * Keeps one AbstractDNNeProxy per device, keyed by the device ID's decimal text, and stores each
 * device's busy state in that proxy's dNOpering field. The DNBizClient created here receives this
 * manager, and it looks up proxies and sets, tests and clears the flag through these methods.
 */
package com.ixsarex.dnss.common.dialanalysis;

import com.ixsarex.dnss.framework.biz.ModuleControl;

import java.util.Hashtable;

public class DNNeManager {
	
	protected int OVER_TIME = 10000 ;
	protected int WAIT_TIME = 10000 ;
	protected int RETRY_TIMES = 3;
	protected int MAX_DNRULE_NUM = 1000;
	protected ModuleControl moduleControl = null;
	public DNBizClient dnBizClient;

	/**
	 * Keys are String.valueOf(deviceID), so 42 is stored under "42"; every method converts the ID
	 * the same way.
	 */
	private Hashtable dnProxyList;
	
	public DNNeManager(ModuleControl omoduleControl)
	{
		this.dnProxyList = new Hashtable();
		this.moduleControl = omoduleControl;
		this.dnBizClient = new DNBizClient(this);
	}
	
	public void registerProxy(long deviceID,AbstractDNNeProxy odnproxy) {
		
		// Registering a device again replaces its previous proxy.
		this.dnProxyList.put(String.valueOf(deviceID), odnproxy);
	}

	public boolean isDeviceDNOperating(long deviceID) {
		AbstractDNNeProxy dnProxy = (AbstractDNNeProxy)dnProxyList.get(String.valueOf(deviceID));
		boolean isDnOperating = false;
		// An unregistered device counts as not busy.
		if(dnProxy != null && dnProxy.dNOpering == true)
		{
			isDnOperating = true;
		}
		return isDnOperating;
	}

	public void setDNOperatingFlag(long deviceID) {
		AbstractDNNeProxy dnProxy = (AbstractDNNeProxy)dnProxyList.get(String.valueOf(deviceID));
		// Requires a registered proxy; for an unknown device the lookup returns null and this line
		// throws NullPointerException.
		dnProxy.dNOpering = true;
	}

	public void releaseDNOperatingFlag(long deviceID) {
		AbstractDNNeProxy dnProxy = (AbstractDNNeProxy)dnProxyList.get(String.valueOf(deviceID));
		dnProxy.dNOpering = false;
	}

	public ModuleControl getModuleControl() {
		return moduleControl;
	}

	public void deregistDnProxy(long deviceID) {
		// The busy flag lives on the proxy, so removing the proxy discards the flag as well.
		this.dnProxyList.remove(String.valueOf(deviceID));
	}

	public boolean isContainDnProxy(long deviceID) {
		return this.dnProxyList.containsKey(String.valueOf(deviceID));
	}

	public AbstractDNNeProxy getDNProxy(long deviceID)
	{
		return (AbstractDNNeProxy)this.dnProxyList.get(String.valueOf(deviceID));
	}
}
