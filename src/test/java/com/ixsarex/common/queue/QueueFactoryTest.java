/*
 * Checks a queue from QueueFactory with capacity 2: a third offer waits out its timeout and
 * returns false, items leave in insertion order, and a timed poll on an empty queue returns null.
 */
package com.ixsarex.common.queue;

import junit.framework.TestCase;

public class QueueFactoryTest extends TestCase {

	public void testBoundedQueue() throws Exception {
		BlockingQueue queue = QueueFactory.createBlockingQueue(2);
		assertEquals(2, queue.capacity());
		queue.put("a");
		assertTrue(queue.offer("b", 10));
		long start = System.currentTimeMillis();
		assertFalse(queue.offer("c", 100));
		// Allows 10 ms of timer slack below the 100 ms timeout.
		assertTrue(System.currentTimeMillis() - start >= 90);
		assertEquals(2, queue.size());
		assertEquals("a", queue.take());
		assertEquals("b", queue.poll(10));
		assertNull(queue.poll(50));
		queue.put("d");
		queue.clear();
		assertEquals(0, queue.size());
	}
}
