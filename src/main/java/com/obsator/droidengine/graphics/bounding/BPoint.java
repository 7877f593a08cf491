package com.obsator.droidengine.graphics.bounding;

import com.obsator.droidengine.utility.Point3D;
import com.obsator.droidengine.utility.Vector3D;

/**
 * A bounding volume that is only positioned at a certain point (used to check intersections of a point)
 * Note about this BPoint class: this class has no Bounding Geom! This instance of a BPoint is not rendered in the game world
 */
public class BPoint extends BoundingVolume{
	// DEFINE A SERIAL ID FOR THIS CLASS
	private static final long serialVersionUID = 1L;
	/** temp variables for saving memory */
	private Vector3D temp1 = new Vector3D(0);
	private Vector3D temp2 = new Vector3D(0);
	private Vector3D temp3 = new Vector3D(0);
	private Vector3D temp4 = new Vector3D(0);

	/**
	 * Create a BPoint
	 */
	public BPoint(int type, String name){
		super(type, name);
	}
	
	/**
	 * Determine if this BPoint intersects the given BoundingVolume
	 * @param vol 	the given BoundingVolume to check against
	 * @return      true if the bounding volumes intersect, false if they don't
	 */
	@Override
	public boolean intersect(BoundingVolume vol) {
		if(vol instanceof BTriangle){
			BTriangle triVol = (BTriangle) vol;
			// The point is inside when it lies on the same side of each edge as the opposite
			// vertex; points on an edge count as inside.
			return(sameSide(finalPosition, triVol.p0, triVol.p1, triVol.p2)
				&& sameSide(finalPosition, triVol.p1, triVol.p0, triVol.p2)
				&& sameSide(finalPosition, triVol.p2, triVol.p0, triVol.p1));
		}else if(vol instanceof BSphere){
			BSphere sphereVol = (BSphere) vol;
			//find if the the distance to the sphere center is less than the ray
			if(Point3D.getDistanceSquaredFrom(vol.finalPosition, finalPosition) <= (sphereVol.ray * sphereVol.ray)) return true;
			return false;
		}
		// Any other volume type returns false, even a box that holds the point.
		return false;
	}
	
	/**
	 * Determine if point lies on the same side of the line through lineP1 and lineP2 as refPoint
	 */
	public boolean sameSide(float[] point, float[] refPoint, float[] lineP1, float[] lineP2){
		// The temp vectors are reused across calls, so calls on the same BPoint from several
		// threads would interfere.
		temp1.setXYZ(lineP2[0]-lineP1[0], lineP2[1]-lineP1[1], lineP2[2]-lineP1[2]);
		temp2.setXYZ(point[0]-lineP1[0], point[1]-lineP1[1], point[2]-lineP1[2]);
		temp1.cross(temp3, temp2);
		temp2.setXYZ(refPoint[0]-lineP1[0], refPoint[1]-lineP1[1], refPoint[2]-lineP1[2]);
	    temp1.cross(temp4, temp2);
		// Both cross products point the same way when the dot product is not negative, which means
		// the same side.
		return(temp3.dot(temp4) >= 0);
	}	
}
