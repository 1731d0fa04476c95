/*
 * A BufferedWriter that adds the length of each String passed to write(String) to a running total.
 */
package com.ixsarex.nms.common.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.Logger;

/** 计数写入流类，入参为Writer */
public class CountingWriter extends BufferedWriter {
	/** Logger实体. */
	private final Logger log = Logger.getLogger(CountingWriter.class);

	/** 写入流数据的大小. */
	protected long count;

	/** 转成计数写入流 */
	public CountingWriter(Writer writer) {
		super(writer);
	}

	/** 累加流数据 */
	public void write(String string) throws IOException {
		super.write(string);
		// Counts chars as soon as they are accepted, before flushing, and only through this
		// overload.
		count += string.length();
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

}
