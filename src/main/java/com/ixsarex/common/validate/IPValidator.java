/*
 * Checks dotted IPv4 text by splitting it into parts and validating each part as an int from 0 to
 * 255 through IntValidator. There are two entry points. validate counts the parts with
 * String.split, while validateI rejects a leading or trailing dot and counts tokens itself. In
 * both, any failure inside, including IntValidator messages, is rethrown as the single IP-address
 * message naming the field.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.IntRange;

import java.text.MessageFormat;
import java.util.StringTokenizer;

/**验证IP地址. */
public class IPValidator implements Validator {
        public IPValidator() {
        }

        /**
         * Splits on dots and checks the four parts as ints from 0 to 255. More or fewer parts, or
         * an empty one, are refused.
         */
        public void validate(String name, String value) throws Exception {
                try {
                        // The limit of -1 keeps empty parts. So 1.2.3. splits into four parts and
                        // passes this count, but it then fails at the fourth nextToken, because
                        // the tokenizer skips the empty part.
                        if (value.split("\\.", -1).length != 4) {
                                throw new Exception();
                        }
                        StringTokenizer st = new StringTokenizer(value, ".");
                        String data1 = st.nextToken();
                        String data2 = st.nextToken();
                        String data3 = st.nextToken();
                        String data4 = st.nextToken();
                        // Each part goes through Integer.parseInt, so a part such as 010 is read
                        // as 10.
                        IntRange intRange = new IntRange(0, true, 255, true);
                        IntValidator intValidator = new IntValidator();
                        intValidator.setIntRange(intRange);
                        intValidator.validate(name,data1);
                        intValidator.validate(name,data2);
                        intValidator.validate(name,data3);
                        intValidator.validate(name,data4);
                } catch (Exception e) {
                        throw new Exception(MessageFormat.format(ValidateError
                                        .getInstance().IP_ADDR_INVALID, name));
                }
        }

        /**
         * Reaches the same result as validate by another route: a leading or trailing dot is
         * refused first, and then a separate tokenizer counts the tokens. An empty value makes
         * substring throw, which also ends in the IP message.
         */
        public void validateI(String name, String value) throws Exception {
            try {
                    /* * 验证出现异常。主要有：
                    * 1,校验地址类似  .172.%6.5.8  */
                    StringTokenizer st = new StringTokenizer(value, ".");
                    // stz is used up by the counting loop, while st stays unread so it can supply
                    // the four parts.
                    StringTokenizer stz = new StringTokenizer(value, ".");
                    int i = 0;
                    value.substring(0,1);
                    // Doubled inner dots, as in 1..2.3, are not caught here. The tokenizer skips
                    // the empty part and the fourth nextToken throws instead.
                    if (".".equals(value.substring(value.length()-1,value.length()))
                            || ".".equals(value.substring(0,1))){
                        throw new Exception(MessageFormat.format(ValidateError
                                .getInstance().IP_ADDR_INVALID, name));
                    }
                    while (stz.hasMoreTokens()) {
                        stz.nextToken();
                        i++;
                        // A fifth token means too many parts. Fewer than four are caught later,
                        // when st runs out.
                        if(i >= 5)
                        {
                            throw new Exception(MessageFormat.format(ValidateError
                                    .getInstance().IP_ADDR_INVALID, name));
                        }
                    }
                   String data1 = st.nextToken();
                   String data2 = st.nextToken();
                   String data3 = st.nextToken();
                   String data4 = st.nextToken();
                   IntRange intRange = new IntRange(0, true, 255, true);
                   IntValidator intValidator = new IntValidator();
                   intValidator.setIntRange(intRange);
                    intValidator.validate(name,data1);
                    intValidator.validate(name,data2);
                    intValidator.validate(name,data3);
                    intValidator.validate(name,data4);
            } catch (Exception e) {
                    throw new Exception(MessageFormat.format(ValidateError
                                    .getInstance().IP_ADDR_INVALID, name));
            }
        }

        public static void main(String[] args) throws Exception {
                IPValidator ipValidator = new IPValidator();
                ipValidator.validateI("SAG_NO", ".172.6.5.8");
        }

}
