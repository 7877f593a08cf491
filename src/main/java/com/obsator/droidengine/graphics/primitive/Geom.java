package com.obsator.droidengine.graphics.primitive;

import android.opengl.Matrix;

import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.VBOData;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.transform.Quaternion;
import com.obsator.droidengine.graphics.transform.Rotation;
import com.obsator.droidengine.graphics.transform.Scale;
import com.obsator.droidengine.graphics.transform.Transformation;
import com.obsator.droidengine.graphics.transform.Translation;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A Geom is the base class for the different kinds of graphics primitives such as Point, 
 * Segment, Polygon, etc.
 */
public class Geom
{
	protected String name;
	protected FloatBuffer vertexBuffer;
	protected FloatBuffer normalBuffer;
	protected ShortBuffer indexBuffer;
	
	protected int indexCount;
	protected int triangleCount;
	protected int vertexCount;
	
	protected VBOData vertexVBO;
	protected VBOData indexVBO;

	protected boolean isFlattened;
	
	protected boolean useVBO;

	/**
	 * Creates a Geom object.
	 * 
	 * @param name    the name of this Geom
	 */
	public Geom(String name)
	{
		this.name = name;

		indexCount = 0;
		triangleCount = 0;
		vertexCount = 0;

		vertexVBO = new VBOData();
		indexVBO = new VBOData();

		useVBO = DeviceConfiguration.supportsVBO;

		isFlattened = false;
	}

