package com.ixsarex.dnss.common.util;

/**
 * 系统线程常量
 */
public class ConstThread {
    /**
     * 线程正常运行标志
     */
    public static final int THREAD_NORMAL = 0;

    /**
     * 线程等待中
     */
    public static final int THREAD_WAIT = 1;

    /**
     * 线程暂停
     */
    public static final int THREAD_SUSPEND = 2;

    /**
     * 线程退出标志
     */
    public static final int THREAD_EXIT = 3;

    /**
     * 线程继续标志
     */
    public static final int THREAD_CONTINUE = 4;
}
