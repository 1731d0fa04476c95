/*
 * Callback that handles one parsed message list per call.
 */
package com.ixsarex.common.udp.service;

import com.ixsarex.common.udp.vo.UdpData;

import java.util.List;

public interface UdpDataProcessor {

	public void process(List<UdpData> udpdatalist);

}
