/*
 * Returns the package-private bounded queue implementation, sized to the given capacity.
 */
package com.ixsarex.common.queue;

public class QueueFactory {
	public static BlockingQueue createBlockingQueue(int capacity) {
		return new BlockingQueueImpl(capacity);
	}
}
