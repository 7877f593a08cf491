package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Point3D;

/**
 * PosSinInterval is a sinusoidal position animation interval.
 * This time-based animation takes a starting position (that can be the interval immediate origin or the node final position), an ending position (the node position will
 * change from origin to ending position during the interval-specified period), and will follow the path defined by these points, with a sinusoidal overlay.
 * It can be used with general purpose position propagation, bullet effects, etc.
 */
public class PosSinInterval extends PosLinearInterval {

	private static final long serialVersionUID = 1L;
	private float factor;
	private float amplitude;
	private int mode;
	
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	/**
	 * Creates a new PosSinInterval object.
	 * @param name the name of the Interval
	 * @param endPos the position to be reached by the node animated with this interval.
	 * @param ttl the interval duration (time to live in milliseconds)
	 * @param mode the mode of oscillation for this sinusoidal interval (HORIZONTAL or VERTICAL); other values fall back to HORIZONTAL
	 * @param factor multiplier on theta parameter.
	 * @param amplitude multiplier to apply to the sine values.
	 */
	public PosSinInterval(String name, float[] endPos, int ttl, int mode, float factor, float amplitude) {
		// The linear path is set first in each step, then the sine offset is added on top of it.
		super(name,endPos,ttl);
		// Any mode other than HORIZONTAL or VERTICAL is stored as HORIZONTAL.
		if ((mode != HORIZONTAL) && (mode != VERTICAL))	this.mode = HORIZONTAL;
		else this.mode = mode;
		// The stored factor is double the given one, so getFactor returns twice what was passed
		// in; a factor of 1 gives one full sine period over the interval.
		this.factor = 2*factor;
		this.amplitude = amplitude;
	}	
	
	@Override
	public void updateInterval() {
		if (freeze) return;
		if (state == PLAY) {
			if(!timer.updateTimer()) {
				float percentage = timer.getCurrentTime()/timer.getTimeToLive();
				float[] start = startPoint.getPosition();
				float[] stop = endPoint.getPosition();
				float x = start[0] + (stop[0]-start[0])*percentage;
				float y = start[1] + (stop[1]-start[1])*percentage;
				float z = start[2] + (stop[2]-start[2])*percentage;
				this.node.setPosition(x,y,z);
				// cos(t + PI/2) equals -sin(t), so the offset is zero at the start and, for whole
				// factors, also at the end; e.g. factor 1 (stored 2) at percentage 0.25 gives
				// -amplitude.
				float value = (float)(Math.cos((float)(factor*Math.PI*percentage+Math.PI/2f))*amplitude);
				// The false argument is passed through to updatePosition; the offset is added on
				// one axis only.
				if (mode == HORIZONTAL) this.node.updatePosition(false,value,0f,0f);
				else if (mode == VERTICAL) this.node.updatePosition(false,0f,value,0f);
			}
			else {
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
				float value = (float)(Math.cos((float)(factor*Math.PI*percentage+Math.PI/2f))*amplitude);
				if (mode == HORIZONTAL) this.node.updatePosition(false,value,0f,0f);
				else if (mode == VERTICAL) this.node.updatePosition(false,0f,value,0f);
			}
			else {
				this.node.setPosition(endPoint.getX(),endPoint.getY(),endPoint.getZ());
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
				Point3D p = startPoint;
				startPoint = endPoint;
				endPoint = p;
				loopCount++;
				if ((loopCount >= loopMax) && (loopMax>0)) this.stop();
			}
		}
	}

	/**
	 * Returns the interval sine factor value.
	 * @return the current value of the factor variable controlling sine periodicity.
	 */
	public float getFactor() {
		return factor;
	}

	/**
	 * Returns the interval sine amplitude value.
	 * @return the current value of the amplitude variable controlling sine oscillations.
	 */
	public float getAmplitude() {
		return amplitude;
	}

	/**
	 * Returns the interval mode value.
	 * @return the current value of the mode variable (horizontal or vertical)
	 */
	public int getMode() {
		return mode;
	}
	
	/**
	 * Sets the interval mode value.
	 * @param mode a value equal to either HORIZONTAL or VERTICAL.
	 */
	public void setMode(int mode) {
		// No check here, unlike the constructor; a value other than HORIZONTAL or VERTICAL makes
		// updateInterval apply no offset.
		this.mode = mode;
	}

	/**
	 * Sets the interval sine factor value.
	 * @param factor multiplier on theta parameter.
	 */
	public void setFactor(float factor) {
		// Doubled here too, the same as in the constructor.
		this.factor = 2*factor;
	}

	/**
	 * Sets the interval sine amplitude value.
	 * @param amplitude multiplier to apply to the sine values.
	 */
	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
	}
}
