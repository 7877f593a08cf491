package com.obsator.droidengine.graphics.bounding;

import android.opengl.Matrix;

import com.obsator.droidengine.graphics.transform.Scale;

/**
 * A BoundingVolume representing a 3D Cube collision shape
 */
public final class BBox extends BQuad{
	private static final long serialVersionUID = 1L;
	
	/** 
	 * the extends on the z-axis of this BBox
	 * relative to it's position on the z-axis 
	 */
	public float startZExtent;
	/** the current depth of this BBox */
	public float zExtent;
	/**
	 * Create a BBox
	 * (NOTE: this creates a +-0.5 unit cube around the BBox's position)
	 */
	public BBox(){
		// The no-argument super call sets x and y extents to 0.5, so this gives a 1 by 1 by 1 box.
		super();
		startZExtent = 0.5f;
		zExtent = startZExtent;
		boundGeom = BoundingVolume.boxGeom;
	}
	
	/**
	 * Create a BBox with specific x, y, and z extents
	 * @param type the type of this BBox
	 * @param name the name of this BBox
	 * @param startXExtent the x-extent of this BBox relative to it's position on the x-axis
	 * @param startYExtent the y-extent of this BBox relative to it's position on the y-axis
	 * @param startZExtent the z-extent of this BBox relative to it's position on the z-axis
	 */
	public BBox(int type, String name, float startXExtent, float startYExtent, float startZExtent){
		super(type, name, startXExtent, startYExtent);
		this.startZExtent = startZExtent;
		zExtent = startZExtent;
		boundGeom = BoundingVolume.boxGeom;
		// Replaces the scale set by the BQuad constructor so the drawn box also has depth zExtent.
		transformations[0] = new Scale(true, xExtent, yExtent, zExtent);
	}
	
	/**
	 * Update this BBox
	 * @param worldFinalPos the world matrix used to transform this BBox's start position
	 * @param scale the scale factors to apply to this BBox's extents
	 */
	@Override
	public final void update(float[] worldFinalPos, float[] scale){
		// This overrides BQuad.update and does not call it, so x and y position are set here
		// directly.
		Matrix.multiplyMV(finalPosition, 0, worldFinalPos, 0, startPosition, 0);
		// Negative scale from a mirrored transform is made positive, so extents never go negative;
		// the caller's array is changed in place.
		if(scale[0] < 0) scale[0] = Math.abs(scale[0]);
		if(scale[1] < 0) scale[1] = Math.abs(scale[1]);
		if(scale[2] < 0) scale[2] = Math.abs(scale[2]);
		xExtent = startXExtent * scale[0];
		yExtent = startYExtent * scale[1];
		zExtent = startZExtent * scale[2];
	}
	
