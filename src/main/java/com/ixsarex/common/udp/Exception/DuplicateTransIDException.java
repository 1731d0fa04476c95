package com.ixsarex.common.udp.Exception;

//TransID 重复
public class DuplicateTransIDException extends Exception {
}
