/*
 * Stores x, y and z scale factors in data and builds a 4x4 scaling matrix from them. The setters
 * and adders write straight into the array with no range check, so zero or negative factors are
 * kept. Adding is additive: addXScale(0.5) on a factor of 2 gives 2.5, not 1.
 */
package com.obsator.droidengine.graphics.transform;

public final class Scale extends Transformation {

	public Scale()
	{
		super();
	}
	
	public Scale(boolean self)
	{
		super(self);
	}
	
	public Scale(boolean self, float xScale, float yScale, float zScale)
	{
		super(self);
		setData(xScale, yScale, zScale);
	}
	
	public final float[] getScale()
	{
		return data;
	}
	
	public final float getXScale()
	{
		return data[0];
	}
	
	public final float getYScale()
	{
		return data[1];
	}
	
	public final float getZScale()
	{
		return data[2];
	}
	
	public final float[] getMatrixCMO()
	{
		// Factors sit on the diagonal, so (2, 3, 1) gives the diagonals 2, 3, 1 and 1.
		return new float[]{
				data[0], 0f, 0f, 0f,
				0f,data[1],0f,0f,
				0f,0f,data[2],0f,
				0f,0f,0f,1f};
	}
	
	public final void setScale(float xScale, float yScale, float zScale)
	{
		data[0] = xScale;
		data[1] = yScale;
		data[2] = zScale;
	}
	
	public final void setXScale(float xScale)
	{
		data[0] = xScale;
	}
	
	public final void setYScale(float yScale)
	{
		data[1] = yScale;
	}
	
	public final void setZScale(float zScale)
	{
		data[2] = zScale;
	}
	
	public final void addXScale(float xScale)
	{
		data[0] += xScale;
	}
	
	public final void addYScale(float yScale)
	{
		data[1] += yScale;
	}
	
	public final void addZScale(float zScale)
	{
		data[2] += zScale;
	}
	
	public final void addXYZScale(float xScale, float yScale, float zScale)
	{
		data[0] += xScale;
		data[1] += yScale;
		data[2] += zScale;
	}
}
