/*
 * Accepts any non-null value, the empty string included, and throws the localized PARAM_IS_NULL
 * message with the parameter name filled in for null.
 */
package com.ixsarex.common.validate;

import java.text.MessageFormat;

/**
 * <p>Title: 特定一类参数对象序列验证器，实现检验协议参数序列中的某一类型参数对象不为空的验证器</p>
 * <p>Description: 根据验证对象的Validator文件的描述，对请求参数序列中的参数进行验证，
 * 如果请求参数中有一个参数不在合法的范围内，则验证不通过。</p>
 *
 */
public class StringValidator implements Validator {
	public void validate(String name,String value)throws Exception{
		if(value==null)throw new Exception(MessageFormat.format(ValidateError.getInstance().PARAM_IS_NULL,
		        new Object[]{name}));  
	}
}
