/*
 * Holds one shared, lazily created set of validation message templates, read from a resource
 * bundle named validate for a locale that defaults to zh_CN. getInstance creates and loads the
 * instance on first use. The validators read the public string fields and format them with
 * MessageFormat. ValidateXMLParser reads further keys through getResourceBundle.
 */
package com.ixsarex.common.validate;

import com.ixsarex.nms.common.i18n.NmsResourceBundle;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>Title: 装载Validate_zh_CN.Properties文件的错误代码类</p>
 * <p>Description: 使用nmsResourceBundle类来装载Validate_zh_CN.Properties文件
 * ,里面定义了Validate可能发生的异常.</p>
 *
 */
public class ValidateError {
    /**
     * Static, so every validator and parser loaded by the same class loader reads the same message
     * fields.
     */
    private static ValidateError validateError = null;
    NmsResourceBundle bundle = null;
    private String _baseName = "validate";
    private Locale _locale = new Locale("zh", "CN");
    /**
     * Each message field stays empty until load copies the bundle entry of the same name into it.
     */
    public String PARAM_OVER_RANGE = "";
    public String PARAM_TYPE_MISMATCH = "";
    public String VALIDATOR_NOT_FOUND = "";
    public String PARAM_IS_NULL = "";
    public String IP_ADDR_INVALID = "";
    public String DATE_INVALID = "";
    public String TIME_INVALID = "";
    public String DATETIME_INVALID = "";

    /**
     * 构造函数
     */
    private ValidateError() {
    }

    /**
     * get the singleton instance and use default locale
     *
     * @return
     * @throws Exception
     */
    public static synchronized ValidateError getInstance() throws Exception {
        // The first call fixes the locale; this no-argument form keeps zh_CN. The instance is
        // shared only once it has loaded.
        if (validateError == null) {
            ValidateError instance = new ValidateError();
            instance.load();
            validateError = instance;
        }

        return validateError;
    }

    /**
     * get the singleton instance and use specific locale
     * (the locale only takes effect when the instance is first created)
     *
     * @param locale 指定locale
     * @return
     * @throws Exception
     */
    public static synchronized ValidateError getInstance(Locale locale) throws Exception {
        if (validateError == null) {
            ValidateError instance = new ValidateError();
            instance._locale = locale;
            instance.load();
            validateError = instance;
        }

        return validateError;
    }

    /**
     * 装载Validate.properties文件的中的内容
     */
    public void load() throws Exception {
        // Cleared first, so if building the new bundle throws, the field is left null rather than
        // holding the previous bundle.
        bundle = null;

        try {
            bundle = new NmsResourceBundle("com/ixsarex/common/validate/"
                                           + _baseName, _locale);
        } catch (UnsupportedEncodingException e) {
            // Only an unsupported encoding is rewrapped; any other failure from the bundle
            // constructor propagates unchanged.
            throw new Exception(
                    "load validate_zh_CN.properties file error：Unsupported Ecodeing Format");
        }

        // ResourceBundle.getString throws MissingResourceException for an absent key, so all eight
        // keys must exist. A failure partway leaves the earlier fields updated and the later ones
        // as they were.
        PARAM_OVER_RANGE = bundle.getString("PARAM_OVER_RANGE");
        PARAM_TYPE_MISMATCH = bundle.getString("PARAM_TYPE_MISMATCH");
        VALIDATOR_NOT_FOUND = bundle.getString("VALIDATOR_NOT_FOUND");
        PARAM_IS_NULL = bundle.getString("PARAM_IS_NULL");
        IP_ADDR_INVALID = bundle.getString("IP_ADDR_INVALID");
        DATE_INVALID = bundle.getString("DATE_INVALID");
        TIME_INVALID = bundle.getString("TIME_INVALID");
        DATETIME_INVALID = bundle.getString("DATETIME_INVALID");
    }

    /**
     * 按指定的文件名和locale装载properties文件的中的内容
     * @param baseName 文件基本名
     * @param locale 指定locale
     */
    public void load(String baseName, Locale locale) throws Exception {
        // Works on the shared instance, so a new base name and locale change the messages every
        // caller sees from then on.
        _baseName = baseName;
        _locale = locale;
        load();
    }

    public ResourceBundle getResourceBundle()
    {
        return bundle;
    }


    
    /**
     * 单元测试
     * @param args
     */

    public static void main(String[] args) throws Exception{
        ValidateError validateError = ValidateError.getInstance();
        // Reloads the instance that getInstance has already loaded, so the printed text is the
        // same as without this call.
        validateError.load();

        String result1 = validateError.PARAM_OVER_RANGE;
        String result2 = validateError.PARAM_TYPE_MISMATCH;
        String result3 = validateError.VALIDATOR_NOT_FOUND;

        System.out.println(result1);
        System.out.println(result2);
        System.out.println(result3);

        MessageFormat mf = new MessageFormat(result1);
        Object[] testArgs = {
                            "PARAM_OVER_RANGE","1-128"
                            };
        // Fills the template's {0} and {1} placeholders, if it has them, with the parameter name
        // and the range text.
        System.out.println(MessageFormat.format(result1, testArgs));
    }

}
