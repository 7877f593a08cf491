/*
 * Counts elapsed wall-clock milliseconds across repeated update or updateTimer calls and compares
 * the total with a time-to-live. lastTime of 0 marks "not running": the next update only records
 * the current time. This is how suspend and reset keep paused time out of the total.
 */
package com.obsator.droidengine.utility;

/**
 * 
 * Timer.java
 * 
 * Create a timer for time related events
 *
 */
public final class Timer {
	
	private String mName;
	private long mTtl;
	private float mCurrentTime = 0.0f;
	private float mDT = 0.0f;
    private long lastTime = 0;

	public Timer(String name, long ttl) {
		this.mName = name;
		this.mTtl = ttl;
		this.lastTime = 0L;
	}
	
	/**
	 * Update timer
	 */
	public final void update() {
		long now = System.currentTimeMillis();
		this.mDT = now - this.lastTime;
		// First call after construction, suspend or reset: the delta would be the full clock
		// value, so it is zeroed and only the start time is kept.
		if (this.lastTime == 0L) {
			this.mDT = 0;
			this.lastTime = now;
			return;
		}
		
		this.mCurrentTime += this.mDT;
		this.lastTime = now; 
	}
	
	/**
	 * Update timer
	 * @return
	 */
	public final boolean updateTimer() {
		long now = System.currentTimeMillis();
		this.mDT = now - this.lastTime;
		if (this.lastTime == 0L) {
			this.mDT = 0;
			this.lastTime = now;
			
			// Even on the first call, a total already at or over ttl fires. That happens, for
			// example, after setTimeToLive lowers the ttl.
			if (this.mCurrentTime >= this.mTtl) {
				this.mCurrentTime = 0;
				return true;
			}
			else
				return false;
		}
		
		this.mCurrentTime += this.mDT;
		this.lastTime = now; 
		
		// Overshoot is dropped. With ttl 1000 and calls at +0, +600 and +1100 ms, the total
		// reaches 1100, returns true, and restarts at 0, not 100.
		if (this.mCurrentTime >= this.mTtl) {
			this.mCurrentTime = 0;
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Suspend timer
	 */
	public final void suspend() {
		// Keeps the accumulated time. Only the next delta is skipped.
		this.lastTime = 0L;
	}
	
	/**
	 * Reset timer
	 */
	public final void reset() {
		this.mCurrentTime = 0.0f;
		this.mDT = 0.0f;
		this.lastTime = 0L;
	}
	
	/**
	 * Check if timer is exceeded
	 * @return
	 */
	public final boolean timeout() {
		// Reads the total without resetting it, unlike updateTimer.
		return (this.mCurrentTime >= this.mTtl);
	}
	
	public final String getName() { 
		return this.mName; 
	}
	
	public final long getTimeToLive() {
		return this.mTtl;
	}
	
	public final float getCurrentTime() {
		return this.mCurrentTime;
	}
	
	public final float getDT() {
		return this.mDT;
	}
	
	public final void setName(String newName) {
		this.mName = newName;
	}
	
	public final void setTimeToLive(long newTimeToLive) { 
		this.mTtl = newTimeToLive; 
	}
	
}
