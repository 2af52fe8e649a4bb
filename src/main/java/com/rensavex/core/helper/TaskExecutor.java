/*
 * Singleton that hands Runnables to one ThreadPool, built with arguments (1, 1) on first
 * submission and reused afterward; executeAll submits a list in iteration order and ignores a null
 * list.
 */
package com.rensavex.core.helper;

import com.rensavex.common.util.ThreadPool;

import java.util.List;

public class TaskExecutor {

    private ThreadPool executor;
    private volatile static TaskExecutor instance;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized so that concurrent first submissions create only one pool.
     */
    private synchronized ThreadPool getExecutor(){
        if (executor == null){
            executor = new ThreadPool(1,1);
        }
        return executor;
    }

    public void execute(Runnable r){
        getExecutor().execute(r);
    }

    public void executeAll(List<Runnable> commands) {
        if (commands != null) {
            for (Runnable command : commands) {
                getExecutor().execute(command);
            }
        }
    }
}
