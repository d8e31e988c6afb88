/*
 * Runs submitted tasks on one shared pool of five threads created with the class. Tasks beyond
 * five wait in the pool's queue, and the returned Future lets a caller cancel or await a task.
 */
package com.brivezo.net.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 网络请求线程池
 */
public final class ThreadPoolManager {

    private static final int POOL_SIZE = 5;

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(POOL_SIZE);

    private ThreadPoolManager() {
    }

    public static Future<?> submit(Runnable task) {
        return sExecutor.submit(task);
    }
}
