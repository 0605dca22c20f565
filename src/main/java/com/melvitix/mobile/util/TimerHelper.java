package com.melvitix.mobile.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Repeating timers of one page, each under an id (such as the id of the view it updates).
 * Ticks run on the main thread and stop once the page is finishing.
 */
public class TimerHelper {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> timers = new SparseArray<Runnable>();

    public TimerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ticks first after delay ms, then every period ms, until cancel(id). A timer already under
     * id is replaced.
     */
    public void schedule(final int id, long delay, final long period, final TickListener listener) {
        cancel(id);
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (timers.get(id) != this) {
                    return;
                }
                if (activity != null && activity.isFinishing()) {
                    timers.remove(id);
                    return;
                }
                // The next tick is queued before this one runs, so a cancel inside onTick holds.
                handler.postDelayed(this, period);
                listener.onTick();
            }
        };
        timers.put(id, tick);
        handler.postDelayed(tick, Math.max(0L, delay));
    }

    public void cancel(int id) {
        Runnable tick = timers.get(id);
        if (tick != null) {
            handler.removeCallbacks(tick);
            timers.remove(id);
        }
    }

    public void cancelAll() {
        for (int i = 0; i < timers.size(); i++) {
            handler.removeCallbacks(timers.valueAt(i));
        }
        timers.clear();
    }

    public interface TickListener {
        void onTick();
    }
}
