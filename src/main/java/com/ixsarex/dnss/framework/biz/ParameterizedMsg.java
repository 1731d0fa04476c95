package com.ixsarex.dnss.framework.biz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带参数的消息: each parameter has a name and a list of values (one per row), kept in the order
 * the names were first set.
 */
public class ParameterizedMsg {

    private List<String> paramNames = new ArrayList<String>();

    private Map<String, String[]> paramValues = new HashMap<String, String[]>();

    /**
     * Replaces the name list; values already set for a name are kept.
     */
    public void setParamNames(String[] names) {
        paramNames.clear();
        for (int i = 0; names != null && i < names.length; i++) {
            addName(names[i]);
        }
    }

    public String[] getParamNames() {
        return paramNames.toArray(new String[0]);
    }

    public void setParamValue(String name, String value) {
        setParamValue(name, new String[] {value});
    }

    public void setParamValue(String name, String[] values) {
        addName(name);
        paramValues.put(name, values);
    }

    /**
     * The first value, or "" when the parameter has none.
     */
    public String getParamValue(String name) {
        String[] values = getParamValues(name);
        if (values == null || values.length == 0 || values[0] == null) {
            return "";
        }
        return values[0];
    }

    /**
     * null for an unknown name, String[0] for a name without values.
     */
    public String[] getParamValues(String name) {
        if (!paramNames.contains(name)) {
            return null;
        }
        String[] values = paramValues.get(name);
        return values == null ? new String[0] : values;
    }

    /**
     * values[i] holds the rows of names[i].
     */
    public void setParamsValue(String[] names, String[][] values) {
        for (int i = 0; names != null && i < names.length; i++) {
            setParamValue(names[i], values[i]);
        }
    }

    public String[][] getParamsValue(String[] names) {
        String[][] values = new String[names.length][];
        for (int i = 0; i < names.length; i++) {
            values[i] = getParamValues(names[i]);
            if (values[i] == null) {
                values[i] = new String[0];
            }
        }
        return values;
    }

    public void clearAllParams() {
        paramNames.clear();
        paramValues.clear();
    }

    private void addName(String name) {
        if (!paramNames.contains(name)) {
            paramNames.add(name);
        }
    }
}
