package com.ixsarex.stubs.h2;

/**
 * Stand-in for Oracle's four-argument INSTR in the H2 database (Oracle mode) that replaces the
 * Oracle EMS database here; stubs/sql/h2-oracle.sql registers it as the alias INSTR.
 */
public class OracleFunctions {

	/**
	 * 1-based position of the occurrence-th match of search in s, looking from position start; 0
	 * when there is none, null when an argument is null.
	 */
	public static Integer instr(String s, String search, Integer start, Integer occurrence) {
		if (s == null || search == null || start == null || occurrence == null) {
			return null;
		}
		int index = start.intValue() - 2;
		for (int i = 0; i < occurrence.intValue(); i++) {
			index = s.indexOf(search, index + 1);
			if (index < 0) {
				return Integer.valueOf(0);
			}
		}
		return Integer.valueOf(index + 1);
	}
}
