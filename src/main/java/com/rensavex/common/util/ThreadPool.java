package com.rensavex.common.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池，两个参数中较小者为核心线程数，较大者为最大线程数；线程为守护线程
 */
public class ThreadPool extends ThreadPoolExecutor {

    public ThreadPool(int a, int b) {
        super(Math.min(a, b), Math.max(a, b), 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "rensavex-pool");
                        t.setDaemon(true);
                        return t;
                    }
                });
    }
}
