package com.ixsarex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Message bundle read from plugins/<baseName>/<baseName>_<lang>_<COUNTRY>.properties under
 * user.dir in the given charset. As ResourceBundle does, a key missing there is looked up in
 * <baseName>_<lang>.properties, then in <baseName>.properties.
 */
public class PropsFileResourceBundle extends ResourceBundle {
	private Properties props = new Properties();

	public PropsFileResourceBundle(String baseName, Locale locale, String charset)
			throws UnsupportedEncodingException, IOException {
		if (!Charset.isSupported(charset)) {
			throw new UnsupportedEncodingException(charset);
		}
		String dir = System.getProperty("user.dir") + File.separator + "plugins" + File.separator
				+ baseName + File.separator;
		String[] names = {baseName, baseName + "_" + locale.getLanguage(),
				baseName + "_" + locale.getLanguage() + "_" + locale.getCountry()};
		boolean found = false;
		// The most specific file is read last, so its values win.
		for (int i = 0; i < names.length; i++) {
			File file = new File(dir + names[i] + ".properties");
			if (file.isFile()) {
				InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
				try {
					props.load(reader);
				} finally {
					reader.close();
				}
				found = true;
			}
		}
		if (!found) {
			throw new MissingResourceException("No bundle file for " + baseName + " in " + dir,
					getClass().getName(), baseName);
		}
	}

	protected Object handleGetObject(String key) {
		return props.getProperty(key);
	}

	public Enumeration getKeys() {
		return props.keys();
	}
}
