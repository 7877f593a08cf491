package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A Parallax object offers an easy, convenient, and fast way to draw backgrounds to your 3D scene.
 * A Parallax object will ignore whatever model view matrix transformations applied to it and draw 
 * its content strictly based on the viewport dimensions. Therefore, largely speaking, the Node 
 * object that contains this kind of Geom object is for all practical purposes irrelevant to the 
 * final result of the background.
 */
public final class Parallax extends Image
{
	public static final int ON_Z_NEAR = 0;
	public static final int ON_Z_FAR = 1;
	
	private int zDepth;
	
	/**
	 * Creates a Parallax object. 
	 * 
	 * @param name                   the name of this parallax object
	 * @param image                  the drawable resource id of the picture
	 * @param zDepth                 the parallax's depth setting
	 */
	public Parallax(String name, int image, int zDepth)
	{
		super(name, image, 1.0f);
		
		// Any value other than the two constants falls back to ON_Z_FAR.
		if (zDepth==ON_Z_NEAR || zDepth == ON_Z_FAR)
		{
			this.zDepth = zDepth;
		}
		else
		{
			this.zDepth = ON_Z_FAR;
		}

		// The z values sit inside the -1..1 clip range drawGeom sets up with identity matrices:
		// -0.9 near the front, 1.0 at the back.
		float oZ = (this.zDepth==ON_Z_NEAR) ? -0.9f : 1.0f;

		// The parent constructor must have set vertexCount to 4, since four corners are written
		// below.
		float[] vArray = new float[vertexCount * 3];

		vArray[0] = -1.0f;
		vArray[1] = -1.0f;
		vArray[2] = oZ;

		vArray[3] = 1.0f;
		vArray[4] = -1.0f;
		vArray[5] = oZ;

		vArray[6] = 1.0f;
		vArray[7] = 1.0f;
		vArray[8] = oZ;

		vArray[9] = -1.0f;
		vArray[10] = 1.0f;
		vArray[11] = oZ;

		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vArray.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();

		// The normal buffer is given the same size but its values are left unset.
		ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(vArray.length * 4);
		byteBuffer2.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer2.asFloatBuffer();

		// six short indices
		ByteBuffer byteBuffer3 = ByteBuffer.allocateDirect(12);
		byteBuffer3.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer3.asShortBuffer();

		vertexBuffer.put(vArray);
		// Two triangles, 0-1-2 and 2-3-0, cover the quad counter-clockwise.
		indexBuffer.put(new short[]{0, 1, 2, 2, 3, 0});
		vertexBuffer.position(0);
		indexBuffer.position(0);

		if (useVBO)
		{
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * Returns this Parallax's zDepth setting - whether this background will be drawn on the far 
	 * side or the near side of the screen.
	 * 
	 * @return the zDepth setting of this background
	 */
	public int getZDepth()
	{
		return zDepth;
	}
}
