package com.ls2021.androidpeiyin.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * run() 在后台线程执行，完成后 OnPostExecute() 回到主线程
 */
public abstract class CallbackAsyncTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public abstract void run();

    public abstract void OnPostExecute();

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallbackAsyncTask.this.run();
                } finally {
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            OnPostExecute();
                        }
                    });
                }
            }
        });
    }
}
