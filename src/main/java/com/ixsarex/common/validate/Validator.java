package com.ixsarex.common.validate;

/**
 * <p>Title: 验证器接口</p>
 * <p>Description: 根据验证对象的Validator文件的描述，对协议参数进行验证，如果请求参数
 * 中有一个参数不在合法的范围内，则验证不通过。</p>
 *
 */
public interface Validator {
	
	/**
	 * In the implementations here, returning normally means the value is valid and failure throws.
	 * name only labels the error message.
	 */
	public void validate(String name,String value)throws Exception;

}
