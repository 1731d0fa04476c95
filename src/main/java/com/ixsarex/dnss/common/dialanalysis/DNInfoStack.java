/*
 * Holds dial-number rules as DNInfo entries in a list used as a stack. The list is built from, or
 * written back to, the four parallel DN_PREFIX, DN_PROPERTY, DN_LEN and DN_DESC parameter arrays
 * of a request or a response. push and pop work at the end of the list, so the last entry added is
 * the first removed. copyToResp and convert2Resp both write the list into the response as four
 * string arrays in list order.
 */
package com.ixsarex.dnss.common.dialanalysis;

import com.ixsarex.dnss.framework.biz.DNSSRequest;
import com.ixsarex.dnss.framework.biz.DNSSResponse;

import java.util.LinkedList;
import java.util.List;

public class DNInfoStack {
	public List   dnInfoList;
	public int dnMsgSeq = -1;    
	public DNInfoStack() {
		dnInfoList = new LinkedList();
	}

	public DNInfoStack(DNSSRequest req) {
		dnInfoList = new LinkedList();
		String[] dnPrifixs = req.getParamValues("DN_PREFIX");
		String[] dnProperties = req.getParamValues("DN_PROPERTY");
		String[] dnLens = req.getParamValues("DN_LEN");
		String[] dnDescribes = req.getParamValues("DN_DESC");
		// Index i of each array forms one rule, so the other arrays must be at least as long as
		// DN_PREFIX. Property and length must parse as int, or the constructor throws.
		for(int i=0;i<dnPrifixs.length;i++)
		{
			DNInfo dninfo = new DNInfo();
			dninfo.dnPrefix = dnPrifixs[i];
			dninfo.dnProperty = Integer.parseInt(dnProperties[i]);
			dninfo.dnLen = Integer.parseInt(dnLens[i]);
			dninfo.dnDesc = dnDescribes[i];
			dnInfoList.add(dninfo);
		}
	}
	
	/**
	 * Performs the same conversion as the request constructor, reading the response's parameters.
	 */
	public DNInfoStack(DNSSResponse resp) {
		dnInfoList = new LinkedList();
		String[] dnPrifixs = resp.getParamValues("DN_PREFIX");
		String[] dnProperties = resp.getParamValues("DN_PROPERTY");
		String[] dnLens = resp.getParamValues("DN_LEN");
		String[] dnDescribes = resp.getParamValues("DN_DESC");
		for(int i=0;i<dnPrifixs.length;i++)
		{
			DNInfo dninfo = new DNInfo();
			dninfo.dnPrefix = dnPrifixs[i];
			dninfo.dnProperty = Integer.parseInt(dnProperties[i]);
			dninfo.dnLen = Integer.parseInt(dnLens[i]);
			dninfo.dnDesc = dnDescribes[i];
			dnInfoList.add(dninfo);
		}
		
	}

	public void push(DNInfo dnInfo) {
		dnInfoList.add(dnInfo);
	}

	public DNInfo pop() {
		// Removes the last entry. On an empty stack, size()-1 is -1, and LinkedList.remove throws
		// IndexOutOfBoundsException.
		return (DNInfo) dnInfoList.remove(dnInfoList.size()-1);
	}
	
	public void put(DNInfo[] src)
	{
		for(int i=0;i<src.length;i++)
		{
			dnInfoList.add(src[i]);
		}
	}
	
	public void put(DNInfo[] src, int offset, int length)
	{
		// Appends src[offset] through src[offset+length-1], so offset 2 and length 3 add elements
		// 2, 3 and 4.
		for(int i=0;i<length;i++)
		{
			dnInfoList.add(src[offset+i]);
		}
	}
	public int getSize() {
		return dnInfoList.size();
	}

	public DNSSResponse copyToResp(DNSSResponse resp)
	{
		int ruleNum = dnInfoList.size();
		
		String[] dnPrefixs = new String[ruleNum];
		String[] dnPropertys = new String[ruleNum];
		String[] dnLens = new String[ruleNum];
		String[] dnDescs = new String[ruleNum];
		DNInfo[] dnInfos = new DNInfo[ruleNum];
		// toArray fills the presized array in list order, so index i in every output array belongs
		// to the same rule.
		dnInfoList.toArray(dnInfos);
		for(int i=0;i<ruleNum;i++)
		{
			dnPrefixs[i] = dnInfos[i].dnPrefix;
			dnPropertys[i] = String.valueOf(dnInfos[i].dnProperty);
			dnLens[i] = String.valueOf(dnInfos[i].dnLen);
			dnDescs[i] = dnInfos[i].dnDesc;
		}
		resp.setParamValue("DN_PREFIX", dnPrefixs);
		resp.setParamValue("DN_PROPERTY", dnPropertys);
		resp.setParamValue("DN_LEN", dnLens);
		resp.setParamValue("DN_DESC", dnDescs);
		return resp;
	}
	
	public DNSSResponse convert2Resp(DNSSResponse resp)
	{
		int ruleNum = dnInfoList.size();
		
		String[] dnPrefixs = new String[ruleNum];
		String[] dnPropertys = new String[ruleNum];
		String[] dnLens = new String[ruleNum];
		String[] dnDescs = new String[ruleNum];
		DNInfo[] dnInfos = new DNInfo[ruleNum];
		dnInfoList.toArray(dnInfos);
		for(int i=0;i<ruleNum;i++)
		{
			dnPrefixs[i] = dnInfos[i].dnPrefix;
			dnPropertys[i] = String.valueOf(dnInfos[i].dnProperty);
			dnLens[i] = String.valueOf(dnInfos[i].dnLen);
			dnDescs[i] = dnInfos[i].dnDesc;
		}
		resp.setParamValue("DN_PREFIX", dnPrefixs);
		resp.setParamValue("DN_PROPERTY", dnPropertys);
		resp.setParamValue("DN_LEN", dnLens);
		resp.setParamValue("DN_DESC", dnDescs);
		return resp;
	}
}
