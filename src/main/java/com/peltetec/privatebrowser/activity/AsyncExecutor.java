/*
 * A single process-wide pool of four threads. Any task submitted while all four are busy waits in
 * the pool's queue until one frees up.
 */
package com.peltetec.privatebrowser.activity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one executor that the screens' favicon downloads run on.
 */
public class AsyncExecutor {

    private static final Executor INSTANCE = Executors.newFixedThreadPool(4);

    public static Executor getInstance() {
        return INSTANCE;
    }
}
