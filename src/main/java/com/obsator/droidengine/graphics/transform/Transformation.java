/*
 * Base for Translation, Scale and Rotation: three floats in data, which each subclass reads its
 * own way, and a public self flag that is only stored and returned. getData returns the live
 * array, not a copy.
 */
package com.obsator.droidengine.graphics.transform;

import java.io.Serializable;

public class Transformation implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean self;
	protected float[] data;
	
	public Transformation()
	{
		self = false;
		data = new float[]{0f, 0f, 0f};
	}
	
	public Transformation(boolean self)
	{
		this.self = self;
		data = new float[]{0f, 0f, 0f};
	}
	
	public final boolean isSelf()
	{
		return self;
	}
	
	public final float[] getData()
	{
		return data;
	}
	
	public final void setSelf(boolean isSelf)
	{
		self = isSelf;
	}
	
	public void setData(float x, float y, float z)
	{
		data[0] = x;
		data[1] = y;
		data[2] = z;
	}
	
	public final void clearData()
	{
		data[0] = 0f;
		data[1] = 0f;
		data[2] = 0f;
	}
}
