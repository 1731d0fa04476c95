/*
 * Holds one column's metadata and turns it into ALTER TABLE statements that add, modify or drop
 * the column. Names are upper-cased when set. Equality checks name, full data type, nullability
 * and default value, and treats a missing default the same as the text null; hashCode uses only
 * the name.
 */
package com.ixsarex.common.db.sync.table;

import com.ixsarex.common.utils.HashCodeGenerator;

public class DBColumn {
    private String  columnName;
    private String  dataType;
    /**
     * Used verbatim as the type text in generated DDL and compared in equals, unlike the separate
     * length, precision and scale fields.
     */
    private String  fullDataType;
    private String  dataLen;
    private String  dataPrecision;
    private String  dataScale;
    private boolean nullable;
    private String  defaultValue;
    private int     columnPosition;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        // Upper-casing here makes names read from different databases compare and sort alike; a
        // null name throws NullPointerException.
        this.columnName = columnName.toUpperCase();
    }

    public String getDataLen() {
        return dataLen;
    }

    public void setDataLen(String dataLen) {
        this.dataLen = dataLen;
    }

    public String getDataPrecision() {
        return dataPrecision;
    }

    public void setDataPrecision(String dataPrecision) {
        this.dataPrecision = dataPrecision;
    }

    public String getDataScale() {
        return dataScale;
    }

    public void setDataScale(String dataScale) {
        this.dataScale = dataScale;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public String getFullDataType() {
        return fullDataType;
    }

    public void setFullDataType(String fullDataType) {
        this.fullDataType = fullDataType;
    }

    @Override
    public boolean equals(Object obj) {
        // Name and full type compare ignoring case, but non-null defaults must match exactly. A
        // default that trims to null in any case equals a missing default. Length, precision,
        // scale and position are not compared, and a column with a null name never equals
        // anything.
        if (obj != null && obj instanceof DBColumn) {
            DBColumn anotherDBColumn = (DBColumn) obj;
            if (this.getColumnName() != null) {
                if (this.getColumnName().equalsIgnoreCase(anotherDBColumn.getColumnName())
                    && this.fullDataType.equalsIgnoreCase(anotherDBColumn.getFullDataType())
                    && this.nullable == anotherDBColumn.isNullable()) {
                    // 两个字段default都为null或null的字符串时，视为相同
                    String thisDefaultValue = this.getDefaultValue();
                    String anotherDefaultValue = anotherDBColumn.getDefaultValue();
                    if (thisDefaultValue != null) {
                        if (thisDefaultValue.trim().equalsIgnoreCase("null"))
                            thisDefaultValue = null;
                    }
                    if (anotherDefaultValue != null) {
                        if (anotherDefaultValue.trim().equalsIgnoreCase("null"))
                            anotherDefaultValue = null;
                    }
                    if (thisDefaultValue == null && anotherDefaultValue == null) {
                        return true;
                    }
                    else {
                        if (thisDefaultValue != null && thisDefaultValue.equals(anotherDefaultValue)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = 17;
        hashCode = (37 * hashCode) + HashCodeGenerator.generate(columnName);
        return hashCode;
    }

    public String generateCreateSQL(String table) {
        // An empty default is omitted. For example, table T and column AGE of type NUMBER(3) with
        // default 0 and not nullable give: alter table T add AGE NUMBER(3) default 0 not null.
        String s = "alter table " + table + " add " + getColumnName() + " " + getFullDataType();
        if (getDefaultValue() != null && !getDefaultValue().equals(""))
            s = s + " default " + getDefaultValue();

        if (!isNullable())
            s = s + " not null";

        return s;
    }

    public String generateUpdateSQL(String dbType, String tableName, DBColumn anotherDBColumn) {
        // Treats this column as the target definition and anotherDBColumn as the current one. For
        // oracle, default and null clauses are added only when they differ from the current
        // values. For mysql they are always restated, because MODIFY there replaces the whole
        // column definition. Any other dbType gets only the type.
        String s = "alter table " + tableName + " MODIFY " + getColumnName() + " " + getFullDataType();
        if (dbType.equals("oracle")) {
            if (defaultValue != null && !defaultValue.equals(anotherDBColumn.getDefaultValue())
                || (anotherDBColumn.getDefaultValue() != null && !anotherDBColumn.getDefaultValue().equals(
                    defaultValue)))
                s = s + " default " + getDefaultValue();
            if (isNullable() != anotherDBColumn.isNullable()) {
                if (isNullable()) {
                    s = s + " null";
                }
                else {
                    s = s + " not null";
                }
            }
        }
        else if (dbType.equals("mysql")) {
            if (defaultValue != null)
                s = s + " default " + getDefaultValue();
            if (isNullable()) {
                s = s + " null";
            }
            else {
                s = s + " not null";
            }
        }
        return s;
    }

    public String generateDropSQL(String table) {
        return "alter table " + table + " DROP COLUMN " + getColumnName();
    }

    public int getColumnPosition() {
        return columnPosition;
    }

    public void setColumnPosition(int columnPosition) {
        this.columnPosition = columnPosition;
    }

}
