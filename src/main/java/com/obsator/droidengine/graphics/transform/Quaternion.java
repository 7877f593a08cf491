/*
 * Keeps a rotation as a unit quaternion beside the Euler angles, in degrees, that Rotation stores
 * in data, and turns it into an angle-axis pair or a 4x4 rotation matrix. Setting angles rebuilds
 * the quaternion from all three stored angles, while adding angles builds a quaternion for the
 * increment and multiplies it onto the current one. Every change sets compute, so getAngleAxis
 * recalculates the angle-axis pair once and serves the cached values until the next change.
 * Several private helpers write into the shared tmp array, so a result must be read before the
 * next such call.
 */
package com.obsator.droidengine.graphics.transform;

public final class Quaternion extends Rotation {
	private float qx;
	private float qy;
	private float qz;
	private float qw;
	/**
	 * Cached angle-axis result: angle in degrees plus axis components, valid only while compute is
	 * false.
	 */
	private float angle;
	private float ax;
	private float ay;
	private float az;
	/**
	 * Set by every mutator and cleared by getAngleAxis after it recomputes the cached angle and
	 * axis.
	 */
	private boolean compute;
	/**
	 * Shared scratch buffer returned by fromEulerToTmpQuaternion, fromQuaternionToAngleAxis and
	 * getAngleAxis, so each call overwrites the array an earlier caller holds.
	 */
	private float[] tmp = {0f, 0f, 0f, 0f};
	
	/**
	 * The superclass stores the angles wrapped by checkAngles, but the quaternion is built from
	 * the raw arguments. The identity call also sets compute, so the first getAngleAxis computes
	 * from the quaternion.
	 */
	public Quaternion(boolean self, float xAngle, float yAngle, float zAngle)
	{
		super(self, xAngle, yAngle, zAngle);
		setIdentityQuaternion();
		angle = 0f;
		ax = 1f;
		ay = 1f;
		az = 1f;
		fromEulerToQuaternion(xAngle, yAngle, zAngle);
	}
	
	private final void fromEulerToQuaternion(float x, float y, float z)
	{
		// Degrees go to radians and are halved because quaternion components use half angles.
		// Example: x = 90, y = z = 0 gives sX = cX = 0.7071, sY = sZ = 0, cY = cZ = 1, so q =
		// (0.7071, 0, 0, 0.7071).
		float sX = (float)Math.sin((float)(x / 180f * Math.PI) / 2f);
		float sY = (float)Math.sin((float)(y / 180f * Math.PI) / 2f);
		float sZ = (float)Math.sin((float)(z / 180f * Math.PI) / 2f);
		float cX = (float)Math.cos((float)(x / 180f * Math.PI) / 2f);
		float cY = (float)Math.cos((float)(y / 180f * Math.PI) / 2f);
		float cZ = (float)Math.cos((float)(z / 180f * Math.PI) / 2f);
		qx = (sX * cY) * cZ - (cX * sY) * sZ;
		qy = (cX * sY) * cZ + (sX * cY) * sZ;
		qz = (cX * cY) * sZ - (sX * sY) * cZ;
		qw = (cX * cY) * cZ + (sX * sY) * sZ;
		normalize();
	}
	
	/**
	 * Same formula as fromEulerToQuaternion, but it leaves the fields alone and skips
	 * normalization, because multiply normalizes the product.
	 */
	private final float[] fromEulerToTmpQuaternion(float x, float y, float z)
	{
		float sX = (float)Math.sin((float)(x / 180f * Math.PI) / 2f);
		float sY = (float)Math.sin((float)(y / 180f * Math.PI) / 2f);
		float sZ = (float)Math.sin((float)(z / 180f * Math.PI) / 2f);
		float cX = (float)Math.cos((float)(x / 180f * Math.PI) / 2f);
		float cY = (float)Math.cos((float)(y / 180f * Math.PI) / 2f);
		float cZ = (float)Math.cos((float)(z / 180f * Math.PI) / 2f);
		tmp[0] = (sX * cY) * cZ - (cX * sY) * sZ;
		tmp[1] = (cX * sY) * cZ + (sX * cY) * sZ;
		tmp[2] = (cX * cY) * sZ - (sX * sY) * cZ;
		tmp[3] = (cX * cY) * cZ + (sX * sY) * sZ;
		return tmp;
	}
	
