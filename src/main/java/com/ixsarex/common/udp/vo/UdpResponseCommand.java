/*
 * Represents a UDP response datagram. After the header, which the parent class writes and reads,
 * come a 2-byte operation id, a 2-byte action and a 1-byte result. When the result is 0, the body
 * is a series of TLV blocks, one per tag. Each block holds the tag, the summed length of its
 * parameter objects and then their encodings; for any other result only a 2-byte error code
 * follows. Parameter objects are grouped by tag, the tag coming from TagUtil's lookup of the
 * object's class name, and decode rebuilds them by reflection from the class name registered for
 * each tag.
 */
package com.ixsarex.common.udp.vo;

import com.ixsarex.common.udp.Exception.DecodeException;
import com.ixsarex.common.udp.Exception.EncodeException;
import com.ixsarex.common.udp.common.UdpConstants;
import com.ixsarex.common.udp.service.Codeable;
import com.ixsarex.common.udp.util.TagUtil;
import com.ixsarex.common.udp.util.UdpMessageUtil;
import com.ixsarex.common.utils.ByteArrayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 使用时，如果创建该对象，至少要指定该数据报的如下属性
 * TransID
 * Direction
 * DataType
 * Oper(operid and action)
 * AddressList
 *
 */
public class UdpResponseCommand extends AbstractUdpData {

	private int operid;

	private int action;

	/**
	 * Parameter objects grouped by tag. encode, calcuateTotalLen and toString all walk this map,
	 * and each tag becomes one TLV block whose value is the concatenated encodings of its list.
	 */
	private Map<Integer, List<Codeable>> tagMap = new ConcurrentHashMap<Integer, List<Codeable>>();

	/**
	 * Bytes in a TLV header: 2 for the tag plus 2 for the value length.
	 */
	private final int TAG_HEAD = 4;

	/**
	 * 0 means success and selects the TLV body; any other value means the body carries only
	 * errorcode.
	 */
	private int result;
	private int errorcode; // 仅在result为错误的情况下携带

	/**
	 * Sets only the response data type and direction, so the caller must still set the trans id,
	 * operid, action and address list.
	 */
	public UdpResponseCommand() {
		super.setDataType(3); // EXT字段为响应类型
		super.setDirection(UdpConstants.DIRECTION_RESPONSE); // 数据报头字段为A--B
	}

	/**
	 * Copies the request's trans id, operation, action and address list so the reply carries the
	 * same identity.
	 */
	public UdpResponseCommand(UdpRequestCommand req) {
		super.setTransID(req.getTransID());
		super.setDirection(UdpConstants.DIRECTION_RESPONSE); // 数据报头字段为A--B
		super.setDataType(3); // EXT字段为响应类型
		this.setOperid(req.getOperid());
		this.setAction(req.getAction());
		this.setUdpAddressList(req.getUdpAddressList());
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}

	public int getOperid() {
		return operid;
	}

