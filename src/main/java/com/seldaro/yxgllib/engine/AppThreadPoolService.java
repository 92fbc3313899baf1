/*
 * Shared background executor used for network and local database work.
 */
package com.seldaro.yxgllib.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：网络请求和本地库读写都在这里跑。
 */
public class AppThreadPoolService {
    private static final AppThreadPoolService sInstance = new AppThreadPoolService();
    /**
     * Cached pool: idle threads are reused, new ones are created without limit while all are busy,
     * and idle ones end after 60 seconds.
     */
    private final ExecutorService mPool = Executors.newCachedThreadPool();

    public static AppThreadPoolService getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mPool.execute(runnable);
    }
}
