/*
 * Hands out numbers 0, 1, 2, … under a lock, reduced modulo 2^32 to fit in 32 bits.
 */
package com.ixsarex.dnss.common.util;

/**
 *   用于生成32位的序列号 
 */
public class Sequence {
	
	 private final long max = 4294967296L;
	 private long seq = 0;
	 
	/**
	 * 构造函数
	 *
	 */
	public Sequence(){}
	
	/**
	 * 获得下一个序列号
	 * @return 返回序列号
	 */
	public synchronized Long next() {
		return new Long( seq++ % max);
	}

}
