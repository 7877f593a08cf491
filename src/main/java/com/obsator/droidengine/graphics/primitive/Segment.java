/*
 * Builds a two-vertex line geometry with one index pair and no triangles. Both constructors fill a
 * vertex buffer, a normal buffer of the same size and a two-entry index buffer, rewind them, and
 * then create the VBOs when useVBO is set. The no-argument form spans the x axis from -1 to 1, and
 * the array form copies three coordinates each from a start array and an end array. The line width
 * is only stored here.
 */
package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class represents a segment
 */
public class Segment extends Geom
{
    /**
     * Starts at 1, and the setter stores any value without a bound.
     */
    private float lineWidth = 1.0f;
    
    public Segment(String id)
    {
        super(id);
        
        // Two vertices joined by the two indices form one line, so the triangle count stays 0.
        vertexCount = 2;
        triangleCount = 0;
        indexCount = 2;
        
        // Indexbuffer
        short    index[] = new short[]
        {
                0, 1
        };
        
        // Vertexbuffer
        float    vertices[] = new float[vertexCount * 3];
        // The default segment runs from (-1, 0, 0) to (1, 0, 0), with length 2.
        vertices[0] = -1.0f;
        vertices[1] = 0.0f;
        vertices[2] = 0.0f;
        vertices[3] = 1.0f;
        vertices[4] = 0.0f;
        vertices[5] = 0.0f;
        
        
        // 6 floats at 4 bytes each need 24 bytes, in a direct buffer with native byte order.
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
        // put leaves each position at the end of its data, so both are reset to 0 before they are
        // read.
        indexBuffer.position(0);
        
        // Creating VBOs
        if (useVBO)
        {
            // The VBOs are made from the buffers only after they are filled and rewound.
            vertexVBO = VBOManager.createVBO(vertexBuffer);
            indexVBO = VBOManager.createVBO(indexBuffer);
        }
    }
    
    public Segment(String id, float start[], float end[])
    {
        super(id);
        
        vertexCount = 2;
        triangleCount = 0;
        indexCount = 2;
        
        // Indexbuffer
        short    index[] = new short[]
        {
                0, 1
        };
        
        // Vertexbuffer
        float    vertices[] = new float[vertexCount * 3];
        // Only the first three values of start and end are read. Longer arrays are cut, and
        // shorter ones throw ArrayIndexOutOfBoundsException. Example: start {0,0,0} and end
        // {0,2,0} give a segment of length 2 along y.
        vertices[0] = start[0];
        vertices[1] = start[1];
        vertices[2] = start[2];
        vertices[3] = end[0];
        vertices[4] = end[1];
        vertices[5] = end[2];
        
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
        indexBuffer.position(0);
        
        // Creating VBOs
        if (useVBO)
        {
            vertexVBO = VBOManager.createVBO(vertexBuffer);
            indexVBO = VBOManager.createVBO(indexBuffer);
        }
    }
    
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float value) { lineWidth = value; }
}