	private final float[] fromQuaternionToAngleAxis()
	{
		// Length of the vector part; zero means no rotation, so the axis cannot be found by
		// dividing.
		float normal = (float)Math.sqrt(qx * qx + qy * qy + qz * qz);
		if(normal == 0)
		{
			// Falls back to the same axis and angle the constructor starts with.
			ax = 1f;
			ay = 1f;
			az = 1f;
			angle = 0;
		}
		else
		{
			ax = qx / normal;
			ay = qy / normal;
			az = qz / normal;
			// acos(qw) is half the angle in radians, so doubling and converting gives degrees in 0
			// to 360. For q = (0.7071, 0, 0, 0.7071) this gives axis (1, 0, 0) and angle 90.
			angle = (float)(2 * Math.acos(qw) * 180d / Math.PI);
		}
		tmp[0] = angle;
		tmp[1] = ax;
		tmp[2] = ay;
		tmp[3] = az;
		return tmp;
	}
	
	private static final float norm(float qx, float qy, float qz, float qw)
	{
		return (float)Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
	}
	
	private final void normalize()
	{
		float normal = norm(qx, qy, qz, qw);
		// A zero quaternion is left unchanged, which avoids dividing by zero.
		if(normal != 0)
		{
			qx /= normal;
			qy /= normal;
			qz /= normal;
			qw /= normal;
		}
	}
	
	// Hamilton product: this = this * (qx, qy, qz, qw)
	private final void multiply(float qx, float qy, float qz, float qw)
	{
		// The old components are copied because each field is overwritten while later lines still
		// need its previous value. The parameters shadow the fields, so this. marks the stored
		// quaternion.
		float x = this.qx;
		float y = this.qy;
		float z = this.qz;
		float w = this.qw;
		this.qx = (w * qx) + (x * qw) + (y * qz) - (z * qy);
		this.qy = (w * qy) + (y * qw) + (z * qx) - (x * qz);
		this.qz = (w * qz) + (z * qw) + (x * qy) - (y * qx);
		this.qw = (w * qw) - (x * qx) - (y * qy) - (z * qz);
		// Renormalizing after each product keeps the unit length against accumulated float
		// rounding.
		normalize();
	}
	
	/**
	 * Returns a new array each call, unlike getAngleAxis, so the caller may keep it.
	 */
	public final float[] getQuaternion()
	{
		return new float[] {qx, qy, qz, qw};
	}
	
	/**
	 * Result order is angle in degrees, then axis x, y, z.
	 */
	public final float[] getAngleAxis()
	{
		if(!compute)
		{
			tmp[0] = angle;
			tmp[1] = ax;
			tmp[2] = ay;
			tmp[3] = az;
			return tmp;
		}
		compute = false;
		return fromQuaternionToAngleAxis();
	}
	
	public final float[] getMatrixCMO()
	{
		float[] matrix = new float[16];
		// Standard rotation matrix of a unit quaternion. The identity quaternion gives the
		// identity matrix, and a non-unit quaternion also scales.
		matrix[0] = 1f - 2f * qy * qy - 2f * qz * qz;
		matrix[1] = 2f * qx * qy + 2f * qw * qz;
		matrix[2] = 2f * qx * qz - 2f * qw * qy;
		matrix[3] = 0f;
		matrix[4] = 2f * qx * qy - 2f * qw * qz;
		matrix[5] = 1f - 2f * qx * qx - 2f * qz * qz;
		matrix[6] = 2f * qy * qz + 2f * qw * qx;
		matrix[7] = 0f;
		matrix[8] = 2f * qx * qz + 2f * qw * qy;
		matrix[9] = 2f * qz * qy - 2f * qw * qx;
		matrix[10] = 1f - 2f * qx * qx - 2f * qy * qy;
		matrix[11] = 0f;
		matrix[12] = 0f;
		matrix[13] = 0f;
		matrix[14] = 0f;
		matrix[15] = 1f;
		return matrix;
	}
	
