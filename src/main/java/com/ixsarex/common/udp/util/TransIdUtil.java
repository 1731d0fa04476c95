/*
 * Hands out transaction ids from 2 up to 65535, then wraps to 1, so each fits an unsigned two-byte
 * field.
 */
package com.ixsarex.common.udp.util;

public class TransIdUtil
{
    private int  mTransactionID = 1;
    public int generateTransId()
    {
        if(mTransactionID<65535)
        {
            mTransactionID++;
        }
        else
        {
            mTransactionID=1;
        }
        return mTransactionID;
    }
}
