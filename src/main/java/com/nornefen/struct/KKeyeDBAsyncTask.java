package com.nornefen.struct;

/**
 * 异步访问本地数据库
 */
public class KKeyeDBAsyncTask<T,T1,T2,T3> {
    /**
     * T holds the result; T1 to T3 carry the request and two extra inputs.
     */
    public long httplasttime;
    public T1 request;
    public T2 requesttemp;
    public T3 requesttemp2;
    public T  result;
    public int resultcode;
    public int tasktype ;
}
