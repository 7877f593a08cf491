package com.obsator.droidengine.graphics.renderstate;

import com.obsator.droidengine.graphics.RSStateController;
import static com.obsator.droidengine.graphics.RSStateController.TEXTURE_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.TEXTURE_ARRAY_ENABLE;
import static com.obsator.droidengine.graphics.RSStateController.CURRENT_TEX_BUFFER;
import static com.obsator.droidengine.graphics.RSStateController.TEX_ID;
import static com.obsator.droidengine.graphics.RSStateController.ENV_MODE;
import static com.obsator.droidengine.graphics.RSStateController.VBO_TEX_ID;
import com.obsator.droidengine.graphics.Texture;
import com.obsator.droidengine.graphics.VBOData;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.utility.DeviceConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 *This state stores textures (Texture) and texture-specific settings.
 *Most settings can be used for every texture
 *
 *Differing texture coordinates will be loaded as separate arrays.
 *Default texture coordinate arrays are shared by all states using a default mapping
 *
 *User-defined texture coordinates will be loaded as VBO if VBO's are supported
 */
public final class TextureState extends RenderState{
	
	public static final int
	WR_CLAMP = 0, //Texture is clamped (like GL_CLAMP)
	WR_REPEAT = 1, //Texture is repeated (like GL_REPEAT)
	FT_POINT = 2, //Point sampled
	FT_BILINEAR = 3, //2x2 array texel sampling
	FT_TRILINEAR = 4, //MIP-MAP interpolation
	//For the env modes see, glTexEnv
	ENV_REPLACE = 5, //Replaces polygon color with texture color
	ENV_MODULATE = 6, //Blend polygon color with texture color
	ENV_ADD = 7, //Adds polygon color with texture color
	ENV_DECAL = 14, //Blend total texture with polygon color; no transparency in textures is obeyed
	ENV_BLEND = 15, //Interpolates between polygon color and blend color; depending on the texture LUM values
	//Referring to the texture mapping
	MAP_TO_TRIANGLE = 8, //One full texture over a triangle 
	MAP_TO_QUAD = 9, //One full texture over a rectangle/quad
	MAP_TO_TILE = 10, //Repeats the quad coordinates over the polygon
	MAP_TO_SPHERE1 = 11, //Spherical texture mapping
	MAP_TO_SPHERE2 = 12, //Spherical texture mapping with a larger coordinate set
	MAP_TO_OTHER = 13; //Custom texture coordinates
	
	/**
	 *This array list stores ALL attached handles of textures associated to the state
	 *If a texture is removed, this list will be reordered
	 *
	 *It allows to have more than one texture controlled along on the same surface and to change dynamically
	 */
	private ArrayList<Texture> textures;
	
	/**
	 *Texture to be prased for the state
	 */
	private Texture activeTex;
	
	/**
	 *Enables the use of the state and therefore the use of the attached textures
	 *It is not recommendent to alter this variable manually;
	 *instead call setEnable
	 */
	private boolean enable;
	
	/**
	 *Name of the environment mode
	 */
	private int envMode;
	
	/**
	 *Desired blend color for the BLEND mode
	 */
	private float[] envColor;
	
	/**
	 *Texture coordinate buffer; two values (x and y) per vertex
	 */
	private FloatBuffer texCoordBuffer;
	
	/**
	 *Data of the VBO changed by setting the active texture and texture coordinates
	 */
	private VBOData texVBO;
	
	/**
	 *Whether VBO's are supported and should be used
	 */
	private boolean useVBO;
	
	/**
	 *VBO data for the default polygon maps;
	 *all of them share one empty VBO data object
	 */
	public static VBOData
	triBufferVBO, //Triangle mapping
	quadBufferVBO, //Quad mapping
	tileBufferVBO, //Tile mapping
	sphereBufferVBO1, //Spherical mapping 1
	sphereBufferVBO2; //Spherical mapping 2
	
	/**
	 *The texture float buffers of the default polygon maps
	 *These arrays can be accessed for generating the vertex arrays
	 */
	public static FloatBuffer
	triCoordBuffer,
	quadCoordBuffer,
	tileCoordBuffer,
	sphereCoordBuffer1,
	sphereCoordBuffer2;
	