	public void setOperid(int operid) {
		this.operid = operid;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * Looks up the tag for the object's runtime class and appends the object to that tag's list,
	 * creating the list on first use. Objects under one tag keep their insertion order, and encode
	 * writes them in that order.
	 */
	public void addParmObject(Codeable codeableObj) {

		int tag = TagUtil.getInstance().getTagByClassName(
				codeableObj.getClass().getName());

		List<Codeable> codeablelist = tagMap.get(tag);
		if (codeablelist == null) {
			codeablelist = new ArrayList<Codeable>();
			this.tagMap.put(tag, codeablelist);
		}

		codeablelist.add(codeableObj);
	}

	/**
	 * Returns a new array holding the objects under tag, or null rather than an empty array when
	 * none were added.
	 */
	public Codeable[] getParmObjectsByTag(int tag) {
		if (tagMap.get(tag) == null) {
			return null;
		}
		return tagMap.get(tag).toArray(new Codeable[0]);
	}

	/**
	 * Lets the parent read the header first, then reads the fixed fields. len is the whole
	 * datagram length, so end marks where TLV parsing stops.
	 */
	@SuppressWarnings("unchecked")
	public void decode(byte[] buf, int offset, int len) throws DecodeException {
		super.decode(buf, offset, len);
		// The item ends len bytes after its start.
		int end = offset + len;

		int tag = 0;
		offset += HEAD_LENGTH; // 跳过6字节的数据报头
		this.operid = ByteArrayUtil.toInt(buf, offset, 2);
		offset += 2;
		this.action = ByteArrayUtil.toInt(buf, offset, 2);
		offset += 2;

		this.result = ByteArrayUtil.toInt(buf, offset, 1);
		offset += 1;

		if (this.result == 0) {
			// Each pass reads one TLV: its tag, its value length, then as many parameter objects
			// as fit in the value. For example, a TLV with taglen 8 whose class encodes in 4 bytes
			// yields two objects.
			while (offset < end) {
				tag = ByteArrayUtil.toInt(buf, offset, 2);
				offset += 2;

				int taglen = ByteArrayUtil.toInt(buf, offset, 2);
				offset += 2;

				// tagoffset is where this TLV's value ends. Each codeable.decode returns the
				// offset just past what it consumed, so the inner loop stops once that offset
				// reaches the end.
				int tagoffset = offset + taglen;

				String classname = TagUtil.getInstance().getClassNameByTag(tag);
				// An unregistered tag aborts decoding, since no class is known to read its value.
				if (classname == null) {
					throw new DecodeException();
				}

				// Any failure while instantiating or decoding surfaces as a plain DecodeException.
				try {
					while (offset < tagoffset) {
						Codeable codeable = (Codeable) Class.forName(classname)
								.newInstance();

						// 递归检查codeable中的组合参数，直到decode处理完成该ＴＬＶ
						offset = codeable.decode(buf, offset);

						this.addParmObject(codeable);
					}
				} catch (Exception ex) {
					throw new DecodeException();
				}
			}
		} else { // 失败，增加错误代码
			// On failure, the two bytes after the result are the error code, and nothing else is
			// read.
			this.errorcode = ByteArrayUtil.toInt(buf, offset, 2);
			offset += 2;
		}
	}

	/**
	 * Follows encode's layout. It counts 11 fixed bytes, then for each tag a 4-byte TLV header
	 * plus the summed getLength of its objects, or 2 bytes for the error code. Example: one tag
	 * with two 3-byte objects gives 11 + 4 + 6 = 21.
	 */
	public int calcuateTotalLen() {
		int len = 11; // 6=数据报头, 2=operid, 2=action, 1=result

		if (this.result == 0) {
			Iterator<Integer> it = tagMap.keySet().iterator();
			while (it.hasNext()) {
				Integer tag = it.next();

				List<Codeable> codeablelist = tagMap.get(tag);

				len += TAG_HEAD; // tlv的头长度

				for (int i = 0; i < codeablelist.size(); i++) {
					len += codeablelist.get(i).getLength();
				}
			}
		} else {
			len += 2;
		}

		return len;
	}

	/**
	 * Takes the buffer from the parent's encode, which already holds the header, and fills in the
	 * body after HEAD_LENGTH. The body writes assume the buffer has room for the length
	 * calcuateTotalLen gives.
	 */
	public byte[] encode() throws EncodeException {
		byte[] totalbuf = super.encode();

		int offset = HEAD_LENGTH; // 数据报头之后
		UdpMessageUtil.putInt(totalbuf, offset, this.operid, 2);
		offset += 2;
		UdpMessageUtil.putInt(totalbuf, offset, this.action, 2);
		offset += 2;

		UdpMessageUtil.putInt(totalbuf, offset, this.result, 1);
		offset += 1;

		if (this.result == 0) {

			Iterator<Integer> it = tagMap.keySet().iterator();
			while (it.hasNext()) {
				Integer tag = it.next();

				List<Codeable> codeablelist = tagMap.get(tag);

				// tlv head
				UdpMessageUtil.putInt(totalbuf, offset, tag.intValue(), 2);
				offset += 2;

				// 计算TLV实体的长度
				int len = 0;
				for (int i = 0; i < codeablelist.size(); i++) {
					len += codeablelist.get(i).getLength();
				}
				UdpMessageUtil.putInt(totalbuf, offset, len, 2);
				offset += 2;

				ListIterator<Codeable> objit = codeablelist.listIterator();
				while (objit.hasNext()) {
					Codeable obj = objit.next();
					// Each encode returns the offset just past its bytes, so the objects are
					// written back to back.
					offset = obj.encode(totalbuf, offset);
				}
			}
		} else {
			UdpMessageUtil.putInt(totalbuf, offset, errorcode, 2);
			offset += 2;
		}

		return totalbuf;
	}

	/**
	 * Builds "<-- [operid,action,transID] " followed by ClassSimpleName=value entries joined with
	 * "; ", or "Fail:errorcode=N" when result is nonzero. Example: operid 1, action 2 and trans id
	 * 5 give the prefix "<-- [1,2,5] ".
	 */
	public String toString() {
		String strParam = new String("");
		if (this.getResult() == 0) {
			Object[] hashKeys = tagMap.keySet().toArray();
			for (int i = 0; i < hashKeys.length; i++) {
				List<Codeable> list = tagMap.get(hashKeys[i]);
				if (list != null) {
					String codeableString = new String("");
					String strList = new String("");
					for (int j = 0; j < list.size(); j++) {
						Codeable codeableObj = list.get(j);
						codeableString = codeableObj.getClass()
								.getSimpleName()
								+ "="
								+ codeableObj.toString();

						if (j == 0) {
							strList = strList + codeableString;
						} else {
							strList = strList + "; " + codeableString;
						}
					}

					if (i == 0) {
						strParam += strList;
					} else {
						strParam += ("; " + strList);
					}
				}
			}
		} else {
			strParam = "Fail" + ":errorcode=" + this.getErrorcode();
		}

		String ret = "<-- " + "[" + Integer.toString(operid) + ","
				+ Integer.toString(action) + ","
				+ Integer.toString(this.getTransID()) + "] " + strParam;

		return ret;
	}

}