	/**
	 * Draws this Geom. This method should be called to render its content on the screen.
	 * 
	 * @param gl                the GL10 object
	 * @param rs                an array containing the RenderState objects
	 * @param modelTransforms   an array containing the Transformation objects dealing with the 
	 *                          model view.
	 * @param textureTransforms an array containing the Transformation objects dealing with the
	 *                          texture states.
	 * @param pop               whether or not to restore the current model view afterwards.
	 */
	public final void drawGeom(GL10 gl, RenderState[] rs, Transformation[] modelTransforms, Transformation[] textureTransforms, boolean pop)
	{
		// apply the render state, if one is present
		if (rs!=null)
		{
			if (rs[0]!=null)
				rs[0].applyRenderState(gl);

			if (rs[1]!=null)
				rs[1].applyRenderState(gl);

			if (rs[2]!=null)
				rs[2].applyRenderState(gl);

			if (rs[3]!=null)
				rs[3].applyRenderState(gl);

			if (rs[4]!=null)
				rs[4].applyRenderState(gl);
			
			if (rs[5]!=null)
				rs[5].applyRenderState(gl);

			if (rs[6]!=null)
				rs[6].applyRenderState(gl);

			if (rs[7]!=null)
				rs[7].applyRenderState(gl);

			if (rs[8]!=null)
				rs[8].applyRenderState(gl);
			
			if (rs[9]!=null)
				rs[9].applyRenderState(gl);

			if (rs[10]!=null)
				rs[10].applyRenderState(gl);
		}
		
		// apply model view information, if they exist
		boolean pushed = false;
		// Parallax ignores the model view, and a flattened Geom already has its transforms baked
		// into its vertices, so applying them again would transform it twice.
		if (modelTransforms!=null && !(this instanceof Parallax) && !isFlattened)
		{
			// Transforms are applied from the last slot to the first, so the first slot's
			// transform acts on the vertices first; flatten must keep this same order.
			for (int i = modelTransforms.length - 1; i>=0; i--)
			{
				Transformation t = modelTransforms[i];
				if (t!=null)
				{
					if (t instanceof Translation)
					{
						// The matrix is pushed at most once, and only when a transform is marked
						// self, so those transforms can be undone by the single pop at the end.
						if (t.self && !pushed)
						{
							gl.glPushMatrix();
							pushed = true;
						}
						float[] temp = ((Translation)t).getTranslation();
						gl.glTranslatef(temp[0], temp[1], temp[2]);
					}
					else if (t instanceof Quaternion)
					{
						if (t.self && !pushed)
						{
							gl.glPushMatrix();
							pushed = true;
						}
						float[] temp = ((Quaternion)t).getAngleAxis();
						gl.glRotatef(temp[0], temp[1], temp[2], temp[3]);
					}
					else if (t instanceof Scale)
					{
						if (t.self && !pushed)
						{
							gl.glPushMatrix();
							pushed = true;
						}
						float[] temp = ((Scale)t).getScale();
						gl.glScalef(temp[0], temp[1], temp[2]);
					}
				}
			}
		}
		if (textureTransforms!=null)
		{
			gl.glMatrixMode(GL10.GL_TEXTURE);
			for (int i = textureTransforms.length - 1; i>=0; i--)
			{
				Transformation t = textureTransforms[i];
				if (t!=null)
				{
					if (t instanceof Translation)
					{
						float[] temp = ((Translation)t).getTranslation();
						gl.glTranslatef(temp[0], temp[1], temp[2]);
					}
					else if (t instanceof Rotation)
					{
						float[] temp = ((Rotation)t).getRotation();
						// Rotation and scale in texture space happen about the texture centre
						// (0.5, 0.5), not its corner, so the image turns or stretches in place.
						gl.glTranslatef(0.5f, 0.5f, 0.0f);
						gl.glRotatef(temp[0], 1.0f, 0.0f, 0.0f);
						gl.glRotatef(temp[1], 0.0f, 1.0f, 0.0f);
						gl.glRotatef(temp[2], 0.0f, 0.0f, 1.0f);
						gl.glTranslatef(-0.5f, -0.5f, 0.0f);
					}
					else if (t instanceof Scale)
					{
						float[] temp = ((Scale)t).getScale();
						gl.glTranslatef(0.5f, 0.5f, 0.0f);
						gl.glScalef(temp[0], temp[1], temp[2]);
						gl.glTranslatef(-0.5f, -0.5f, 0.0f);
					}
				}
			}
		}

		boolean isParallax = (this instanceof Parallax);
		if (isParallax)
		{
			if (RSStateController.queryState(RSStateController.DEPTH_ENABLE))
			{
				// The background is drawn with depth testing off, and it is turned back on
				// afterwards only if the shared render state had it on.
				gl.glDisable(GL10.GL_DEPTH_TEST);
			}

			// Identity model view and projection make the quad's -1..1 vertices map straight onto
			// the viewport, which is why Parallax ignores the node's transforms.
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();
			gl.glLoadIdentity();

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glPushMatrix();
			gl.glLoadIdentity();
		}

		// draw the geometry
		// Point size and line width apply to both draw paths.
		if (this instanceof Point)
		{
			float size = ((Point)this).getPointSize();
			if (!RSStateController.queryVariable(RSStateController.POINT_SIZE, size))
			{
				gl.glPointSize(size);
				RSStateController.setVariable(RSStateController.POINT_SIZE, size);
			}
		}
		else if (this instanceof Segment)
		{
			float width = ((Segment)this).getLineWidth();
			if (!RSStateController.queryVariable(RSStateController.LINE_WIDTH, width))
			{
				gl.glLineWidth(width);
				RSStateController.setVariable(RSStateController.LINE_WIDTH, width);
			}
		}

		if (useVBO && (vertexVBO.id!=-1 || indexVBO.id!=-1))
		{
			GL11 gl11 = (GL11)gl;

			// The bound buffer ids are cached in RSStateController, so binding is skipped when the
			// same buffer is already bound; anything that binds buffers directly must update these
			// variables too.
			if (!RSStateController.queryVariable(RSStateController.VBO_VERT_ID, vertexVBO.id))
			{
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexVBO.id);
				gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);

				RSStateController.setVariable(RSStateController.VBO_VERT_ID, vertexVBO.id);
			}

			if (!RSStateController.queryVariable(RSStateController.VBO_IND_ID, indexVBO.id))
			{
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexVBO.id);