	/**
	 * Determine if this BBox intersects the given BoundingVolume
	 * @param vol 	the given BoundingVolume to check against
	 * @return  true if the bounding volumes intersect, false if they don't
	 */
	@Override
	public final boolean intersect(BoundingVolume vol) {
		//if vol is a BSphere
		if(vol instanceof BSphere){
			// Sums the squared distance from the sphere centre to the nearest point of the box,
			// axis by axis; an axis inside the box adds 0.
			BSphere sphereVol = (BSphere) vol;
			//determine how far sphereVol's x-coord is outside this bounding box
			float closestX = 0;
			float xMin = finalPosition[0] - xExtent;
			float xMax = finalPosition[0] + xExtent;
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
			//determine how far sphereVol's z-coord is outside this bounding box
			float closestZ = 0;
			float zMin = finalPosition[2] - zExtent;
			float zMax = finalPosition[2] + zExtent;
			if(sphereVol.finalPosition[2] < zMin){
				closestZ +=  (zMin - sphereVol.finalPosition[2]) * (zMin - sphereVol.finalPosition[2]);
			}else if(sphereVol.finalPosition[2] > zMax){
				closestZ +=  (sphereVol.finalPosition[2] - zMax) * (sphereVol.finalPosition[2] - zMax);
			}
			// With a centre 3 units past one face and a ray of 3, 9 <= 9, so touching counts as
			// intersecting.
			return (closestX + closestY + closestZ <= sphereVol.ray*sphereVol.ray);
		}
		//if vol is a BBox
		if(vol instanceof BBox){
			// Two boxes miss only if they are apart on at least one axis; touching faces count as
			// intersecting.
			BBox boxVol = (BBox) vol;
			//if rectangleVol is to the left of this bounding box
			if(finalPosition[0] + xExtent < boxVol.finalPosition[0] - boxVol.xExtent) return false;
			//if rectangleVol is to the right of this bounding box
			if(finalPosition[0] - xExtent > boxVol.finalPosition[0] + boxVol.xExtent) return false;
			//if rectangleVol is above this bounding box
			if(finalPosition[1] + yExtent < boxVol.finalPosition[1] - boxVol.yExtent) return false;
			//if rectangleVol is below this bounding box
			if(finalPosition[1] - yExtent > boxVol.finalPosition[1] + boxVol.yExtent) return false;
			//if rectangleVol is in front of this bounding box
			if(finalPosition[2] + zExtent < boxVol.finalPosition[2] - boxVol.zExtent) return false;
			//if rectangleVol is behind this bounding box
			if(finalPosition[2] - zExtent > boxVol.finalPosition[2] + boxVol.zExtent) return false;
			//objects must intersect
			return true;
		}else if(vol instanceof BQuad){
			//quad bound might try to intersect with this bbox, so pull info from quad bound
			BQuad quadVol = (BQuad) vol;
			//if rectangleVol is to the left of this bounding box
			if(finalPosition[0] + xExtent < quadVol.finalPosition[0] - quadVol.xExtent) return false;
			//if rectangleVol is to the right of this bounding box
			if(finalPosition[0] - xExtent > quadVol.finalPosition[0] + quadVol.xExtent) return false;
			//if rectangleVol is above this bounding box
			if(finalPosition[1] + yExtent < quadVol.finalPosition[1] - quadVol.yExtent) return false;
			//if rectangleVol is below this bounding box
			if(finalPosition[1] - yExtent > quadVol.finalPosition[1] + quadVol.yExtent) return false;
			//objects must intersect
			return true;
		}else{
			// Any other volume type, including BPoint, is reported as not intersecting.
			return false;
		}
	}
	
	/**
	 * Check if this BBox is contained within the given BBox
	 * @param boxVol BBox to determine if this BBox is within
	 * @return	true if this BBox is fully within the given BBox
	 *          false if this BBox isn't fully within the given BBox
	 */
	public final boolean isContainedBy(BBox boxVol){
		//check each side of this bounding box to determine if it is in boxVol
		if(finalPosition[0] + xExtent > boxVol.finalPosition[0] + boxVol.xExtent) return false;
		// Equal edges count as contained.
		if(finalPosition[0] - xExtent < boxVol.finalPosition[0] - boxVol.xExtent) return false;
		if(finalPosition[1] + yExtent > boxVol.finalPosition[1] + boxVol.yExtent) return false;
		if(finalPosition[1] - yExtent < boxVol.finalPosition[1] - boxVol.yExtent) return false;
		if(finalPosition[2] + zExtent > boxVol.finalPosition[2] + boxVol.zExtent) return false;
		if(finalPosition[2] - zExtent < boxVol.finalPosition[2] - boxVol.zExtent) return false;
		return true;
	}
	
	/**
	 * Get the z-extent of this BBox (i.e. the size on the z-axis from -zExtent to +zExtent)
	 * @return the z-extent of this BBox
	 */
	public final float getZExtent(){
		return zExtent;
	}
	
	/**
	 * Get the z-extent of this BBox relative to it's position on the z-axis
	 * @return the z-extent relative to this BBox's position on the z-axis
	 */
	public final float getStartZExtent(){
		return startZExtent;
	}
}
