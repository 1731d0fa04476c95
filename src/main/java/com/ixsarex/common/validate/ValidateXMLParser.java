/*
 * Builds a map from parameter name to Validator out of one or more XML description files. The
 * constructor copies the file names, rejects repeats, and calls init, which parses every file
 * first and then walks each root's validator elements in order. processValidatorTags picks a
 * validator class from the type attribute. For numeric types, the Range children are reduced by
 * processRange to string arrays that RangeFactory turns into range objects; for enum, the Range
 * children become an EnumRange. Names must be unique over all files together, and
 * getValidatorByName looks them up afterwards.
 */
package com.ixsarex.common.validate;

import com.ixsarex.common.validate.range.DoubleRange;
import com.ixsarex.common.validate.range.EnumRange;
import com.ixsarex.common.validate.range.FloatRange;
import com.ixsarex.common.validate.range.IntRange;
import com.ixsarex.common.validate.range.LongRange;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>Title: Xml描述文件的Parser类</p>
 * <p>Description: 解析用户定制的用来检查请求协议包中参数是否符合参数实际使用要求的
 * 范围定义.</p>
 *
 */
public class ValidateXMLParser {
  /**
   * Holds a private copy of the constructor argument, so later changes to the caller's array are
   * not seen.
   */
  private String[] fileNames = null;


  /**
   * validator名称到Validator对象的映射
   */
  private Map validatorNames = new HashMap();

   /**
    * Static, and overwritten by each constructor with the text from the current ValidateError
    * bundle, so all instances share the last value loaded.
    */
   private static String DUPLICATE_FILE_NAME_EXIST = "Duplicate File Name Exist";

  /**
   * 构造函数
   * @param _fileNames XML文件的文件名称
   * @throws Exception 如果同时存在同一文件,则抛出异常
   */
  public ValidateXMLParser(String[] _fileNames )throws Exception {
   // Throws MissingResourceException if the bundle lacks a DUPLICATE_FILE_NAME_EXIST key, before
   // any file is touched.
   DUPLICATE_FILE_NAME_EXIST = ValidateError.getInstance().getResourceBundle()
       .getString("DUPLICATE_FILE_NAME_EXIST");
    int length = _fileNames.length;
    fileNames = new String[length];

    for (int i = 0; i < length; i++) {
      fileNames[i] = _fileNames[i];
    }

    // check the duplicate file names
    for (int i = 0; i < length - 1; i++) {
      // The pairwise check compares the strings exactly, so one file written two ways, such as
      // "a.xml" and "./a.xml", is not caught here.
      String fileName = fileNames[i];

      for (int j = i + 1; j < length; j++) {
        if (fileName.equals(fileNames[j])) {
          throw new Exception(DUPLICATE_FILE_NAME_EXIST);
        }
      }
    }

    // Runs only after the duplicate check, so a repeated name stops construction before any file
    // is parsed.
    init();
  }

  /**
   * 构造函数
   * @param _fileNames XML文件的文件名称
   * @param locale 装载错误信息所用的locale
   * @throws Exception 如果同时存在同一文件,则抛出异常
   */
  public ValidateXMLParser(String[] _fileNames , Locale locale )
      throws Exception {
    // If ValidateError was already created by another caller, this locale is ignored and the
    // earlier messages are used.
    DUPLICATE_FILE_NAME_EXIST = ValidateError.getInstance(locale).
        getResourceBundle().getString("DUPLICATE_FILE_NAME_EXIST");
    int length = _fileNames.length;
    fileNames = new String[length];

    for (int i = 0; i < length; i++) {
      fileNames[i] = _fileNames[i];
    }

    // check the duplicate file names
    for (int i = 0; i < length - 1; i++) {
      String fileName = fileNames[i];

      for (int j = i + 1; j < length; j++) {
        if (fileName.equals(fileNames[j])) {
          throw new Exception(DUPLICATE_FILE_NAME_EXIST);
        }
      }
    }

    init();
  }
  /**
   * init()解析xml文件得到各文件的根元素,
   * 调用init(Element[] roots)完成init()的功能
   * @see #init(Element[] roots)
   */
  private void init() throws Exception {

    // All files are parsed before any validator is registered, so a malformed later file fails
    // construction while the map is still empty.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document doc = null;
    Element[] roots = new Element[fileNames.length];

    for (int i = 0; i < fileNames.length; i++) {
      // A relative name resolves against the process working directory.
      doc = builder.parse(new File(fileNames[i]));

      Element root = doc.getDocumentElement();
      roots[i] = root;
    }

    init(roots);
  }

