package com.obsator.droidengine.utility;

/**
 * 
 * MathUtilities.java
 * 
 * Contains various utility methods
 *
 */
public class MathUtilities {

	/**
	 * Convert radiants to grades
	 * @param radiants
	 * @return
	 */
	public static final float radiantsToGrades(float radiants) {
		// Example: PI radians gives 180 degrees.
		return (float) ((radiants * 360.0f) / (2.0 * Math.PI));
	}
	
	/**
	 * Convert grades to radiants
	 * @param grades
	 * @return
	 */
	public static final float gradesToRadiants(float grades) {
		return (float) ((grades * (2.0 * Math.PI)) / 360.0); 
	}

	
}
