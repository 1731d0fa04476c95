/*
 * Loads database object names from a text file once, in the constructor, and answers whether a
 * name is listed, ignoring case. Lines become exact names or, when they hold a '*' after the first
 * character, prefixes; filter checks the exact names first, then each prefix.
 */
package com.ixsarex.common.db.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FilterHelper {
	private Logger log = Logger.getLogger(FilterHelper.class);
	private String filterDefFile;
	private List filterObjList = new ArrayList();
	private List matchFilterObjList = new ArrayList();

	/**
	 * construction method
	 * 
	 * @param filterDefFile
	 *            : filter definer file path.
	 */
	public FilterHelper(String filterDefFile) {
		this.filterDefFile = filterDefFile;
		init();
	}

	/**
	 * read definer file, one object name per line; a trailing "*" makes a
	 * prefix match.
	 * 
	 */
	private void init() {
		// Any read error is swallowed, keeping whatever was loaded; if the file can't be opened
		// both lists stay empty and filter returns false for every name.
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					filterDefFile));
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim().toUpperCase();
				if (line.equals("") || line.startsWith("#")
						|| line.startsWith("/"))
					continue;
				// Text from the first '*' on is dropped, so 'T_PF*' stores the prefix 'T_PF'; a
				// line starting with '*' stays an exact name.
				if (line.indexOf("*") > 0) {
					line = line.substring(0, line.indexOf("*"));
					this.matchFilterObjList.add(line);
				} else {
					this.filterObjList.add(line);
				}

				log.debug("DB filter object name: " + line);
			}
			reader.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * if object name is filtered return true, or false.
	 */
	public boolean filter(String objName) {
		if (this.filterObjList.contains(objName.toUpperCase())) {
			return true;
		}
		for (int i = 0; i < matchFilterObjList.size(); i++) {
			String matchTableName = (String) matchFilterObjList.get(i);
			// E.g. the prefix 'T_PF' matches 'T_PF_aaa' but not 'T_P', which is shorter than the
			// prefix.
			if (objName.toUpperCase().startsWith(matchTableName)) {
				return true;
			}
		}
		return false;
	}

	public static void main(String[] args) {
		String fileDef = "f:/filter-table.properties";
		FilterHelper filterHelper = new FilterHelper(fileDef);
		boolean result = filterHelper.filter("T_PF_aaa");
		result = filterHelper.filter("T_P");
		result = filterHelper.filter("T_FL_ALERT");
		System.out.println("OK.");
	}
}