	/**
	 *Creates a default/disabled texturing state
	 */
	public TextureState(){
		enable = false;
		// Leaving the active texture null keeps applyRenderState on the disabling branch until a
		// texture is added.
		activeTex = null; //Do NOT change!
		textures = new ArrayList<Texture>();
		envMode = ENV_REPLACE;
		envColor = new float[]{ 1.0f, 1.0f, 1.0f, 1.0f };
		// A null buffer also routes applyRenderState to the disabling branch, so a texture alone
		// is not enough to draw.
		texCoordBuffer = null;  //Do NOT change!
		// An empty VBO data object lets applyRenderState read texVBO.id without a null check and
		// fall back to the client-side buffer.
		texVBO = new VBOData(); //Do NOT change!
		useVBO = DeviceConfiguration.supportsVBO; //Inits whether VBO's should be used
	}
	
	/**
	 *Creates simple texture-state with some basic assumptions
	 *
	 *@param activeTex - active texture handle applied on state
	 *@param mappings - interprets this parameter and applies the according texture coordinates
	 */
	public TextureState(Texture activeTex, int mappings, int envMode){
		enable = true;
		this.textures = new ArrayList<Texture>();
		textures.add(activeTex);
		this.activeTex = activeTex;
		texVBO = new VBOData();
		useVBO = DeviceConfiguration.supportsVBO;
		//Accept the virtual ENV-mode (if valid)
		if( envMode == ENV_REPLACE || envMode == ENV_MODULATE || envMode == ENV_ADD || envMode == ENV_DECAL || envMode == ENV_BLEND ) this.envMode = envMode;
		else this.envMode = ENV_REPLACE;
		this.envColor = new float[]{ 1.0f, 1.0f, 1.0f, 1.0f };
		//Map the texture coordinates to the according position
		switch( mappings ){
		// These shared fields stay null until createDefaultTexCoordBuffers has run; building a
		// state before that leaves the state with a null buffer and VBO data.
		case MAP_TO_TRIANGLE: texCoordBuffer = triCoordBuffer; texVBO = triBufferVBO; break;
		case MAP_TO_QUAD: texCoordBuffer = quadCoordBuffer; texVBO = quadBufferVBO; break;
		case MAP_TO_TILE: texCoordBuffer = tileCoordBuffer; texVBO = tileBufferVBO; break;
		case MAP_TO_SPHERE1: texCoordBuffer = sphereCoordBuffer1; texVBO = sphereBufferVBO1; break;
		case MAP_TO_SPHERE2: texCoordBuffer = sphereCoordBuffer2; texVBO = sphereBufferVBO2; break;
		}
	}
	
	/**
	 *Creates simple texture-state with some basic assumptions
	 *
	 *@param activeTex - active texture handle applied on state
	 *@param coords - interprets this parameter as the coordinates to store as VBO
	 */
	public TextureState(Texture activeTex, float[] coords, int envMode){
		enable = true;
		this.textures = new ArrayList<Texture>();
		textures.add(activeTex);
		this.activeTex = activeTex;
		texVBO = new VBOData();
		useVBO = DeviceConfiguration.supportsVBO;
		//Accept the virtual ENV-mode (if valid)
		if( envMode == ENV_REPLACE || envMode == ENV_MODULATE || envMode == ENV_ADD || envMode == ENV_DECAL || envMode == ENV_BLEND ) this.envMode = envMode;
		else this.envMode = ENV_REPLACE;
		this.envColor = new float[]{ 1.0f, 1.0f, 1.0f, 1.0f };
		//Create the coordinate buffer
		ByteBuffer texCBB = ByteBuffer.allocateDirect(4*coords.length);
		texCBB.order(ByteOrder.nativeOrder()); //Sets the ByteOrder of OpenGL
		// Direct, native-ordered memory is required for glTexCoordPointer to read the floats; four
		// bytes per float, so 8 coordinates take 32 bytes.
		texCoordBuffer = texCBB.asFloatBuffer();
		texCoordBuffer.put(coords);
		// The position is reset to 0 because put advances it, and the pointer call reads from the
		// current position.
		texCoordBuffer.position(0);
		//If is supported, generate VBO
		if( useVBO ) texVBO = VBOManager.createVBO(this.texCoordBuffer);
	}
	
