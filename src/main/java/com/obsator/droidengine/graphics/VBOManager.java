package com.obsator.droidengine.graphics;

import javax.microedition.khronos.opengles.GL11;

import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * This is a manager for Vertex Buffer Objects. It adds, removes, and manages the VBOs
 * and their respective Buffers.
 * (for more on VBOs, see the javadoc for VBOData)
 */
public class VBOManager{
	/** the ArrayList of VBOData of this manager */
	private static ArrayList<VBOData> vbo;
	
	/** 
	 * Initialize this manager
	 */
	public final static void init(){
		// The list is null until init runs, so every other method here needs init called first.
		vbo = new ArrayList<VBOData>();
	}
	
	/**
	 * Create VBOs for the main texture coordinate buffers (the buffers used in sprite-based Geoms)
	 */
	private final static void createDefaultTexBufferVBOs(){
		//create a tmp int to store the vbo id vals
		int[] vboId = new int[5];
		//get the size in bytes of each coordBuffer
		int triLength = TextureState.triCoordBuffer.capacity() * 4;
		// Byte sizes assume 4 bytes per float, so a buffer of 12 floats gives 48 bytes.
		int quadLength = TextureState.quadCoordBuffer.capacity() * 4;
		int tileLength = TextureState.tileCoordBuffer.capacity() * 4;
		int sphereLength1 = TextureState.sphereCoordBuffer1.capacity() * 4;
		int sphereLength2 = TextureState.sphereCoordBuffer2.capacity() * 4;
		
		// One call reserves all five ids; the order of vboId entries decides which TextureState
		// field each buffer lands in below.
		SceneGraph.mGL.glGenBuffers(5, vboId, 0);
		//bind triCoordBuffer to vboId[0]
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId[0]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, triLength, TextureState.triCoordBuffer, GL11.GL_STATIC_DRAW);
		// Unbinding after each upload keeps later array-buffer calls from writing into this buffer
		// by accident.
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

