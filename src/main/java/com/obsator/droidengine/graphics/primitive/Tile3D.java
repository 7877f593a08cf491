/*
 * Builds an axis-aligned cube centred on the origin as 24 vertices, 12 triangles and 36 indices,
 * and fills the vertex, normal and index buffers inherited from Geom. Each of the six faces gets
 * its own four corners instead of sharing eight, so per-face data such as normals can differ at
 * the same position. The first two constructors compute the corners from a half-extent. The third
 * accepts caller-supplied arrays through the inherited setters. When the inherited useVBO flag is
 * set, every path that fills the buffers also passes the vertex and index buffers to
 * VBOManager.createVBO.
 */
package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The Tile3D class.
 */
public final class Tile3D extends Geom{
	/**
	 * Half the edge length: every corner coordinate is plus or minus this value, so a size of 1.0
	 * spans -1 to 1 on each axis.
	 */
	private float size;
	
	/**
	 * The constructor of Tile3D object.
	 * @param name A required parameter for names the specified Tile3D.
	 */
	public Tile3D(String name){		
		super(name);
		// Six faces of four vertices give 24, and two triangles per face give 12 triangles, which
		// need 12 × 3 = 36 indices.
		vertexCount = 24;
		triangleCount = 12;
		indexCount = triangleCount * 3;
		size = 1.0f;
		
		// The array is flat x, y, z triples, 24 × 3 = 72 floats, and each block of four triples
		// below is one face.
		float[] vertices = new float[vertexCount*3];

		// Face at z = +size; the corners run counter-clockwise when viewed from +z.
		vertices[  0] = -1.0f*size;vertices[  1] = -1.0f*size;vertices[  2] =  1.0f*size;
		vertices[  3] =  1.0f*size;vertices[  4] = -1.0f*size;vertices[  5] =  1.0f*size;
		vertices[  6] =  1.0f*size;vertices[  7] =  1.0f*size;vertices[  8] =  1.0f*size;
		vertices[  9] = -1.0f*size;vertices[ 10] =  1.0f*size;vertices[ 11] =  1.0f*size;

		// Face at x = +size.
		vertices[ 12] =  1.0f*size;vertices[ 13] = -1.0f*size;vertices[ 14] =  1.0f*size;
		vertices[ 15] =  1.0f*size;vertices[ 16] = -1.0f*size;vertices[ 17] = -1.0f*size;
		vertices[ 18] =  1.0f*size;vertices[ 19] =  1.0f*size;vertices[ 20] = -1.0f*size;
	    vertices[ 21] =  1.0f*size;vertices[ 22] =  1.0f*size;vertices[ 23] =  1.0f*size;
		
		// Face at y = +size.
		vertices[ 24] = -1.0f*size;vertices[ 25] =  1.0f*size;vertices[ 26] =  1.0f*size;
		vertices[ 27] =  1.0f*size;vertices[ 28] =  1.0f*size;vertices[ 29] =  1.0f*size;
		vertices[ 30] =  1.0f*size;vertices[ 31] =  1.0f*size;vertices[ 32] = -1.0f*size;
		vertices[ 33] = -1.0f*size;vertices[ 34] =  1.0f*size;vertices[ 35] = -1.0f*size;
		
		// Face at x = -size.
		vertices[ 36] = -1.0f*size;vertices[ 37] = -1.0f*size;vertices[ 38] = -1.0f*size;
		vertices[ 39] = -1.0f*size;vertices[ 40] = -1.0f*size;vertices[ 41] =  1.0f*size;
		vertices[ 42] = -1.0f*size;vertices[ 43] =  1.0f*size;vertices[ 44] =  1.0f*size;
		vertices[ 45] = -1.0f*size;vertices[ 46] =  1.0f*size;vertices[ 47] = -1.0f*size;
		
		// Face at y = -size.
		vertices[ 48] = -1.0f*size;vertices[ 49] = -1.0f*size;vertices[ 50] = -1.0f*size;
		vertices[ 51] =  1.0f*size;vertices[ 52] = -1.0f*size;vertices[ 53] = -1.0f*size;
		vertices[ 54] =  1.0f*size;vertices[ 55] = -1.0f*size;vertices[ 56] =  1.0f*size;
		vertices[ 57] = -1.0f*size;vertices[ 58] = -1.0f*size;vertices[ 59] =  1.0f*size;
		
		// Face at z = -size.
		vertices[ 60] =  1.0f*size;vertices[ 61] = -1.0f*size;vertices[ 62] = -1.0f*size;
		vertices[ 63] = -1.0f*size;vertices[ 64] = -1.0f*size;vertices[ 65] = -1.0f*size;
		vertices[ 66] = -1.0f*size;vertices[ 67] =  1.0f*size;vertices[ 68] = -1.0f*size;
		vertices[ 69] =  1.0f*size;vertices[ 70] =  1.0f*size;vertices[ 71] = -1.0f*size;	

		ByteBuffer byteBuffer;		
		// Direct buffers in native byte order are needed so the bytes can be handed to native
		// graphics code; the size is 72 floats × 4 bytes = 288 bytes.
		byteBuffer = ByteBuffer.allocateDirect(vertices.length*4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(vertices.length*4);
		byteBuffer.order(ByteOrder.nativeOrder());
		// The normal buffer gets the same 288-byte capacity as the positions, one triple per
		// vertex, but nothing is written into it in this constructor.
		normalBuffer = byteBuffer.asFloatBuffer();
		// 36 indices × 2 bytes per short = 72 bytes.
		byteBuffer = ByteBuffer.allocateDirect(36*2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();

		vertexBuffer.put(vertices);
		// For each face starting at vertex k, the pattern is k, k+1, k+2 then k, k+2, k+3, which
		// splits the quad along its diagonal from k to k+2. For example, face two (k = 4) uses 4,
		// 5, 6 and 4, 6, 7.
		indexBuffer.put(new short[]{0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7, 8, 9,
				10, 8, 10, 11, 12, 13, 14, 12, 14, 15, 16, 17, 18, 16, 18,
				19, 20, 21, 22, 20, 22, 23});
		// Each put leaves the position at the end, so it is rewound to 0 so that readers and
		// createVBO see the whole contents.
		vertexBuffer.position(0);
		indexBuffer.position(0);
		
		// Only the vertex and index buffers are uploaded; the normal buffer stays client-side.
		if(useVBO){
			vertexVBO =  VBOManager.createVBO(vertexBuffer);
			indexVBO =  VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * The overloaded constructor of Tile3D object.
	 * @param name A required parameter for names the specified Tile3D.
	 * @param size A required parameter for specifies the size of the specified Tile3D.
	 */
	public Tile3D(String name, float size){				
		super(name);
		vertexCount = 24;
		triangleCount = 12;
		indexCount = triangleCount * 3;
		this.size = size;
		
		// A zero or negative size would collapse or invert the cube, so such values fall back to
		// 1.0, and getSize reports the corrected value.
		if(size <= 0.0f)
			this.size = 1.0f;
		
		// The layout is the same as in the first constructor, scaled by this.size; with size 2.5
		// every coordinate is ±2.5, giving an edge length of 5.
		float[] vertices = new float[vertexCount*3];

		vertices[  0] = -1.0f*this.size;vertices[  1] = -1.0f*this.size;vertices[  2] =  1.0f*this.size;
		vertices[  3] =  1.0f*this.size;vertices[  4] = -1.0f*this.size;vertices[  5] =  1.0f*this.size;
		vertices[  6] =  1.0f*this.size;vertices[  7] =  1.0f*this.size;vertices[  8] =  1.0f*this.size;
		vertices[  9] = -1.0f*this.size;vertices[ 10] =  1.0f*this.size;vertices[ 11] =  1.0f*this.size;

		vertices[ 12] =  1.0f*this.size;vertices[ 13] = -1.0f*this.size;vertices[ 14] =  1.0f*this.size;
		vertices[ 15] =  1.0f*this.size;vertices[ 16] = -1.0f*this.size;vertices[ 17] = -1.0f*this.size;
		vertices[ 18] =  1.0f*this.size;vertices[ 19] =  1.0f*this.size;vertices[ 20] = -1.0f*this.size;
	    vertices[ 21] =  1.0f*this.size;vertices[ 22] =  1.0f*this.size;vertices[ 23] =  1.0f*this.size;
		
		vertices[ 24] = -1.0f*this.size;vertices[ 25] =  1.0f*this.size;vertices[ 26] =  1.0f*this.size;
		vertices[ 27] =  1.0f*this.size;vertices[ 28] =  1.0f*this.size;vertices[ 29] =  1.0f*this.size;
		vertices[ 30] =  1.0f*this.size;vertices[ 31] =  1.0f*this.size;vertices[ 32] = -1.0f*this.size;
		vertices[ 33] = -1.0f*this.size;vertices[ 34] =  1.0f*this.size;vertices[ 35] = -1.0f*this.size;
		
		vertices[ 36] = -1.0f*this.size;vertices[ 37] = -1.0f*this.size;vertices[ 38] = -1.0f*this.size;
		vertices[ 39] = -1.0f*this.size;vertices[ 40] = -1.0f*this.size;vertices[ 41] =  1.0f*this.size;
		vertices[ 42] = -1.0f*this.size;vertices[ 43] =  1.0f*this.size;vertices[ 44] =  1.0f*this.size;
		vertices[ 45] = -1.0f*this.size;vertices[ 46] =  1.0f*this.size;vertices[ 47] = -1.0f*this.size;
		
		vertices[ 48] = -1.0f*this.size;vertices[ 49] = -1.0f*this.size;vertices[ 50] = -1.0f*this.size;
		vertices[ 51] =  1.0f*this.size;vertices[ 52] = -1.0f*this.size;vertices[ 53] = -1.0f*this.size;
		vertices[ 54] =  1.0f*this.size;vertices[ 55] = -1.0f*this.size;vertices[ 56] =  1.0f*this.size;
		vertices[ 57] = -1.0f*this.size;vertices[ 58] = -1.0f*this.size;vertices[ 59] =  1.0f*this.size;
		
		vertices[ 60] =  1.0f*this.size;vertices[ 61] = -1.0f*this.size;vertices[ 62] = -1.0f*this.size;
		vertices[ 63] = -1.0f*this.size;vertices[ 64] = -1.0f*this.size;vertices[ 65] = -1.0f*this.size;
		vertices[ 66] = -1.0f*this.size;vertices[ 67] =  1.0f*this.size;vertices[ 68] = -1.0f*this.size;
		vertices[ 69] =  1.0f*this.size;vertices[ 70] =  1.0f*this.size;vertices[ 71] = -1.0f*this.size;	

		ByteBuffer byteBuffer;		
		byteBuffer = ByteBuffer.allocateDirect(vertices.length*4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(vertices.length*4);
		byteBuffer.order(ByteOrder.nativeOrder());
		normalBuffer = byteBuffer.asFloatBuffer();
		byteBuffer = ByteBuffer.allocateDirect(36*2);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();

		vertexBuffer.put(vertices);
		indexBuffer.put(new short[]{0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7, 8, 9,
				10, 8, 10, 11, 12, 13, 14, 12, 14, 15, 16, 17, 18, 16, 18,
				19, 20, 21, 22, 20, 22, 23});
		vertexBuffer.position(0);
		indexBuffer.position(0);
		
		if(useVBO){
			vertexVBO =  VBOManager.createVBO(vertexBuffer);
			indexVBO =  VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * The overloaded constructor of Tile3D object.
	 * @param name A required parameter for names the specified Tile3D.
	 * @param vertices A required parameter for specifying the vertices which construct the Tile3D.
	 * @param normals A required parameter for specifying the normal of the Tile3D.
	 * @param indices A required parameter for specifying the vertex buffer indices which construct the Tile3D.
	 */	
	public Tile3D(String name, float[] vertices, float[] normals, short[] indices){		
		super(name);
		vertexCount = 24;
		triangleCount = 12;
		indexCount = triangleCount * 3;
		size = 1.0f;
		
		// The arrays must match the fixed counts exactly (24 × 3, 24 × 3 and 36). On any mismatch
		// the constructor returns before filling any buffer or creating any VBO.
		if(vertices.length!=72||normals.length!=72||indices.length!=36){
			return;
		}

		// Buffer allocation and filling are left to the inherited setters. The VBO step below
		// relies on them having set vertexBuffer and indexBuffer.
		setVertexData(vertices);
		setNormalData(normals);
		setIndexData(indices);	

		if(useVBO){
			vertexVBO =  VBOManager.createVBO(vertexBuffer);
			indexVBO =  VBOManager.createVBO(indexBuffer);
		}
	}
	
	/**
	 * This function returns the current size of the specified Tile3D.
	 * @return The size of the current Tile3D.
	 */
	public final float getSize(){
		// Returns 1.0 for the first and third constructors, and for the second returns the given
		// size, or 1.0 if it was not positive.
		return size;
	}	
}
