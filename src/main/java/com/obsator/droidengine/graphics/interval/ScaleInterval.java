package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * ScaleInterval is a node scale linear animation interval.
 * This time-based animation takes a starting scale (that can be the interval immediate origin or the node final scale), an ending scale
 * (the node scale will change from origin to ending scale during the interval-specified period),
 * and will progress in linear segment mode between these two scale values.
 * The scale can be applied to the node itself, or to the global parent scale that is inherited by children.
 */
public class ScaleInterval extends Interval {

	public static final int SELF_SCALE = 0;
	public static final int GLOBAL_SCALE = 1;
	
	private Point3D startScale;
	private Point3D endScale;
	private int scaleType;

	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates a new ScaleInterval object.
	 * @param name the name of the Interval
	 * @param endScale an array containing the three scale values that will be applied to the node at the end of the interval
	 * @param scaleType indicates if the animation should be applied to the node itself, or to the global scale applied to the parent node and propagated to child nodes (possible values are SELF_SCALE and GLOBAL_SCALE).
	 * @param ttl the interval duration (time to live in milliseconds).
	 */
	public ScaleInterval(String name, float[] endScale, int scaleType, int ttl) {
		super(name,ttl);
		// A zero start scale is only a placeholder until setNode reads the node's scale.
		startScale = new Point3D(0.0f,0.0f,0.0f);
		this.endScale = new Point3D(endScale[0],endScale[1],endScale[2]);
		this.scaleType = scaleType;
	}	
	
	@Override
	public void updateInterval() {
		if (freeze) return;
		if (state == PLAY) {
			if(!timer.updateTimer()) {
				// For example, going from scale 1 to 3, halfway through the interval each axis is
				// at 2.
				float percentage = timer.getCurrentTime()/timer.getTimeToLive();
				float[] start = startScale.getPosition();
				float[] stop = endScale.getPosition();
				float x = start[0] + (stop[0]-start[0])*percentage;
				float y = start[1] + (stop[1]-start[1])*percentage;
				float z = start[2] + (stop[2]-start[2])*percentage;
				// SELF_SCALE affects only this node; any other scaleType sets the scale that
				// children inherit.
				if (scaleType == SELF_SCALE) this.node.setScale(true,x,y,z);
				else this.node.setScale(x,y,z);
			}
			else {
				if (scaleType == SELF_SCALE) this.node.setScale(true,endScale.getX(),endScale.getY(),endScale.getZ());
				else this.node.setScale(endScale.getX(),endScale.getY(),endScale.getZ());
				this.stop();
			}
		}
		else if (state == LOOP) {
			if(!timer.updateTimer()) {
				float percentage = timer.getCurrentTime()/timer.getTimeToLive();
				float[] start = startScale.getPosition();
				float[] stop = endScale.getPosition();
				float x = start[0] + (stop[0]-start[0])*percentage;
				float y = start[1] + (stop[1]-start[1])*percentage;
				float z = start[2] + (stop[2]-start[2])*percentage;
				if (scaleType == SELF_SCALE) this.node.setScale(true,x,y,z);
				else this.node.setScale(x,y,z);
			}
			else {
				if (scaleType == SELF_SCALE) this.node.setScale(true,endScale.getX(),endScale.getY(),endScale.getZ());
				else this.node.setScale(endScale.getX(),endScale.getY(),endScale.getZ());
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
				// Start and end are swapped so the next loop scales back toward the original
				// value.
				Point3D p = startScale;
				startScale = endScale;
				endScale = p;
				loopCount++;
				// A loopMax of zero or less never stops the loop here.
				if ((loopCount >= loopMax) && (loopMax>0)) this.stop();
			}
		}
	}

	/**
	 * Attaches the interval to the node, and sets the starting scale of the node based on node scale.
	 * @param n a node object that the interval will animate.
	 */
	@Override
	public void setNode(Node n) {
		super.setNode(n);
		float[] start;
		// The start scale is read from the same scale the interval writes, self or global.
		if (scaleType == SELF_SCALE) start = this.node.getSelfScale();
		else start = this.node.getScale();
		startScale.setPosition(start[0], start[1], start[2]);
	}

	/**
	 * Sets the scale at the starting point of the interval to the scale defined by the node.
	 */
	public void setIntervalStartScale() {
		// Stopping first keeps the node from changing scale after its current value has been
		// captured as the start.
		this.stop();
		float[] start;
		if (scaleType == SELF_SCALE) start = this.node.getSelfScale();
		else start = this.node.getScale();
		startScale.setPosition(start[0], start[1], start[2]);
	}

	/**
	 * Sets the scale at the end point of the interval. Also sets the starting scale (based on node scale).
	 * @param endScale an array containing the three scale values that will be applied to the node at the end of the interval.
	 */
	public void setIntervalEndScale(float[] endScale) {
		// The start is captured before the end is changed, so scaling continues from the node's
		// current value.
		setIntervalStartScale();
		this.endScale.setPosition(endScale[0],endScale[1],endScale[2]);
	}

	/**
	 * Frees all resources attached to this object. The object should not be used after this call.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		startScale = null;
		endScale = null;
	}
}
