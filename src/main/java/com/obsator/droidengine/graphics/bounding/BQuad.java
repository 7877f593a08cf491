package com.obsator.droidengine.graphics.bounding;

import com.obsator.droidengine.graphics.transform.Scale;

/**
 * A BoundingVolume representing a 2D Quad collisions shape
 * You should use this type of BoundingVolume if you want to make a bounding volume
 * around a Quad or Sprite
 */
public class BQuad extends BoundingVolume{
	private static final long serialVersionUID = 1L;
	/**
	 * the extends on the x-axis of this BQuad
	 * relative to it's position on the x-axis 
	 */
	public float startXExtent;
	/** the current width of this Quad */
	public float xExtent;
	/**
	 * the extends on the y-axis of this BQuad
	 * relative to it's position on the y-axis 
	 */
	public float startYExtent;
	/** the current height of this BQuad */
	public float yExtent;

	/**
	 * Create a BQuad
	 * (NOTE: this creates a +-0.5 unit rectangle around the BQuad's position)
	 */
	public BQuad(){
		super();
		startYExtent = 0.5f;
		startXExtent = 0.5f;
		yExtent = startYExtent;
		xExtent = startXExtent;
		boundGeom = BoundingVolume.quadGeom;
	}
	
	/**
	 * Create a BQuad with specific extents
	 * @param type the type of this BQuad
	 * @param name the name of this BQuad
	 * @param startXExtent the x-extent of this BQuad relative to it's position on the x-axis
	 * @param startYExtent the y-extent of this BQuad relative to it's position on the y-axis
	 */
	public BQuad(int type, String name, float startXExtent, float startYExtent){
		super(type, name);
		this.startXExtent = startXExtent;
		xExtent = startXExtent;
		this.startYExtent = startYExtent;
		yExtent = startYExtent;
		boundGeom = BoundingVolume.quadGeom;
		// A z scale of 1 keeps the drawn quad flat.
		transformations[0] = new Scale(true, xExtent, yExtent, 1);
	}
	
	/**
	 * Update this BQuad
	 * @param worldFinalPos the world matrix used to transform this BQuad's start position
	 * @param scale the scale factors to apply to this BQuad's extents
	 */
	@Override
	public void update(float[] worldFinalPos, float[] scale){
		super.update(worldFinalPos);
		// Negative scale is made positive in the caller's array, so the extents stay positive.
		if(scale[0] < 0) scale[0] = Math.abs(scale[0]);
		if(scale[1] < 0) scale[1] = Math.abs(scale[1]);
		xExtent = startXExtent * scale[0];
		yExtent = startYExtent * scale[1];
	}
	
