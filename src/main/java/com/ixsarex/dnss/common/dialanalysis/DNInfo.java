/*
 * Holds one dial-number rule's prefix, property, length and description.
 */
package com.ixsarex.dnss.common.dialanalysis;

public class  DNInfo {
	public String dnPrefix;
	public int    dnProperty;
	public int    dnLen;
	public String dnDesc = "";
	public DNInfo()
	{
	}
}
