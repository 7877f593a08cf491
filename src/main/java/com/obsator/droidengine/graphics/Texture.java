package com.obsator.droidengine.graphics;

/**
 * A texture loaded from one of the game's drawables. TextureManager makes, shares, changes and
 * frees textures; a TextureState binds them.
 * The wrap modes and filters use the TextureState constants (WR_*, FT_*).
 */
public final class Texture{
	
	/**The drawable resource id the texture is loaded from*/
	int name;
	
	/**The GL texture handle; -1 when the texture is not (or no more) in video memory*/
	int id;
	
	int wrapS, wrapT, magFilter, minFilter;
	
	/**Whether mip-maps were generated when the image was uploaded*/
	boolean mipmaps;
	
	/**Usage score: raised by TextureManager each time the texture is requested, lowered by
	 * TextureState when it binds the texture again while reverting a state*/
	int priority;
	
	Texture( int name, int wrapS, int wrapT, int magFilter, int minFilter ){
		this.name = name;
		// A new texture has no GL handle, so getId returns -1 until one is stored here.
		this.id = -1;
		this.wrapS = wrapS;
		this.wrapT = wrapT;
		this.magFilter = magFilter;
		this.minFilter = minFilter;
		// Nothing has been uploaded yet, so no mip-maps exist.
		this.mipmaps = false;
		this.priority = 0;
	}
	
	/**
	 * Returns the drawable resource id of the texture
	 */
	public final int getName(){
		return name;
	}
	
	/**
	 * Returns the GL texture handle, -1 if there is none
	 */
	public final int getId(){
		return id;
	}
	
	public final int getWrapS(){
		return wrapS;
	}
	
	public final int getWrapT(){
		return wrapT;
	}
	
	public final int getMagFilter(){
		return magFilter;
	}
	
	public final int getMinFilter(){
		return minFilter;
	}
	
	/**
	 * There is no lower bound, so the score can go below zero, and a negative amount raises it.
	 * For example, priority 2 minus 5 gives -3.
	 */
	public final void decreasePriority( int amount ){
		priority -= amount;
	}
	
}
