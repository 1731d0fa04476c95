/*
 * Converts between an object's named properties and a Map of attributes, in both directions.
 */
package com.ixsarex.common.bean;

import java.util.Map;

public interface ConvertTool {
    Map getProperties(String serverId, Object obj, String[] propertyNames)
            throws EmsConvertException;

    Object setProperties(String classType, Map attributes) throws EmsConvertException;
}
