/*
 * Stores a 3D point as a three-float array with per-axis getters and setters. It gives Euclidean
 * and squared distances to another point, a float array or loose coordinates, plus static versions
 * that take two arrays. Distance methods that get a null point or array return 0.0f instead of
 * throwing.
 */
package com.obsator.droidengine.utility;

/**
 * 
 * Point3D.java
 * 
 * Represent a point in a 3D coordinates system
 *
 */
public final class Point3D {

	private float[] position;
	
	public Point3D() {
		this.position = new float[] { 0.0f, 0.0f, 0.0f };
	}
	
	public Point3D(float x, float y, float z) {
		this.position =	new float[] { x, y, z };
	}
	
	public Point3D(float[] p) {
		// A shorter array leaves position null, so any later getter, setter or distance call on
		// this point throws NullPointerException.
		if (p.length < 3)
			return;
		
		this.position = new float[3];
		this.position[0] = p[0];
		this.position[1] = p[1];
		this.position[2] = p[2];
	}
	
	public final float[] getPosition() {
		// Returns the internal array, so writing to it moves the point.
		return this.position;
	}
	
	public final void setPosition(float x, float y, float z) {
		this.position[0] = x;
		this.position[1] = y;
		this.position[2] = z;
	}
	
	public final float getX() {
		return this.position[0];
	}
	
	public final void setX(float x) {
		this.position[0] = x;
	}
	
	public final float getY() {
		return this.position[1];
	}
	
	public final void setY(float y) {
		this.position[1] = y;
	}
	
	public final float getZ() {
		return this.position[2];
	}
	
	public final void setZ(float z) {
		this.position[2] = z;
	}
	
	public final float getDistanceFrom(float[] p) {
		// A null argument gives 0.0f, the same result as two points in the same place.
		if (p == null)
			return 0.0f;
		
		float tempX = this.position[0] - p[0];
		float tempY = this.position[1] - p[1];
		float tempZ = this.position[2] - p[2];
		
		// For example, from (0,0,0) to (3,4,0): 9+16+0 = 25, and the square root gives 5.
		return (float)Math.sqrt((tempX * tempX) + (tempY * tempY) + (tempZ * tempZ));
	}
	
	public final float getDistanceFrom(float x, float y, float z) {
		float tempX = this.position[0] - x;
		float tempY = this.position[1] - y;
		float tempZ = this.position[2] - z;
		
		return (float)Math.sqrt((tempX * tempX) + (tempY * tempY) + (tempZ * tempZ));
	}
	
	public final float getDistanceFrom(Point3D p) {
		if (p == null)
			return 0.0f;
		
		float[] otherPos = p.getPosition();
		
		float tempX = this.position[0] - otherPos[0];
		float tempY = this.position[1] - otherPos[1];
		float tempZ = this.position[2] - otherPos[2];
			
		return (float)Math.sqrt((tempX * tempX) + (tempY * tempY) + (tempZ * tempZ));
	}
	
	public final float getDistanceSquaredFrom(float[] p) {
		if (p == null)
			return 0.0f;
		
		float tempX = this.position[0] - p[0];
		float tempY = this.position[1] - p[1];
		float tempZ = this.position[2] - p[2];
		
		// Same sum without the square root: 25 in the example above. This is enough when only
		// comparing distances.
		return (tempX * tempX) + (tempY * tempY) + (tempZ * tempZ);
	}
	
	public final float getDistanceSquaredFrom(float x, float y, float z) {
		float tempX = this.position[0] - x;
		float tempY = this.position[1] - y;
		float tempZ = this.position[2] - z;
		
		return (tempX * tempX) + (tempY * tempY) + (tempZ * tempZ);
	}
	
	public final float getDistanceSquaredFrom(Point3D p) {
		if (p == null)
			return 0.0f;
		
		float[] otherPos = p.getPosition();
		
		float tempX = this.position[0] - otherPos[0];
		float tempY = this.position[1] - otherPos[1];
		float tempZ = this.position[2] - otherPos[2];
			
		return (tempX * tempX) + (tempY * tempY) + (tempZ * tempZ);
	}
	
	public static final float getDistanceFrom(float[] a, float[] b) {
		// Only a is checked for null. A null b throws NullPointerException.
		if (a == null)
			return 0.0f;
		
		float tempX = a[0] - b[0];
		float tempY = a[1] - b[1];
		float tempZ = a[2] - b[2];
		
		return (float)Math.sqrt((tempX * tempX) + (tempY * tempY) + (tempZ * tempZ));
	}
	
	public static final float getDistanceFrom(float[] a, float x, float y, float z) {
		if (a == null)
			return 0.0f;
		
		float tempX = a[0] - x;
		float tempY = a[1] - y;
		float tempZ = a[2] - z;
		
		return (float)Math.sqrt((tempX * tempX) + (tempY * tempY) + (tempZ * tempZ));
	}
	
	public static final float getDistanceSquaredFrom(float[] a, float[] b) {
		if (a == null)
			return 0.0f;
		
		float tempX = a[0] - b[0];
		float tempY = a[1] - b[1];
		float tempZ = a[2] - b[2];
		
		return (tempX * tempX) + (tempY * tempY) + (tempZ * tempZ);
	}
	
}
