package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The Triangle class.
 */
public final class Triangle extends Geom{
	/**
	 * Scale factor for the base half-width and the apex height; it falls back to 1.0 when the
	 * argument is not positive.
	 */
	private float size;
	
	/**
	 * The constructor of Triangle object.
	 * @param name A required parameter for names the specified Triangle.
	 */
	public Triangle(String name){
		super(name);
		vertexCount = 3;
		triangleCount = 1;
		indexCount = triangleCount * 3;
		size = 1.0f;

		// One triangle in the z = 0 plane, with 3 vertices * 3 floats = 9 entries.
		float[] vertices = new float[vertexCount * 3];
		vertices[0] = -1.0f * size;
		vertices[1] = -1.0f * size;
		vertices[2] = 0.0f;

		vertices[3] = 1.0f * size;
		vertices[4] = -1.0f * size;
		vertices[5] = 0.0f;

		vertices[6] = 0.0f;
		// The apex sits at sqrt(2) * size above the origin, while the base lies at -size. With
		// size 2 the corners are (-2,-2), (2,-2) and (0, 2.828).
		vertices[7] = 1.4142135f * size;
		vertices[8] = 0.0f;

		ByteBuffer byteBuffer;
		// Native-order direct buffers for GL, 9 floats * 4 = 36 bytes. The normal buffer is
		// allocated but left unfilled.
		byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
		// Three short indices at 2 bytes each, 6 bytes in total.
		byteBuffer = ByteBuffer.allocateDirect(3 * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();

		vertexBuffer.put(vertices);
		indexBuffer.put(new short[]{0, 1, 2});
		// Rewind after put() so that reads and VBO uploads start at the first element.
		vertexBuffer.position(0);
		indexBuffer.position(0);

		if (useVBO) {
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * The overloaded constructor of Triangle object.
	 * @param name A required parameter for names the specified Triangle.
	 * @param size A required parameter for specifies the size of the specified Triangle.
	 */
	public Triangle(String name, float size){
		super(name);
		vertexCount = 3;
		triangleCount = 1;
		indexCount = triangleCount * 3;
		this.size = size;

		// Non-positive sizes are replaced with 1.0 before any vertex is computed.
		if (size <= 0.0f)
			this.size = 1.0f;

		float[] vertices = new float[vertexCount * 3];
		vertices[0] = -1.0f * this.size;
		vertices[1] = -1.0f * this.size;
		vertices[2] = 0.0f;

		vertices[3] = 1.0f * this.size;
		vertices[4] = -1.0f * this.size;
		vertices[5] = 0.0f;

		vertices[6] = 0.0f;
		vertices[7] = 1.4142135f * this.size;
		vertices[8] = 0.0f;

		ByteBuffer byteBuffer;
		byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(3 * 2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();

		vertexBuffer.put(vertices);
		indexBuffer.put(new short[]{0, 1, 2});
		vertexBuffer.position(0);
		indexBuffer.position(0);

		if (useVBO) {
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * The overloaded constructor of Triangle object.
	 * @param name A required parameter for names the specified Triangle.
	 * @param vertices A required parameter for specifying the vertices which construct the Triangle.
	 * @param normals A required parameter for specifying the normal of the Triangle.
	 * @param indices A required parameter for specifying the vertex buffer indices which construct the Triangle.
	 */
	public Triangle(String name, float[] vertices, float[] normals, short[] indices){
		super(name);
		vertexCount = 3;
		triangleCount = 1;
		indexCount = triangleCount * 3;
		this.size = 1.0f;

		// Wrong-length input returns early without setting any buffers or VBOs and without raising
		// an error. A null array throws instead.
		if (vertices.length != 9 || normals.length != 9 || indices.length != 3) {
			return;
		}

		setVertexData(vertices);
		setNormalData(normals);
		setIndexData(indices);

		if (useVBO) {
			vertexVBO = VBOManager.createVBO(vertexBuffer);
			indexVBO = VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * This function returns the current size of the specified Triangle.
	 * @return The size of the current Triangle.
	 */
	public final float getSize(){
		return size;
	}	
}
