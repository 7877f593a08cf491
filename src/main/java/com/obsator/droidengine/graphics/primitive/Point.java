/*
 * Builds a single-vertex geometry. Each constructor fills one vertex, a one-entry index buffer and
 * a normal buffer of the same size, then rewinds the buffers. When useVBO is set, it then hands
 * the vertex and index buffers to VBOManager. The no-argument form puts the vertex at the origin,
 * and the array form copies the first three values of the given array.
 */
package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class represents a Point
 */
public class Point extends Geom
{
    /**
     * Starts at 1, and the setter stores any value without a bound, including zero or negative
     * ones.
     */
    private float pointSize = 1.0f;
    
    public Point(String id)
    {
        super(id);
        
        // One vertex is drawn through one index, with no triangles.
        vertexCount = 1;
        triangleCount = 0;
        indexCount = 1;
        
        // Indexbuffer
        short    index[] = new short[]
        {
                0
        };
        
        // Vertexbuffer
        float    vertices[] = new float[vertexCount * 3];
        vertices[0] = 0.0f;
        vertices[1] = 0.0f;
        vertices[2] = 0.0f;
        
        // Each float takes 4 bytes, so the 3 coordinates need 12 bytes. The buffer is direct and
        // in native byte order, so code outside the Java heap can read it without reordering the
        // bytes.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        
        byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        normalBuffer = byteBuf.asFloatBuffer();
        
        // short is 2 bytes, therefore we multiply the number of
        // indices with 2.
        byteBuf = ByteBuffer.allocateDirect(index.length * 2);
        byteBuf.order(ByteOrder.nativeOrder());
        indexBuffer = byteBuf.asShortBuffer();
        
        // Loading vertexBuffer
        vertexBuffer.put(vertices);
        
        // Loading indexBuffer
        indexBuffer.put(index);
        
        // Set the buffer to read the first coordinate
        vertexBuffer.position(0);
        // put advances each buffer's position past the written data, so both must be rewound to 0
        // before anything reads them from the start.
        indexBuffer.position(0);
        
        // Creating VBOs
        if (useVBO)
        {
            // VBOManager gets the buffers only after they are filled and rewound.
            vertexVBO = VBOManager.createVBO(vertexBuffer);
            indexVBO = VBOManager.createVBO(indexBuffer);
        }
    }
    
    public Point(String id, float vertices[])
    {
        super(id);
        
        vertexCount = 1;
        triangleCount = 0;
        indexCount = 1;
        
        // Indexbuffer
        short    index[] = new short[]
        {
                0
        };
        
        // Vertexbuffer
        float    v[] = new float[vertexCount * 3];
        // Only indices 0 to 2 are read. Extra values are ignored, and an array shorter than 3
        // throws ArrayIndexOutOfBoundsException.
        v[0] = vertices[0];
        v[1] = vertices[1];
        v[2] = vertices[2];
        
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(v.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        
        byteBuf = ByteBuffer.allocateDirect(v.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        normalBuffer = byteBuf.asFloatBuffer();
        
        // short is 2 bytes, therefore we multiply the number of
        // indices with 2.
        byteBuf = ByteBuffer.allocateDirect(index.length * 2);
        byteBuf.order(ByteOrder.nativeOrder());
        indexBuffer = byteBuf.asShortBuffer();
        
        // Loading vertexBuffer
        vertexBuffer.put(v);
        
        // Loading indexBuffer
        indexBuffer.put(index);
        
        // Set the buffer to read the first coordinate
        vertexBuffer.position(0);
        indexBuffer.position(0);
        
        // Creating VBOs
        if (useVBO)
        {
            vertexVBO = VBOManager.createVBO(vertexBuffer);
            indexVBO = VBOManager.createVBO(indexBuffer);
        }
    }
    
    public float getPointSize() { return pointSize; }
    public void setPointSize(float value) { pointSize = value; }
}