	/**
	 *Creates the default texture coordinate buffers for all default polygon maps
	 */
	public final static void createDefaultTexCoordBuffers(){
		//All default mappings share one empty VBO data object
		triBufferVBO = quadBufferVBO = tileBufferVBO = sphereBufferVBO1 = sphereBufferVBO2 = new VBOData();
		
		//Quit function if already initialized
		if( triCoordBuffer != null && quadCoordBuffer != null && tileCoordBuffer != null && sphereCoordBuffer1 != null && sphereCoordBuffer2 != null ) return;
		
		//Create temp-float-arrays to store the coordinates
		float[] triArray = new float[]{ 1.0f, 1.0f, 0.0f, 1.0f, 0.5f, 0.0f };
		// Four vertices of two values each cover the unit square once.
		float[] quadArray = new float[]{ 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f };
		float[] tileArray = new float[]{
				0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
				0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
				0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
				0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
				0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f,
				0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f
		};
		// Four repeats of the three-vertex triangle pattern: 4 * 6 = 24 floats.
		float[] sphereArray1 = new float[24];
		for( int i = 0; i < sphereArray1.length; i+=6 ){
			sphereArray1[i] = 1.0f;
			sphereArray1[i+1] = 1.0f;
			sphereArray1[i+2] = 0.0f;
			sphereArray1[i+3] = 1.0f;
			sphereArray1[i+4] = 0.5f;
			sphereArray1[i+5] = 0.0f;
		}
		// Eighty repeats of the triangle pattern: 80 * 6 = 480 floats, or 240 vertices.
		float[] sphereArray2 = new float[480];
		for( int i = 0; i < sphereArray2.length; i+=6 ){
			sphereArray2[i] = 1.0f;
			sphereArray2[i+1] = 1.0f;
			sphereArray2[i+2] = 0.0f;
			sphereArray2[i+3] = 1.0f;
			sphereArray2[i+4] = 0.5f;
			sphereArray2[i+5] = 0.0f;
		}
		
		//Init float-buffers for polygon maps
		ByteBuffer texCBB = ByteBuffer.allocateDirect(4*triArray.length);
		// Each default buffer gets its own direct allocation so that identity comparison in
		// getDefaultMappings can tell them apart.
		texCBB.order(ByteOrder.nativeOrder());
		triCoordBuffer = texCBB.asFloatBuffer();
		
		texCBB = ByteBuffer.allocateDirect(4*quadArray.length);
		texCBB.order(ByteOrder.nativeOrder());
		quadCoordBuffer = texCBB.asFloatBuffer();
		
		texCBB = ByteBuffer.allocateDirect(4*tileArray.length);
		texCBB.order(ByteOrder.nativeOrder());
		tileCoordBuffer = texCBB.asFloatBuffer();
		
		texCBB = ByteBuffer.allocateDirect(4*sphereArray1.length);
		texCBB.order(ByteOrder.nativeOrder());
		sphereCoordBuffer1 = texCBB.asFloatBuffer();
		
		texCBB = ByteBuffer.allocateDirect(4*sphereArray2.length);
		texCBB.order(ByteOrder.nativeOrder());
		sphereCoordBuffer2 = texCBB.asFloatBuffer();
		
		//Store the coordinates in the float buffer
		triCoordBuffer.put(triArray);
		quadCoordBuffer.put(quadArray);
		tileCoordBuffer.put(tileArray);
		sphereCoordBuffer1.put(sphereArray1);
		sphereCoordBuffer2.put(sphereArray2);
		
		//Reset positions to their beginning
		triCoordBuffer.position(0);
		quadCoordBuffer.position(0);
		tileCoordBuffer.position(0);
		sphereCoordBuffer1.position(0);
		sphereCoordBuffer2.position(0);
	}
	
