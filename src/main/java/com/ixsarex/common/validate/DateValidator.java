/*
 * Checks a yyyy-MM-dd date in three stages: a strict parse, a width check of four, two and two
 * characters on the dash-separated parts, and then range checks through an IntValidator, with the
 * month from 1 to 12 and the day from 1 to 31. Every failure, including the IntValidator's own
 * messages, is replaced by one date-invalid message naming the field.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.IntRange;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

/**
 * 验证日期格式 格式为为 2003-03-01
 */
public class DateValidator implements Validator {

    SimpleDateFormat formatter;

    public void validate(String name, String value) throws Exception {
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // A day past the month's end, such as 02-31, is refused, not rolled over.
        formatter.setLenient(false);
        String dataYYYY = "";
        String dataMM = "";
        String dataDD = "";
        try {
            // 也与parse方法中提供的值对应，如果出现异常则说明不匹配
            formatter.parse(value);
            StringTokenizer st = new StringTokenizer(value, "-");

            dataYYYY = st.nextToken();
            dataMM = st.nextToken();
            dataDD = st.nextToken();

            // 必须为4位 ，不字段补0
            if (dataYYYY.length() != 4 || dataMM.length() != 2 || dataDD.length() != 2) {
                throw new Exception();
            } else {
                // 月必须在1到12之间 必须为两位
                IntRange rangeMM = new IntRange(1, true, 12, true);
                // 日必须在1到31之间 必须为两位
                IntRange rangeDD = new IntRange(1, true, 31, true);
                // One validator serves both checks. The range must be set before each validate
                // call, and the second setIntRange replaces the month range.
                IntValidator validator = new IntValidator();
                validator.setIntRange(rangeMM);
                validator.validate(name, dataMM);
                validator.setIntRange(rangeDD);
                validator.validate(name, dataDD);
            }
        } catch (Exception e) {
            throw new Exception(MessageFormat.format(ValidateError.getInstance().DATE_INVALID, name));
        }
    }

    public static void main(String[] args) throws Exception {

        DateValidator dateValidator = new DateValidator();
        dateValidator.validate("SAG_NO", "2320-01-51");

    }

}
