package com.ls2021.androidpeiyin.util.network;

import com.ls2021.androidpeiyin.util.CallbackAsyncTask;
import com.ls2021.androidpeiyin.util.network.http.HttpException;

/**
 * 页面共用的请求方式：doInBackground 在后台线程执行，结果在主线程交给 onSuccess，
 * 抛出 HttpException 时交给 onFailure
 */
public interface AsyncRequestHandler {
    int STATE_HTTP_ERROR = -1;

    Object doInBackground(int requestCode, String id) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);

    default void request(final int requestCode) {
        new CallbackAsyncTask() {
            private Object result;
            private HttpException error;

            @Override
            public void run() {
                try {
                    result = doInBackground(requestCode, null);
                } catch (HttpException e) {
                    error = e;
                }
            }

            @Override
            public void OnPostExecute() {
                if (error != null) {
                    onFailure(requestCode, STATE_HTTP_ERROR, error.getMessage());
                } else {
                    onSuccess(requestCode, result);
                }
            }
        }.execute();
    }
}
