/*
 * Keeps a process-wide list of weak references to activities, fed by Application lifecycle
 * callbacks that register installs. Created and started activities become current in
 * CurrentActivityHolder, created ones are appended to the list after any earlier entry for the
 * same activity is dropped, and destroyed ones are removed. A background flag turns true when the
 * current activity stops and false on the next resume, and each change is forwarded to
 * ForegroundController. Nothing is tracked until register has been called. Each method first hands
 * its arguments to PatchProxy.proxy and, when the result is supported, returns that result (or
 * nothing) instead of running its own body.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityLifecycleTracker {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Weak references let finished activities be collected; cleared entries are skipped by
     * getActivities and pruned whenever removeActivity runs.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
    // Set when the current activity stops, cleared on the next resume
    private boolean background;

    private ActivityLifecycleTracker() {
    }

    public static ActivityLifecycleTracker getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1843, new Class[0], ActivityLifecycleTracker.class);
        if (result.isSupported) {
            return (ActivityLifecycleTracker)result.result;
        }
        // The holder's INSTANCE is built when SingletonHolder is first loaded, so the JVM's class
        // initialisation makes creation lazy and happen once even with concurrent callers.
        return SingletonHolder.getInstance();
    }

    public boolean getBackground() {
        return this.background;
    }

    public void removeActivity(Activity activity) {
        ChangeQuickRedirect changeQuickRedirect = ActivityLifecycleTracker.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1846, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // null is included so that null entries are removed as well
        ArrayList<WeakReference<Activity>> staleReferences = new ArrayList<WeakReference<Activity>>();
        staleReferences.add(null);
        for (int i = 0; i < this.activities.size(); ++i) {
            WeakReference<Activity> weakReference = this.activities.get(i);
            if (weakReference == null) continue;
            Activity tracked = weakReference.get();
            // An entry is kept only if its activity is neither finishing nor destroyed and is not
            // the one passed in. For example, with [A, B finishing, C] and removeActivity(C), both
            // B and C are collected and only A remains.
            if (!ActivityStateChecker.isFinishingOrDestroyed(tracked) && tracked != activity) continue;
            staleReferences.add(weakReference);
        }
        // WeakReference does not override equals, so removeAll drops exactly the collected
        // reference objects plus any null elements, never another entry that points at the same
        // activity.
        this.activities.removeAll(staleReferences);
    }

    public void addActivity(Activity activity) {
        ChangeQuickRedirect changeQuickRedirect = ActivityLifecycleTracker.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1845, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Removing first keeps at most one entry per activity and moves a re-added activity to the
        // end; it also prunes finishing and destroyed entries as a side effect.
        this.removeActivity(activity);
        this.activities.add(new WeakReference<Activity>(activity));
    }

    public List<Activity> getActivities() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1847, new Class[0], List.class);
        if (result.isSupported) {
            return (List)result.result;
        }
        // A fresh list is returned, so callers can change it without touching the tracked entries;
        // order follows when each activity was last added.
        List<Activity> liveActivities = new ArrayList<Activity>();
        for (int i = 0; i < this.activities.size(); ++i) {
            Activity activity;
            WeakReference<Activity> weakReference = this.activities.get(i);
            if (weakReference == null || (activity = weakReference.get()) == null || ActivityStateChecker.isFinishingOrDestroyed(activity)) continue;
            liveActivities.add(activity);
        }
        return liveActivities;
    }

    public void register(@NonNull Application application) {
        ChangeQuickRedirect changeQuickRedirect = ActivityLifecycleTracker.changeQuickRedirect;
        if (PatchProxy.proxy(new Object[]{application}, this, changeQuickRedirect, false, 1844, new Class[]{Application.class}, Void.TYPE).isSupported) {
            return;
        }
        // The anonymous callback writes the outer tracker's background field directly, so the flag
        // changes only through these lifecycle events.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (!PatchProxy.proxy(new Object[]{activity, bundle}, this, changeQuickRedirect, false, 1848, new Class[]{Activity.class, Bundle.class}, Void.TYPE).isSupported) {
                    CurrentActivityHolder.getInstance().setActivity(activity);
                    ActivityLifecycleTracker.this.addActivity(activity);
                    return;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1852, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                    ActivityLifecycleTracker.this.removeActivity(activity);
                    return;
                }
            }

            // Current activity changes only on create, start and resume; pause and save-state are
            // ignored.
            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1850, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                    CurrentActivityHolder.getInstance().setActivity(activity);
                    // ForegroundController is called only when the flag actually changes, so
                    // repeated resumes do not send repeated false values.
                    if (ActivityLifecycleTracker.this.background) {
                        ActivityLifecycleTracker.this.background = false;
                        ForegroundController.getInstance().setBackground(false);
                    }
                    return;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1849, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                    CurrentActivityHolder.getInstance().setActivity(activity);
                    return;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 1851, new Class[]{Activity.class}, Void.TYPE).isSupported) {
                    // Only a stop of the activity held as current counts. When A opens B, B is
                    // started and resumed before A stops, so A's stop sees B as current and
                    // background stays false.
                    if (activity == CurrentActivityHolder.getInstance().getActivity() && !ActivityLifecycleTracker.this.background) {
                        ActivityLifecycleTracker.this.background = true;
                        ForegroundController.getInstance().setBackground(true);
                    }
                    return;
                }
            }
        });
    }

    /**
     * Holder for the lazily created singleton; see getInstance above.
     */
    public static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final ActivityLifecycleTracker INSTANCE;

        static {
            INSTANCE = new ActivityLifecycleTracker();
        }

        private SingletonHolder() {
        }

        public static ActivityLifecycleTracker getInstance() {
            return INSTANCE;
        }
    }

}
