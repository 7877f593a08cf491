package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.io.Serializable;

/**
 * This is a base class for interals, basically an internal does something in the context of nodes and
 * their sub classes.
 */
public class Interval implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Interval state defined STOP.
     */
    public static final int STOP = 3;
    /**
     * Interval state defined play.
     */
    public static final int PLAY = 0;
    /**
     * Interval state defined PAUSE.
     */
    public static final int PAUSE = 2;
    /**
     * Interval state defined LOOP.
     */
    public static final int LOOP = 1;

    /**
     * freeze is separate from state. Freezing halts updates but keeps PLAY or LOOP, while pause()
     * switches the state to PAUSE.
     */
    protected boolean autoFlip,freeze;
    protected int state,loopCount,loopMax,duration;
    protected String name;
    protected Timer timer;
    protected Node node;

    /**
     * Default constructor for interval.
     */
    public Interval() {
        name = "interval";
        loopMax = 0;
        loopCount = 0;
        duration = 0;
        state = STOP;
        // Each interval owns its timer from TimerManager, and cleanup() gives it back. Here the
        // time to live is 0.
        timer = TimerManager.createTimer("[Sys]IntervalTimer",0);
        node = null;
        autoFlip = false;
        freeze = false;
    }

    /**
     * Constructor for a new interval.
     * @param name Name to use for this internal.
     * @param duration The duration that it should take to complete this interval.
     */
    public Interval(String name, int duration) {
        this.name = name;
        this.duration = duration;
        loopMax = 0;
        loopCount = 0;
        state = STOP;
        // duration is in milliseconds and becomes the timer's time to live.
        timer = TimerManager.createTimer("[Sys]IntervalTimer",duration);
        node = null;
        autoFlip = false;
        freeze = false;
    }

    /**
     * This method is used to update the internal.
     */
    public void updateInterval() {
        // The base does nothing; subclasses drive their effect from the timer.
        if(freeze)
            return;
    }

    /**
     * This method is used to start the interval.
     */
    public void play() {
        // The base only records the state and does not touch the timer.
        state = PLAY;
    }

    /**
     * This method is used to start looping the interval.
     */
    public void loop() {
        state = LOOP;
    }

    /**
     * This method is used to stop and reset the interval.
     */
    public void stop() {
        // Resetting the timer and loop count makes the next play or loop start from zero.
        state = STOP;
        loopCount = 0;
        timer.reset();
    }

    /**
     * This method pauses the interval, meaning it will not reset and can be resumed by using
     * either play() or loop().
     */
    public void pause() {
        state = PAUSE;
        // The timer is brought up to date before it is suspended, so elapsed time includes
        // everything up to the pause.
        timer.update();
        timer.suspend();
    }

    /**
     * This method is used to actually stop an interval, meaning it's internal state actually
     * gets frozen.
     * @param value True to freeze, false to unfreeze.
     */
    public void freeze(boolean value) {
        // Repeating the current value does nothing. Unfreezing only clears the flag and leaves the
        // timer as it is.
        if(value && !freeze) {
            timer.update();
            timer.suspend();
            freeze = true;
        } else if (!value && freeze) {
            freeze = false;
        }
    }

    /**
     * This method releases all of the objects resources.
     */
    public void cleanup() {
        // The timer and node are null after this, so the interval must not be updated or
        // restarted.
        TimerManager.destroyTimer(timer);
        timer = null;
        node = null;
    }

    /**
     * This method returns the name of the interval.
     * @return The name of the interval.
     */
    public String getName() {
        return name;
    }

    /**
     * This method returns the node that this interval is connected to.
     * @return The node which this interval is connected to.
     */
    public Node getNode() {
        return node;
    }

    /**
     * This method returns the assigned duration that it should take for this interval to finish.
     * @return The duration of this interval, or simply how long it should do it's effect.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * This method returns the current state in which the interval is.
     * @return The state of the interval.
     */
    public int getState() {
        return state;
    }

    /**
     * This method returns the amount of time that this interval has been in it's current state.
     * this should be used mainly for getting information of how the interval is doing.
     * @return The time that this interval has been in it's current state.
     * @note This should be used mainly for getting information of how the interval is doing.
     */
    public float getElapsedTime() {
        return timer.getCurrentTime();
    }

    /**
     * This method returns the current loop count.
     * @return The interval has currently looped this.
     * @note The count always remains 0 if the interval isn't looping.
     */
    public int getLoopCount() {
        return loopCount;
    }

    /**
     * This method resets the returned loop looped value. Basically this is a method that
     * should be used when changing state of this interval. For example calling loop() twice in a
     * row isn't recommended.
     */
    public void resetLoopCount() {
        loopCount = 0;
    }

    /**
     * The method returns the maximum loop value, a value of 0 means no limit.
     * @return The maximum loop value.
     */
    public int getLoopMax() {
        return this.loopMax;
    }

    /**
     * The method returns the autoflip state for this interval.
     * @return True if autoflip is enabled, false if disabled.
     */
    public boolean isAutoFlipOn() {
        return autoFlip;
    }

    /**
     * This method is used to set the new name for this interval.
     * @param name The new name for this interval.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * This method is used to set or change the node this interval is connected to.
     * @param node The new node which this interval should be connected.
     */
    public void setNode(Node node) {
        this.node = node;
    }

    /**
     * This method is used to set the new duration value for this interval.
     * @param value The new duration for this interval, ins milliseconds.
     * @note This value should be milliseconds, not seconds.
     */
    public void setDuration(int value) {
        duration = value;
        timer.setTimeToLive(value);
        // Changing the duration always stops the interval, which drops its progress and loop
        // count.
        stop();
    }

    /**
     * This method is used to set the looping maximum count. By default this value is
     * 0, which means that the interval will play forever.
     * @param value The new maximum loop count.
     */
    public void setLoopMax(int value) {
        // Zero and any negative value both mean no limit.
        if(value <= 0)
            loopMax = 0;
        else
            loopMax = value;
    }

    /**
     * This method sets the auto flip status for this interval. By default this is set
     * to off.
     * @param value The new autoflip status.
     */
    public void setAutoFlip(boolean value) {
        autoFlip = value;
    }
}
