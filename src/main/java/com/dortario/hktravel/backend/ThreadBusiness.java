/*
 * Gives the app one shared background HandlerThread and a Handler bound to its Looper. Tasks
 * posted to the handler therefore run one after another, off the main thread. The instance is
 * created lazily by getInstance, and its thread is started once.
 */
package com.dortario.hktravel.backend;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadBusiness {

    private HandlerThread handlerThread;
    private Handler handler;

    private static ThreadBusiness instance;

    private ThreadBusiness() {
        handlerThread = new HandlerThread("hktravel_thread");
        // The thread must be started before getLooper is called, because getLooper returns null
        // for a thread that is not alive.
        handlerThread.start();
        
        handler = new Handler(handlerThread.getLooper());
    }

    public static ThreadBusiness getInstance() {
        if(instance == null) {
            instance = new ThreadBusiness();
        }
        return instance;
    }
    
    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public Handler getHandler() {
        return handler;
    }
}