		//bind quadCoordBuffer to vboId[1]
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId[1]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, quadLength, TextureState.quadCoordBuffer, GL11.GL_STATIC_DRAW);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

		//bind tileCoordBuffer to vboId[2]
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId[2]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, tileLength, TextureState.tileCoordBuffer, GL11.GL_STATIC_DRAW);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

		//bind sphereCoordBuffer1 to vboId[3]
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId[3]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, sphereLength1, TextureState.sphereCoordBuffer1, GL11.GL_STATIC_DRAW);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

		//bind sphereCoordBuffer2 to vboId[4]
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId[4]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, sphereLength2, TextureState.sphereCoordBuffer2, GL11.GL_STATIC_DRAW);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		
		// The bound buffer changed behind the state controller's back, so its cached value for
		// slot 36 is reset to -1.
		RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1);
		
		//create VBOs for each coordBuffer
		TextureState.triBufferVBO = new VBOData(vboId[0], TextureState.triCoordBuffer);
		TextureState.quadBufferVBO = new VBOData(vboId[1], TextureState.quadCoordBuffer);
		TextureState.tileBufferVBO = new VBOData(vboId[2], TextureState.tileCoordBuffer);
		TextureState.sphereBufferVBO1 = new VBOData(vboId[3], TextureState.sphereCoordBuffer1);
		TextureState.sphereBufferVBO2 = new VBOData(vboId[4], TextureState.sphereCoordBuffer2);
	}
	
	/**
	 * Force a regeneration of all VBOs in this manager
	 * (NOTE: This should only be called when your context has been lost! ALL OPENGL RESOURCES ARE
	 * PURGED WHEN YOUR CONTEXT IS LOST, SO YOU MUST REGENERATE YOUR VBOS!)
	 */
	public final static void regenVBOs(){
		//return out of this method if the device doesn't support vbos
		if(!DeviceConfiguration.supportsVBO) return;
		//create a new set of buffer VBOs for all default buffers
		createDefaultTexBufferVBOs();
		//get the size of the manager
		int size = vbo.size();
		//create a buffer to store vboId values
		int[] vboId = new int[size];
		//cycle through all VBO ids and generate them
		SceneGraph.mGL.glGenBuffers(size, vboId, 0);
		// Ids are assigned by list position, so each VBOData gets a new id but keeps its place in
		// the list.
		for(int i = 0; i < size; i++){
			VBOData vboIndex = vbo.get(i);
			//determine if this VBOData has an instance of FloatBuffer or ShortBuffer
			if(vboIndex.floatBuffer != null){
				// A float buffer takes 4 bytes per element, so a capacity of 18 uploads 72 bytes.
				int length = vboIndex.floatBuffer.capacity()*4;			
				//create a VBO out of this VBOData instance's float buffer
				SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId[i]);
				SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, length, vboIndex.floatBuffer, GL11.GL_STATIC_DRAW);
				SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
				vboIndex.id = vboId[i];
				// Both cached slots touched by array buffers are reset so the next bind is not
				// skipped as redundant.
				RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1);
				RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1);
			}else{
				// Index data is 2 bytes per short, so 6 indices upload 12 bytes; an entry with
				// neither buffer set would throw here.
				int length = vboIndex.shortBuffer.capacity()*2;
				//create a VBO out of this VBOData instance's short buffer
				SceneGraph.mGL.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vboId[i]);
				SceneGraph.mGL.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, length, vboIndex.shortBuffer, GL11.GL_STATIC_DRAW);
				SceneGraph.mGL.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
				vboIndex.id = vboId[i];
				RSStateController.setVariable(RSStateController.VBO_IND_ID, -1);
			}
		}
	}
	
	/**
	 * Check if a float buffer already exists as a VBO
	 * @param floatBuffer	check to see if this float buffer already exists as a VBO
	 * @return	the VBOData with a FloatBuffer that matches the given floatBuffer (assuming one exists)
	 * 			or null if one doesn't exist
	 */
	public final static VBOData exists(FloatBuffer floatBuffer){
		int size = vbo.size();
		for(int i = 0; i < size; i++){
			VBOData vboIndex = vbo.get(i);
			if(vboIndex.floatBuffer != null){
				// Buffer equals compares remaining contents, not identity, so two distinct buffers
				// holding the same values match the same entry.
				if(vboIndex.floatBuffer.equals(floatBuffer)){
					return vboIndex;
				}
			}
		}
		return null;
	}
	
	/**
	 * Check if a short buffer already exists as a VBO
	 * @param shortBuffer	check to see if this short buffer already exists as a VBO
	 * @return	the VBOData with a ShortBuffer that matches the given shortBuffer (assuming one exists)
	 * 			or null if one doesn't exist
	 */
	public final static VBOData exists(ShortBuffer shortBuffer){
		int size = vbo.size();
		for(int i = 0; i < size; i++){
			VBOData vboIndex = vbo.get(i);
			if(vboIndex.shortBuffer != null){
				if(vboIndex.shortBuffer.equals(shortBuffer)){
					return vboIndex;
				}
			}
		}
		return null;
	}
	
	/**
	 * Creates a VBO out of the given float buffer and adds it to the manager
	 * @param floatBuffer	the float buffer to be converted to a VBO
	 * @return	the VBOData created out of the given float buffer.
	 * 			If a VBO of the given float buffer already exists, that VBO is returned.
	 */
	public final static VBOData createVBO(FloatBuffer floatBuffer){
		//check to see if a VBO of this buffer exists
		VBOData exists = exists(floatBuffer);
		//return the vbo if it exists already
		if(exists != null) return exists;
		//create a tmp int to store the vbo id
		int[] vboId = new int[1];
		//calculate the size in bytes of the given floatBuffer
		int length = floatBuffer.capacity()*4;
		//create a VBO out of the given floatBuffer
		SceneGraph.mGL.glGenBuffers(1, vboId, 0);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, vboId[0]);
		SceneGraph.mGL.glBufferData(GL11.GL_ARRAY_BUFFER, length, floatBuffer, GL11.GL_STATIC_DRAW);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		// Resetting the cached bindings after unbinding to 0 forces the next use to bind again.
		RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1);
		RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1);
		//create a VBOData instance and return it
		VBOData vboData = new VBOData(vboId[0], floatBuffer);
		//and add this VBOData into the vbo list
		vbo.add(vboData);
		return vboData;
	}
	
	/**
	 * Creates a VBO out of the given short buffer and adds it to the manager
	 * @param shortBuffer	the short buffer to be converted to a VBO
	 * @return	the VBOData created out of the given short buffer.
	 * 			If a VBO of the given short buffer already exists, that VBO is returned.
	 */
	public final static VBOData createVBO(ShortBuffer shortBuffer){
		//check to see if a VBO of this buffer exists
		VBOData exists = exists(shortBuffer);
		//return the vbo if it exists already
		if(exists != null) return exists;
		//create a tmp int to store the vbo id
		int[] vboId = new int[1];
		//calculate the size in bytes of the given shortBuffer
		int length = shortBuffer.capacity()*2;
		//create a VBO out of the given shortBuffer
		SceneGraph.mGL.glGenBuffers(1, vboId, 0);
		// Short buffers are uploaded as element (index) buffers, unlike float buffers, which go to
		// the array target.
		SceneGraph.mGL.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vboId[0]);
		SceneGraph.mGL.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, length, shortBuffer, GL11.GL_STATIC_DRAW);
		SceneGraph.mGL.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		RSStateController.setVariable(RSStateController.VBO_IND_ID, -1);
		//create a VBOData instance and return it
		VBOData vboData = new VBOData(vboId[0], shortBuffer);
		//and add this VBOData into the vbo list
		vbo.add(vboData);
		return vboData;
	}
		
	/**
	 * Delete a VBO of a given float buffer
	 * @param floatBuffer		remove the VBO that was generated from this floatBuffer
	 * @return	true if the VBO of the given float buffer was removed or false if the buffer wasn't found
	 */
	public final static boolean deleteVBO(FloatBuffer floatBuffer){
		VBOData vboDataIndex = exists(floatBuffer);
		if(vboDataIndex != null){
			int[] vboId = new int[1];
			vboId[0] = vboDataIndex.id;
			//clear the float buffer from the video card
			vboDataIndex.clearVBO();
			// The id is copied out before clearVBO so the delete still receives it.
			SceneGraph.mGL.glDeleteBuffers(1, vboId, 0);
			// Removal happens only after the delete, so the list never keeps an entry whose buffer
			// is gone.
			vbo.remove(vboDataIndex);
			RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1);
			RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1);
			return true;
		}
		return false;
	}
	
	/**
	 * Delete a VBO of a given short buffer
	 * @param shortBuffer		remove the VBO that was generated from this shortBuffer
	 * @return	true if the VBO of the given short buffer was removed or false if the buffer wasn't found
	 */
	public final static boolean deleteVBO(ShortBuffer shortBuffer){
		VBOData vboDataIndex = exists(shortBuffer);
		if(vboDataIndex != null){
			int[] vboId = new int[1];
			vboId[0] = vboDataIndex.id;
			//clear the short buffer from the video card
			vboDataIndex.clearVBO();
			SceneGraph.mGL.glDeleteBuffers(1, vboId, 0);
			vbo.remove(vboDataIndex);
			RSStateController.setVariable(RSStateController.VBO_IND_ID, -1);
			return true;
		}
		return false;
	}
	
	/**
	 * Clear ALL VBOs from this manager
	 * (NOTE: This should only be used when cleaning up your OpenGL and destroying your EGL context.
	 * Calling this will delete all resources, so don't call this unless you want to become a VBO master)
	 */
	public final static void clearVBOs(){
		int size = vbo.size();
		// With an empty list there is nothing to delete and the cached bindings are left as they
		// are.
		if(size == 0) return;
		int[] vboId = new int[size];
		for(int i = 0; i < size; i++){
			VBOData vboIndex = vbo.get(i);
			//remove the VBO from the video card
			vboId[i] = vboIndex.id;
			vboIndex.clearVBO();
		}
		// All ids are deleted in one call after the loop, then the list is emptied.
		SceneGraph.mGL.glDeleteBuffers(size, vboId, 0);
		vbo.clear();
		RSStateController.setVariable(RSStateController.VBO_VERT_ID, -1);
		RSStateController.setVariable(RSStateController.VBO_TEX_ID, -1);
		RSStateController.setVariable(RSStateController.VBO_IND_ID, -1);
	}
	
	/**
	 * Cycle through all VBOs in this manager and attempt to delete VBODatas that are no longer in use
	 * @return the number of VBODatas that were freed
	 */
	public final static int freeUnusedVBOs(){
		int removed = 0;
		int size = vbo.size();
		int i = 0;
		while(i < size){
			VBOData vboIndex = vbo.get(i);
			//determine if this VBOData is in use
			if(!isVBOInUse(SceneGraph.root, vboIndex)){
				if(vboIndex.floatBuffer != null){
					// deleteVBO looks the entry up again by contents, so it may remove an earlier
					// entry with equal data instead of this one.
					deleteVBO(vboIndex.floatBuffer);
				}else{
					deleteVBO(vboIndex.shortBuffer);
				}
				removed++;
				//subtract size, but don't inc i because vbo is removed
				size--;
				// Removal shifts the next entry into slot i, so i stays put and only size shrinks.
				continue;
			}
			i++;
		}
		return removed;
	}
	
	/**
	 * Determine if a VBOData is being used (ie this VBOData is a vertex or index VBO,
	 * tex VBO, or a tex VBO of a TextureState)
	 * @param node 		the Node to check against
	 * @param vboData	the VBOData to check for
	 * @return	true if the specified Node's geom or TextureState uses the given VBODatat,
	 * 			false if it does not use the given VBOData
	 */
	private final static boolean isVBOInUse(Node node, VBOData vboData){
		// Checks run in order: geom buffers, sprite animation buffers, texture state, then
		// children recursively; the first match returns true.
		Geom nodeGeom = node.getGeom();
		if(nodeGeom != null){
			/**	
			 * First check if this vboData is in any of the nodeGeom's buffers
			 */
			//check if this vboData is the vertex vbo or index vbo
			if(vboData == nodeGeom.getVertexVBO() || vboData == nodeGeom.getIndexVBO()){
				return true;
			}
			if(nodeGeom instanceof Sprite){
				//check if this vboData is in the node's animation
				Sprite nodeSprite = (Sprite) nodeGeom;
				ArrayList<Animation> animationList = nodeSprite.getAnimations();
				//cycle through all animations
				int animationListSize = animationList.size();
				for(int i = 0; i < animationListSize; i++){
					Animation animationIndex = animationList.get(i);
					//get the tex vbos of this animation
					VBOData[] texVBOs = animationIndex.getTexVBOs();
					// Every tex VBO of every animation counts as in use, not just the animation
					// that is playing.
					for(int j = 0; j < texVBOs.length; j++){
						//check if these tex vbos are what we're searching for
						if(vboData == texVBOs[j]){
							return true;
						}
					}
				}
			}
		}
		
		/**
		 * Then check if this vboData is the node's TextureState's vboData
		 */
		TextureState nodeTextureState = (TextureState) node.getRenderState(6);
		// Render state slot 6 is cast to TextureState, so whatever is stored in that slot must be
		// one.
		if(nodeTextureState != null){
			//check if this vboData is the TextureState's vbo
			if(vboData == nodeTextureState.getTexVBO()){
				return true;
			}
		}
		
		/**
		 * Finally, iterate through all this node's children and check if their vboData's are used
		 */
		ArrayList<Node> nodeChildren = node.getChildren();
		int nodeChildrenSize = nodeChildren.size();
		for(int i = 0; i < nodeChildrenSize; i++){
			if(isVBOInUse(nodeChildren.get(i), vboData)){
				return true;
			}
		}
		// Only reached when neither this node nor any descendant refers to the given VBOData.
		return false;
	}
}
