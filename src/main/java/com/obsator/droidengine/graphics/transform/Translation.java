/*
 * Stores an x, y and z offset in data and builds a 4x4 translation matrix from it. The setters
 * overwrite components and the adders accumulate them, with no bounds. The getters return the live
 * array or single components.
 */
package com.obsator.droidengine.graphics.transform;

public final class Translation extends Transformation {

	public Translation()
	{
		super();
	}
	
	public Translation(boolean self)
	{
		super(self);
	}
	
	public Translation(boolean self, float xTranslation, float yTranslation, float zTranslation)
	{
		super(self);
		setData(xTranslation, yTranslation, zTranslation);
	}
	
	public final float[] getTranslation()
	{
		return data;
	}
	
	public final float getXTranslation()
	{
		return data[0];
	}
	
	public final float getYTranslation()
	{
		return data[1];
	}
	
	public final float getZTranslation()
	{
		return data[2];
	}
	
	public final float[] getMatrixCMO()
	{
		// The matrix is listed column by column, so the offset fills indices 12 to 14. Example:
		// (5, 0, -2) gives matrix[12] = 5 and matrix[14] = -2, with the identity elsewhere.
		return new float[]{
				1f,0f,0f,0f,
				0f,1f,0f,0f,
				0f,0f,1f,0f,
				data[0], data[1], data[2], 1f};
	}
	
	public final void setTranslation(float xTranslation, float yTranslation, float zTranslation)
	{
		data[0] = xTranslation;
		data[1] = yTranslation;
		data[2] = zTranslation;
	}
	
	public final void setXTranslation(float xTranslation)
	{
		data[0] = xTranslation;
	}
	
	public final void setYTranslation(float yTranslation)
	{
		data[1] = yTranslation;
	}
	
	public final void setZTranslation(float zTranslation)
	{
		data[2] = zTranslation;
	}
	
	public final void addXTranslation(float xTranslation)
	{
		data[0] += xTranslation;
	}
	
	public final void addYTranslation(float yTranslation)
	{
		data[1] += yTranslation;
	}
	
	public final void addZTranslation(float zTranslation)
	{
		data[2] += zTranslation;
	}
	
	public final void addXYZTranslation(float xTranslation, float yTranslation, float zTranslation)
	{
		data[0] += xTranslation;
		data[1] += yTranslation;
		data[2] += zTranslation;
	}
}