  /**
   * init(Element[] roots)逐个处理根元素,
   * 调用init(Element root)完成init(Element[] roots)的功能
   */
  private void init(Element[] roots) throws Exception {
    // Files are handled in the order given, so when a name repeats across files, the error is
    // raised on the later file's tag.
    for (int i = 0; i < roots.length; i++) {
      init(roots[i]);
    }
  }

  /**
   * 取第一层的所有validator标签下的子元素,然后传递给processValidatorTags()方法处理
   * @param root Document对象中的根元素
   * @throws Exception 如果存在非validator的元素,则抛出异常
   */
  private void init(Element root) throws Exception {
    Node node = null;

    // Only element children count; text, comments and whitespace between tags are skipped.
    for (node = root.getFirstChild(); node != null;
         node = node.getNextSibling()) {
      if (node.getNodeType() == root.ELEMENT_NODE) {
        Element elm = (Element) node;
        String elmName = elm.getNodeName();

        // Every top-level element must be named validator, matched case-sensitively.
        if (!"validator".equals(elmName))
          throw new Exception("XML Parse Error:Unknown Element Tag " + elmName);

        processValidatorTags(elm);
      }
    }
  }

  /**
   * 取validator标签的属性,确定validator的类型,然后设置相应的Validator
   * @param elm 当前的validator标签元素,
   * @throws Exception 如果空的validator元素存在或者xml文件格式不正确
   */

