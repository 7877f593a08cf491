package com.obsator.droidengine.utility;

import java.util.ArrayList;

/**
 * 
 * TimerManager.java
 *
 */
public final class TimerManager {

	/**
	 * init must run before any other method, or each one throws NullPointerException.
	 */
	private static ArrayList<Timer> timers = null;
	
	/**
	 * Initialize timer manager
	 */
	public static final void init() {
		TimerManager.timers = new ArrayList<Timer>();
	}
	
	/**
	 * Clear all timers except system ones (name starting with "[Sys]")
	 */
	public static final void clear() {
		for (int i = 0; i < TimerManager.timers.size(); i++) {
			if (!((TimerManager.timers.get(i).getName()).startsWith("[Sys]"))) {
				// i is moved back after removal so the element that slides into slot i is still
				// checked.
				TimerManager.timers.remove(i);
				i--;
			}
		}
		TimerManager.timers.trimToSize();
	}
	
	/**
	 * Create a new timer
	 * @param name
	 * @param ttl
	 * @return
	 */
	public static final Timer createTimer(String name, long ttl) {
		Timer t = new Timer(name, ttl);
		TimerManager.timers.add(t);
		return t;
	}
	
	/**
	 * Delete an existing timer
	 * @param t
	 * @return
	 */
	public static final boolean destroyTimer(Timer t) {
		return TimerManager.timers.remove(t);
	}
	
	public static final boolean addTimer(Timer t) {
		// Uses reference equality, since Timer does not override equals.
		if (TimerManager.timers.contains(t))
			return false;
		
		TimerManager.timers.add(t);
		
		return true;
	}
	
	public static final boolean hasTimer(Timer t) {
		return TimerManager.timers.contains(t);
	}
	
	/**
	 * Suspend all timers
	 */
	public static final void suspends() {
		int max = TimerManager.timers.size();
		for (int i = 0; i < max; i++) {
			// Adds the time up to now before suspending, so no elapsed time is lost.
			TimerManager.timers.get(i).update();
			TimerManager.timers.get(i).suspend();
		}
	}
	
}
