/*
 * Builds a flat four-corner quad in the z = 0 plane, drawn as two indexed triangles that share the
 * diagonal from corner 0 to corner 2. The scaling constructors multiply the unit corners (±1, ±1)
 * by the aspect, size, width and height factors, and replace any factor at or below zero with 1.
 * The array constructor loads caller data through the inherited setters, and only when the lengths
 * are exactly 12, 12 and 6. Every path that loads data rewinds the buffers before it creates the
 * VBOs when useVBO is set.
 */
package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.VBOManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class represents a Quad
 */
public class Quad extends Geom
{
    protected float    aspect; // Width = aspect * size, height = size
    /**
     * Each constructor stores 1 in place of any of these four values that is at or below zero, so
     * the factors stay positive for ordinary input.
     */
    protected float    size;
    protected float    height;
    protected float    width;
    
    public Quad(String id)
    {
        super(id);
        
        // Four corners are shared by two triangles, so there are 6 indices.
        vertexCount = 4;
        triangleCount = 2;
        indexCount = triangleCount * 3;
        aspect = 1.0f;
        size = 1.0f;
        height = 1.0f;
        width = 1.0f;
        
        // Vertexbuffer
        float    vertices[] = new float[vertexCount * 3];
        // The corners run counter-clockwise as seen from +z: bottom-left, bottom-right, top-right,
        // top-left. Together they form a 2 by 2 square centred on the origin.
        vertices[0] = -1.0f;
        vertices[1] = -1.0f;
        vertices[2] = 0.0f;
        vertices[3] = 1.0f;
        vertices[4] = -1.0f;
        vertices[5] = 0.0f;
        vertices[6] = 1.0f;
        vertices[7] = 1.0f;
        vertices[8] = 0.0f;
        vertices[9] = -1.0f;
        vertices[10] = 1.0f;
        vertices[11] = 0.0f;
        
        // The vertex buffer takes 12 floats at 4 bytes each, which is 48 bytes, direct and in
        // native order.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        
        byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        normalBuffer = byteBuf.asFloatBuffer();
        
        // Indexbuffer
        short    index[] = new short[]
        {
                0, 1, 2, 0, 2, 3
        };
        
        // short is 2 bytes, therefore we multiply the number of
        // indices with 2.
        byteBuf = ByteBuffer.allocateDirect(index.length * 2);
        // Indices 0,1,2 and 0,2,3 split the quad along the diagonal from corner 0 to corner 2, and
        // both triangles keep the same counter-clockwise order.
        byteBuf.order(ByteOrder.nativeOrder());
        indexBuffer = byteBuf.asShortBuffer();
        
        // Loading vertexBuffer
        vertexBuffer.put(vertices);
        
        // Loading indexBuffer
        indexBuffer.put(index);
        
        // Set the buffer to read the first coordinate
        vertexBuffer.position(0);
        // Both buffers are rewound after put so that readers start at the first element.
        indexBuffer.position(0);
        
        // Creating VBOs
        if (useVBO)
        {
            vertexVBO = VBOManager.createVBO(vertexBuffer);
            indexVBO = VBOManager.createVBO(indexBuffer);
        }
    }
    
