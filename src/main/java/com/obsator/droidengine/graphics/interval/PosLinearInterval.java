package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * PosLinearInterval is a linear position animation interval.
 * This time-based animation takes a starting position (that can be the interval immediate origin or the node final position), an ending position (the node position will
 * change from origin to ending position during the interval-specified period), and will progress in linear segment mode between these two points.
 * It can be used with general purpose position propagation, bullet effects, etc.
 */
public class PosLinearInterval extends Interval {

	private static final long serialVersionUID = 1L;
	protected Point3D startPoint;
	protected Point3D endPoint;

	/**
	 * Creates a new PosLinearInterval object.
	 * @param name the name of the Interval
	 * @param endPos the position to be reached by the node animated with this interval.
	 * @param ttl the interval duration (time to live in milliseconds)
	 */
	public PosLinearInterval(String name, float[] endPos, int ttl) {
		super(name,ttl);
		// Replaced by the node position when setNode is called.
		startPoint = new Point3D(0.0f,0.0f,0.0f);
		endPoint = new Point3D(endPos[0],endPos[1],endPos[2]);
	}	
	
	@Override
	public void updateInterval() {
		if (freeze) return;
		if (state == PLAY) {
			if(!timer.updateTimer()) {
				// Percentage runs from 0 to 1 over the interval; e.g. 250 ms into a 1000 ms
				// interval gives 0.25, a quarter of the way from start to end.
				float percentage = timer.getCurrentTime()/timer.getTimeToLive();
				float[] start = startPoint.getPosition();
				float[] stop = endPoint.getPosition();
				float x = start[0] + (stop[0]-start[0])*percentage;
				float y = start[1] + (stop[1]-start[1])*percentage;
				float z = start[2] + (stop[2]-start[2])*percentage;
				this.node.setPosition(x,y,z);
			}
			else {
				// On expiry the node is placed exactly on the end point instead of the last
				// interpolated value.
				this.node.setPosition(endPoint.getX(),endPoint.getY(),endPoint.getZ());
				this.stop();
			}
		}
		else if (state == LOOP) {
			if(!timer.updateTimer()) {
				float percentage = timer.getCurrentTime()/timer.getTimeToLive();
				float[] start = startPoint.getPosition();
				float[] stop = endPoint.getPosition();
				float x = start[0] + (stop[0]-start[0])*percentage;
				float y = start[1] + (stop[1]-start[1])*percentage;
				float z = start[2] + (stop[2]-start[2])*percentage;
				this.node.setPosition(x,y,z);
			}
			else {
				this.node.setPosition(endPoint.getX(),endPoint.getY(),endPoint.getZ());
				Geom geom = this.node.getGeom();
				if ((geom != null) && (geom instanceof Sprite)) {
					if (autoFlip) {
						Sprite s = (Sprite)geom;
						int o = s.getCurrentOrientation();
						// Orientations LEFT and RIGHT swap with each other, as do UP and DOWN, so the
						// sprite faces the new direction of travel; any other orientation is left
						// unchanged.
						if (o == Sprite.RIGHT) s.flip(this.node,Sprite.LEFT);
						else if (o == Sprite.LEFT) s.flip(this.node,Sprite.RIGHT);
						else if (o == Sprite.UP) s.flip(this.node,Sprite.DOWN);
						else if (o == Sprite.DOWN) s.flip(this.node,Sprite.UP);
					}
				}
				// Start and end are swapped so each loop runs back the way it came.
				Point3D p = startPoint;
				startPoint = endPoint;
				endPoint = p;
				loopCount++;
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
		float[] start = this.node.getPosition();
		startPoint.setPosition(start[0], start[1], start[2]);
	}

	/**
	 * Sets the position of the starting point to the position of the node.
	 */
	public void setIntervalStartPos() {
		// Stopping first keeps the running animation from moving the node away from the position
		// just captured as the start.
		this.stop();
		float[] start = this.node.getPosition();
		startPoint.setPosition(start[0], start[1], start[2]);
	}

	/**
	 * Sets the position of the end point. Also sets the position of the starting point (based on node position).
	 * @param endPos the end position of the interval.
	 */
	public void setIntervalEndPos(float[] endPos) {
		// The start is captured from the node before the end is changed, so the new segment begins
		// where the node currently stands.
		setIntervalStartPos();
		endPoint.setPosition(endPos[0],endPos[1],endPos[2]);
	}

	/**
	 * Frees all resources attached to this object. The object should not be used after this call.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		startPoint = null;
		endPoint = null;
	}
}
