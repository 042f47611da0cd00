/*
 * Binds to an Android service on demand, turns its binder into a typed interface and hands a value
 * computed from it to a blocking caller. A thread off the main looper calls fetch or
 * fetchWithTimeout. That call either reuses an interface from the static per-class cache or binds
 * and waits on this FutureTask. onServiceConnected then resolves the binder on a background
 * executor, runs the subclass's convert, completes the future with set and schedules the unbind.
 * Failures go to the optional listener and reach the caller as a null result.
 */
package com.miui.zeus.mimo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import mimo_1011.util.text.StringDecoder;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ServiceFetcher<T, S extends IInterface> extends FutureTask<T>
        implements ServiceConnection {
    private static final String logTag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Shared by every fetcher in the process and keyed by service class. Entries are added only
     * when caching is enabled and removed when the backing binder dies.
     */
    private static final Map<Class, IInterface> instanceCache = new ConcurrentHashMap<>();
    private S service;
    private T result;
    private Context context;
    private ServiceFetchListener listener;
    private Class<S> serviceClass;
    /**
     * Milliseconds to keep the binding open after a result before unbinding. This is separate from
     * the wait limit passed to fetchWithTimeout.
     */
    private int timeout;
    /**
     * Set at the start of each fetch so buildResult can log the elapsed time.
     */
    private long startTime;
    private boolean cacheEnabled;

    public ServiceFetcher(Context context, Class<S> serviceClass) {
        // The task itself is never run; the result is delivered through set()
        super(new Callable<T>() {
            @Override
            public T call() throws Exception {
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
            }
        });
        this.context = context;
        this.serviceClass = serviceClass;
        SdkLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + serviceClass.getPackage().toString() + serviceClass);
    }

    /**
     * Returns null whenever this instance has caching off, even if another fetcher cached the
     * class, so such a fetch goes on to bind.
     */
    private S getCachedService() {
        if (cacheEnabled) {
            IInterface cached = instanceCache.get(serviceClass);
            if (cached != null) {
                SdkLog.debug(logTag, StringDecoder.decode(new byte[]{}, "") + serviceClass + StringDecoder.decode(new byte[]{}, "") + cached + StringDecoder.decode(new byte[]{}, ""));
                return (S) cached;
            }
        }
        return null;
    }

    private void unbind() {
        TaggedTask unbinder = new TaggedTask(logTag, StringDecoder.decode(new byte[]{}, "")) {
            @Override
            public void doWork() {
                context.unbindService(ServiceFetcher.this);
                SdkLog.debug(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + serviceClass + StringDecoder.decode(new byte[]{}, "") + service + StringDecoder.decode(new byte[]{}, ""));
            }
        };
        // With setTimeout(5000) the unbind is posted to run 5000 ms later on the background
        // handler. With 0 it runs at once on the current executor thread.
        if (timeout > 0) {
            BackgroundHandler.getHandler().postDelayed(unbinder, timeout);
        } else {
            unbinder.run();
        }
    }

    /**
     * An exception from convert is logged and passed to onError, and the caller receives null
     * rather than the exception.
     */
    private T buildResult(S service) {
        T result = null;
        try {
            result = convert(service);
        } catch (Exception e) {
            SdkLog.error(logTag, StringDecoder.decode(new byte[]{}, "") + serviceClass, e);
            if (listener != null) {
                listener.onError(e);
            }
        }
        SdkLog.debug(logTag, StringDecoder.decode(new byte[]{}, "") + serviceClass + StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - startTime) + StringDecoder.decode(new byte[]{}, ""));
        return result;
    }

    /**
     * The setters return this so they can be chained. They take effect only if called before
     * fetching, because the bind and cache paths read these fields.
     */
    public ServiceFetcher setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
        return this;
    }

    public ServiceFetcher setListener(ServiceFetchListener listener) {
        this.listener = listener;
        return this;
    }

    public ServiceFetcher setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    // Looks up the companion class reflectively and converts the binder into the service interface
    private boolean resolveService(IBinder binder) {
        try {
            SdkLog.debug(logTag, serviceClass.getCanonicalName());
            // The helper class is named by the interface's canonical name plus a suffix, and its
            // method is invoked statically with the binder. Any failure, from a missing class to
            // the invoke or the death link, reports onBindFailed and returns false.
            Class<?> clz = Class.forName(serviceClass.getCanonicalName() + StringDecoder.decode(new byte[]{}, ""));
            Method asInterfaceMethod = clz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""), IBinder.class);
            service = (S) asInterfaceMethod.invoke(null, binder);
            SdkLog.debug(logTag, StringDecoder.decode(new byte[]{}, "") + serviceClass + StringDecoder.decode(new byte[]{}, "") + binder + StringDecoder.decode(new byte[]{}, ""));
            registerBinder(binder);
            return true;
        } catch (Exception e) {
            SdkLog.error(logTag, StringDecoder.decode(new byte[]{}, "") + serviceClass, e);
            if (listener != null) {
                listener.onBindFailed(e);
            }
            return false;
        }
    }

    private void registerBinder(IBinder binder) throws RemoteException {
        if (cacheEnabled) {
            IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    SdkLog.warn(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + serviceClass + StringDecoder.decode(new byte[]{}, "") + service + StringDecoder.decode(new byte[]{}, ""));
                    instanceCache.remove(serviceClass);
                }
            };
            // linkToDeath throws RemoteException for a binder that is already dead. The put below
            // is then skipped, and resolveService treats the throw as a bind failure.
            binder.linkToDeath(recipient, 0);
            SdkLog.debug(logTag, StringDecoder.decode(new byte[]{}, "") + serviceClass + StringDecoder.decode(new byte[]{}, "") + service + StringDecoder.decode(new byte[]{}, ""));
            instanceCache.put(serviceClass, service);
        }
    }

    public T fetch(Intent intent) {
        return fetchWithTimeout(intent, 0);
    }

    public T fetchWithTimeout(Intent intent, long timeout) {
        // Blocking is refused on the main thread, because Android delivers onServiceConnected
        // there by default, so the wait below could not end.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        }
        startTime = System.currentTimeMillis();
        // On a cache hit no bind happens and convert runs directly on the calling thread.
        service = getCachedService();
        if (service == null) {
            if (context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                try {
                    // With a timeout of 3000 the caller waits at most 3000 ms. With 0 or less it
                    // waits until set is called.
                    return timeout > 0 ? get(timeout, TimeUnit.MILLISECONDS) : get();
                } catch (TimeoutException e) {
                    SdkLog.error(logTag, StringDecoder.decode(new byte[]{}, "") + serviceClass + StringDecoder.decode(new byte[]{}, ""), e);
                    if (listener != null) {
                        listener.onTimeout();
                    }
                } catch (Exception e) {
                    SdkLog.error(logTag, StringDecoder.decode(new byte[]{}, "") + serviceClass, e);
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            } else {
                SdkLog.error(logTag, StringDecoder.decode(new byte[]{}, "") + serviceClass);
                if (listener != null) {
                    listener.onUnavailable();
                }
            }
            // Every failure caught above, and a refused bind, ends here with null.
            return null;
        }
        return buildResult(service);
    }

    public abstract T convert(S service) throws RemoteException;

    /**
     * Reports whether any fetcher has cached an interface for the class, whatever this instance's
     * cache flag is.
     */
    public static boolean isCached(Class serviceClass) {
        return instanceCache.containsKey(serviceClass);
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder binder) {
        // The reflective lookup and the remote convert call are moved onto the background executor
        // instead of running on the connection callback thread.
        TaggedTask binding = new TaggedTask(logTag, StringDecoder.decode(new byte[]{}, "")) {
            @Override
            public void doWork() {
                if (resolveService(binder)) {
                    // set completes the future and releases the caller blocked in get. A
                    // FutureTask accepts only its first completion, so later fetches that bind on
                    // this instance get this same value.
                    result = buildResult(service);
                    set(result);
                    unbind();
                } else {
                    // A failed lookup still ends the caller's wait, with no result.
                    set(null);
                    unbind();
                }
            }
        };
        TaskExecutors.backgroundExecutor.execute(binding);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * One callback per failure path: bind refused, binder resolution failed, wait expired, and an
     * error from the wait or from convert.
     */
    public interface ServiceFetchListener {
        void onUnavailable();

        void onBindFailed(Throwable reason);

        void onTimeout();

        void onError(Throwable reason);
    }
}