    public Quad(String id, float aspect, float size)
    {
        super(id);
        
        vertexCount = 4;
        triangleCount = 2;
        indexCount = triangleCount * 3;
        // Values at or below zero fall back to 1, instead of collapsing the corners to a point or
        // swapping their sides.
        this.size = size;
        if (this.size <= 0)
            this.size = 1.0f;
        this.aspect = aspect;
        if (this.aspect <= 0)
            this.aspect = 1.0f;
        // Width and height are not parameters here and stay at 1, so only aspect and size shape
        // the corners.
        height = 1.0f;
        width = 1.0f;
        
        // Vertexbuffer
        float    vertices[] = new float[vertexCount * 3];
        // Example: aspect 2 and size 0.5 give x = ±1 and y = ±0.5, a rectangle 2 wide and 1 high.
        vertices[0] = -1.0f * this.aspect * this.size;
        vertices[1] = -1.0f * this.size;
        vertices[2] = 0.0f;
        vertices[3] = 1.0f * this.aspect * this.size;
        vertices[4] = -1.0f * this.size;
        vertices[5] = 0.0f;
        vertices[6] = 1.0f * this.aspect * this.size;
        vertices[7] = 1.0f * this.size;
        vertices[8] = 0.0f;
        vertices[9] = -1.0f * this.aspect * this.size;
        vertices[10] = 1.0f * this.size;
        vertices[11] = 0.0f;
        
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        
        byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        normalBuffer = byteBuf.asFloatBuffer();
        
        // Indexbuffer
        short    index[] = new short[]
        {
                0, 1, 2, 0, 2, 3
        };
        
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
    
    /**
     * The parameter order differs from the three-argument form: width and height come first, and
     * aspect comes last after size.
     */
    public Quad(String id, float width, float height, float size, float aspect)
    {
        super(id);
        
        vertexCount = 4;
        triangleCount = 2;
        indexCount = triangleCount * 3;
        this.size = size;
        if (this.size <= 0)
            this.size = 1.0f;
        this.aspect = aspect;
        if (this.aspect <= 0)
            this.aspect = 1.0f;
        // Each factor is checked on its own, so one bad value is replaced without affecting the
        // others.
        this.width = width;
        if (this.width <= 0)
            this.width = 1.0f;
        this.height = height;
        if (this.height <= 0)
            this.height = 1.0f;
        
        // Vertexbuffer
        float    vertices[] = new float[vertexCount * 3];
        // x multiplies width, aspect and size, while y uses only height and size. Example: width
        // 2, height 1, size 1.5 and aspect 1 give x = ±3 and y = ±1.5.
        vertices[0] = -1.0f * this.width * this.aspect * this.size;
        vertices[1] = -1.0f * this.height * this.size;
        vertices[2] = 0.0f;
        vertices[3] = 1.0f * this.width * this.aspect * this.size;
        vertices[4] = -1.0f * this.height * this.size;
        vertices[5] = 0.0f;
        vertices[6] = 1.0f * this.width * this.aspect * this.size;
        vertices[7] = 1.0f * this.height * this.size;
        vertices[8] = 0.0f;
        vertices[9] = -1.0f * this.width * this.aspect * this.size;
        vertices[10] = 1.0f * this.height * this.size;
        vertices[11] = 0.0f;
        
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();
        
        byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuf.order(ByteOrder.nativeOrder());
        normalBuffer = byteBuf.asFloatBuffer();
        
        // Indexbuffer
        short    index[] = new short[]
        {
                0, 1, 2, 0, 2, 3
        };
        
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
    
    /**
     * With this constructor, you can create your own Geom<br>
     * The data is used only if the arrays hold 12, 12 and 6 values.<br>
     * Default vertices array : {-1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f, -1.0f, 1.0f, 0.0f}<br>
     * Default index array : {0, 1, 2, 0, 2, 3}<br>
     * @param vertices vertex coordinates, 3 per vertex
     * @param normals normal coordinates, 3 per vertex
     * @param index triangle indices
     */
    public Quad(String id, float vertices[], float normals[], short index[])
    {
        super(id);
        
        vertexCount = 4;
        triangleCount = 2;
        indexCount = triangleCount * 3;
        // All four factors are set to 1 whatever shape the supplied vertices describe, so the
        // getters do not reflect custom data.
        aspect = 1.0f;
        size = 1.0f;
        height = 1.0f;
        width = 1.0f;
        
        // On a length mismatch the constructor returns with the counts set but without loading any
        // buffer or creating VBOs. A null array throws NullPointerException when its length is
        // read.
        if (vertices.length == vertexCount * 3 && normals.length == vertexCount * 3 && index.length == indexCount)
        {
            // The VBOs are created only after all three inherited setters have run, so they use
            // vertexBuffer and indexBuffer as the setters left them.
            setVertexData(vertices);
            setNormalData(normals);
            setIndexData(index);
            
            // Creating VBOs
            if (useVBO)
            {
                vertexVBO = VBOManager.createVBO(vertexBuffer);
                indexVBO = VBOManager.createVBO(indexBuffer);
            }
        }
    }
    
    /**
     * These getters are final, so a subclass cannot report values other than those used to build
     * the corners.
     */
    public final float getSize() { return size; }
    public final float getAspectRatio() { return aspect; }
    public final float getWidth() { return width; }
    public final float getHeight() { return height; }
}
