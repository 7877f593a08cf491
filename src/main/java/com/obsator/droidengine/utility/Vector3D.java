package com.obsator.droidengine.utility;

import java.io.Serializable;

public final class Vector3D implements Serializable {
	private static final long serialVersionUID = 1L;
	private float[] head;

	public static final int X_UNITY_VECTOR = 0;
	public static final int Y_UNITY_VECTOR = 1;
	public static final int Z_UNITY_VECTOR = 2;

	public static Vector3D result1 = new Vector3D(X_UNITY_VECTOR);
	public static Vector3D result2 = new Vector3D(X_UNITY_VECTOR);

	/**
	 * An id other than the three constants leaves head null, and every later accessor then throws
	 * NullPointerException.
	 */
	public Vector3D(int vec) {
		switch (vec) {
		case X_UNITY_VECTOR:
			head = new float[] { 1.0f, 0.0f, 0.0f };
			break;
		case Y_UNITY_VECTOR:
			head = new float[] { 0.0f, 1.0f, 0.0f };
			break;
		case Z_UNITY_VECTOR:
			head = new float[] { 0.0f, 0.0f, 1.0f };
			break;
		}
	}
	
	public Vector3D(float x, float y, float z){
		head = new float[]{ x, y, z };
	}
	
	public Vector3D(float[] p){
		// With fewer than three values head stays null; only the first three values of a longer
		// array are copied.
		if(p.length < 3)
			return;
		
		head = new float[3];
		head[0] = p[0];
		head[1] = p[1];
		head[2] = p[2];
	}
	
	
	public final float getX(){
		return head[0];
	}
	public final float getY(){
		return head[1];
	}
	public final float getZ(){
		return head[2];
	}
	public final float[] getXYZ(){
		// Returns the backing array itself, so writes through it change this vector.
		return head;
	}
	public final void setX(float x){
		head[0] = x;
	}
	public final void setY(float y){
		head[1] = y;
	}
	public final void setZ(float z){
		head[2] = z;
	}
	public final void setXYZ(float x, float y, float z){
		head[0] = x;
		head[1] = y;
		head[2] = z;
	}
	
	
	public final boolean equals(Vector3D v){
		return head[0] == v.head[0] && head[1] == v.head[1] && head[2] == v.head[2];
	}
	
	/**
	 * @relation get the length of the vector
	 * @return length of the vector
	 **/
	public final float getLength() {
		return (float) Math.sqrt(head[0] * head[0] + head[1] * head[1] + head[2] * head[2]);
	}

	// /////////////////////////////////////////////////////
	// set a vector to the result of make it be unit length
	public final void normalize() {
		// A zero-length vector divides by zero here and every component becomes NaN.
		float length = getLength();
		head[0] /= length;
		head[1] /= length;
		head[2] /= length;
	}

	/**
	 * @relation vector getNormalizeVector return the normalized vector result
	 * @return normalize vector
	 **/
	public final Vector3D getNormalizedVector() {
		// Same zero-length rule as normalize: the returned vector is all NaN and this one is
		// unchanged.
		float length = getLength();
		return new Vector3D(head[0] / length, head[1] / length, head[2] / length);
	}

	// /////////////////////////////////////////////////////
	// set sum vector.head[0] += v.head[0]; ......
	public final void add(Vector3D v) {
		head[0] += v.head[0];
		head[1] += v.head[1];
		head[2] += v.head[2];
	}

	public final Vector3D getAddVector(Vector3D v) {
		return new Vector3D(head[0] + v.head[0], head[1] + v.head[1], head[2]
				+ v.head[2]);
	}

	// /////////////////////////////////////////////////////
	// set subtract vector head[0] -= v.head[0] ......
	public final void sub(Vector3D v) {
		head[0] -= v.head[0];
		head[1] -= v.head[1];
		head[2] -= v.head[2];
	}

	/**
	 * @relation get subtract Vector
	 * @param result : target vector
	 * @param v      : to be used vector
	 **/
	public final void getSubVector(Vector3D result, Vector3D v) {
		result.setXYZ(head[0] - v.head[0], head[1] - v.head[1], head[2] - v.head[2]);
	}

