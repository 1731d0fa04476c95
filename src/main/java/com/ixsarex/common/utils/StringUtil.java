/*
 * Fills "?" placeholders in a string from left to right with successive values; the single-value
 * and two-value overloads wrap their arguments in an array and call the matching array version.
 */
package com.ixsarex.common.utils;

public class StringUtil {
 
    public static String replace(String s,int value){
    	int[] values = {value};
    	
    	return replace(s, values);
    }
    
    public static String replace(String s,int value1 ,int value2){
    	int[] values = {value1,value2};
    	
    	return replace(s, values);
    	
    } 

    /**
     * The search resumes after each "?" in s, so a "?" inside an inserted value is left alone.
     * More "?" than values throws ArrayIndexOutOfBoundsException, and surplus values are ignored:
     * replace("a?b?", 1, 2) gives "a1b2".
     */
    public static String replace(String s, int[] values) {

    		StringBuffer result = new StringBuffer();
    		int startPos = 0;
    		int lastStartPos = 0;
    		int index = 0;
    		while (true){
    			lastStartPos = startPos;
    			startPos = s.indexOf("?", startPos);
    			if (startPos >= 0) {
    				result.append(s.substring(lastStartPos, startPos));
    				result.append(values[index]);
    				startPos++;
    				index++;
    			} else {
    				result.append(s.substring(lastStartPos));
    				return result.toString();
    			}
    		}

    }
    
    /**
     * Each value goes through StringBuffer.append(Object), so null becomes "null" and other
     * objects use toString().
     */
    public static String replace(String s, Object[] values) {

	        StringBuffer result = new StringBuffer();
	        int startPos = 0;
	        int lastStartPos = 0;
	        int index = 0;
	        while (true) {
	            lastStartPos = startPos;
	            startPos = s.indexOf("?", startPos);
	            if (startPos >= 0) {
	                result.append(s.substring(lastStartPos, startPos));
	                result.append(values[index]);
	                startPos++;
	                index++;
	            } else {
	                result.append(s.substring(lastStartPos));

	                return result.toString();
	            }
	        }

	    }

    public static String replace(String s,Object value){
    	Object[] values = {value};
    	
    	return replace(s, values);
    }
    
}
