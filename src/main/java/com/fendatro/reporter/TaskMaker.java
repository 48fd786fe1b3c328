/*
 * Runs a heartbeat on the main thread. start stores the application and the param source, then
 * posts the runnable at once. Each run posts the game's current params to the server, then
 * reschedules itself a minute later. DeviceUtil reads its application from here, so start must
 * come before any DeviceUtil call that needs a context.
 */
package com.fendatro.reporter;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.service.BaseService;

import java.util.Map;

/**
 * The heartbeat: posts the game's params to the server at once, then every minute.
 */
public class TaskMaker {
    public static final long HEARTBEAT_INTERVAL = 60000;
    private static final TaskMaker instance = new TaskMaker();
    /**
     * A main-looper Handler means each beat runs on the UI thread, though the request itself goes
     * through execute.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Application mApplication;
    private IGameParam mGameParam;

    private final Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            // The domain is read at each run, so it must be set before start; API.onCreate does
            // so.
            PostFormBuilder builder = new PostFormBuilder(BaseService.COMMON_DOMAIN_FACE + "/heartbeat");
            // getGameParams is called on every beat, so changed values go out on the next one.
            for (Map.Entry<String, String> e : mGameParam.getGameParams().entrySet()) {
                builder.addParams(e.getKey(), e.getValue());
            }
            builder.build().execute(new Callback<BaseResult>(BaseResult.class) {
                @Override
                protected void onNext(BaseResult result) {
                }

                @Override
                protected void onError(int ret, String msg, String netData) {
                    Log.e("heartbeat failed: " + ret + " " + msg);
                }
            });
            // Rescheduled right after sending, not in the callbacks, so beats continue every 60000
            // ms whether requests succeed or fail.
            mHandler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    public static TaskMaker getInstance() {
        return instance;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void start(Application application, IGameParam gameParam) {
        mApplication = application;
        mGameParam = gameParam;
        // Removing a pending run first means a second start restarts the single loop instead of
        // running two loops.
        mHandler.removeCallbacks(mHeartbeat);
        mHandler.post(mHeartbeat);
    }
}
