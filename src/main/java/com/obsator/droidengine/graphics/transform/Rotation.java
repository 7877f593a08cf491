/*
 * Holds three Euler angles in degrees in data and wraps each to below 360 after every set or add.
 * Subclasses override the setters and adders to keep extra state in step, calling these first.
 * getRotation returns the live array, so writes through it skip wrapping.
 */
package com.obsator.droidengine.graphics.transform;

public class Rotation extends Transformation {

	public Rotation()
	{
		super();
	}
	
	public Rotation(boolean self)
	{
		super(self);
	}
	
	public Rotation(boolean self, float xAngle, float yAngle, float zAngle)
	{
		super(self);
		// setData is final here and runs checkAngles, so constructor angles are wrapped too.
		setData(xAngle, yAngle, zAngle);
	}
	
	/**
	 * Values reaching 360 wrap around, so 350 + 20 gives 10. Negative angles are never changed.
	 */
	private final void checkAngles()
	{
		// Java float remainder keeps fractions, so 725.5 becomes 5.5.
		if(data[0] >= 360) data[0] %= 360;
		if(data[1] >= 360) data[1] %= 360;
		if(data[2] >= 360) data[2] %= 360;
	}
	
	public final float[] getRotation()
	{
		return data;
	}
	
	public final float getXRotation()
	{
		return data[0];
	}
	
	public final float getYRotation()
	{
		return data[1];
	}
	
	public final float getZRotation()
	{
		return data[2];
	}
	
	public void setRotation(float xAngle, float yAngle, float zAngle)
	{
		data[0] = xAngle;
		data[1] = yAngle;
		data[2] = zAngle;
		checkAngles();
	}
	
	public void setXRotation(float xAngle)
	{
		data[0] = xAngle;
		checkAngles();
	}
	
	public void setYRotation(float yAngle)
	{
		data[1] = yAngle;
		checkAngles();
	}
	
	public void setZRotation(float zAngle)
	{
		data[2] = zAngle;
		checkAngles();
	}
	
	public void addXRotation(float xAngle)
	{
		data[0] += xAngle;
		checkAngles();
	}
	
	public void addYRotation(float yAngle)
	{
		data[1] += yAngle;
		checkAngles();
	}
	
	public void addZRotation(float zAngle)
	{
		data[2] += zAngle;
		checkAngles();
	}
	
	public void addXYZRotation(float xAngle, float yAngle, float zAngle)
	{
		data[0] += xAngle;
		data[1] += yAngle;
		data[2] += zAngle;
		checkAngles();
	}
	
	@Override
	public final void setData(float xAngle, float yAngle, float zAngle)
	{
		super.setData(xAngle, yAngle, zAngle);
		checkAngles();
	}
}
