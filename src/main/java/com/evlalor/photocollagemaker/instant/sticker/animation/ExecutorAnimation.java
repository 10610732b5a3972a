/*
 * Animation driver that ticks on a background scheduled executor at about 30 frames a second.
 * start records the start time and schedules the ticker, which reports the interpolated fraction
 * on each tick. Once the duration has passed, the ticker reports the end and shuts the executor
 * down. onUpdate and the normal onEnd run on the executor's thread, so code that touches views
 * must hand its work back to the UI thread.
 */
package com.evlalor.photocollagemaker.instant.sticker.animation;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorAnimation implements Animation2 {
    private Interpolator interpolator;

    long startTime;

    /**
     * 动画时长
     */
    long duration;

    /**
     * 计时器
     */
    ScheduledExecutorService executor;

    /**
     * 是否正在执行动画
     */
    boolean running;

    /**
     * round(1000 / 30) = 33 ms between ticks.
     */
    private static final int frameIntervalMs = Math.round(1000f/30);

    /**
     * No-op default, so the callbacks need no null checks; setAnimationListener ignores null to
     * keep it that way.
     */
    private AnimationListener listener = new AnimationListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onUpdate(float fraction) {

        }

        @Override
        public void onEnd() {

        }
    };

    public ExecutorAnimation(Interpolator interpolator){
        this.interpolator = interpolator;
    }

    /**
     * Stops further ticks and reports the end at once, on the caller's thread.
     */
    @Override
    public void cancel() {
        if(executor!=null){
            executor.shutdown();
        }
        listener.onEnd();
    }

    @Override
    public void setAnimationListener(AnimationListener listener) {
        if(listener!=null){
            this.listener = listener;
        }
    }

    /**
     * A negative duration falls back to 150 ms. Any earlier executor is shut down before a new one
     * is created, so restarting stops the old ticks.
     */
    @Override
    public void start(long duration) {
        if(duration>=0){
            this.duration = duration;
        }else{
            this.duration = 150;
        }
        listener.onStart();
        startTime = SystemClock.uptimeMillis();
        if(executor!=null){
            executor.shutdown();
        }
        executor = Executors.newSingleThreadScheduledExecutor();

        executor.scheduleAtFixedRate(ticker,0,frameIntervalMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Example with duration 150: ticks near 0, 33, 66, 99 and 132 ms report fractions 0 to 0.88
     * through the interpolator, and the tick near 165 ms ends the animation. A duration of 0
     * reports the full value on the first tick. The interpolated value is capped at 1.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long runTime = (now-startTime);

            if(runTime>duration){
                running = false;
                listener.onEnd();
                executor.shutdown();
            }else{
                listener.onUpdate(Math.min(interpolator.getInterpolation(duration==0 ? 1f : (float)runTime/duration),1f));
            }
        }
    };
}
