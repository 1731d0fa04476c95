/*
 * Writes byte messages to a text file as a description followed by two-digit lowercase hex bytes,
 * one line per call, with logging off until setEnabled(true). The inner CountingFileWriter creates
 * missing parent directories, empties the file on open and flushes after every line while tallying
 * characters written. If the file cannot be opened, out stays null and log does nothing.
 */
package com.ixsarex.dnss.common.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class BytesMsgLogger {

	private boolean enabled = false;
	private CountingFileWriter out = null;

	public BytesMsgLogger(String filename) {
		try {
			out = new CountingFileWriter(filename);
		} catch (IOException ex) {
		}
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void log(String desc, byte[] msg, int offset, int length) {
		// A log file that could not be opened takes nothing.
		if (enabled == false || msg == null || out == null) {
			return;
		}
		StringBuffer buf = new StringBuffer();
		char space = ' ', zero = '0';
		int value;
		// Covers msg[offset] through msg[offset+length-1]; bytes 0x0A and 0xFF give "0a ff " with
		// a trailing space, and the description is joined with no separator.
		for (int i = offset, max = offset + length; i < max; i++) {
			// Masking keeps bytes 0x80 to 0xFF positive, so toHexString gives two digits instead
			// of eight.
			value = msg[i] & 0xff;
			if (value <= 0x0f) {
				buf.append(zero);
			}
			buf.append(Integer.toHexString(value));
			buf.append(space);
		}
		out.write(desc + buf.toString());
	}

	public void close() {
		throw new UnsupportedOperationException();
	}

	class CountingFileWriter {

		protected long count;
		private BufferedWriter writer;

		public CountingFileWriter(String filename) throws IOException {

			// create each parent directory along the path
			int index = 0;
			// Creates each directory prefix ending before a '/', so "logs/a/b.txt" tries "logs"
			// then "logs/a"; only forward slashes are recognized.
			while ((index = filename.indexOf("/", index)) != -1) {
				String path = filename.substring(0, index);
				File file = new File(path);
				if (true != file.exists()) {
					try {
						file.mkdir();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				index++;
			}
			File file = new File(filename);
			// Opening with append false empties any existing file, so count starts from the
			// truncated length.
			writer = new BufferedWriter(new FileWriter(file, false));
			count = file.length();
		}

		public void write(String string) {
			if (writer == null) {
				return;
			}
			try {
				writer.write(string);
				writer.newLine();
				writer.flush();
				// Counts characters, not bytes, and leaves out the line separators.
				count += string.length();
			} catch (IOException ex) {
			}

		}

		public long getCount() {
			return count;
		}

		public void close() {
			if (writer == null) {
				return;
			}
			try {
				writer.close();
			} catch (IOException ex) {
			}
		}
	}
}