	public final float[] getMatrixRMO()
	{
		float[] matrix = new float[16];
		// The transpose of getMatrixCMO: each off-diagonal pair swaps the sign of its qw term.
		matrix[0] = 1f - 2f * qy * qy - 2f * qz * qz;
		matrix[1] = 2f * qx * qy - 2f * qw * qz;
		matrix[2] = 2f * qx * qz + 2f * qw * qy;
		matrix[3] = 0f;
		matrix[4] = 2f * qx * qy + 2f * qw * qz;
		matrix[5] = 1f - 2f * qx * qx - 2f * qz * qz;
		matrix[6] = 2f * qy * qz - 2f * qw * qx;
		matrix[7] = 0f;
		matrix[8] = 2f * qx * qz - 2f * qw * qy;
		matrix[9] = 2f * qz * qy + 2f * qw * qx;
		matrix[10] = 1f - 2f * qx * qx - 2f * qy * qy;
		matrix[11] = 0f;
		matrix[12] = 0f;
		matrix[13] = 0f;
		matrix[14] = 0f;
		matrix[15] = 1f;
		return matrix;
	}
	
	public final void setIdentityQuaternion()
	{
		qx = 0f;
		qy = 0f;
		qz = 0f;
		qw = 1f;
		compute = true;
	}
	
	/**
	 * Stores the components as given, without normalizing, and leaves the Euler angles in data
	 * unchanged.
	 */
	public final void setQuaternion(float x, float y, float z, float w)
	{
		qx = x;
		qy = y;
		qz = z;
		qw = w;
		compute = true;
	}
	
	@Override
	public final void setRotation(float xAngle, float yAngle, float zAngle)
	{
		super.setRotation(xAngle, yAngle, zAngle);
		compute = true;
		fromEulerToQuaternion(xAngle, yAngle, zAngle);
	}
	
	@Override
	public final void setXRotation(float xAngle)
	{
		// The superclass call must come first, so data[0] already holds the new angle when the
		// quaternion is rebuilt.
		super.setXRotation(xAngle);
		compute = true;
		// Rebuilds the quaternion from all three stored angles, so the other axes' rotation stays.
		fromEulerToQuaternion(data[0], data[1], data[2]);
	}
	
	@Override
	public final void setYRotation(float yAngle)
	{
		super.setYRotation(yAngle);
		compute = true;
		fromEulerToQuaternion(data[0], data[1], data[2]);
	}
	
	@Override
	public final void setZRotation(float zAngle)
	{
		super.setZRotation(zAngle);
		compute = true;
		fromEulerToQuaternion(data[0], data[1], data[2]);
	}
	
	@Override
	public final void addXRotation(float xAngle)
	{
		super.addXRotation(xAngle);
		compute = true;
		// The tmp components are read into the arguments before multiply runs, so the shared
		// buffer is safe to reuse. The increment is multiplied on the right, so the order of
		// successive additions matters.
		float[] rotation = fromEulerToTmpQuaternion(xAngle, 0, 0);
		multiply(rotation[0], rotation[1], rotation[2], rotation[3]);
	}
	
	@Override
	public final void addYRotation(float yAngle)
	{
		super.addYRotation(yAngle);
		compute = true;
		float[] rotation = fromEulerToTmpQuaternion(0, yAngle, 0);
		multiply(rotation[0], rotation[1], rotation[2], rotation[3]);
	}
	
	@Override
	public final void addZRotation(float zAngle)
	{
		super.addZRotation(zAngle);
		compute = true;
		float[] rotation = fromEulerToTmpQuaternion(0, 0, zAngle);
		multiply(rotation[0], rotation[1], rotation[2], rotation[3]);
	}
	
	@Override
	public final void addXYZRotation(float xAngle, float yAngle, float zAngle)
	{
		super.addXYZRotation(xAngle, yAngle, zAngle);
		compute = true;
		float[] rotation = fromEulerToTmpQuaternion(xAngle, yAngle, zAngle);
		multiply(rotation[0], rotation[1], rotation[2], rotation[3]);
	}
}
