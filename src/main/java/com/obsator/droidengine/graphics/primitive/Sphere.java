/*
 * Builds a sphere mesh from an icosahedron of 12 unit-length vertices and 20 indexed triangles,
 * with an option to split it once so that each face becomes four. The split runs face by face
 * through subdivide, which appends corner and midpoint vertices, with normalize pushing each
 * midpoint back to unit length. After the split, the vertices are no longer shared and are indexed
 * 0 to 239 in order. Only then are all coordinates scaled by the radius, copied into direct
 * native-order buffers, and passed to VBOManager when useVBO is set.
 */
package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * This class represents a sphere
 */
public final class Sphere extends Geom
{
	/**
	 * The radius: a value at or below zero is replaced by 1 before scaling, and getRay returns the
	 * value actually used.
	 */
	private float ray;
	
    /**
     * X*X + Z*Z is 1 (about 0.2764 + 0.7236), so every base vertex, made of one X, one Z and one
     * zero, has unit length.
     */
    private static float X = .525731112119133606f;
    private static float Z = .850650808352039932f;

    public Sphere(String id, float ray, boolean subdivided)
    {
        super(id);
        
        vertexCount = 12;
        triangleCount = 20;
        indexCount = triangleCount * 3;
        
        this.ray = ray;
        
        // Base icosahedron
        // Vertexbuffer
        float    vertices[] = new float[]
        {
                -X, 0.0f, Z, 	// 0
                X, 0.0f, Z, 	// 1
                -X, 0.0f, -Z,	// 2
                X, 0.0f, -Z,	// 3
                0.0f, Z, X, 	// 4
                0.0f, Z, -X, 	// 5
                0.0f, -Z, X, 	// 6
                0.0f, -Z, -X,	// 7
                Z, X, 0.0f, 	// 8
                -Z, X, 0.0f, 	// 9
                Z, -X, 0.0f, 	// 10
                -Z, -X, 0.0f, 	// 11
        };
        
        // Indexbuffer
        short    indices[] = new short[]
        {
        	1, 4, 0, 4, 9, 0,
        	4, 5, 9, 8, 5, 4,
        	1, 8, 4, 1, 10, 8,
        	10, 3, 8, 8, 3, 5,
        	3, 2, 5, 3, 7, 2,
        	3, 10, 7, 10, 6, 7,
        	6, 11, 7, 6, 0, 11,
        	6, 1, 0, 10, 1, 6,
        	11, 0, 9, 2, 11, 9,
        	5, 2, 9, 11, 2, 7
        };
        
        // The subdivided counts are 20 faces times 4, which gives 80 triangles. Each triangle has
        // its own 3 vertices, so there are 240 vertices and 240 indices.
        if (subdivided)
        {
            vertexCount = 240;
            triangleCount = 80;
            indexCount = triangleCount * 3;
            ArrayList<Float>   subdivVertices = new ArrayList<Float>();
            
            float    verticesToSubdiv[][] = new float[3][3];
            
            // i advances three times per pass, twice in the body and once in the loop header, so
            // the loop visits the 20 faces. Each index selects the coordinates at index*3,
            // index*3+1 and index*3+2.
            for (int i = 0; i < 60; i++)
            {
                verticesToSubdiv[0][0] = vertices[indices[i] * 3];
                verticesToSubdiv[0][1] = vertices[indices[i] * 3 + 1];
                verticesToSubdiv[0][2] = vertices[indices[i] * 3 + 2];
                i++;
                verticesToSubdiv[1][0] = vertices[indices[i] * 3];
                verticesToSubdiv[1][1] = vertices[indices[i] * 3 + 1];
                verticesToSubdiv[1][2] = vertices[indices[i] * 3 + 2];
                i++;
                verticesToSubdiv[2][0] = vertices[indices[i] * 3];
                verticesToSubdiv[2][1] = vertices[indices[i] * 3 + 1];
                verticesToSubdiv[2][2] = vertices[indices[i] * 3 + 2];
                
                // Each call appends 36 floats (4 triangles times 3 vertices times 3 coordinates),
                // which makes 720 floats in total.
                subdivide(verticesToSubdiv[0], verticesToSubdiv[1], verticesToSubdiv[2],
                        subdivVertices);
            }
            
            // The collected Floats are unboxed into a plain array that replaces the 36-float base
            // array.
            vertices = new float[subdivVertices.size()];
            for (int i = 0; i < vertices.length; i ++)
            {
            	vertices[i] = subdivVertices.get(i);
            }
            // Vertices are no longer shared, so the indices are sequential
            indices = new short[triangleCount * 3];
            for (int i = 0; i < indices.length; i ++)
            	indices[i] = (short) i;
        }
        
        // The radius check runs after the optional split, so both branches use the same corrected
        // radius.
        if (this.ray <= 0)
            this.ray = 1.0f;
         
        // Scaling comes last because subdivide and normalize work on the unit sphere. Scaling
        // earlier would let normalize pull the midpoints back to radius 1 while the corners kept
        // the larger radius. Example: ray 2 turns X into about 1.0515.
        for (int i = 0; i < vertices.length; i++)
            vertices[i] *= this.ray;
            
        // float is 4 bytes, therefore we multiply the number of
        // coordinates with 4.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        
        // The normal buffer is sized like the vertex buffer, with one triple per vertex.
        byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        normalBuffer = byteBuf.asFloatBuffer();
       
        // short is 2 bytes, therefore we multiply the number of
        // indices with 2.
        byteBuf = ByteBuffer.allocateDirect(indices.length * 2);
        byteBuf.order(ByteOrder.nativeOrder());
        indexBuffer = byteBuf.asShortBuffer();
                
        // Loading vertexBuffer
        vertexBuffer.put(vertices);
        
        // Loading indexBuffer
        indexBuffer.put(indices);
        
        // Set the buffer to read the first coordinate
        vertexBuffer.position(0);
        // Both buffers are rewound after put so that readers start at element 0.
        indexBuffer.position(0);
        
        // Creating VBOs
        if (useVBO)
        {
            vertexVBO = VBOManager.createVBO(vertexBuffer);
            indexVBO = VBOManager.createVBO(indexBuffer);
        }
    }
    
