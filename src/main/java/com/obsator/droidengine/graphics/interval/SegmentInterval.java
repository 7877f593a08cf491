package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.primitive.Segment;
import com.obsator.droidengine.utility.Point3D;

/**
 * A SegmentInterval object interpolates two points on an Segment primitive, growing the 
 * segment from the first point towards the second one. The vertex data of the Segment is 
 * replaced by the single interpolated segment.
 * 
 * After using one of the setIntervalPoint methods, user should keep in mind that these changes are
 * made in OpenGL local coordinate frame.
 */
public class SegmentInterval extends Interval
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Cached from the node's geometry in setNode, so setNode must be called before the interval
	 * runs.
	 */
	private Segment segment;
	protected Point3D startPoint;
	protected Point3D endPoint;
	private float[] points;
	
	/**
	 * Creates an SegmentInterval object. By default both point settings are set to 
	 * (0.0f, 0.0f, 0.0f). Remember to use setNode(), setIntervalPointA() and 
	 * setIntervalPointB() to set the desired segment and points.
	 * 
	 * @param name      the name of this Interval
	 * @param duration  the duration of this Interval, in milliseconds
	 */
	public SegmentInterval(String name, int duration)
	{
		super(name, duration);

		startPoint = new Point3D(0.0f, 0.0f, 0.0f);
		endPoint = new Point3D(0.0f, 0.0f, 0.0f);
		points = new float[6];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateInterval()
	{
		if (freeze) { return; }

		// only a single run (state 0) is animated
		if (state==PLAY)
		{
			if (timer.updateTimer())
			{
				float[] start = startPoint.getPosition();
				float[] end = endPoint.getPosition();

				// On expiry the full segment from start to end is written so the final frame is
				// exact, then the interval stops.
				points[0] = start[0];
				points[1] = start[1];
				points[2] = start[2];
				points[3] = end[0];
				points[4] = end[1];
				points[5] = end[2];

				segment.setVertexData(points);

				this.stop();
				return;
			}
			float t = timer.getCurrentTime() / timer.getTimeToLive();

			float[] start = startPoint.getPosition();
			float[] end = endPoint.getPosition();

			// Only the far end moves; the start stays put. Example: start (0,0,0), end (10,0,0), t
			// = 0.3 gives a segment from 0 to 3 on x.
			float x = start[0] + t * (end[0] - start[0]);
			float y = start[1] + t * (end[1] - start[1]);
			float z = start[2] + t * (end[2] - start[2]);

			points[0] = start[0];
			points[1] = start[1];
			points[2] = start[2];
			points[3] = x;
			points[4] = y;
			points[5] = z;

			segment.setVertexData(points);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param node    the Node object to be associated with this Interval
	 */
	@Override
	public void setNode(Node node)
	{
		super.setNode(node);
		// The node's geometry must be a Segment, or this cast throws.
		segment = (Segment)node.getGeom();
	}

	/**
	 * Sets the desired first point of the SegmentInterval object. 
	 * 
	 * @param x    the x-coordinate of Point A 
	 * @param y    the y-coordinate of Point A
	 * @param z    the z-coordinate of Point A
	 */
	public void setIntervalPointA(float x, float y, float z)
	{
		this.stop();

		startPoint.setPosition(x, y, z);
	}

	/**
	 * Sets the desired second point of the SegmentInterval object. 
	 * 
	 * @param x    the x-coordinate of Point B 
	 * @param y    the y-coordinate of Point B
	 * @param z    the z-coordinate of Point B
	 */
	public void setIntervalPointB(float x, float y, float z)
	{
		this.stop();

		endPoint.setPosition(x, y, z);
	}
	
	/**
	 * Cleans up this object. This helps ensure that memory resources are freed as quickly as 
	 * possible when it is no longer needed.
	 */
	@Override
	public void cleanup()
	{
		super.cleanup();
		
		startPoint = null;
		endPoint = null;
		points = null;
		segment = null;
	}
}
