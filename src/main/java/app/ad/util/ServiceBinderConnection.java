/*
 * Hands the binder from a service-connection callback to a thread waiting in takeBinder through a
 * one-slot queue. takeBinder may be called only once per instance, and it blocks until the service
 * connects.
 */
package app.ad.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class ServiceBinderConnection implements ServiceConnection {

    public boolean taken = false;
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    /**
     * Must not run on the main thread, where onServiceConnected is delivered by default, or the
     * wait never ends.
     */
    public IBinder takeBinder() throws InterruptedException {
        if (taken) {
            throw new IllegalStateException();
        }
        taken = true;
        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (InterruptedException ex) {
            // ignored
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