	/**
	 *Tells whether the certain state equals this state
	 *Compares enabling, active texture and texture coordinate buffer
	 */
	@Override
	public final boolean equals( RenderState r_state ){
		// The match is by reference on the texture and buffer, so two states with equal but
		// separate coordinate arrays are never equal.
		if( !(r_state instanceof TextureState) ) return false;
		if( this == r_state ) return true;
		TextureState tex = (TextureState)r_state;
		return tex.enable == this.enable && tex.activeTex == this.activeTex && tex.texCoordBuffer == this.texCoordBuffer;
	}
	
	/**
	 *Applies the texturing state; applies the environment mode and all texture properties
	 *Optionally decreases the priority of the active texture before applying
	 */
	public final void applyRenderState( GL10 gl, boolean setPriority ){
		// The priority is lowered only when the state will actually bind a texture, under the same
		// three conditions applyRenderState checks.
		if( setPriority && this.enable && activeTex != null && texCoordBuffer != null ) activeTex.decreasePriority(1);
		applyRenderState(gl);
	}
	
	/**
	 *Applies the texturing state; applies the environment mode and all texture properties
	 *The method appliedRenderState also activates and deactivates the property
	 */
	@Override
	public final void applyRenderState( GL10 gl ){
		//Activate or deactivate the texture unit additionally to the applying the environment mode and texture properties
		if( this.enable && activeTex != null && texCoordBuffer != null ){
			//If for some reason no texture-handle exists, delete this texture and apply another (if exist)
			int texHandle = activeTex.getId();
			// An id of -1 drops the texture and moves on to the first remaining one; if the list
			// is empty, nothing is applied, not even the disabling branch.
			if( texHandle == -1 ){
				removeTexture(activeTex);
				if( textures.size() <= 0 ) return;
				activeTex = textures.get(0);
				texHandle = activeTex.getId();
			}
			
			//Enable texture coordinate array
			if( !RSStateController.queryState(TEXTURE_ARRAY_ENABLE) || !RSStateController.firstRun[TEXTURE_ARRAY_ENABLE] ){
				gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
				RSStateController.setState( TEXTURE_ARRAY_ENABLE, true );
			}
			//Apply texture coordinate array to OpenGL; check if VBO should be used
			if( useVBO && texVBO.id != -1 ){
				GL11 gl11 = (GL11)gl;
				//Going on using the VBO:
				if( !RSStateController.queryVariable(VBO_TEX_ID, texVBO.id) ){
					gl11.glBindBuffer( GL11.GL_ARRAY_BUFFER, texVBO.id );
					// With a buffer bound, the final 0 is a byte offset into the VBO, not a client
					// pointer.
					gl11.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, 0 );
					RSStateController.setVariable( VBO_TEX_ID, texVBO.id );
				}
			} else {
				//Unbind the VBO and reset the cached pointers
				if( useVBO ){
					GL11 gl11 = (GL11)gl;
					// The array buffer must be unbound before a client-side pointer is given, or
					// GL would read that pointer as an offset into the bound VBO. Both caches are
					// cleared so that the next VBO state and the next client buffer are both
					// reapplied.
					gl11.glBindBuffer( GL11.GL_ARRAY_BUFFER, 0 );
					RSStateController.setVariable( VBO_TEX_ID, -1.0f );
					RSStateController.setVariable( CURRENT_TEX_BUFFER, -1.0f );
				}
				//Check texture coordinate buffer
				if( !RSStateController.queryVariable( CURRENT_TEX_BUFFER, this.texCoordBuffer ) ){
					gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, this.texCoordBuffer );
					RSStateController.setVariable( CURRENT_TEX_BUFFER, this.texCoordBuffer );
				}
			}
			//Enable texture unit if necessary
			if( !RSStateController.queryState(TEXTURE_ENABLE) || !RSStateController.firstRun[TEXTURE_ENABLE] ) {
				gl.glEnable( GL10.GL_TEXTURE_2D );
				RSStateController.setState( TEXTURE_ENABLE, true );
			}
			//Apply texture environment mode (if necessary)
			boolean queryEnvMode = RSStateController.queryVariable( ENV_MODE, this.envMode );
			if( this.envMode == ENV_REPLACE && !queryEnvMode ){
				gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE );
				RSStateController.setVariable( ENV_MODE, this.envMode );
			} else
			if( this.envMode == ENV_MODULATE && !queryEnvMode ){
				gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE );
				RSStateController.setVariable( ENV_MODE, this.envMode );
			} else 
			if( this.envMode == ENV_ADD && !queryEnvMode ){
				gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_ADD );
				RSStateController.setVariable( ENV_MODE, this.envMode );
			} else   
			if( this.envMode == ENV_DECAL && !queryEnvMode ){
				gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_DECAL );
				RSStateController.setVariable( ENV_MODE, this.envMode );
			} else    
			if( this.envMode == ENV_BLEND && !queryEnvMode ){
				gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_BLEND );
				RSStateController.setVariable( ENV_MODE, this.envMode );
			}
			//Blend color: only the mode is cached, so the colour of this state is sent each time
			if( this.envMode == ENV_BLEND )
				gl.glTexEnvfv( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_COLOR, this.envColor, 0 );
			//Apply texture if not set yet
			float fhandle = texHandle;
			if( !RSStateController.queryVariable(TEX_ID, fhandle) ){
				gl.glBindTexture( GL10.GL_TEXTURE_2D, texHandle );
				RSStateController.setVariable( TEX_ID, fhandle );
			}
		} else {
			// Deactivate texturing if necessary
			if( RSStateController.queryState(TEXTURE_ARRAY_ENABLE) || !RSStateController.firstRun[TEXTURE_ARRAY_ENABLE] ){
				gl.glDisableClientState( GL10.GL_TEXTURE_COORD_ARRAY );
				RSStateController.setState( TEXTURE_ARRAY_ENABLE, false );
			}
			// Disable texture unit if necessary
			if( RSStateController.queryState(TEXTURE_ENABLE) || !RSStateController.firstRun[TEXTURE_ENABLE] ){
				gl.glDisable( GL10.GL_TEXTURE_2D );
				RSStateController.setState( TEXTURE_ENABLE, false );
			}
			// Disable texture if necessary
			if( !RSStateController.queryVariable( TEX_ID, 0.0f ) ){
				gl.glBindTexture( GL10.GL_TEXTURE_2D, 0 );
				RSStateController.setVariable( TEX_ID, 0.0f );
			}
		}
	}
	
	/**
	*Adds a further texture to the state (like a multitexture state)
	*/
	public final boolean addTexture( Texture texture ){
		//Already stored
		if( textures.contains(texture) ) return false;
		//The first added texture becomes the active texture
		if( textures.size() == 0 ) activeTex = texture; //Only valid when NO other texture specified
		// Duplicates are rejected above by equals on the list, so each texture appears at most
		// once.
		textures.add(texture);
		return true;
	}
	
	/**
	*This function removes a texture from the state
	 *@param texture - removes the specific texture from the array list
	 *				   if texture is the active texture, this variable will be set to NULL
	*/
	public final boolean removeTexture( Texture texture ){
		// Clearing the active texture while other textures remain disables drawing until one is
		// selected again.
		if( textures.size() > 0 ){
			//If active texture is removed, set it to NULL
			if( activeTex == texture ) activeTex = null;
			//Remove the according texture position
			return textures.remove(texture);
		}
		return false;
	}
	
	/**
	*This function removes a texture from the state
	 *@param name - removes the first texture with the name from the array list
	*/
	public final boolean removeTexture( int name ){
		int len = textures.size();
		for( int a = 0; a < len; a++ ){
		    Texture tex = textures.get(a);
			if( tex.getName() == name ){
				//If active texture is removed, set it to NULL
				if( activeTex == tex ) activeTex = null;
				// Removal by index takes out only the first match, even if later entries share the
				// name.
				textures.remove(a);
				return true;
			}
		}
		return false;
	}
	
	/**
	 *Clears all texture-specific arrays and reinits to the standard position
	 */
	public final void clearTextures(){
		enable = false;
		activeTex = null;
		textures.clear();
		envMode = ENV_REPLACE;
		envColor = new float[]{ 1.0f, 1.0f, 1.0f, 1.0f };
		texCoordBuffer = null;
		// A fresh VBO data object replaces the old one, so a shared default object is never
		// changed here.
		texVBO = new VBOData();
	}
	
	/**
	*Returns a specific texture of the attached texture list by a specific name
	 *@param textureName - name of referred texture
	*/
	public final Texture findTexture( int textureName ){
		//If the active texture equals or if there is another texture with the same name
		if( activeTex != null && activeTex.getName() == textureName ) return activeTex;
		//Examine array
		int len = textures.size();
		for( int a = 0; a < len; a++ ){
		    Texture texture = textures.get(a);
			if( texture.getName() == textureName ) return texture;
		}
		return null;
	}
	
	/**
	*Selects the declared element position and makes it the new active texture
	 *@param texture - the handle of the intended texture
	*/
	public final boolean selectActiveTexture( Texture texture ){
		//if texture array is empty or doesn't contain the intended texture, quit
		if( textures.size() == 0 || !textures.contains(texture) ) return false;
		//Search for the specified texture
		int len = textures.size();
		for( int a = 0; a < len; a++ ){
			if( textures.get(a) == texture ){
				activeTex = texture;
				return true;
			}
		}
		return false;
	}
	
	/**
	*Selects the texture with the given name and makes it the new active texture
	*If no texture has this name, the active texture stays unchanged
	 * 
	 *@param name - the name of the intended texture
	*/
	public final boolean selectActiveTexture( int name ){
		if( textures.size() == 0 ) return false;
		//Search for the texture
		int len = textures.size();
		for( int a = 0; a < len; a++ ){
		    Texture texture = textures.get(a);
			if( texture.getName() == name ){
				activeTex = texture;
				return true;
			}
		}
		return false;
	}
	
	public final ArrayList<Texture> getTextures(){
		//Must be cloned for data safety
		return (ArrayList<Texture>)textures.clone();
	}
	
	public final FloatBuffer getTexCoordBuffer(){
		return texCoordBuffer;
	}
	
	/**
	*Returns the mapping-name according the attached texture coordinate buffer
	*If no default buffer is attached, return MAP_TO_OTHER
	*/
	public final int getDefaultMappings(){
		// The checks compare by reference, so a custom buffer with identical contents still
		// returns MAP_TO_OTHER.
		if( texCoordBuffer == triCoordBuffer ) return MAP_TO_TRIANGLE;
		if( texCoordBuffer == quadCoordBuffer ) return MAP_TO_QUAD;
		if( texCoordBuffer == tileCoordBuffer ) return MAP_TO_TILE;
		if( texCoordBuffer == sphereCoordBuffer1 ) return MAP_TO_SPHERE1;
		if( texCoordBuffer == sphereCoordBuffer2 ) return MAP_TO_SPHERE2;
		return MAP_TO_OTHER;
	}
	
	public final Texture getActiveTexture(){
		return activeTex;
	}
	
	public final boolean isEnable(){
		return this.enable;
	}
	
	public final int getEnvMode(){
		return this.envMode;
	}
	
	public final float[] getEnvColor(){
		// The live array is returned, so changes by the caller take effect on the next blend
		// application.
		return this.envColor;
	}

	/**
	 *Returns the texture-coordinates VBO data
	 */
	public final VBOData getTexVBO()
	{
		return this.texVBO;
	}

	/**
	 *Sets the current environment mode
	 *It accepts only valid env options; use the define variables ENV_* to set proper modes
	 */
	public final void setEnvMode(int envMode){
		// Invalid modes are ignored silently and the current mode is kept.
		if( envMode == ENV_REPLACE || envMode == ENV_MODULATE || envMode == ENV_ADD || envMode == ENV_DECAL || envMode == ENV_BLEND ) this.envMode = envMode;
	}
	
	/**
	*Sets the color for the environment mode ENV_BLEND
	*/
	public final void setEnvColor( float r, float g, float b, float a ){
		envColor[0] = r;
		envColor[1] = g;
		envColor[2] = b;
		envColor[3] = a;
	}
	
	/**
	*Sets a custom texture coordinate buffer
	*The float array will be copied into a direct float buffer
	*It is recommendend to use a float-array which length is a multiple of two
	*
	*def: two position values (x and y) are referred to one position
	*
	*Furthermore, the method generates an VBO buffer storing the coordinates if VBO's are supported
	*
	 *@param coords - generates FloatBuffer using the parsed float array
	*/
	public final void setTexCoords( float[] coords ){
		//Convert float-array to buffer
		ByteBuffer bb = ByteBuffer.allocateDirect(4*coords.length);
		bb.order( ByteOrder.nativeOrder() );
		texCoordBuffer = bb.asFloatBuffer();
		texCoordBuffer.put(coords);
		texCoordBuffer.position(0);
		//Generate VBO if supported
		if( useVBO ) texVBO = VBOManager.createVBO(texCoordBuffer);
	}
	
	/**
	*Sets the texture coordinate buffer separately; the VBO data stays unchanged
	*
	*def: two position values (x and y) are referred to one position
	*/
	public final void setTexCoordBuffer( FloatBuffer buffer ){
		// The VBO data stays as it is; if it has an id, applyRenderState keeps drawing from the
		// VBO and ignores this buffer.
		texCoordBuffer = buffer;
	}
	
	/**
	*Sets the texture coordinates buffer and the VBO
	*/
	public final void setTexCoordBuffer( FloatBuffer texBuffer, VBOData VBO ){
		this.texCoordBuffer = texBuffer;
		this.texVBO = VBO;
	}
	
	/**
	*Sets the texture coordinate buffer
	*The method accepts only defined map types
	*If the variable parsed is invalid. no buffer will be set
	*Also sets the according VBO data
	*/
	public final void setTexCoords( int mapping ){
		// Unknown mappings, including MAP_TO_OTHER, leave both the buffer and the VBO unchanged.
		switch( mapping ){
		case MAP_TO_TRIANGLE: texCoordBuffer = triCoordBuffer; texVBO = triBufferVBO; break;
		case MAP_TO_QUAD: texCoordBuffer = quadCoordBuffer; texVBO = quadBufferVBO; break;
		case MAP_TO_TILE: texCoordBuffer = tileCoordBuffer; texVBO = tileBufferVBO; break;
		case MAP_TO_SPHERE1: texCoordBuffer = sphereCoordBuffer1; texVBO = sphereBufferVBO1; break;
		case MAP_TO_SPHERE2: texCoordBuffer = sphereCoordBuffer2; texVBO = sphereBufferVBO2; break;
		}
	}
	
	/**
	 *Enables or disables the texturing state
	 */
	public final void setEnable( boolean enable ){
		this.enable = enable; 
	}
	
	/**
	 *Sets all texture attributes in one invocation
	 *
	 *@param enable - enable or disables the texturing
	 *@param texture - the texture to make active
	 *@param coords - the manually texture coordinates
	 *@param envMode - determines how the texture replaces the polygon pixels
	 */
	public final void setTexturing( boolean enable, Texture texture, float[] coords, int envMode ){
		//set the actual state
		this.enable = enable;
		this.activeTex = texture;
		// The texture becomes active even if it was already in the list, and it is added only
		// once.
		if( !textures.contains(texture) ) textures.add(texture);
		setTexCoords(coords);
		setEnvMode(envMode);
	}
	
	public final void setTexturing( boolean enable, Texture texture, int mapping, int envMode ){
		//set the actual state
		this.enable = enable;
		this.activeTex = texture;
		if( !textures.contains(texture) ) textures.add(texture);
		setTexCoords(mapping);
		setEnvMode(envMode);
	}
	
	/**
	 *Sets the texture coordinates VBO data
	 */
	public final void setTexVBO( VBOData VBO )
	{
		this.texVBO = VBO;
	}
	
}