  private void processValidatorTags(Element elm) throws Exception {
    /* get validator tag name*/
    String name = elm.getAttribute("name");
    /* get validator tag type*/
    String type = elm.getAttribute("type");
    // DOM getAttribute returns an empty string for an absent attribute, so the empty check is what
    // rejects a missing name or type.
    if (name==null||name.equals(""))
      throw new Exception(
          "validator tag,attribute name invalid");

    if (type==null||type.equals(""))
      throw new Exception(
          "validator tag,attribute type invalid");

    // Type names are compared case-sensitively with ParameterType, where the number types are
    // lower case but Date, DateTime and Time are capitalised.
    if (type.equals(ParameterType.INT_TYPE)) {
      HashMap map = processValidatorContent(elm , type);
      // With no Range child, the validator is registered without any range set.
      if (map.size()==0){
        IntValidator intValidator = new IntValidator();
        this.putDistinctObjectToHashMap(name,intValidator);
      }
      else if(map.size()==1) { //单个判断范围
        // processValidatorContent numbers ranges from "1", so a single range is under key "1".
        // RangeFactory may return null here when both include attributes are empty.
        String[] values = (String[])map.get("1");
        IntRange intRange = RangeFactory.createIntRange(values);
        IntValidator intValidator = new IntValidator();
        intValidator.setIntRange(intRange);

        this.putDistinctObjectToHashMap(name,intValidator);
      } else if(map.size()>1){
        // Keys "1" to "n" follow document order, so the array keeps the ranges in the order they
        // were written.
        IntRange[] intRangeList = new IntRange[map.size()];
        for(int i=0;i<map.size();i++){
          String[] values = (String[])map.get(i+1+"");
          intRangeList[i] = RangeFactory.createIntRange(values);
        }
        IntValidatorList intValidator = new IntValidatorList();
        intValidator.setIntRangeList(intRangeList);
        this.putDistinctObjectToHashMap(name,intValidator);
      }
    } else if (type.equals(ParameterType.LONG_TYPE)) {
      //处理范围
      HashMap map = processValidatorContent(elm , type);
      // The long, float and double branches repeat the int pattern: no range, one range, or an
      // ordered list of ranges.
      if(map.size()==0){
        LongValidator validator = new LongValidator();
        this.putDistinctObjectToHashMap(name,validator);
      }
      else if(map.size()==1){
        String[] values = (String[])map.get("1");
        LongRange longRange = RangeFactory.createLongRange(values);
        LongValidator validator = new LongValidator();
        validator.setLongRange(longRange);

        this.putDistinctObjectToHashMap(name,validator);
      }
      else if(map.size()>1){
        LongRange[] longRanges = new LongRange[map.size()];
        for(int i=0;i<map.size();i++){
          String[] values = (String[])map.get(i+1+"");
          longRanges[i] = RangeFactory.createLongRange(values);
        }
        LongValidatorList longValidatorList = new LongValidatorList();
        longValidatorList.setLongRangeList(longRanges);

        this.putDistinctObjectToHashMap(name,longValidatorList);
      }
    } else if (type.equals(ParameterType.FLOAT_TYPE)) {
      //处理范围

      HashMap map = processValidatorContent(elm , type);
      if(map.size()==0){
        FloatValidator validator = new FloatValidator();
        this.putDistinctObjectToHashMap(name,validator);
      }
      else if(map.size()==1){
        String[] values = (String[])map.get("1");
        FloatRange floatRange = RangeFactory.createFloatRange(values);
        FloatValidator validator = new FloatValidator();
        validator.setFloatRange(floatRange);

        this.putDistinctObjectToHashMap(name,validator);
      }
      else if(map.size()>1){
        FloatRange[] floatRanges = new FloatRange[map.size()];
        for(int i=0;i<map.size();i++){
          String[] values = (String[])map.get(i+1+"");
          floatRanges[i] = RangeFactory.createFloatRange(values);
        }
        FloatValidatorList floatValidatorList = new FloatValidatorList();
        floatValidatorList.setFloatRangeList(floatRanges);

        this.putDistinctObjectToHashMap(name,floatValidatorList);
      }
    } else if (type.equals(ParameterType.DOUBLE_TYPE)) {
      //处理范围
      HashMap map = processValidatorContent(elm ,type);
      if(map.size()==0){
        DoubleValidator validator = new DoubleValidator();
        this.putDistinctObjectToHashMap(name,validator);
      }
      else if(map.size()==1){
        String[] values = (String[])map.get("1");
        DoubleRange doubleRange = RangeFactory.createDoubleRange(values);
        DoubleValidator validator = new DoubleValidator();
        validator.setDoubleRange(doubleRange);
        this.putDistinctObjectToHashMap(name,validator);
      }
      else if(map.size()>1){
        DoubleRange[] doubleRanges = new DoubleRange[map.size()];
        for(int i=0;i<map.size();i++){
          String[] values = (String[])map.get(i+1+"");
          doubleRanges[i] = RangeFactory.createDoubleRange(values);
        }
        DoubleValidatorList doubleValidatorList = new DoubleValidatorList();
        doubleValidatorList.setDoubleRangeList(doubleRanges);
        this.putDistinctObjectToHashMap(name,doubleValidatorList);
      }
    } else if (type.equals(ParameterType.ENUM_TYPE)) {
      //处理范围

      EnumRange enumRange = processEnumRange(elm);
      // The enum values come from all optionalValue children of every Range child, in document
      // order.
      EnumValidator validator = new EnumValidator();
      validator.setEnumRange(enumRange);

      this.putDistinctObjectToHashMap(name,validator);
    } else if (type.equals(ParameterType.IP_TYPE)) {
      // init the ip validator
      IPValidator validator = new IPValidator();
      // The ip, Date, Time, DateTime and string validators take no configuration, so any child
      // elements of these validator tags are not read.
      this.putDistinctObjectToHashMap(name,validator);
    } else if (type.equals(ParameterType.DATE_TYPE)) {
      DateValidator validator = new DateValidator();
      this.putDistinctObjectToHashMap(name,validator);
    } else if (type.equals(ParameterType.TIME_TYPE)) {
      TimeValidator validator = new TimeValidator();
      this.putDistinctObjectToHashMap(name,validator);
    }else if (type.equals(ParameterType.DATETIME_TYPE)) {
      DateTimeValidator validator = new DateTimeValidator();
      this.putDistinctObjectToHashMap(name,validator);
    } else if (type.equals(ParameterType.STRING_TYPE)) {
      StringValidator validator = new StringValidator();
      this.putDistinctObjectToHashMap(name,validator);
    } else {
      // Any other type ends here, including "uid" and "pid", which ParameterType defines but no
      // branch above tests.
      throw new Exception(
          "XML Parser Error:validator tag " + name + ", type" + type + "unknown");
    }
  }

