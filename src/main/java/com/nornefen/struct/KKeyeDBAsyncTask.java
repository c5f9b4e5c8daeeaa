package com.nornefen.struct;

/**
 * 异步访问本地数据库
 */
public class KKeyeDBAsyncTask<T1,T> {
    /**
     * T1 is the request's type and T the result's; the two extra inputs are untyped.
     */
    public long httplasttime;
    public T1 request;
    public Object requesttemp;
    public Object requesttemp2;
    public T  result;
    public int resultcode;
    public int tasktype ;
}
