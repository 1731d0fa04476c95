/*
 * Checks a date-time string of the form yyyy-MM-dd HH:mm:ss by parsing it whole, splitting it at
 * the space, and passing the date and time halves to the date and time validators held in its
 * fields. A failure at any step, whether the parse, the split or either sub-check, is reported as
 * one datetime-invalid message naming the field.
 */
package com.ixsarex.common.validate;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

/**
 * 验证时间格式 格式为为 2003-03-01 09:00:00
 */
public class DateTimeValidator implements Validator {

    /**
     * This instance is reused by every call. SimpleDateFormat keeps state while it parses, so one
     * DateTimeValidator should not be shared across threads.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    DateValidator dateValidator = new DateValidator();

    TimeValidator timeValidator = new TimeValidator();

    public void validate(String name, String value) throws Exception {
        String datePart = "";
        String timePart = "";
        // 首先与 formatter中的模板格式化 （不进行转义)
        try {
            // 也与parse方法中提供的值对应，如果出现异常则说明不匹配
            formatter.parse(value);
            // The first token is the date and the second is the time. A value with no space makes
            // the second nextToken throw, and the catch turns that into the datetime message.
            StringTokenizer st = new StringTokenizer(value, " ");
            datePart = st.nextToken();
            timePart = st.nextToken();

            // 进一步验证日期和时间
            dateValidator.validate(name, datePart);
            timeValidator.validate(name, timePart);
        } catch (Exception e) {
            throw new Exception(MessageFormat.format(ValidateError.getInstance().DATETIME_INVALID, name));
        }
    }

    public static void main(String[] args) throws Exception {

        ValidateError validateError = ValidateError.getInstance();
        DateTimeValidator dateTimevalidator = new DateTimeValidator();
        long begin = System.currentTimeMillis();
        System.out.println(begin);
        dateTimevalidator.validate("SAG_NO", "2020-01-24 23:34:45");
        long end = System.currentTimeMillis();
        System.out.println(end);
        System.out.println(end - begin);
    }
}