    /**
     * Splits one triangle into four: three corner triangles, each made of an original vertex and
     * its two neighbouring midpoints, plus the centre triangle of the three midpoints. The corners
     * are appended unchanged, so they must already have unit length.
     */
    private final void subdivide(float vertex1[], float vertex2[], float vertex3[], ArrayList<Float> result)
    {
        float    newVertex1[] = new float[3];
        float    newVertex2[] = new float[3];
        float    newVertex3[] = new float[3];
        
        for (int i = 0; i < 3; i++)
        {
            // newVertex1 is the midpoint of edge 1-2, newVertex2 of edge 2-3, and newVertex3 of
            // edge 3-1.
            newVertex1[i] = (vertex1[i] + vertex2[i]) / 2;
            newVertex2[i] = (vertex2[i] + vertex3[i]) / 2;
            newVertex3[i] = (vertex3[i] + vertex1[i]) / 2;
        }
        
        // A plain midpoint lies inside the sphere, and normalizing moves it out to unit length so
        // the finer mesh stays round.
        normalize(newVertex1);
        normalize(newVertex2);
        normalize(newVertex3);
        
        // First triangle
        result.add(vertex1[0]);
        result.add(vertex1[1]);
        result.add(vertex1[2]);
        result.add(newVertex1[0]);
        result.add(newVertex1[1]);
        result.add(newVertex1[2]);
        result.add(newVertex3[0]);
        result.add(newVertex3[1]);
        result.add(newVertex3[2]);
        
        // Second triangle
        result.add(vertex2[0]);
        result.add(vertex2[1]);
        result.add(vertex2[2]);
        result.add(newVertex2[0]);
        result.add(newVertex2[1]);
        result.add(newVertex2[2]);
        result.add(newVertex1[0]);
        result.add(newVertex1[1]);
        result.add(newVertex1[2]);
        
        // Third triangle
        result.add(vertex3[0]);
        result.add(vertex3[1]);
        result.add(vertex3[2]);
        result.add(newVertex3[0]);
        result.add(newVertex3[1]);
        result.add(newVertex3[2]);
        result.add(newVertex2[0]);
        result.add(newVertex2[1]);
        result.add(newVertex2[2]);
        
        // Fourth triangle
        result.add(newVertex1[0]);
        result.add(newVertex1[1]);
        result.add(newVertex1[2]);
        result.add(newVertex2[0]);
        result.add(newVertex2[1]);
        result.add(newVertex2[2]);
        result.add(newVertex3[0]);
        result.add(newVertex3[1]);
        result.add(newVertex3[2]);
    }
    
    /**
     * Scales the vector in place to length 1. Example: (3, 0, 4) has magnitude 5 and becomes (0.6,
     * 0, 0.8).
     */
    private final void normalize(float vertex[])
    {
        float    magnitude = (float) Math.sqrt(vertex[0]*vertex[0] + vertex[1]*vertex[1] + vertex[2]*vertex[2]);
        // A zero vector is left unchanged, which avoids a division by zero.
        if (magnitude != 0.0)
        {
            vertex[0] /= magnitude;
            vertex[1] /= magnitude;
            vertex[2] /= magnitude;
        }
    }
    
    public final float getRay() { return ray; }
}