  /**
   * 分析validator标签内的Range标签,交给processRange()方法处理，
   * 并按出现顺序以"1","2",...为键保存其返回值.
   * @see #processRange(Element elm, String type)
   * @param elm validator元素
   * @return HashMap map对象－－分析完毕的Range标签元素
   * @throws Exception
   */
  private HashMap processValidatorContent(Element elm, String type) throws
      Exception {
    // The keys are the decimal strings of a counter rather than list positions, which is why
    // callers fetch them with i+1+"".
    HashMap map = new HashMap();
    int rangeCount = 0;
    for (Node node = elm.getFirstChild(); node != null;
         node = node.getNextSibling()) {
      if (node.getNodeType() == elm.ELEMENT_NODE) {
        Element tempEle = (Element) node;
        String tempElmName = tempEle.getNodeName();
        // Only Range elements may appear under a numeric validator.
        if (!"Range".equals(tempElmName))
          throw new Exception("XML Parse Error.Unknown element:" + tempElmName);

        String[] result = processRange(tempEle, type);
        rangeCount++;
        map.put(rangeCount+"",result);
      }
    }
    return map;
  }
  /**
   * 分析Range下的子元素max和min
   * 调用<code>checkRangeFormat(String include,String value,String type) </code>
   * 方法检查max和min元素的属性是否合法,max和min的先后顺序不限
   * @param elm
   * @param type Validator的tag的类型
   * @return {minValue, minInclude, maxValue, maxInclude}
   * @throws Exception xml描述文件中有重复的max/min元素、未知元素或者两者都不存在,抛出异常
   */
  private String[] processRange(Element elm,String type) throws Exception {
    // A missing min or max leaves its value and include empty, which RangeFactory reads as an open
    // side.
    String minInclude = "";
    String minValue = "";
    String maxInclude = "";
    String maxValue = "";
    Node node = null;
    int minTagCount = 0;
    int maxTagCount = 0;
    for (node = elm.getFirstChild(); node != null;
         node = node.getNextSibling()) {
      if (node.getNodeType() == elm.ELEMENT_NODE) {
        Element tempEle = (Element) node;
        String tempElmName = tempEle.getNodeName();
        if ("min".equals(tempElmName)) {
          minTagCount++;
          // A second min tag is an error rather than an override of the first.
          if (minTagCount>1)throw new Exception("Range tag format error.More than one min tag exist.");
          minInclude = tempEle.getAttribute("include");
          minValue = tempEle.getAttribute("value");
          // Throws on a bad include or an unparsable value before the strings are kept.
          checkRangeFormat(minInclude,minValue,type);
        } else if("max".equals(tempElmName)){
          maxTagCount++;
          if (maxTagCount>1)throw new Exception("Range tag format error.More than one max tag exist.");
          maxInclude = tempEle.getAttribute("include");
          maxValue = tempEle.getAttribute("value");
          checkRangeFormat(maxInclude,maxValue,type);
        } else {
          throw new Exception("Parser XML Exception.Unknown element:" + tempElmName);
        }
      }
    }
    //一切正常时，有一个max_tag count+1, 有一个min_tag count+1，所以同时为0代表异常。
    if (0 == minTagCount && 0 == maxTagCount) throw new Exception("Range tag format error.Have no any max or min tag exist.");

    // The order must match RangeFactory's indexes 0 to 3. Example: <Range><max include="false"
    // value="100"/></Range> for type int gives {"", "", "100", "false"}, which becomes all ints
    // below 100.
    String[] result = {minValue,minInclude,maxValue,maxInclude};
    return result;
  }

