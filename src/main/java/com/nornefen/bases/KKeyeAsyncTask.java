package com.nornefen.bases;

import android.os.AsyncTask;

/**
 * 数据库和网络后台任务的基类
 */
public abstract class KKeyeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
