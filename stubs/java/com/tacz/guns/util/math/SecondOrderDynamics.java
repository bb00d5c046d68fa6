// Stand-in for TaCZ's SecondOrderDynamics: a value that follows its target like a damped spring.
// Each instance hands its endless stepping loop, one step of 0.05 then a 6 ms sleep, to a shared
// pool of 15 threads, named "tacz-dynamics" so the client can count them.
package com.tacz.guns.util.math;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SecondOrderDynamics {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(15, loop -> {
        Thread thread = new Thread(loop, "tacz-dynamics");
        thread.setDaemon(true);
        return thread;
    });
    private final float k1;
    private final float k2;
    private final float k3;
    private float py;
    private float pyd;
    private float px;
    private float target;

    public SecondOrderDynamics(float f, float z, float r, float x0) {
        k1 = (float) (z / (Math.PI * f));
        k2 = (float) (1.0D / ((2.0D * Math.PI * f) * (2.0D * Math.PI * f)));
        k3 = (float) (r * z / (2.0D * Math.PI * f));
        py = x0;
        px = x0;
        target = x0;
        EXECUTOR.execute(this::update);
    }

    private void update() {
        while (!Thread.currentThread().isInterrupted()) {
            float t = 0.05F;
            float xd = (target - px) / t;
            px = target;
            py = py + t * pyd;
            pyd = pyd + t * (target + k3 * xd - py - k1 * pyd) / k2;
            try {
                Thread.sleep(6);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public float update(float x) {
        target = x;
        return get();
    }

    public float get() {
        return py + 0.05F * pyd;
    }
}
