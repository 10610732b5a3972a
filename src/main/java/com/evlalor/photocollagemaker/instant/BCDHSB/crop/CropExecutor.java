/*
 * Lazily creates one process-wide CropExecutor and, through it, one fixed thread pool sized to the
 * processor count; both are created under the class lock so concurrent first calls share the same
 * instances.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.crop;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropExecutor {
    public static CropExecutor instance;
    private ExecutorService executor;

    public static CropExecutor getInstance(){
        synchronized (CropExecutor.class){
            if(instance == null){
                instance = new CropExecutor();
            }
        }

        return instance;
    }

    public ExecutorService getExecutor(){
        synchronized (CropExecutor.class){
            if(executor == null) {
                final int cores = Runtime.getRuntime().availableProcessors();
                // For example, on an 8-core device up to 8 tasks run at once and further
                // submissions wait in the queue.
                executor = Executors.newFixedThreadPool(cores);
            }
        }

        return executor;
    }
}
