/*
 * Builds an in-memory copy of a named resource bundle at construction by copying every key and
 * value into a table. handleGetObject and getKeys then answer only from that table. For
 * Locale.CHINA alone, String values are converted before storing, and other value types are kept
 * as they are.
 */
package com.ixsarex.nms.common.i18n;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class NmsResourceBundle extends ResourceBundle {
	private Hashtable stringResources = new Hashtable();

	public NmsResourceBundle(String bundleName, Locale locale)
			throws UnsupportedEncodingException {
		ResourceBundle parent = ResourceBundle.getBundle(bundleName, locale);
		Enumeration keyEnum = parent.getKeys();

		while (keyEnum.hasMoreElements()) {
			String key = (String) keyEnum.nextElement();
			Object elem = parent.getObject(key);

			// equals matches only the exact zh_CN locale, so other Chinese locales are stored
			// unconverted.
			if (locale.equals(Locale.CHINA) && (elem instanceof String)) {
				String s = (String) elem;

				// re-decode ISO-8859-1 bytes as GB2312 for Chinese resources
				stringResources.put(key, new String(s.getBytes("ISO-8859-1"),
						"GB2312"));

			} else {
				stringResources.put(key, elem);
			}
		}
	}

	public Object handleGetObject(String key) {
		// A missing key yields null here, which ResourceBundle.getObject reports as a missing
		// resource.
		return stringResources.get(key);
	}

	public Enumeration getKeys() {
		return stringResources.keys();
	}
}
