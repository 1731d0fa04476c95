/*
 * Declares a bounded blocking queue of plain objects, with blocking put and take, timed offer and
 * poll, a size, an adjustable capacity, and clear.
 */
package com.ixsarex.common.queue;

public interface BlockingQueue {
	public int capacity();
	public void setCapacity(int capacity);
	public void put(Object object) throws InterruptedException;
	public boolean offer(Object object, long timeOut) throws InterruptedException;
	public Object take() throws InterruptedException;
	public Object poll(long timeOut) throws InterruptedException;
	public int size();
	
	/**
	 * 清空队列
	 */
	public void clear() throws InterruptedException;
}
