/*
 * Identifies one part of a split message by transid, part count and sequence. Value equality lets
 * a newly built key find entries in the retry and assembly maps.
 */
package com.ixsarex.common.udp.transport;

import com.ixsarex.common.utils.HashCodeGenerator;

public class MsgKey {
	public int transid;// 源消息流水号

	public int pkgnum;// 包总数

	public int pkgseq;// 包序号

	@Override
	public int hashCode() {
		// XORs the three generated field hashes, so keys that are equal under equals also hash the
		// same.
		int hashCode = 0;
		hashCode ^= HashCodeGenerator.generate(transid);
		hashCode ^= HashCodeGenerator.generate(pkgnum);
		hashCode ^= HashCodeGenerator.generate(pkgseq);

		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MsgKey) {
			MsgKey temp = (MsgKey) obj;
			return transid == temp.transid && pkgnum == temp.pkgnum
					&& pkgseq == temp.pkgseq;
		} else {
			return false;
		}
	}
}
