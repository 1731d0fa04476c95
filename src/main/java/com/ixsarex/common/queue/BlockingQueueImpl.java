/*
 * Adapts the oswego library's bounded linked queue to the local queue interface; it synchronizes
 * size and capacity, and clear polls with a zero timeout until nothing is returned.
 */
package com.ixsarex.common.queue;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;

final class BlockingQueueImpl extends BoundedLinkedQueue implements BlockingQueue {

	public BlockingQueueImpl(int capacity) {
		super(capacity);
	}

	public synchronized int size() {
		return super.size();
	}

	public synchronized int capacity() {
		return super.capacity();
	}
	
	public synchronized void clear() throws InterruptedException {
		Object obj = null;
		do {
			obj = poll(0);
		} while(obj != null);
	}

}