	/**
	 * Determine if this BQuad intersects the given BoundingVolume
	 * @param vol 	the given BoundingVolume to check against
	 * @return  true if the bounding volumes intersect, false if they don't
	 */
	@Override
	public boolean intersect(BoundingVolume vol) {
		//if vol is a BSphere
		if(vol instanceof BSphere){
			//determine how far sphereVol's x-coord is outside this bounding box
			float closestX = 0;
			float xMin = finalPosition[0] - xExtent;
			float xMax = finalPosition[0] + xExtent;
			BSphere sphereVol = (BSphere) vol;
			if (sphereVol.finalPosition[0] < xMin){
				closestX+=(xMin-sphereVol.finalPosition[0])*(xMin-sphereVol.finalPosition[0]);
			}else if(sphereVol.finalPosition[0] > xMax){
				closestX += (sphereVol.finalPosition[0]-xMax)*(sphereVol.finalPosition[0]-xMax);
			}
			//determine how far sphereVol's y-coord is outside this bounding box
			float closestY = 0;
			float yMin = finalPosition[1] - yExtent;
			float yMax = finalPosition[1] + yExtent;
			if(sphereVol.finalPosition[1] < yMin){
				closestY +=  (yMin - sphereVol.finalPosition[1]) * (yMin - sphereVol.finalPosition[1]);
			}else if(sphereVol.finalPosition[1] > yMax){
				closestY += (sphereVol.finalPosition[1]-yMax) * (sphereVol.finalPosition[1]-yMax);
			}
			// Only x and y are tested, so a sphere at any depth can hit the quad.
			return (closestX + closestY <= sphereVol.ray*sphereVol.ray);
		}
		//if vol is a BBox
		if(vol instanceof BBox){
			// A BBox is tested by its x and y extents only, so its depth is ignored here.
			BBox boxVol = (BBox) vol;			
			//if rectangleVol is to the left of this bounding box
			if(finalPosition[0] + xExtent < boxVol.finalPosition[0] - boxVol.xExtent) return false;
			//if rectangleVol is to the right of this bounding box
			if(finalPosition[0] - xExtent > boxVol.finalPosition[0] + boxVol.xExtent) return false;
			//if rectangleVol is above this bounding box
			if(finalPosition[1] + yExtent < boxVol.finalPosition[1] - boxVol.yExtent) return false;
			//if rectangleVol is below this bounding box
			if(finalPosition[1] - yExtent > boxVol.finalPosition[1] + boxVol.yExtent) return false;
		//if vol is a BQuad
		}else if(vol instanceof BQuad){
			BQuad quadVol = (BQuad) vol;
			//if rectangleVol is to the left of this bounding box
			if(finalPosition[0] + xExtent < quadVol.finalPosition[0] - quadVol.xExtent) return false;
			//if rectangleVol is to the right of this bounding box
			if(finalPosition[0] - xExtent > quadVol.finalPosition[0] + quadVol.xExtent) return false;
			//if rectangleVol is above this bounding box
			if(finalPosition[1] + yExtent < quadVol.finalPosition[1] - quadVol.yExtent) return false;
			//if rectangleVol is below this bounding box
			if(finalPosition[1] - yExtent > quadVol.finalPosition[1] + quadVol.yExtent) return false;
		}else{
			// A BSphere is handled above; other volumes such as BPoint or BTriangle return false.
			return false;
		}
		//objects must intersect
		return true;
	}
	
	/**
	 * Check if this BQuad is contained within the given BQuad
	 * @param quadVol BQuad to determine if this BQuad is within
	 * @return	true if this BQuad is fully within the given BQuad
	 * 			false if this BQuad isn't fully within the given BQuad
	 */
	public final boolean isContainedBy(BQuad quadVol){
		//check each side of this bounding box to determine if it is in quadVol
		if(finalPosition[0] + xExtent > quadVol.finalPosition[0] + quadVol.xExtent) return false;
		// Touching edges count as contained.
		if(finalPosition[0] - xExtent < quadVol.finalPosition[0] - quadVol.xExtent) return false;
		if(finalPosition[1] + yExtent > quadVol.finalPosition[1] + quadVol.yExtent) return false;
		if(finalPosition[1] - yExtent < quadVol.finalPosition[1] - quadVol.yExtent) return false;
		return true;
	}
	
	/**
	 * Get the x-extent of this BQuad (i.e. the size on the x-axis from -xExtent to +xExtent)
	 * @return the x-extent of this BQuad
	 */
	public final float getXExtent(){
		return xExtent;
	}
	
	/**
	 * Get the y-extent of this BQuad (i.e. the size on the y-axis from -yExtent to +yExtent)
	 * @return the y-extent of this BQuad
	 */
	public final float getYExtent(){
		return yExtent;
	}
	
	/**
	 * Get the x-extent of this BQuad relative to it's position on the x-axis
	 * @return the x-extent relative to this BQuad's position on the x-axis
	 */
	public final float getStartXExtent(){
		return startXExtent;
	}
	
	/**
	 * Get the y-extent of this BQuad relative to it's position on the y-axis
	 * @return the y-extent relative to this BQuad's position on the y-axis
	 */
	public final float getStartYExtent(){
		return startYExtent;
	}
}
