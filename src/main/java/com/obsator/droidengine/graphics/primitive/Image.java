package com.obsator.droidengine.graphics.primitive;

/**
 * A quad that shows a picture (a drawable): half-extents aspectRatio * size along x and size
 * along y, as Quad(String, float, float) builds it. Node.setGeom gives its node the
 * TextureState of the picture.
 */
public class Image extends Quad
{
	/**
	 * Only the resource id is kept; this class does not load the picture.
	 */
	private int image;
	
	/**
	 * Creates an Image of size 1 (a quad 2 * aspectRatio wide and 2 high).
	 * 
	 * @param name           the name of this Image
	 * @param image          the drawable resource id of the picture
	 * @param aspectRatio    width / height
	 */
	public Image(String name, int image, float aspectRatio)
	{
		// Size 1 gives half-extents aspectRatio and 1. For example, aspectRatio 1.5 makes a quad 3
		// wide and 2 high.
		super(name, aspectRatio, 1.0f);
		this.image = image;
	}
	
	/**
	 * @param name           the name of this Image
	 * @param image          the drawable resource id of the picture
	 * @param aspectRatio    width / height
	 * @param size           half the height
	 */
	public Image(String name, int image, float aspectRatio, float size)
	{
		// size scales both axes. For example, aspectRatio 2 and size 0.5 give half-extents 1 and
		// 0.5.
		super(name, aspectRatio, size);
		this.image = image;
	}
	
	/**
	 * Returns the drawable resource id of the picture.
	 */
	public final int getImage()
	{
		return image;
	}
}
