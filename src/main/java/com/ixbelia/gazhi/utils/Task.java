package com.ixbelia.gazhi.utils;

import java.util.concurrent.Future;

/**
 * Follows AsyncTask's phases. execute starts the work, and submit also returns a Future for the
 * Result.
 */
public interface Task<Caller, Params, Progress, Result> {


    /**
     * 已开始执行
     */
    void onPreExecute();

    /**
     * 执行
     */
    void execute(Params... params);

    /**
     * 执行任务
     * @param params
     * @return
     */
    Result doInBackground(Params... params);

    /**
     * 提交执行任务，返回Future
     */
    Future<Result> submit(Params... params);

    /**
     * 发送当前执行情况
     * @param progress
     */
    void publishProgress(Progress... progress);

    /**
     * 执行情况进行更新
     * @param progress
     */
    void onProgressUpdate(Progress... progress);

    /**
     * 任务结束，已发送结果
     * @param result
     */
    void onPostExecute(Result result);


}
