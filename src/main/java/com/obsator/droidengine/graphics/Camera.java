package com.obsator.droidengine.graphics;

import android.opengl.GLU;
import android.opengl.Matrix;

import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.Point3D;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * <tt>Camera</tt> is the eyes of the engine.<br>
 * Using this class, developer can move the {@link #position}, set the {@link #direction} where the camera is looking,
 * set the {@link #upVector}, and then set the direction for movements using
 * {@link #setMovementType(int, float)} or {@link #setMovementType(float, float, float)}.<br>
 * Another possibility is to set a list of points to reach using {@link #setPointsToReach(Point3D[], long)}.
 * 
 */
public final class Camera
{
	/** Camera update constants **/
	public static final int					SPACE_UPDATE						= 0;
	/** Camera update constants **/
	public static final int					TO_POINT_TIME_UPDATE				= 1;
	/** Camera update constants **/
	public static final int					TO_POINT_SPACE_UPDATE				= 2;
	/** Camera update constants **/
	public static final int					FOLLOW_UPDATE						= 3;
	/** Camera update constants **/
	public static final int					LOOK_AT_UPDATE						= 4;
	/** Camera update constants **/
	public static final int					LOOK_AND_FOLLOW_UPDATE				= 5;
	
	/** AUTO camera mode **/
	public static final int					AUTO_MODE							= 1;
	/** MANUAL camera mode **/
	public static final int					MANUAL_MODE							= 0;
	/** Stick mode **/
	public static final int					STICK_MODE							= 2;
	/** Horizontal move **/
	public static final int					HORIZONTAL_MOVE						= 0;
	/** Vertical move **/
	public static final int					VERTICAL_MOVE						= 1;
	/** Move on the deep line **/
	public static final int					IN_DEPTH_MOVE						= 2;
	/** Start position **/
	public static final float[]				START_POSITION						= { 0, 0, 20 };
	/** Start Direction **/
	public static final float[]				START_DIRECTION						= { 0, 0, 0 };
	/** Start vector **/
	public static final float[]				START_UP_VECTOR						= { 0, 1, 0 };
	
	/** Camera position **/
	private static float[]					position;
	/** The line where camera is directed **/
	private static float[]					direction;
	/** The up vector **/
	private static float[]					upVector;
	/** Field of view angle on the y axis **/
	private static float					fovy;
	/** Perspective near **/
	private static float					near;
	/** Perspective far **/
	private static float					far;
	/** Viewport parameter **/
	private static int						xBorder;
	/** Viewport parameter **/
	private static int						yBorder;
	/** Viewport parameter **/
	private static int						width;
	/** Viewport parameter **/
	private static int						height;
	/** Aspect of the viewport **/
	private static float					aspect;
	/** Current camera mode **/
	private static int						cameraMode;
	/** The current camera type **/
	private static int						updateType;
	/** The movement of the camera in each axis **/
	private static float[]					speed;
	/** All the points to reach **/
	private static ArrayList< Point3D >		pointsToReach;
	/** Point from which the linear speed is computed **/
	private static Point3D					startPoint;
	/** Point to reach **/
	private static Point3D					endPoint;
	/** Direction at the start of the current movement **/
	private static Point3D					startDirection;
	/** Linear speed **/
	private static float					linearSpeed;
	/** Value representing a speed **/
	private static float					k;
	/** Value in 0 1 **/
	private static float					t;
	/** The projection matrix **/
	public static float[]					projectionMatrix;
	/** Multiplication of the projection and the model view matrix **/
	public static float[]					projection_modelview_Matrix;
	/** Use a timer for updates **/
	private static Timer					timer;
	/** Node to stick to **/
	private static Node						toStick;
	/** Run **/
	private static boolean					run;
	/** Last known position of the node the camera is sticked to **/
	private static float[]					lastNodePosition;
	
	/**
	 * This method initializes the camera values.
	 */
	public static final void init()
	{
		// Mode is set to MANUAL before the setters below run, because they ignore their argument
		// in any other mode.
		cameraMode = MANUAL_MODE;
		updateType = SPACE_UPDATE;
		run = false;
		// A fresh copy of each start array is passed because the setters keep the reference and
		// later moves write into it. Passing START_POSITION itself would let camera motion change
		// the constant.
		setPosition( new float[] { START_POSITION[ 0 ], START_POSITION[ 1 ], START_POSITION[ 2 ] } );
		setDirection( new float[] { START_DIRECTION[ 0 ], START_DIRECTION[ 1 ], START_DIRECTION[ 2 ] } );
		setUpVector( new float[] { START_UP_VECTOR[ 0 ], START_UP_VECTOR[ 1 ], START_UP_VECTOR[ 2 ] } );
		fovy = 30;
		near = 1;
		far = 100;
		projection_modelview_Matrix = new float[ 16 ];
		speed = new float[] { 0, 0, 0 };
		pointsToReach = new ArrayList< Point3D >();
		linearSpeed = 0;
		k = 0;
		t = 0;
		startDirection = null;
		endPoint = null;
		startPoint = null;
		// This single timer is reused by every timed point-to-point movement. It is reset and
		// given a new time to live whenever a new list starts.
		timer = TimerManager.createTimer( "[Sys]CameraUpdateTimer", 0 );
		toStick = null;
		lastNodePosition = null;
	}
	
	/**
	 * This method sets the viewport matrix.
	 * 
	 * @param x
	 *            x origin border
	 * @param y
	 *            y origin border
	 * @param width
	 *            viewport width
	 * @param height
	 *            viewport height
	 */
	public static final void setViewport( int x, int y, int width, int height )
	{
		xBorder = x;
		yBorder = y;
		Camera.width = width;
		Camera.height = height;
		// The stored values let callers read the viewport back without querying OpenGL.
		SceneGraph.mGL.glViewport( x, y, width, height );
	}
	
	/**
	 * This method initializes the projection matrix by calling the {@link GLU#gluPerspective(GL10, float, float, float, float)} method.
	 * 
	 * @param fovy
	 *            field of view angle on the y axis
	 * @param aspect
	 *            aspect
	 * @param near
	 *            n
	 * @param far
	 *            f
	 */
	public static final void setPerspective( float fovy, float aspect, float near, float far )
	{
		Camera.fovy = fovy;
		Camera.aspect = aspect;
		Camera.near = near;
		Camera.far = far;
		// The projection is rebuilt from identity, so repeated calls replace the previous
		// perspective instead of stacking on it.
		SceneGraph.mGL.glMatrixMode( GL10.GL_PROJECTION );
		SceneGraph.mGL.glLoadIdentity();
		GLU.gluPerspective( SceneGraph.mGL, fovy, aspect, near, far );
		// projectionMatrix is set here and read by updateMatrix, so setPerspective must run before
		// the first update.
		SceneGraph.mg.getCurrentProjection( SceneGraph.mGL );
		projectionMatrix = SceneGraph.mg.mProjection;
		SceneGraph.mg.getCurrentModelView( SceneGraph.mGL );
		// The combined matrix is refreshed now so it is valid even before the first camera update.
		Matrix.multiplyMM( projection_modelview_Matrix, 0, projectionMatrix, 0, SceneGraph.mg.mModelView, 0 );
	}
	
	/**
	 * 
	 * @return The x origin border
	 */
	public static final int getXBorder()
	{
		return xBorder;
	}
	
	/**
	 * 
	 * @return The y origin border
	 */
	public static final int getYBorder()
	{
		return yBorder;
	}
	
	/**
	 * 
	 * @return The viewport width
	 */
	public static final int getWidth()
	{
		return width;
	}
	
	/**
	 * 
	 * @return The viewport height
	 */
	public static final int getHeight()
	{
		return height;
	}
	
	/**
	 * 
	 * @return The field of view angle on the y axis
	 */
	public static final float getFovy()
	{
		return fovy;
	}
	
	/**
	 * 
	 * @return The aspect
	 */
	public static final float getAspect()
	{
		return aspect;
	}
	
	/**
	 * 
	 * @return The n
	 */
	public static final float getZNear()
	{
		return near;
	}
	
	/**
	 * 
	 * @return The f
	 */
	public static final float getZFar()
	{
		return far;
	}
	
	/**
	 * This method sets a camera mode. Any mode other than AUTO stops the camera from running.
	 * 
	 * @param cameraMode
	 *            the camera mode
	 * @param updateType
	 *            the update type
	 */
	public static final void setCamera( int cameraMode, int updateType )
	{
		Camera.cameraMode = cameraMode;
		Camera.updateType = updateType;
		// Leaving AUTO always clears run, so returning to AUTO later needs another play().
		if ( cameraMode != AUTO_MODE )
			run = false;
	}
	
	/**
	 * This method returns the engine current camera mode.
	 * 
	 * @return the current camera mode
	 */
	public static final int getCameraMode()
	{
		return cameraMode;
	}
	
	/**
	 * This method returns the engine current camera type.
	 * 
	 * @return the current camera type
	 */
	public static final int getCameraType()
	{
		return updateType;
	}
	
	/**
	 * This method sets the position of the camera. Get a reference instead of copying values.
	 * 
	 * @param newPosition
	 *            the new position
	 */
	public static final void setPosition( float[] newPosition )
	{
		// Outside MANUAL mode the new position is silently ignored. The array is kept by
		// reference, so the caller's array moves with the camera afterwards.
		if ( cameraMode != MANUAL_MODE )
			return;
		position = newPosition;
	}
	
	/**
	 * This method sets the position of the camera.
	 * 
	 * @param x
	 *            the x position
	 * @param y
	 *            the y position
	 * @param z
	 *            the z position
	 */
	public static final void setPosition( float x, float y, float z )
	{
		if ( cameraMode != MANUAL_MODE )
			return;
		// This overload writes into the current array, which may be one the caller passed to
		// setPosition(float[]).
		position[ 0 ] = x;
		position[ 1 ] = y;
		position[ 2 ] = z;
	}
	
	/**
	 * This method returns the camera current position
	 * 
	 * @return the position
	 */
	public static final float[] getPosition()
	{
		return position;
	}
	
	/**
	 * This method sets the direction of the camera.
	 * 
	 * @param newDirection
	 *            the new direction
	 */
	public static final void setDirection( float[] newDirection )
	{
		if ( cameraMode != MANUAL_MODE )
			return;
		direction = newDirection;
	}
	
	/**
	 * This method sets the camera direction.
	 * 
	 * @param x
	 *            the x direction
	 * @param y
	 *            the y direction
	 * @param z
	 *            the z direction
	 */
	public static final void setDirection( float x, float y, float z )
	{
		if ( cameraMode != MANUAL_MODE )
			return;
		direction[ 0 ] = x;
		direction[ 1 ] = y;
		direction[ 2 ] = z;
	}
	
	/**
	 * This method returns the camera current direction
	 * 
	 * @return the direction
	 */
	public static final float[] getDirection()
	{
		return direction;
	}
	
	/**
	 * This method sets the up vector.
	 * 
	 * @param newUpVector
	 *            the new up vector
	 */
	public static final void setUpVector( float[] newUpVector )
	{
		if ( cameraMode != MANUAL_MODE )
			return;
		upVector = newUpVector;
	}
	
	/**
	 * This method returns the camera current up vector.
	 * 
	 * @return the up vector
	 */
	public static final float[] getUpVector()
	{
		return upVector;
	}
	
	/**
	 * This method moves the camera to the right of <tt>n</tt> units
	 * 
	 * @param n
	 *            the number of units
	 */
	public static final void moveRight( float n )
	{
		if ( cameraMode != MANUAL_MODE )
			return;
		// The look-at point moves by the same amount, so the viewing direction stays parallel and
		// the camera pans instead of turning.
		position[ 0 ] += n;
		direction[ 0 ] += n;
	}
	
	/**
	 * This method moves the camera to the left of <tt>n</tt> units
	 * 
	 * @param n
	 *            the number of units
	 */
	public static final void moveLeft( float n )
	{
		if ( cameraMode != MANUAL_MODE )
			return;
		position[ 0 ] -= n;
		direction[ 0 ] -= n;
	}
	
	/**
	 * This method moves the camera up of <tt>n</tt> units
	 * 
	 * @param n
	 *            the number of units
	 */
	public static final void moveUp( float n )
	{
		if ( cameraMode != MANUAL_MODE )
			return;
		position[ 1 ] += n;
		direction[ 1 ] += n;
	}
	
	/**
	 * This method moves the camera down of <tt>n</tt> units
	 * 
	 * @param n
	 *            the number of units
	 */
	public static final void moveDown( float n )
	{
		if ( cameraMode != MANUAL_MODE )
			return;
		position[ 1 ] -= n;
		direction[ 1 ] -= n;
	}
	
	/**
	 * This method moves the camera out of <tt>n</tt> units
	 * 
	 * @param n
	 *            the number of units
	 */
	public static final void moveOut( float n )
	{
		if ( cameraMode != MANUAL_MODE )
			return;
		position[ 2 ] += n;
		direction[ 2 ] += n;
	}
	
	/**
	 * This method moves the camera in of <tt>n</tt> units
	 * 
	 * @param n
	 *            the number of units
	 */
	public static final void moveIn( float n )
	{
		if ( cameraMode != MANUAL_MODE )
			return;
		position[ 2 ] -= n;
		direction[ 2 ] -= n;
	}
	
	/**
	 * This method sets movement type for the selected axis. This method sets it as the new speed, it does not sum it to the previous one.
	 * 
	 * @param axis
	 *            axis you want to change the movement
	 * @param newSpeed
	 *            the new speed
	 */
	public static final void setMovementType( int axis, float newSpeed )
	{
		// The speed is only accepted for AUTO with SPACE_UPDATE. In any other mode the call does
		// nothing.
		if ( cameraMode != AUTO_MODE || updateType != SPACE_UPDATE )
			return;
		// An unknown axis value is ignored and leaves every speed unchanged.
		switch ( axis )
		{
			case HORIZONTAL_MOVE:
				speed[ 0 ] = newSpeed;
				break;
			case VERTICAL_MOVE:
				speed[ 1 ] = newSpeed;
				break;
			case IN_DEPTH_MOVE:
				speed[ 2 ] = newSpeed;
				break;
		}
	}
	
	/**
	 * This method sets movements type of all the camera's axis using the values passed. This method sets them as the new speed, it does not sum
	 * them to the previous one.
	 * 
	 * @param x
	 *            the movement of the x axis
	 * @param y
	 *            the movement of the y axis
	 * @param z
	 *            the movement of the z axis
	 */
	public static final void setMovementType( float x, float y, float z )
	{
		if ( cameraMode != AUTO_MODE || updateType != SPACE_UPDATE )
			return;
		speed[ 0 ] = x;
		speed[ 1 ] = y;
		speed[ 2 ] = z;
	}
	
	/**
	 * This method returns the speed of the selected axis or 0.0f if current mode is not AUTO.
	 * 
	 * @param axis
	 *            the axis of which you want to know the speed
	 * @return the speed of the axis, or 0.0f if current mode is not {@value #AUTO_MODE}
	 */
	public static final float getSpeed( int axis )
	{
		if ( cameraMode != AUTO_MODE || updateType != SPACE_UPDATE )
			return 0.0f;
		switch ( axis )
		{
			case HORIZONTAL_MOVE:
				return speed[ 0 ];
			case VERTICAL_MOVE:
				return speed[ 1 ];
			case IN_DEPTH_MOVE:
				return speed[ 2 ];
		}
		return 0.0f;
	}
	
	/**
	 * This method returns all the speed of the camera or null if current mode is not AUTO.
	 * 
	 * @return all the speed values or null if {@link #cameraMode} is not {@value #AUTO_MODE}
	 */
	public static final float[] getSpeeds()
	{
		if ( cameraMode != AUTO_MODE || updateType != SPACE_UPDATE )
			return null;
		return speed;
	}
	
	/**
	 * This method sets a point to reach using an interpolation that moves the camera, and its direction with it, to the point. You must set also
	 * the linear speed that will be used to compute the growth of the transformations The point is added only if no other points are added.
	 * 
	 * @param point
	 *            the point to reach
	 * @param newLinearSpeed
	 *            the linear speed
	 * @see #setLinearSpeed(float)
	 */
	public static final void setPointToReach( Point3D point, float newLinearSpeed )
	{
		// A new movement can only start when the list is empty. A point is refused while a
		// previous route is still being followed.
		if ( cameraMode != AUTO_MODE || updateType != TO_POINT_SPACE_UPDATE || point == null || pointsToReach.size() != 0 )
			return;
		pointsToReach.add( point );
		// The start and end points are copied, so later changes to the caller's Point3D do not
		// bend the current segment.
		startPoint = new Point3D( position[ 0 ], position[ 1 ], position[ 2 ] );
		endPoint = new Point3D( point.getX(), point.getY(), point.getZ() );
		startDirection = new Point3D( direction[ 0 ], direction[ 1 ], direction[ 2 ] );
		linearSpeed = newLinearSpeed;
		float[] point0 = endPoint.getPosition();
		float[] point1 = startPoint.getPosition();
		// k is the inverse of half the Manhattan distance, divided by 10. For example, moving from
		// (0,0,20) to (10,0,0) gives 30/2 = 15, so k = 1/15/10 = 1/150. With linearSpeed 1, t
		// grows by 1/150 per update, which is 150 updates.
		k = 1f / ( ( Math.abs( point0[ 0 ] - point1[ 0 ] ) + Math.abs( point0[ 1 ] - point1[ 1 ] ) + Math.abs( point0[ 2 ] - point1[ 2 ] ) ) / 2.0f );
		k = Math.abs( k / 10.0f );
		t = 0;
	}
	
	/**
	 * This method sets a point to reach using an interpolation that moves the camera, and its direction with it, to the point. You must set also
	 * the time to live that represent the time the camera takes to reach the desired point. The point is added only if no other points are
	 * added.
	 * 
	 * @param point
	 *            the point to reach
	 * @param timeToLive
	 *            the time to reach the point
	 */
	public static final void setPointToReach( Point3D point, long timeToLive )
	{
		if ( cameraMode != AUTO_MODE || updateType != TO_POINT_TIME_UPDATE || point == null || pointsToReach.size() != 0 )
			return;
		pointsToReach.add( point );
		startPoint = new Point3D( position[ 0 ], position[ 1 ], position[ 2 ] );
		endPoint = new Point3D( point.getX(), point.getY(), point.getZ() );
		startDirection = new Point3D( direction[ 0 ], direction[ 1 ], direction[ 2 ] );
		// The timer is reset before the time to live is set, so t starts from zero for the first
		// segment.
		timer.reset();
		timer.setTimeToLive( timeToLive );
		t = 0;
	}
	
	/**
	 * This method sets some points to reach using an interpolation that moves the camera to the points and then continue to do it with the next
	 * points. You must set also the linear speed that will be used to compute the growth of the transformations. The points are added only if
	 * no other points are added.
	 * 
	 * @param points
	 *            all the points to reach
	 * @param newLinearSpeed
	 *            the linear speed
	 * @see #setLinearSpeed(float)
	 */
	public static final void setPointsToReach( Point3D[] points, float newLinearSpeed )
	{
		if ( cameraMode != AUTO_MODE || updateType != TO_POINT_SPACE_UPDATE || points == null || points.length == 0 || pointsToReach.size() != 0 )
			return;
		// Every point is queued, but only the first becomes the current endPoint. The others are
		// picked up in update as each one is reached.
		for ( int i = 0; i < points.length; i++ )
			pointsToReach.add( points[ i ] );
		startPoint = new Point3D( position[ 0 ], position[ 1 ], position[ 2 ] );
		endPoint = new Point3D( points[ 0 ].getX(), points[ 0 ].getY(), points[ 0 ].getZ() );
		startDirection = new Point3D( direction[ 0 ], direction[ 1 ], direction[ 2 ] );
		linearSpeed = newLinearSpeed;
		k = 1f / ( ( Math.abs( endPoint.getX() - startPoint.getX() ) + Math.abs( endPoint.getY() - startPoint.getY() ) + Math.abs( endPoint.getZ()
				- startPoint.getZ() ) ) / 2.0f );
		k = Math.abs( k / 10.0f );
		t = 0;
	}
	
	/**
	 * This method sets some points to reach using an interpolation that moves the camera to the points and then continue to do it with the next
	 * points. You must set also the time to live that represent the time the camera takes to reach a point. The points are added only if no
	 * other points are added.
	 * 
	 * @param points
	 *            all the points to reach
	 * @param timeToLive
	 *            the time to reach a point
	 */
	public static final void setPointsToReach( Point3D[] points, long timeToLive )
	{
		if ( cameraMode != AUTO_MODE || updateType != TO_POINT_TIME_UPDATE || points == null || points.length == 0 || pointsToReach.size() != 0 )
			return;
		for ( int i = 0; i < points.length; i++ )
			pointsToReach.add( points[ i ] );
		startPoint = new Point3D( position[ 0 ], position[ 1 ], position[ 2 ] );
		endPoint = new Point3D( points[ 0 ].getX(), points[ 0 ].getY(), points[ 0 ].getZ() );
		startDirection = new Point3D( direction[ 0 ], direction[ 1 ], direction[ 2 ] );
		timer.reset();
		timer.setTimeToLive( timeToLive );
		t = 0;
	}
	
	/**
	 * This method returns all the points to reach, or null if the camera is not in a to-point AUTO mode.
	 * 
	 * @return all the points or null
	 */
	public static final ArrayList< Point3D > getPointsToReach()
	{
		if ( cameraMode != AUTO_MODE || ( updateType != TO_POINT_SPACE_UPDATE && updateType != TO_POINT_TIME_UPDATE ) )
			return null;
		return pointsToReach;
	}
	
	/**
	 * This method clears the list of all points to reach.
	 * 
	 * @see #addPointToReach(Point3D)
	 * @see #addPointsToReach(Point3D[])
	 */
	public static final void clearPointsToReach()
	{
		pointsToReach.clear();
	}
	
	/**
	 * This method adds another point to reach to the ArrayList. It can't be added if no other points are in the ArrayList.
	 * 
	 * @param point
	 *            the point to add
	 */
	public static final void addPointToReach( Point3D point )
	{
		// Adding is only allowed while a route is active. An empty list means no movement is
		// running, and a point added then would never become endPoint.
		if ( pointsToReach.size() == 0 )
			return;
		pointsToReach.add( point );
	}
	
	/**
	 * This method adds some points to reach to the ArrayList. It can't be added if no other points are in the ArrayList.
	 * 
	 * @param points
	 *            the points to add
	 */
	public static final void addPointsToReach( Point3D[] points )
	{
		if ( pointsToReach.size() == 0 )
			return;
		for ( int i = 0; i < points.length; i++ )
			pointsToReach.add( points[ i ] );
	}
	
	/**
	 * This method returns the linear speed of a 3D point that animates the camera. If the camera is not in AUTO mode with
	 * TO_POINT_SPACE_UPDATE, return 0.0f.
	 * 
	 * @return the linear speed or 0.0f
	 * @see #setLinearSpeed(float)
	 */
	public static final float getLinearSpeed()
	{
		if ( cameraMode != AUTO_MODE || updateType != TO_POINT_SPACE_UPDATE )
			return 0.0f;
		return linearSpeed;
	}
	
	/**
	 * This method sets the linear speed of a 3D point that animates the camera. This method does nothing if the camera is not in AUTO mode with
	 * TO_POINT_SPACE_UPDATE.
	 * 
	 * @param newLinearSpeed
	 *            the linear speed
	 */
	public static final void setLinearSpeed( float newLinearSpeed )
	{
		if ( cameraMode != AUTO_MODE || updateType != TO_POINT_SPACE_UPDATE )
			return;
		linearSpeed = newLinearSpeed;
	}
	
	/**
	 * 
	 * Use this method to make a camera follow a node or change its point looking on it.
	 * 
	 * @param node
	 *            the node to look at or go on
	 */
	public static final void stickTo( Node node )
	{
		if ( cameraMode != STICK_MODE )
			return;
		// lastNodePosition records where the node was when sticking began, so the first update moves
		// the camera only by motion made after this call.
		toStick = node;
		float[] pos = node.getPosition();
		if ( lastNodePosition == null )
			lastNodePosition = new float[ 3 ];
		lastNodePosition[ 0 ] = pos[ 0 ];
		lastNodePosition[ 1 ] = pos[ 1 ];
		lastNodePosition[ 2 ] = pos[ 2 ];
	}
	
	/**
	 * 
	 * Call this method to make the camera start updating in AUTO mode.
	 */
	public static final void play()
	{
		if ( cameraMode != AUTO_MODE )
			return;
		run = true;
	}
	
	/**
	 * 
	 * You can pause the camera updates with this method.
	 */
	public static final void pause()
	{
		if ( cameraMode != AUTO_MODE )
			return;
		run = false;
	}
	
	/**
	 * 
	 * Call this method to stop all the camera updates and reset the camera to MANUAL mode.
	 */
	public static final void stop()
	{
		// stop keeps position, direction and the up vector where they are. Only movement state is
		// reset, unlike clear.
		cameraMode = MANUAL_MODE;
		updateType = SPACE_UPDATE;
		speed = new float[] { 0, 0, 0 };
		pointsToReach = new ArrayList< Point3D >();
		linearSpeed = 0;
		k = 0;
		t = 0;
		startDirection = null;
		endPoint = null;
		startPoint = null;
		timer.reset();
		timer.setTimeToLive( 0 );
		run = false;
		toStick = null;
		lastNodePosition = null;
	}
	
	/**
	 * 
	 * Use this method to unset everything and get the camera set the start position, the start direction and the start up vector.
	 */
	public static final void clear()
	{
		// The mode is reset first so the setters below accept the start values. Each one gets a
		// fresh copy of the constants.
		cameraMode = MANUAL_MODE;
		updateType = SPACE_UPDATE;
		setPosition( new float[] { START_POSITION[ 0 ], START_POSITION[ 1 ], START_POSITION[ 2 ] } );
		setDirection( new float[] { START_DIRECTION[ 0 ], START_DIRECTION[ 1 ], START_DIRECTION[ 2 ] } );
		setUpVector( new float[] { START_UP_VECTOR[ 0 ], START_UP_VECTOR[ 1 ], START_UP_VECTOR[ 2 ] } );
		speed = new float[] { 0, 0, 0 };
		pointsToReach = new ArrayList< Point3D >();
		linearSpeed = 0;
		k = 0;
		t = 0;
		startDirection = null;
		endPoint = null;
		startPoint = null;
		timer.reset();
		timer.setTimeToLive( 0 );
		run = false;
		toStick = null;
		lastNodePosition = null;
	}
	
	/**
	 * Gets if the camera is running
	 * 
	 * @return true if the camera is running
	 */
	public static final boolean isRunning()
	{
		return run;
	}
	
	/**
	 * This method saves new values for the modelview. So if you update OpenGL modelview related values (like camera, lights etc.), you can update
	 * the matrix inside this method. It is usually called right after you call the method that update modelview values
	 * 
	 * @param gl
	 *            the <tt>GL</tt> object, needed to save the new modelview
	 */
	private static final void updateMatrix( GL10 gl )
	{
		// This reads the modelview just produced by gluLookAt, so it must follow that call.
		SceneGraph.mg.getCurrentModelView( gl );
		Matrix.multiplyMM( projection_modelview_Matrix, 0, projectionMatrix, 0, SceneGraph.mg.mModelView, 0 );
	}
	
	/**
	 * This method updates the camera according to its current position, mode and type.
	 */
	public static final void update()
	{
		// A paused AUTO camera only applies its current view
		if ( !run && cameraMode == AUTO_MODE )
		{
			// While paused, AUTO mode redraws with the stored view and does not advance t, speed
			// or the timer.
			GLU.gluLookAt( SceneGraph.mGL, position[ 0 ], position[ 1 ], position[ 2 ], direction[ 0 ], direction[ 1 ], direction[ 2 ],
					upVector[ 0 ], upVector[ 1 ], upVector[ 2 ] );
			updateMatrix( SceneGraph.mGL );
			return;
		}
		if ( cameraMode == MANUAL_MODE )
		{
			GLU.gluLookAt( SceneGraph.mGL, position[ 0 ], position[ 1 ], position[ 2 ], direction[ 0 ], direction[ 1 ], direction[ 2 ],
					upVector[ 0 ], upVector[ 1 ], upVector[ 2 ] );
			updateMatrix( SceneGraph.mGL );
		}
		else if ( cameraMode == AUTO_MODE )
		{
			if ( updateType == SPACE_UPDATE )
			{
				// Position and look-at point move together, so SPACE_UPDATE translates the camera
				// without rotating it.
				position[ 0 ] += speed[ 0 ];
				position[ 1 ] += speed[ 1 ];
				position[ 2 ] += speed[ 2 ];
				direction[ 0 ] += speed[ 0 ];
				direction[ 1 ] += speed[ 1 ];
				direction[ 2 ] += speed[ 2 ];
				GLU.gluLookAt( SceneGraph.mGL, position[ 0 ], position[ 1 ], position[ 2 ], direction[ 0 ], direction[ 1 ], direction[ 2 ],
						upVector[ 0 ], upVector[ 1 ], upVector[ 2 ] );
				updateMatrix( SceneGraph.mGL );
			}
			else if ( updateType == TO_POINT_SPACE_UPDATE )
			{
				if ( pointsToReach.size() > 0 )
				{
					if ( t < 1 )
					{
						float currPosX = position[ 0 ];
						float currPosY = position[ 1 ];
						float currPosZ = position[ 2 ];
						float[] point0 = startPoint.getPosition();
						float[] point1 = endPoint.getPosition();
						// t advances by a fixed step per update, so the duration of a segment
						// depends on how often update is called, not on elapsed time.
						t += k * linearSpeed;
						position[ 0 ] = point0[ 0 ] + ( point1[ 0 ] - point0[ 0 ] ) * t;
						position[ 1 ] = point0[ 1 ] + ( point1[ 1 ] - point0[ 1 ] ) * t;
						position[ 2 ] = point0[ 2 ] + ( point1[ 2 ] - point0[ 2 ] ) * t;
						// The direction moves by this update's change in position, keeping the
						// offset from camera to look-at point constant along the segment.
						direction[ 0 ] += position[ 0 ] - currPosX;
						direction[ 1 ] += position[ 1 ] - currPosY;
						direction[ 2 ] += position[ 2 ] - currPosZ;
					}
					// This is checked again after the step, so the update that pushes t past 1
					// also snaps the camera to the end point.
					if ( t >= 1 )
					{
						pointsToReach.remove( 0 );
						t = 0;
						float[] point0 = endPoint.getPosition();
						float[] point1 = startPoint.getPosition();
						float[] lastDirection = startDirection.getPosition();
						// Snapping to endPoint removes overshoot from t exceeding 1. The direction
						// is rebuilt from startDirection plus the whole segment, which drops
						// accumulated float drift.
						position[ 0 ] = point0[ 0 ];
						position[ 1 ] = point0[ 1 ];
						position[ 2 ] = point0[ 2 ];
						direction[ 0 ] = lastDirection[ 0 ] + point0[ 0 ] - point1[ 0 ];
						direction[ 1 ] = lastDirection[ 1 ] + point0[ 1 ] - point1[ 1 ];
						direction[ 2 ] = lastDirection[ 2 ] + point0[ 2 ] - point1[ 2 ];
						if ( pointsToReach.size() > 0 )
						{
							// The next segment starts from the point just reached and recomputes k
							// from its own length, so each segment keeps a similar per-update
							// pace.
							startPoint = new Point3D( position[ 0 ], position[ 1 ], position[ 2 ] );
							endPoint = new Point3D( pointsToReach.get( 0 ).getX(), pointsToReach.get( 0 ).getY(), pointsToReach.get( 0 ).getZ() );
							startDirection = new Point3D( direction[ 0 ], direction[ 1 ], direction[ 2 ] );
							point0 = startPoint.getPosition();
							point1 = endPoint.getPosition();
							k = 1f / ( ( Math.abs( point1[ 0 ] - point0[ 0 ] ) + Math.abs( point1[ 1 ] - point0[ 1 ] ) + Math.abs( point1[ 2 ]
									- point0[ 2 ] ) ) / 2.0f );
							k = Math.abs( k / 10.0f );
						}
					}
				}
				GLU.gluLookAt( SceneGraph.mGL, position[ 0 ], position[ 1 ], position[ 2 ], direction[ 0 ], direction[ 1 ], direction[ 2 ],
						upVector[ 0 ], upVector[ 1 ], upVector[ 2 ] );
				updateMatrix( SceneGraph.mGL );
			}
			else if ( updateType == TO_POINT_TIME_UPDATE )
			{
				if ( pointsToReach.size() > 0 )
				{
					if ( !timer.updateTimer() )
					{
						float currPosX = position[ 0 ];
						float currPosY = position[ 1 ];
						float currPosZ = position[ 2 ];
						float[] point0 = startPoint.getPosition();
						float[] point1 = endPoint.getPosition();
						// t is the elapsed fraction of the time to live for the current segment.
						t = timer.getCurrentTime() / timer.getTimeToLive();
						position[ 0 ] = point0[ 0 ] + ( point1[ 0 ] - point0[ 0 ] ) * t;
						position[ 1 ] = point0[ 1 ] + ( point1[ 1 ] - point0[ 1 ] ) * t;
						position[ 2 ] = point0[ 2 ] + ( point1[ 2 ] - point0[ 2 ] ) * t;
						direction[ 0 ] += position[ 0 ] - currPosX;
						direction[ 1 ] += position[ 1 ] - currPosY;
						direction[ 2 ] += position[ 2 ] - currPosZ;
					}
					else
					{
						pointsToReach.remove( 0 );
						t = 0;
						float[] point0 = startPoint.getPosition();
						float[] point1 = endPoint.getPosition();
						float[] lastDirection = startDirection.getPosition();
						// Once the timer has expired, the camera is placed exactly on the end
						// point instead of on the last interpolated position.
						position[ 0 ] = point1[ 0 ];
						position[ 1 ] = point1[ 1 ];
						position[ 2 ] = point1[ 2 ];
						direction[ 0 ] = lastDirection[ 0 ] + point1[ 0 ] - point0[ 0 ];
						direction[ 1 ] = lastDirection[ 1 ] + point1[ 1 ] - point0[ 1 ];
						direction[ 2 ] = lastDirection[ 2 ] + point1[ 2 ] - point0[ 2 ];
						if ( pointsToReach.size() > 0 )
						{
							// The timer is not reset here. The next segment relies on
							// updateTimer's behavior after expiry for its own timing.
							startPoint = new Point3D( position[ 0 ], position[ 1 ], position[ 2 ] );
							endPoint = new Point3D( pointsToReach.get( 0 ).getX(), pointsToReach.get( 0 ).getY(), pointsToReach.get( 0 ).getZ() );
							startDirection = new Point3D( direction[ 0 ], direction[ 1 ], direction[ 2 ] );
						}
					}
				}
				GLU.gluLookAt( SceneGraph.mGL, position[ 0 ], position[ 1 ], position[ 2 ], direction[ 0 ], direction[ 1 ], direction[ 2 ],
						upVector[ 0 ], upVector[ 1 ], upVector[ 2 ] );
				updateMatrix( SceneGraph.mGL );
			}
		}
		else if ( cameraMode == STICK_MODE )
		{
			// STICK_MODE requires stickTo to have been called first, since toStick and
			// lastNodePosition are dereferenced here.
			float[] toStickPos = toStick.getPosition();
			float[] lastPos = lastNodePosition;
			float dx = toStickPos[ 0 ] - lastPos[ 0 ], dy = toStickPos[ 1 ] - lastPos[ 1 ], dz = toStickPos[ 2 ] - lastPos[ 2 ];
			// Storing the node's current position makes dx, dy and dz per-frame deltas, not
			// offsets from where sticking began.
			lastNodePosition[ 0 ] = toStickPos[ 0 ];
			lastNodePosition[ 1 ] = toStickPos[ 1 ];
			lastNodePosition[ 2 ] = toStickPos[ 2 ];
			if ( updateType == FOLLOW_UPDATE )
			{
				// FOLLOW moves only the eye and keeps the look-at point, so the camera turns
				// toward that point as it moves.
				position[ 0 ] += dx;
				position[ 1 ] += dy;
				position[ 2 ] += dz;
				GLU.gluLookAt( SceneGraph.mGL, position[ 0 ], position[ 1 ], position[ 2 ], direction[ 0 ], direction[ 1 ], direction[ 2 ],
						upVector[ 0 ], upVector[ 1 ], upVector[ 2 ] );
				updateMatrix( SceneGraph.mGL );
			}
			else if ( updateType == LOOK_AT_UPDATE )
			{
				// LOOK_AT keeps the eye in place and aims it at the node.
				direction[ 0 ] = toStickPos[ 0 ];
				direction[ 1 ] = toStickPos[ 1 ];
				direction[ 2 ] = toStickPos[ 2 ];
				GLU.gluLookAt( SceneGraph.mGL, position[ 0 ], position[ 1 ], position[ 2 ], direction[ 0 ], direction[ 1 ], direction[ 2 ],
						upVector[ 0 ], upVector[ 1 ], upVector[ 2 ] );
				updateMatrix( SceneGraph.mGL );
			}
			else if ( updateType == LOOK_AND_FOLLOW_UPDATE )
			{
				position[ 0 ] += dx;
				position[ 1 ] += dy;
				position[ 2 ] += dz;
				direction[ 0 ] = toStickPos[ 0 ];
				direction[ 1 ] = toStickPos[ 1 ];
				direction[ 2 ] = toStickPos[ 2 ];
				GLU.gluLookAt( SceneGraph.mGL, position[ 0 ], position[ 1 ], position[ 2 ], direction[ 0 ], direction[ 1 ], direction[ 2 ],
						upVector[ 0 ], upVector[ 1 ], upVector[ 2 ] );
				updateMatrix( SceneGraph.mGL );
			}
		}
	}
}
