/*
 * Checks request parameters against validators that ValidateXMLParser loads from XML definition
 * files. A constructor builds the parser, and both validate methods depend on it because every
 * lookup goes through getValidatorByName. Each parameter name must map to a validator. An unmapped
 * name aborts with an exception whose text comes from the VALIDATOR_NOT_FOUND pattern, and an
 * exception thrown by a validator propagates unchanged. main times one validation pass over a
 * sample request.
 */
package com.ixsarex.dnss.common.validate;

import com.ixsarex.common.validate.ValidateXMLParser;
import com.ixsarex.common.validate.Validator;
import com.ixsarex.dnss.framework.biz.DNSSConfig;
import com.ixsarex.dnss.framework.biz.DNSSRequest;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class DNSSValidate {
  // 验证器XML文件解释器
  private ValidateXMLParser parser = null;

  private ResourceBundle resourceBundle;

  /**
   * Read once, when the class is initialized, from the DNSSConfig singleton's bundle, so this text
   * does not follow the locale given to the constructor.
   */
  private static String VALIDATOR_NOT_FOUND = DNSSConfig.getInstance()
      .getResourceBundle().getString("VALIDATOR_NOT_FOUND");

  /**
   * 根据业务服务定义的参数校验规则,校验DNSSRequest中各参数的合法性
   * 
   * @param req
   * @throws Exception
   */
  public void validate(DNSSRequest req) throws Exception {
    // 获得请求参数的名称集合
    String[] paramNames = req.getParamNames();
    // 逐个参数进行校验
    for (int i = 0; i < paramNames.length; i++) {
      // 第i个参数名称
      String paramName = paramNames[i];
      // 根据参数名称查找验证器
      Validator validator = getValidatorByName(paramName);
      // 验证器不存在
      if (null == validator) {
        // The first name without a validator stops the whole check, so names after it are never
        // validated. The parameter name fills argument 0 of the pattern.
        throw new Exception(MessageFormat.format(VALIDATOR_NOT_FOUND,
            paramName));
      }
      // 参数名称相应的参数值列表
      String[] paramValues = req.getParamValues(paramName);
      // 校验各个参数值的合法性
      for (int j = 0; j < paramValues.length; j++) {
        // Every value of a multi-valued parameter is checked, and the first failing value ends the
        // loop by throwing. An empty value array passes without any call.
        validator.validate(paramName, paramValues[j]);
      }
    }
  }

  /**
   * 校验单个参数值的合法性
   * 
   * @param paramName
   * @param paramValue
   * @throws Exception
   */
  public void validate(String paramName, String paramValue) throws Exception {
    // 根据参数名称查找验证器
    Validator validator = getValidatorByName(paramName);
    // 验证器不存在
    if (null == validator) {
      throw new Exception(MessageFormat.format(VALIDATOR_NOT_FOUND, paramName));
    }
    validator.validate(paramName, paramValue);
  }

  /**
   * Create a new DNSSValidate instance.
   * 
   * @param validateDefFileName
   *          XML文件名称
   * @throws Exception
   */
  public DNSSValidate(String validateDefFileName[]) throws Exception {
    parser = new ValidateXMLParser(validateDefFileName);
  }

  /**
   * Create a new DNSSValidate instance for the given locale.
   * 
   * @param validateDefFileName
   * @param locale
   * @throws Exception
   */
  public DNSSValidate(String validateDefFileName[], Locale locale)
      throws Exception {
    parser = new ValidateXMLParser(validateDefFileName, locale);
  }

  /**
   * Check validator if exists.
   * 
   * @param name
   *          参数名称
   * @return Validator 验证器对象，name未定义时返回null
   */
  public Validator getValidatorByName(String name) {
    // Lookup is delegated entirely to the parser, so results depend on the definition files given
    // at construction.
    return parser.getValidatorByName(name);
  }

  /**
   * @return Returns the resourceBundle.
   */
  public ResourceBundle getResourceBundle() {
    return resourceBundle;
  }

  /**
   * @param resourceBundle
   *          The resourceBundle to set.
   */
  public void setResourceBundle(ResourceBundle resourceBundle) {
    // Only stored here, since neither validate method reads it; their messages come from
    // VALIDATOR_NOT_FOUND.
    this.resourceBundle = resourceBundle;
  }

  public static void main(String[] args) throws Exception {
    String filePath[] = { "D:\\EbscParameter.xml" };
    DNSSValidate v = new DNSSValidate(filePath, Locale.US);
    // The start time is taken after the parser is built, so the printed difference excludes XML
    // loading and covers only building the request and validating it.
    long s = System.currentTimeMillis();
    System.out.println(s);
    DNSSRequest req = new DNSSRequest();
    String[] names = { "SAG_NO", "SAG_NOS", "x2", "x3", "x4", "x5", "x6", "x7",
        "x8", "x9", "x10", "x11", "x12" };

    // Sized from names so that values[i] sits at the same index as names[i].
    String[][] values = new String[names.length][];
    values[0] = new String[] { "1", "45", "127" };
    values[1] = new String[] { "1", "45", "201" };
    values[2] = new String[] { "255", "345", "1122" };

    values[3] = new String[] { "255", "156", "128" };
    values[4] = new String[] { "12.3", "15.6", "25.8" };
    values[5] = new String[] { "12.3", "100.26", "179.85" };
    values[6] = new String[] { "225.6", "225.34", "1123.46" };
    values[7] = new String[] { "42.3", "255.26", "180.01" };
    values[8] = new String[] { "2" };
    values[9] = new String[] { "203.0.113.200", "255.123.34.45" };
    values[10] = new String[] { "2006-05-01" };
    values[11] = new String[] { "23:12:59" };
    values[12] = new String[] { "2006-05-11 23:12:59" };

    req.setParamsValue(names, values);
    // If this throws, the end time and elapsed time are never printed.
    v.validate(req);
    long e = System.currentTimeMillis();
    System.out.println(e);
    System.out.println(e - s);
  }
}
