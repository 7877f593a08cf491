package com.obsator.droidengine.graphics.interval;

/**
 * An SegmentColorInterval object makes an Segment object interpolate from one color to
 * another over specified amount of time.
 */
public class SegmentColorInterval extends Interval
{
	private static final long serialVersionUID = 1L;
	
	private float[] colorA;
	private float[] colorB;
	
	private float[] colors;

	/**
	 * Creates an SegmentColorInterval object. By default both color settings are set to 
	 * (0.0f, 0.0f, 0.0f, 0.0f). Remember to use setColorA() and setColorB() to set 
	 * the desired colors.
	 * 
	 * @param name      the name of this Interval
	 * @param duration  the duration of this Interval, in milliseconds
	 */
	public SegmentColorInterval(String name, int duration)
	{
		super(name, duration);
		
		colorA = new float[4];
		colorB = new float[4];
		colors = new float[8];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateInterval()
	{
		if (freeze) { return; }

		// state 0: single run, state 1: looping
		if (state==PLAY)
		{
			if (timer.updateTimer())
			{
				float[] colors = this.colors;
				float[] from = this.colorA;
				float[] to = this.colorB;
				// On expiry the end state is written explicitly, so the final frame always lands
				// exactly on the swapped colors whatever fraction of time the last tick reached.
				colors[0] = to[0];
				colors[1] = to[1];
				colors[2] = to[2];
				colors[3] = to[3];
				colors[4] = from[0];
				colors[5] = from[1];
				colors[6] = from[2];
				colors[7] = from[3];

				node.setMultiColor(colors);

				this.stop();
				return;
			}
			float[] colors = this.colors;
			float[] from = this.colorA;
			float[] to = this.colorB;
			// t is the elapsed fraction of the time to live, so each channel moves linearly from
			// its start value to its end value as t goes from 0 to 1.
			float t = timer.getCurrentTime() / timer.getTimeToLive();
			colors[0] = from[0] - (from[0] - to[0]) * t;
			colors[1] = from[1] - (from[1] - to[1]) * t;
			colors[2] = from[2] - (from[2] - to[2]) * t;
			colors[3] = from[3] - (from[3] - to[3]) * t;
			colors[4] = to[0] - (to[0] - from[0]) * t;
			colors[5] = to[1] - (to[1] - from[1]) * t;
			colors[6] = to[2] - (to[2] - from[2]) * t;
			colors[7] = to[3] - (to[3] - from[3]) * t;

			node.setMultiColor(colors);
		}
		else if (state==LOOP)
		{
			if (!timer.updateTimer())
			{
				float[] colors = this.colors;
				float[] from = this.colorA;
				float[] to = this.colorB;
				float t = timer.getCurrentTime() / timer.getTimeToLive();
				colors[0] = from[0] - (from[0] - to[0]) * t;
				colors[1] = from[1] - (from[1] - to[1]) * t;
				colors[2] = from[2] - (from[2] - to[2]) * t;
				colors[3] = from[3] - (from[3] - to[3]) * t;
				colors[4] = to[0] - (to[0] - from[0]) * t;
				colors[5] = to[1] - (to[1] - from[1]) * t;
				colors[6] = to[2] - (to[2] - from[2]) * t;
				colors[7] = to[3] - (to[3] - from[3]) * t;

				node.setMultiColor(colors);
				return;
			}
			// Swapping colorA and colorB makes the next loop run the fade back the other way, so
			// looping ping-pongs instead of jumping back to the start.
			float[] temp = this.colorA;
			this.colorA = colorB;
			this.colorB = temp;

			loopCount++;

			// A loopMax of zero or less means loop forever.
			if (loopCount>=loopMax && loopMax>0)
			{
				this.stop();
			}
		}
	}

	/**
	 * Sets the desired color of segment vertex 1. 
	 * 
	 * @param r        the red value
	 * @param g        the green value
	 * @param b        the blue value
	 * @param a        the alpha value
	 */
	public void setColorA(float r, float g, float b, float a)
	{
		// Stopping first keeps a running interval from mixing old and new endpoints partway
		// through a fade.
		this.stop();

		this.colorA[0] = r;
		this.colorA[1] = g;
		this.colorA[2] = b;
		this.colorA[3] = a;
		// colors is kept in step so the first frame starts from the new color.
		this.colors[0] = r;
		this.colors[1] = g;
		this.colors[2] = b;
		this.colors[3] = a;
	}

	/**
	 * Sets the desired color of segment vertex 2. 
	 * 
	 * @param r        the red value
	 * @param g        the green value
	 * @param b        the blue value
	 * @param a        the alpha value
	 */
	public void setColorB(float r, float g, float b, float a)
	{
		this.stop();

		this.colorB[0] = r;
		this.colorB[1] = g;
		this.colorB[2] = b;
		this.colorB[3] = a;
		this.colors[4] = r;
		this.colors[5] = g;
		this.colors[6] = b;
		this.colors[7] = a;
	}
	
	/**
	 * Cleans up this object. This helps ensure that memory resources are freed as quickly as 
	 * possible when it is no longer needed.
	 */
	@Override
	public void cleanup()
	{
		super.cleanup();
		
		colorA = null;
		colorB = null;
		colors = null;
	}
}
