package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.LinearSystemSolver;
import com.obsator.droidengine.utility.Point3D;

/**
 * ParabolicInterval is a parabolic position animation interval.
 * This time-based animation uses three points A, B and C, and will make the node follow the parabolic curve defined by these points.
 * Point A is the interval starting point (the node position), point B is the end point, which will be the actual node end position,
 * and point C is a further point defining the curve.
 * The x and z coordinates progress linearly from A to B, while y is computed on the parabola.
 * It can be used with general purpose position propagation, bullet effects, etc.
 */
public class ParabolicInterval extends Interval {

	/**
	 * Point A starts at the origin and is overwritten with the node position in setNode, so the
	 * curve is not usable until a node is attached.
	 */
	private static final long serialVersionUID = 1L;
	protected Point3D pointA;
	protected Point3D pointB;
	protected Point3D pointC;
	private float[][] matrix;
	private float[] vector;
	private float[] result;
	// Remaining allowed changes of the curve; negative means unlimited
	private int changesLeft; 

	/**
	 * Creates a new ParabolicInterval object.
	 * @param name the name of the Interval
	 * @param posB the end position of the interval
	 * @param posC a further point of the parabolic curve
	 * @param ttl the interval duration (time to live in milliseconds)
	 */
	public ParabolicInterval(String name, float[] posB, float[] posC, int ttl) {
		super(name,ttl);
		pointA = new Point3D(0.0f,0.0f,0.0f);
		pointB = new Point3D(posB[0],posB[1],posB[2]);
		pointC = new Point3D(posC[0],posC[1],posC[2]);
		changesLeft = -1;
		float[] a = pointA.getPosition();
		float[] b = pointB.getPosition();
		float[] c = pointC.getPosition();
		// Each row is [x*x, x, 1] for one point, so solving matrix * result = vector gives the
		// coefficients of y = result[0]*x*x + result[1]*x + result[2] through A, B and C.
		matrix = new float[][] { {a[0]*a[0],a[0],1f}, {b[0]*b[0],b[0],1f}, {c[0]*c[0],c[0],1f} };
		// The y values of A, B and C, in the same row order as the matrix.
		vector = new float[] {a[1],b[1],c[1]};
	}	

	/**
	 * Creates a new ParabolicInterval object.
	 * @param name the name of the Interval
	 * @param posB the end position of the interval
	 * @param posC a further point of the parabolic curve
	 * @param ttl the interval duration (time to live in milliseconds)
	 * @param freeze when false, the curve can be changed only once (attaching the node counts as a change).
	 * When true, it can be changed any number of times.
	 */
	public ParabolicInterval(String name, float[] posB, float[] posC, int ttl, boolean freeze) {
		super(name,ttl);
		pointA = new Point3D(0.0f,0.0f,0.0f);
		pointB = new Point3D(posB[0],posB[1],posB[2]);
		pointC = new Point3D(posC[0],posC[1],posC[2]);
		// With freeze false only one change is allowed, and setNode already uses it, so a later
		// setIntervalStartMiddleEndPos call does nothing.
		if (!freeze) changesLeft = 1;
		else changesLeft = -1;
		float[] a = pointA.getPosition();
		float[] b = pointB.getPosition();
		float[] c = pointC.getPosition();
		matrix = new float[][] { {a[0]*a[0],a[0],1f}, {b[0]*b[0],b[0],1f}, {c[0]*c[0],c[0],1f} };
		vector = new float[] {a[1],b[1],c[1]};
	}	
	
	@Override
	public void updateInterval() {
		// Only y comes from the parabola; x and z advance linearly from A to B, so the curve
		// depends on x alone.
		if (freeze) return;
		if (state == PLAY) {
			if(!timer.updateTimer()) {
				float percentage = timer.getCurrentTime()/timer.getTimeToLive();
				float[] start = pointA.getPosition();
				float[] stop = pointB.getPosition();
				float x = start[0] + (stop[0]-start[0])*percentage;
				float z = start[2] + (stop[2]-start[2])*percentage;
				// Result stays null until setNode or setIntervalStartMiddleEndPos has solved the
				// system.
				float y = result[0]*(x*x) + result[1]*x + result[2];
				this.node.setPosition(x,y,z);
			}
			else {
				// Snapping to B on expiry avoids ending slightly short of B at the last partial
				// step.
				this.node.setPosition(pointB.getX(),pointB.getY(),pointB.getZ());
				this.stop();
			}
		}
		else if (state == LOOP) {
			if(!timer.updateTimer()) {
				float percentage = timer.getCurrentTime()/timer.getTimeToLive();
				float[] start = pointA.getPosition();
				float[] stop = pointB.getPosition();
				float x = start[0] + (stop[0]-start[0])*percentage;
				float z = start[2] + (stop[2]-start[2])*percentage;
				float y = result[0]*(x*x) + result[1]*x + result[2];
				this.node.setPosition(x,y,z);
			}
			else {
				this.node.setPosition(pointB.getX(),pointB.getY(),pointB.getZ());
				Geom geom = this.node.getGeom();
				if ((geom != null) && (geom instanceof Sprite)) {
					if (autoFlip) {
						Sprite s = (Sprite)geom;
						int o = s.getCurrentOrientation();
						if (o == Sprite.RIGHT) s.flip(this.node,Sprite.LEFT);
						else if (o == Sprite.LEFT) s.flip(this.node,Sprite.RIGHT);
						else if (o == Sprite.UP) s.flip(this.node,Sprite.DOWN);
						else if (o == Sprite.DOWN) s.flip(this.node,Sprite.UP);
					}
				}
				// A and B are swapped so the next loop runs back along the same parabola; the
				// coefficients still fit, because the same three points define it.
				Point3D p = pointA;
				pointA = pointB;
				pointB = p;
				loopCount++;
				// A loopMax of zero or less never stops the loop here.
				if ((loopCount >= loopMax) && (loopMax>0)) this.stop();
			}
		}
	}
	
