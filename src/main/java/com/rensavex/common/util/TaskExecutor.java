package com.rensavex.common.util;

/**
 * 执行后台任务的线程池
 */
public class TaskExecutor extends ThreadPool {

    public TaskExecutor(int a, int b) {
        super(a, b);
    }
}
