package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * RotInterval is a node rotation linear animation interval.
 * This time-based animation takes a starting rotation (that can be the interval immediate origin or the node final rotation, which is a setting that depends on the loop type), an ending rotation
 * (the node rotation will change from origin to ending rotation during the interval-specified period), and will progress in linear segment mode between these two rotations.
 */
public class RotInterval extends Interval{

	/**
	 * Loop types start at 2, so they differ in value from SELF_ROT and GLOBAL_ROT.
	 */
	public static final int STANDARD_LOOP = 2;
	public static final int ROT_LOOP = 3;

	public static final int SELF_ROT = 0;
	public static final int GLOBAL_ROT = 1;

	private Point3D startRot;
	private Point3D endRot;
	private int loopType;
	private int rotType;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates a new RotInterval object.
	 * @param name the name of the Interval
	 * @param endRot an array containing all the three rotation axis values that will be achieved by the node at the interval end.
	 * @param rotType the rotation type for this interval (SELF_ROT or GLOBAL_ROT).
	 * @param loopType the loop direction type for this interval (STANDARD_LOOP, or ROT_LOOP)
	 * If ROT_LOOP is selected, each time the animation loops it will repeat the same rotation from the starting rotation to the ending rotation.
	 * If STANDARD_LOOP is selected, the same operation will be repeated with the ending point as the new starting point and the starting point as the new ending point.
	 * @param ttl The interval duration (time to live in milliseconds).
	 */
	public RotInterval(String name, float[] endRot, int rotType, int loopType, int ttl) {
		super(name,ttl);
		startRot = new Point3D(0.0f,0.0f,0.0f);
		this.endRot = new Point3D(endRot[0],endRot[1],endRot[2]);
		this.rotType = rotType;
		this.loopType = loopType;
	}	
	
	@Override
	public void updateInterval() {
		if (freeze) return;
		if (state == PLAY) {
			if(!timer.updateTimer()) {
				// Each axis is interpolated on its own in a straight line, with no wrap-around, so
				// a change from 350 to 10 turns back through every value between them.
				float percentage = timer.getCurrentTime()/timer.getTimeToLive();
				float[] start = startRot.getPosition();
				float[] stop = endRot.getPosition();
				float x = start[0] + (stop[0]-start[0])*percentage;
				float y = start[1] + (stop[1]-start[1])*percentage;
				float z = start[2] + (stop[2]-start[2])*percentage;
				// SELF_ROT uses the node's own rotation; any other rotType is treated as
				// GLOBAL_ROT.
				if (rotType == SELF_ROT) this.node.setRotation(true,x,y,z);
				else this.node.setRotation(x,y,z);
			}
			else {
				if (rotType == SELF_ROT) this.node.setRotation(true,endRot.getX(),endRot.getY(),endRot.getZ());
				else this.node.setRotation(endRot.getX(),endRot.getY(),endRot.getZ());
				this.stop();
			}
		}
		else if (state == LOOP) {
			if(!timer.updateTimer()) {
				float percentage = timer.getCurrentTime()/timer.getTimeToLive();
				float[] start = startRot.getPosition();
				float[] stop = endRot.getPosition();
				float x = start[0] + (stop[0]-start[0])*percentage;
				float y = start[1] + (stop[1]-start[1])*percentage;
				float z = start[2] + (stop[2]-start[2])*percentage;
				if (rotType == SELF_ROT) this.node.setRotation(true,x,y,z);
				else this.node.setRotation(x,y,z);
			}
			else {
				if (rotType == SELF_ROT) this.node.setRotation(true,endRot.getX(),endRot.getY(),endRot.getZ());
				else this.node.setRotation(endRot.getX(),endRot.getY(),endRot.getZ());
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
				// Only STANDARD_LOOP swaps the ends; ROT_LOOP restarts from the same start
				// rotation, so the node jumps back to it at the start of each loop.
				if (loopType == STANDARD_LOOP) {
					Point3D p = startRot;
					startRot = endRot;
					endRot = p;
				}
				loopCount++;
				if ((loopCount >= loopMax) && (loopMax>0)) this.stop();
			}
		}
	}

	/**
	 * Attaches the interval to the node, and sets the starting rotation based on node rotation.
	 * @param n the node to be animated with the intervals.
	 */
	@Override
	public void setNode(Node n) {
		super.setNode(n);
		float[] start;
		// The start rotation is read from the same rotation the interval writes, self or global.
		if (rotType == SELF_ROT) start = this.node.getSelfRotation();
		else start = this.node.getRotation();
		startRot.setPosition(start[0], start[1], start[2]);
	}

	/**
	 * Sets the rotation of the starting point to the rotation defined by the node.
	 */
	public void setIntervalStartRot() {
		// Stopping first keeps the node from rotating away from the value being captured.
		this.stop();
		float[] start;
		if (rotType == SELF_ROT) start = this.node.getSelfRotation();
		else start = this.node.getRotation();
		startRot.setPosition(start[0], start[1], start[2]);
	}

	/**
	 * Sets the rotation of the end point. Also sets the starting rotation (based on node rotation).
	 * @param endRot an array containing all the three rotation axis values that will be achieved by the node at the interval end.
	 */
	public void setIntervalEndRot(float[] endRot) {
		// The start is captured before the end is changed, so the new rotation begins from the
		// node's current one.
		setIntervalStartRot();
		this.endRot.setPosition(endRot[0],endRot[1],endRot[2]);
	}

	/**
	 * Frees all resources attached to this object. The object should not be used after this call.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		startRot = null;
		endRot = null;
	}
}
