/*
 * Shows that Java passes an int by value: main prints 10, not 11.
 */
package com.ixsarex.common.udp.vo;

public class Mytest
{
    public static void testdecode(int i)
    {
        i = 11;
    }
    public static void main(String arg[])
    {
        int i = 10;
        testdecode(i);
        System.out.println(i);
    }
}