  /**
   * 分析Range标签内的optionalValue标签,取其value属性作为枚举值;
   * 出现未知元素或value属性为空时抛出异常
   * @param elm 当前的validator元素
   * @return 将Range实体转换成的EnumRange实体
   * @exception Exception xml格式错误
   */
  private EnumRange processEnumRange(Element elm) throws Exception {
    // Collects values over every Range child, so several Range tags merge into one list, and
    // repeated values are kept.
    ArrayList list = new ArrayList();
    for (Node node = elm.getFirstChild(); node != null;
         node = node.getNextSibling()) {
      if (node.getNodeType() == elm.ELEMENT_NODE) {
        Element tempEle = (Element) node;
        String tempElmName = tempEle.getNodeName();
        if (!"Range".equals(tempElmName))
          throw new Exception("Parser XML Exception.Unknown element:" + tempElmName);

        for (Node innerNode = tempEle.getFirstChild(); innerNode != null;
             innerNode = innerNode.getNextSibling()) {
          if (innerNode.getNodeType() == elm.ELEMENT_NODE) {
            tempEle = (Element) innerNode;
            tempElmName = tempEle.getNodeName();
            if (!"optionalValue".equals(tempElmName))
              throw new Exception("Parser XML Exception.Unknown element:" + tempElmName);

            if (tempEle.getAttribute("value")==null || tempEle.getAttribute("value")=="")
              throw new Exception("Enum Range,atrribute value error");
            list.add(tempEle.getAttribute("value"));
          }
        }
      }
    }

    String[] tempS = new String[list.size()];
    for (int i = 0; i < list.size(); i++) {
      tempS[i] = (String) list.get(i);
    }
    // With no Range child or no optionalValue children, the EnumRange gets an empty array.
    EnumRange range = new EnumRange(tempS);
    tempS = null;
    return range;
  }

  /**
   * 返回解析XML文件后得到的Validator对象
   * @param name String 标志validator元素的属性name
   * @return Validator 根据XML文件的描述所得到的Validator对象
   */
  public Validator getValidatorByName(String name) {
    // Returns null for a name that none of the files declares.
    return (Validator)this.validatorNames.get(name);
  }
  /**
   * 将Validator实例对象加入HashMap对象，验证是否有重复的情况，如果有抛出异常
   *
   * @param name string validator 的名称
   * @param obj object验证对象validator
   * @throws Exception 如果出现重复的情况
   */
  private void putDistinctObjectToHashMap(String name, Object obj) throws
      Exception {
    // The map is shared by all files, so a name declared twice anywhere, even with the same type,
    // is rejected.
    if (this.validatorNames.containsKey(name)) {
      throw new Exception("XML Parser error：The same parameter name " +
                            name + " exist.");
    }
    this.validatorNames.put(name, obj);
  }

  /**
   * 验证 max和min元素的属性是否符合规范
   *
   * @param include String include属性
   * @param value String value属性
   * @param type String validator的属性type
   */
  private void checkRangeFormat(String include, String value, String type) throws
      Exception {

    // Only reached for type int, long, float or double, since processValidatorContent is called
    // only for those types.
    if (include==null)
      throw new Exception(
          "XML Parse Error.<max> or <min> tag should have attribute: include");

    // An empty include skips the value check entirely, and RangeFactory then ignores that side's
    // value and leaves it open, so value="abc" with include="" passes.
    if (include.equals("")) {
      return;
    } else if (!(include.equals("true") || include.equals("false"))) {
      throw new Exception(
          "XML Parser Error.Attribute include shoud be String \"true\" or \"false\"");
    }

    if (value==null)
      throw new Exception(
          "XML Parse Error.<max> or <min> tag should have attribute: value");

    // Parsing serves only to throw NumberFormatException for a value the type cannot hold, such as
    // "3000000000" for int; the result is discarded.
    if (type.equals(ParameterType.INT_TYPE)){
      Integer.parseInt(value);
    } else if (type.equals(ParameterType.FLOAT_TYPE)){
      Float.parseFloat(value);
    } else if (type.equals(ParameterType.DOUBLE_TYPE)){
      Double.parseDouble(value);
    } else if (type.equals(ParameterType.LONG_TYPE)){
      Long.parseLong(value);
    }
  }

  /**
   * XML文件中的参数类型描述
   *
   */

  private class ParameterType {

    /**
     * Compared with the type attribute of each validator tag in processValidatorTags.
     */
    public final static String INT_TYPE = "int";
    public final static String DOUBLE_TYPE = "double";
    public final static String FLOAT_TYPE = "float";
    public final static String LONG_TYPE = "long";
    public final static String STRING_TYPE = "string";
    public final static String IP_TYPE = "ip";
    public final static String UID_TYPE = "uid";
    public final static String PID_TYPE = "pid";
    public final static String ENUM_TYPE = "enum";
    public final static String DATE_TYPE = "Date";
    public final static String DATETIME_TYPE= "DateTime";
    public final static String TIME_TYPE= "Time";

    private ParameterType() {
    }
  }
}
