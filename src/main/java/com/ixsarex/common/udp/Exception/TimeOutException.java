package com.ixsarex.common.udp.Exception;

//同步方式 超时异常
public class TimeOutException extends Exception {
}
