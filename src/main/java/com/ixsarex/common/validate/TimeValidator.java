/*
 * Checks that a value is a time in HH:mm:ss form, with exactly two characters per part, hours 0 to
 * 23, and minutes and seconds 0 to 59. Each bound is checked by reusing IntValidator. Any failure
 * becomes the localized TIME_INVALID message.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.IntRange;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

/**
 * <p>Title: 时间验证类</p>
 * <p>Description: 检查Time， 格式为HH:mm:ss
 * </p>
 *
 */
public class TimeValidator implements Validator {
    SimpleDateFormat formatter;

    public TimeValidator() {
    }

    public void validate(String name, String value) throws Exception {
        formatter = new SimpleDateFormat("HH:mm:ss");
        String dataHH = "";
        String dataMM = "";
        String dataSS = "";
        try {
            // SimpleDateFormat is lenient by default and only needs a matching prefix, so this
            // only rejects text that is not time-shaped; the token and range checks below do the
            // strict work.
            formatter.parse(value);
            StringTokenizer st = new StringTokenizer(value,":");

            // Fewer than three tokens makes nextToken throw NoSuchElementException, which the
            // catch below turns into TIME_INVALID; tokens after the third are not read.
            dataHH = st.nextToken();
            dataMM = st.nextToken();
            dataSS = st.nextToken();
            if((dataHH.length()!=2) || (dataMM.length()!=2)||(dataSS.length()!=2))
                throw new Exception();

            IntRange rangeHH = new IntRange(0,true,23,true);         
            IntRange rangeMM = new IntRange(0,true,59,true);
            IntRange rangeSS = new IntRange(0,true,59,true);
            IntValidator itrvalidator = new IntValidator();
            
            itrvalidator.setIntRange(rangeHH);
            itrvalidator.validate(name,dataHH);
            itrvalidator.setIntRange(rangeMM);
            itrvalidator.validate(name,dataMM);
            itrvalidator.setIntRange(rangeSS);
            itrvalidator.validate(name,dataSS);
           
                       
        } catch (Exception e2) {
        	 throw new Exception(MessageFormat.format(ValidateError.getInstance().
       	             TIME_INVALID,new Object[]{name})); 
        }
    }

    public static void main (String[] args) throws Exception{
        TimeValidator validator = new TimeValidator();
        // "20:1:51" fails the two-character check on minutes, so this run ends with the
        // TIME_INVALID exception.
        validator.validate("SAG_NO","20:1:51");
    }
}