				RSStateController.setVariable(RSStateController.VBO_IND_ID, indexVBO.id);
			}

			if (this instanceof Point)
			{
				gl11.glDrawElements(GL10.GL_POINTS, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			}
			else if (this instanceof Segment)
			{
				gl11.glDrawElements(GL10.GL_LINES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			}
			else
			{
				gl11.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
			}
		}
		else
		{
			if (useVBO)
			{
				GL11 gl11 = (GL11)gl;

				// When falling back to client-side arrays, any VBO left bound by an earlier Geom
				// must be unbound, or the pointers below would be read as offsets into that
				// buffer; the cached ids are reset to match.
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

				RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1.0f);
				RSStateController.setVariable(RSStateController.VBO_IND_ID, -1.0f);
				RSStateController.setVariable(RSStateController.CURRENT_VERTEX_BUFFER, -1.0f);
			}

			if (!RSStateController.queryVariable(RSStateController.CURRENT_VERTEX_BUFFER, vertexBuffer))
			{
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

				RSStateController.setVariable(RSStateController.CURRENT_VERTEX_BUFFER, vertexBuffer);
			}

			if (this instanceof Point)
			{
				gl.glDrawElements(GL10.GL_POINTS, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			}
			else if (this instanceof Segment)
			{            
				gl.glDrawElements(GL10.GL_LINES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			}
			else
			{
				gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
			}
		}

		if (isParallax)
		{
			if (RSStateController.queryState(RSStateController.DEPTH_ENABLE))
				gl.glEnable((GL10.GL_DEPTH_TEST));

			// Pops happen in reverse order of the pushes: projection first while it is current,
			// then model view.
			gl.glPopMatrix();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPopMatrix();
		}

		// restore the model view matrix, if needed
		if (pop)
		{
			// When pop is set, the model view is reloaded from the scene graph's matrix manager
			// instead of relying on the pushed copy.
			SceneGraph.mg.getCurrentModelView(gl);
		}
		else if (textureTransforms!=null && !isParallax)
		{
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}

		if (pushed)
		{
			gl.glPopMatrix();
		}
	}

	/**
	 * Flattens this Geom. In other words, this method applies the current model view matrix to the 
	 * actual primitive itself, making it the same as the matrix so that we no longer need to keep 
	 * track of it in the future.
	 * 
	 * @param modelTransforms   an array containing the Transformation objects dealing with the 
	 *                          model view
	 */
	public final void flatten(Transformation[] modelTransforms)
	{
		// mark that this Geom had been flattened
		isFlattened = true;
		
		// if no model view transforms exist, then return immediately
		if (modelTransforms==null)
			return ;

		// extract the model view matrices
		float[] translation1Matrix = null;
		float[] translation2Matrix = null;
		float[] quaternion1Matrix = null;
		float[] quaternion2Matrix = null;
		float[] scale1Matrix = null;
		float[] scale2Matrix = null;

		// Slot order in flatten mirrors drawGeom: slots are applied 0,1,2 then 3,4,5, matching the
		// last-to-first order of the GL calls; slots 0 and 5 must hold Scale, 1 and 4 Quaternion,
		// 2 and 3 Translation, or these casts throw.
		if (modelTransforms[3]!=null)
			translation1Matrix = ((Translation)modelTransforms[3]).getMatrixCMO();
		if (modelTransforms[2]!=null)
			translation2Matrix = ((Translation)modelTransforms[2]).getMatrixCMO();
		if (modelTransforms[5]!=null)
			scale1Matrix = ((Scale)modelTransforms[5]).getMatrixCMO();
		if (modelTransforms[0]!=null)
			scale2Matrix = ((Scale)modelTransforms[0]).getMatrixCMO();
		if (modelTransforms[4]!=null)
			quaternion1Matrix = ((Quaternion)modelTransforms[4]).getMatrixCMO();
		if (modelTransforms[1]!=null)
			quaternion2Matrix = ((Quaternion)modelTransforms[1]).getMatrixCMO();

		// The vertex buffer is read as packed x,y,z triples; its capacity must be a multiple of 3.
		int capacity = vertexBuffer.capacity();
		float[] vertices = new float[capacity];

		vertexBuffer.position(0);
		vertexBuffer.get(vertices);
		float[] temp = new float[4];

		for (int i = 0; i<capacity; i += 3)
		{
			temp[0] = vertices[i];
			temp[1] = vertices[i + 1];
			temp[2] = vertices[i + 2];
			// w = 1 lets the translation matrices move the point; with w = 0 they would have no
			// effect.
			temp[3] = 1.0f;

			// flatten the vertex
			if (scale2Matrix!=null)
				temp = transform(scale2Matrix, temp);
			if (quaternion2Matrix!=null)
				temp = transform(quaternion2Matrix, temp);
			if (translation2Matrix!=null)
				temp = transform(translation2Matrix, temp);
			if (translation1Matrix!=null)
				temp = transform(translation1Matrix, temp);
			if (quaternion1Matrix!=null)
				temp = transform(quaternion1Matrix, temp);
			if (scale1Matrix!=null)
				temp = transform(scale1Matrix, temp);

			vertices[i] = temp[0];
			vertices[i + 1] = temp[1];
			vertices[i + 2] = temp[2];
		}

		// A new direct buffer in native order is built so the old one is left unchanged and GL can
		// read the new one directly.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		// VBOs are made from the flattened data, so drawGeom uses them from now on; an index
		// buffer must already be set.
		if (useVBO)
		{
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}

	/**
	 * Returns matrix times vector in a new array, since multiplyMV must not write over its input.
	 */
	private static float[] transform(float[] matrix, float[] vector)
	{
		float[] result = new float[4];
		Matrix.multiplyMV(result, 0, matrix, 0, vector, 0);
		return result;
	}

	/**
	 * Returns the name of this graphics primitive.
	 * 
	 * @return the name of this graphics primitive
	 */
	public final String getName()
	{
		return this.name;
	}

	/**
	 * Returns the vertex data of this graphics primitive.
	 * 
	 * @return the vertex data
	 */
	public final FloatBuffer getVertexData()
	{
		return this.vertexBuffer;
	}

	/**
	 * Returns the normal data of this graphics primitive.
	 * 
	 * @return the normal data
	 */
	public final FloatBuffer getNormalData()
	{
		return this.normalBuffer;
	}

	/**
	 * Returns the index data of this graphics primitive.
	 * 
	 * @return the index data
	 */
	public final ShortBuffer getIndexData()
	{
		return this.indexBuffer;
	}

	/**
	 * Returns the vertex count of this graphics primitive.
	 * 
	 * @return the vertex count
	 */
	public final int getVertexCount()
	{
		return this.vertexCount;
	}

	/**
	 * Returns the triangle count of this graphics primitive.
	 * 
	 * @return the triangle count
	 */
	public final int getTriangleCount()
	{
		return this.triangleCount;
	}

	/**
	 * Returns the VBOData of the vertex buffer of this Geom.
	 * 
	 * @return the vertex VBOData object associated with this Geom
	 */
	public final VBOData getVertexVBO()
	{
		return vertexVBO;
	}

	/**
	 * Returns the VBOData of the index buffer of this Geom.
	 * 
	 * @return the index VBOData object associated with this Geom
	 */
	public final VBOData getIndexVBO()
	{
		return indexVBO;
	}

	/**
	 * Checks whether or not this Geom has been flattened.
	 * 
	 * @return whether the Geom has been flattened
	 */
	public final boolean isFlattened()
	{
		return isFlattened;
	}

	/**
	 * Sets the name of this graphics primitive.
	 * 
	 * @param name    the name of this graphics primitive
	 */
	public final void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Sets the vertex data of this graphics primitive.
	 * 
	 * @param vertices    the vertex data
	 */
	public final void setVertexData(float[] vertices)
	{
		// Each float takes 4 bytes, and native byte order is needed for GL to read the buffer
		// correctly.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		this.vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
	}

	/**
	 * Sets the vertex data of this graphics primitive.
	 * 
	 * @param vertices    the vertex data
	 */
	public final void setVertexData(FloatBuffer vertices)
	{
		this.vertexBuffer = vertices;
		vertexBuffer.position(0);
	}

	/**
	 * Sets the normal data of this graphics primitive.
	 * 
	 * @param normals    the normal data
	 */
	public final void setNormalData(float[] normals)
	{
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(normals.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
		normalBuffer.put(normals);
		normalBuffer.position(0);
	}

	/**
	 * Sets the normal data of this graphics primitive.
	 * 
	 * @param normals    the normal data
	 */
	public final void setNormalData(FloatBuffer normals)
	{
		this.normalBuffer = normals;
		normalBuffer.position(0);
	}

	/**
	 * Sets the index data of this graphics primitive.
	 * 
	 * @param indices    the index data
	 */
	public final void setIndexData(short[] indices)
	{
		// Indices are 16-bit, matching GL_UNSIGNED_SHORT in drawGeom, so values above 32767 wrap
		// when stored as short.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		this.indexBuffer = byteBuffer.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);
	}

	/**
	 * Sets the index data of this graphics primitive.
	 * 
	 * @param indices    the index data
	 */
	public final void setIndexData(ShortBuffer indices)
	{
		this.indexBuffer = indices;
		indexBuffer.position(0);
	}

	/**
	 * Sets the vertex VBO data of this Geom using the VBOData object.
	 * 
	 * @param vbo    the vertex VBO data of the Geom
	 */
	public final void setVertexVBO(VBOData vbo)
	{
		vertexVBO = vbo;
	}

	/**
	 * Sets the index VBO data of this Geom using the VBOData object.
	 * 
	 * @param vbo    the index VBO data of the Geom
	 */
	public final void setIndexVBO(VBOData vbo)
	{
		indexVBO = vbo;
	}
}