	/**
	 * @relation mult scalar
	 * @param s : scalar value
	 **/
	public final void mult(float s) {
		head[0] *= s;
		head[1] *= s;
		head[2] *= s;
	}

	// /////////////////////////////////////////
	// get mult scalar vector
	// result.head[0] = head[0]*s; ......
	/**
	 * @relation get mult scalar vector result.head[0] = head[0]*s; ......
	 * @param result : target vector
	 * @param s      : scalar value
	 **/
	public final void getMultVector(Vector3D result, float s) {
		result.setXYZ(head[0] * s, head[1] * s, head[2] * s);
	}

	/**
	 * @relation inner production, v1 * v2 = v1.head[0]*v2.head[0] + ....
	 * @param v : to be mult vector
	 **/
	public final float dot(Vector3D v) {
		return head[0] * v.head[0] + head[1] * v.head[1] + head[2] * v.head[2];
	}

	/**
	 * @relation cross productioin, v1 x v2 = ... v = v1 x v2
	 * @param v      : to be caculated vector
	 * @param result : target to be set vector
	 **/
	public final void cross(Vector3D result, Vector3D v) {
		// Standard cross product; for x = (1,0,0) and v = (0,1,0) the result is (0,0,1). Because
		// result is written only after all terms are read, result may be this or v.
		result.setXYZ(head[1] * v.head[2] - v.head[1] * head[2], head[2]
				* v.head[0] - v.head[2] * head[0], head[0] * v.head[1] - v.head[0]
				* head[1]);
	}

	/**
	 * @relation cross productioin, v1 x v2 = ...
	 * @param result   : target to be set vector
	 * @param origin   : begin vector
	 * @param rightEnd : to be caculated vector
	 **/
	public final void cross(Vector3D result, Vector3D origin, Vector3D rightEnd) {
		// Both edges start at origin, so the result is the normal of the triangle (this, origin,
		// rightEnd), oriented by the right-hand rule.
		result1.setXYZ(head[0] - origin.head[0],
				head[1] - origin.head[1],
				head[2] - origin.head[2]);
		result2.setXYZ(rightEnd.head[0] - origin.head[0],
				rightEnd.head[1] - origin.head[1],
				rightEnd.head[2] - origin.head[2]);

		// Both cross operands live in the shared statics result1 and result2, so this is not
		// reentrant or thread safe, and a result argument that is result1 or result2 is
		// overwritten while still being read.
		result1.cross(result, result2);
	}

	/**
	 * @relation compute the angle between two vectors
	 * @param v : target vector which can be caculate angle
	 * @return angle: cos = (v1*v2)/(|v1||v2|)
	 **/
	public final float computeAngle(Vector3D v) {
		// Returns radians in [0, pi]; a zero-length operand gives NaN, and rounding can push the
		// ratio just past 1 and also give NaN.
		return (float) Math.acos(this.dot(v) / (this.getLength() * v.getLength()));
	}

	/**
	 * @relation 设置为的起点Vector v2-v1
	 * @param orig : 起点向量
	 * @param tail : 尾向量
	 **/
	public final void setToOriginVector(float[] orig, float[] tail) {
		// Sets this to tail minus orig, the direction from orig to tail.
		head[0] = tail[0] - orig[0];
		head[1] = tail[1] - orig[1];
		head[2] = tail[2] - orig[2];
	}

	/**
	 * @relation 起点Vector:v2-v1
	 * @param v1 : 起点向量
	 * @param v2 : 尾向量
	 * @return 方向向量
	 **/
	public final static Vector3D originVector(float[] v1, float[] v2) {
		// The unit-vector value is only a placeholder; all three components are overwritten below.
		Vector3D result = new Vector3D(X_UNITY_VECTOR);
		result.head[0] = v2[0] - v1[0];
		result.head[1] = v2[1] - v1[1];
		result.head[2] = v2[2] - v1[2];

		return result;
	}
}