	/**
	 * Attaches the interval to the node, and sets the starting position of the node based on node position.
	 * @param n the node to be animated with the intervals.
	 */
	@Override
	public void setNode(Node n) {
		super.setNode(n);
		// Attaching still happens when no changes are left, but the start point and curve keep
		// their previous values.
		if (changesLeft == 0) return;
		changesLeft--;
		float[] start = this.node.getPosition();
		pointA.setPosition(start[0], start[1], start[2]);
		// Only row 0 and vector[0] depend on A; rows for B and C were filled in the constructor.
		matrix[0][0] = start[0]*start[0];
		matrix[0][1] = start[0];
		matrix[0][2] = 1f;
		vector[0] = start[1];
		result = LinearSystemSolver.resolve(3,matrix,vector);
	}

	/**
	 * Stops the interval, sets the starting point to the node position, and optionally the positions of points B and C.
	 * It then recomputes the parabolic curve so it matches the new start, end and further points.
	 * Does nothing when no changes are left.
	 * @param optPosC the further point of the curve, or null if no changes.
	 * @param posB the end position of the interval, or null if no changes.
	 */
	public void setIntervalStartMiddleEndPos(float[] optPosC, float[] posB) {
		// A negative changesLeft never reaches zero by decrement in practice, so unlimited changes
		// stay allowed.
		if (changesLeft == 0) return;
		changesLeft--;
		this.stop();
		float[] start = this.node.getPosition();
		pointA.setPosition(start[0], start[1], start[2]);
		float[] mid,last;
		if (optPosC != null) pointC.setPosition(optPosC[0], optPosC[1], optPosC[2]);
		else optPosC = pointC.getPosition();
		if (posB != null) pointB.setPosition(posB[0], posB[1], posB[2]);
		else posB = pointB.getPosition();
		// The parameter names are swapped relative to their role: row 1 holds B (the end point)
		// and row 2 holds C, matching the constructor order.
		last = optPosC;
		mid = posB;
		matrix[0][0] = start[0]*start[0];
		matrix[0][1] = start[0];
		matrix[0][2] = 1f;
		matrix[1][0] = mid[0]*mid[0];
		matrix[1][1] = mid[0];
		matrix[1][2] = 1f;
		matrix[2][0] = last[0]*last[0];
		matrix[2][1] = last[0];
		matrix[2][2] = 1f;
		vector[0] = start[1];
		vector[1] = mid[1];
		vector[2] = last[1];
		result = LinearSystemSolver.resolve(3,matrix,vector);
	}
	
	/**
	 * Returns the node end position for this interval
	 * @return a copy of the array containing the x, y and z position components
	 */
	public float[] getNodeEndPos() {
		// A new array each call, so callers cannot alter pointB through it.
		return new float[] {pointB.getX(),pointB.getY(),pointB.getZ()};
	}

	/**
	 * Stops the interval, and resets the node to its interval initial state
	 */
	public void reset() {
		// After an odd number of completed loops A and B are swapped, so they are swapped back
		// before moving the node to the original start.
		if ((loopCount > 0) && (loopCount%2 != 0)) { 
			Point3D p = pointA;
			pointA = pointB;
			pointB = p;
		}
		this.stop();
		this.node.setPosition(pointA.getX(),pointA.getY(),pointA.getZ());
	}

	/**
	 * Frees all resources attached to this object. The object should not be used after this call.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		pointA = null;
		pointB = null;
		pointC = null;
		matrix = null;
		vector = null;
		result = null;
		// Zero blocks any further curve changes after cleanup.
		changesLeft = 0;
	}
}
