package com.obsator.droidengine.graphics.primitive;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public final class Sprite extends Image
{
	//////////////////////
	//MEMBER CONSTANTS  //
	//////////////////////

	//Playback states
	public static final int PLAY = 0;
	public static final int LOOP = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;
	public static final int STEP = 4;
	public static final int REV_PLAY = 5;
	public static final int REV_LOOP = 6;
	public static final int CYCLE = 7;

	//Cycle states and step directions
	public static final int NEXT = 8;
	public static final int PREV = 9;
	public static final int CURRENT = 10;

	//Orientations
	public static final int LEFT = 11;
	public static final int RIGHT = 12;
	public static final int UP = 13;
	public static final int DOWN = 14;

	//////////////////////////
	//  MEMBER VARIABLES	//
	//////////////////////////

	private ArrayList<Animation> animations;
	private Animation currentAnimation;
	private int currentOrientation;
	private int basicOrientation;
	private int state;
	private int cycleState;
	private int cycleCount;
	private int cycleMax;
	private int loopCount;
	private int loopMax;
	private int playFrame;
	private float rotAngles[];
	private Sprite syncTo;
	private Timer timer;
	
	//////////////////////////
	//  MEMBER FUNCTIONS    //
	//////////////////////////

	public Sprite(String name, Animation anim, int orient, float aspectRatio, float size)
	{
		// The first animation's image becomes the base image. It is also the one current after
		// construction.
		super(name, anim.getImage(), aspectRatio, size);
		
		this.animations = new ArrayList<Animation>();
		this.currentAnimation = anim;
		
		// The timer period is whole milliseconds per frame, so 30 fps gives 33 ms. An fps of 0
		// makes this division throw.
		this.timer = TimerManager.createTimer("[Sys]FramesUpdateTimer", 1000/this.currentAnimation.getFps());
		
		this.syncTo = null;
		this.state = Sprite.STOP;
		this.cycleState = Sprite.NEXT;
		this.cycleCount = 0;
		this.cycleMax = 0;
		this.loopCount = 0;
		this.loopMax = 0;
		this.playFrame = -1;
		this.animations.add(anim);

		//Set the intial orientation
		if(orient == LEFT || orient == RIGHT || orient == UP || orient == DOWN)
		{
			this.currentOrientation = orient;
			this.basicOrientation = orient;
		}
		else
		{
			this.currentOrientation = RIGHT;
			this.basicOrientation = RIGHT;
		}

		//Set the rotation angles to which to flip to when necessary
		switch(this.currentOrientation)
		{
		case LEFT:
			// These are the y-axis angles used by flip, in the order RIGHT, LEFT, UP, DOWN,
			// relative to the facing the artwork was drawn in.
			this.rotAngles = new float[]{-180.0f, 0.0f, -90.0f, 90.0f}; break;
		case RIGHT:
			this.rotAngles = new float[]{0.0f, 180.0f, 90.0f, -90.0f}; break;
		case UP:
			this.rotAngles = new float[]{-90.0f, 90.0f, 0.0f, 180.0f}; break;
		case DOWN:
			this.rotAngles = new float[]{90.0f, -90.0f, 180.0f, 0.0f}; break;
		}
	}

	public Sprite(String name, Animation[] anims, int orient, float aspectRatio)
	{
		// anims must hold at least one element, because anims[0] supplies the image, the current
		// animation and the timer rate.
		super(name, anims[0].getImage(), aspectRatio);

		this.animations = new ArrayList<Animation>();
		this.currentAnimation = anims[0];
		
		this.timer = TimerManager.createTimer("[Sys]FramesUpdateTimer", 1000/this.currentAnimation.getFps());
		
		this.syncTo = null;
		this.state = Sprite.STOP;
		this.cycleState = Sprite.NEXT;
		this.cycleCount = 0;
		this.cycleMax = 0;
		this.loopCount = 0;
		this.loopMax = 0;
		this.playFrame = -1;

		// Order is kept, which isInstanceOf relies on when it compares the lists index by index.
		for(int i = 0; i < anims.length; i++)
		{
			this.animations.add(anims[i]);
		}

		//Set the intial orientation
		if(orient == LEFT || orient == RIGHT || orient == UP || orient == DOWN)
		{
			this.currentOrientation = orient;
			this.basicOrientation = orient;
		}
		else
		{
			this.currentOrientation = RIGHT;
			this.basicOrientation = RIGHT;
		}

		//Set the rotation angles to which to flip to when necessary
		switch(this.currentOrientation)
		{
		case LEFT:
			this.rotAngles = new float[]{-180.0f, 0.0f, -90.0f, 90.0f}; break;
		case RIGHT:
			this.rotAngles = new float[]{0.0f, 180.0f, 90.0f, -90.0f}; break;
		case UP:
			this.rotAngles = new float[]{-90.0f, 90.0f, 0.0f, 180.0f}; break;
		case DOWN:
			this.rotAngles = new float[]{90.0f, -90.0f, 180.0f, 0.0f}; break;
		}
	}

	public Sprite(String name, Animation[] anims, int orient, float aspectRatio, float size)
	{
		super(name, anims[0].getImage(), aspectRatio, size);

		this.animations = new ArrayList<Animation>();
		this.currentAnimation = anims[0];
		
		this.timer = TimerManager.createTimer("[Sys]FramesUpdateTimer", 1000/this.currentAnimation.getFps());
		
		this.syncTo = null;
		this.state = Sprite.STOP;
		this.cycleState = Sprite.NEXT;
		this.cycleCount = 0;
		this.cycleMax = 0;
		this.loopCount = 0;
		this.loopMax = 0;
		this.playFrame = -1;

		for(int i = 0; i < anims.length; i++)
		{
			this.animations.add(anims[i]);
		}

		//Set the intial orientation
		if(orient == LEFT || orient == RIGHT || orient == UP || orient == DOWN)
		{
			this.currentOrientation = orient;
			this.basicOrientation = orient;
		}
		else
		{
			this.currentOrientation = RIGHT;
			this.basicOrientation = RIGHT;
		}

		//Set the rotation angles to which to flip to when necessary
		switch(this.currentOrientation)
		{
		case LEFT:
			this.rotAngles = new float[]{-180.0f, 0.0f, -90.0f, 90.0f}; break;
		case RIGHT:
			this.rotAngles = new float[]{0.0f, 180.0f, 90.0f, -90.0f}; break;
		case UP:
			this.rotAngles = new float[]{-90.0f, 90.0f, 0.0f, 180.0f}; break;
		case DOWN:
			this.rotAngles = new float[]{90.0f, -90.0f, 180.0f, 0.0f}; break;
		}
	}

	/**
	 * Selects one of the sprite's animations as the current animation
	 * 
	 * 
	 * parameters
	 * 
	 * 		(int)Image ID of the animation to select
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		True if selected succesfully
	 * 		False if it is already current or not found
	 * 
	 */
	public final boolean selectAnimation(int img)
	{
		// Selecting the animation that is already current returns false and keeps its playback
		// state untouched.
		if(img == this.currentAnimation.getImage())
		{
			return false;
		}

		int numTex = this.animations.size();
		Animation animation;
		for(int i = 0; i < numTex; i++)
		{
			animation = this.animations.get(i);

			if(img == animation.getImage())
			{
				// The animation being left is rewound to frame 0, so it starts from the beginning
				// if selected again.
				this.currentAnimation.setCurrentFrame(0);
				this.currentAnimation = animation;

				//Reset the timer
				this.timer.reset();
				// The timer period follows the newly selected animation's fps.
				this.timer.setTimeToLive(1000/this.currentAnimation.getFps());

				//Reset the animation state
				this.state = Sprite.STOP;
				this.cycleState = Sprite.NEXT;
				this.cycleCount = 0;
				this.cycleMax = 0;
				this.loopCount = 0;
				this.loopMax = 0;
				this.playFrame = -1;

				return true;
			}
		}

		return false;
	}

	/**
	 * Selects one of the sprite's animations as the current animation
	 * 
	 * 
	 * parameters
	 * 
	 * 		(String)Name of the animation to select
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		True if selected succesfully
	 * 		False if it is already current or not found
	 * 
	 */
	public final boolean selectAnimation(String animName)
	{
		// animName must be non-null, since equals is called on it.
		if(animName.equals(this.currentAnimation.getName()))
		{
			return false;
		}

		int numTex = this.animations.size();
		Animation animation;
		for(int i = 0; i < numTex; i++)
		{
			animation = this.animations.get(i);

			if(animName.equals(animation.getName()))
			{
				this.currentAnimation.setCurrentFrame(0);
				this.currentAnimation = animation;

				//Reset the timer
				this.timer.reset();
				this.timer.setTimeToLive(1000/this.currentAnimation.getFps());

				//Reset the animation state
				this.state = Sprite.STOP;
				this.cycleState = Sprite.NEXT;
				this.cycleCount = 0;
				this.cycleMax = 0;
				this.loopCount = 0;
				this.loopMax = 0;
				this.playFrame = -1;

				return true;
			}
		}

		return false;
	}

	/**
	 * Flips object if needed
	 * 
	 * 
	 * parameters
	 * 
	 * 		(Node)Node holding this sprite
	 * 		(int)Orientation to flip to
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void flip(Node parentNode, int dir)
	{
		//If the parent node that is passed in does not have this geo as the geom, do nothing
		if(parentNode.getGeom() != this)
		{
			return;
		}

		if(dir != LEFT && dir != RIGHT && dir != UP && dir != DOWN)
		{
			return;
		}

		//if the current orientation is equal to dir, do nothing
		if(this.currentOrientation == dir)
		{
			return;
		}

		// Only the recorded orientation changes here. The actual turning is done through the
		// parent node's rotation.
		this.currentOrientation = dir;

		if(dir == LEFT)
		{
			// rotAngles is indexed as [RIGHT, LEFT, UP, DOWN], each angle measured from
			// basicOrientation. For a RIGHT-based sprite, LEFT rotates 180 degrees about the y
			// axis.
			parentNode.setRotation(true, 0.0f, this.rotAngles[1], 0.0f);
		}
		else if(dir == RIGHT)
		{
			parentNode.setRotation(true, 0.0f, this.rotAngles[0], 0.0f);
		}
		else if(dir == UP)
		{
			parentNode.setRotation(true, 0.0f, this.rotAngles[2], 0.0f);
		}
		else if(dir == DOWN)
		{
			parentNode.setRotation(true, 0.0f, this.rotAngles[3], 0.0f);
		}
	}

	/**
	 * Creates and returns an instance of an animation
	 * 
	 * 
	 * parameters
	 * 
	 * 		(boolean)Instance is to be synchronized
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(Sprite)Sprite instance
	 * 
	 */
	public final Sprite instanceTo(boolean sync)
	{
		//Create new animation array to pass to the new Sprite constructor
		ArrayList<Animation> animationList = this.animations;
		int size = animationList.size();
		Animation[] anims = new Animation[size];

		//Loop through this sprites animation list and create new animations to populate the new anims array
		Animation tempAnim;
		Animation newAnim;
		for(int i = 0; i < size; i++)
		{
			tempAnim = animationList.get(i);
			// Each copy gets its own Animation, so its current frame is independent. Texture
			// coordinate buffers and VBOs are passed over from the source rather than rebuilt.
			newAnim = new Animation(tempAnim.getName(), 
					tempAnim.getImage(),
					tempAnim.getImageWidth(), 
					tempAnim.getImageHeight(), 
					tempAnim.getFrameWidth(), 
					tempAnim.getFrameHeight(), 
					tempAnim.getTexCoordBuffers(), 
					tempAnim.getFps());

			newAnim.setTexVBOs(tempAnim.getTexVBOs());

			anims[i] = newAnim;
		}

		//Create a new sprite instance
		Sprite instance = new Sprite(this.getName(), anims, this.basicOrientation, this.getAspectRatio(), this.getSize());
		// Selecting by name resets the copy's counters, so loopMax and cycleMax must be copied
		// after it.
		instance.selectAnimation(this.getCurrentAnimation().getName());
		instance.setLoopMax(this.getLoopMax());
		instance.setCycleMax(this.getCycleMax());
		instance.playFrame = this.playFrame;
		// Vertex and index data plus their VBOs are handed over by reference. isInstanceOf uses
		// that shared identity.
		instance.setVertexData(this.getVertexData());
		instance.setIndexData(this.getIndexData());
		instance.setVertexVBO(this.getVertexVBO());
		instance.setIndexVBO(this.getIndexVBO());
		
		//Synchronize the instance to this sprite if the function was passed true
		if(sync)
		{
			instance.syncTo(this);
		}

		return instance;
	}

	/**
	 * Checks an animation to see if it is an instance of this animation
	 * 
	 * 
	 * parameters
	 * 
	 * 		(Sprite)Sprite to compare
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(boolean)true if instance
	 * 
	 */
	public final boolean isInstanceOf(Sprite sprite)
	{
		int numTextures = this.animations.size();
		ArrayList<Animation> animatons = sprite.getAnimations();
		boolean equal = true;

		if(numTextures != animatons.size())
		{
			return false;
		}

		//Loop through the animation lists and compare
		for(int i = 0; i < numTextures; i++)
		{
			if(!this.animations.get(i).equals(animatons.get(i)))
			{
				equal = false;
			}
		}

		// Geometry is compared by reference. An instance counts only if it shares the same vertex
		// and index data and its animations are equal pairwise.
		return (this.getVertexData() == sprite.getVertexData() &&
				this.getIndexData() == sprite.getIndexData() &&
				equal);
	}

	/**
	 * Synchronizes animation to the given sprite
	 * 
	 * 
	 * parameters
	 * 
	 * 		(Sprite)Sprite to synchronize to, null to stop synchronizing
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void syncTo(Sprite toSyncSprite)
	{
		// Passing null or this ends synchronization and also stops playback.
		if(toSyncSprite == null || toSyncSprite == this)
		{
			this.syncTo = null;
			this.stop();
			return;
		}

		this.syncTo = toSyncSprite;
	}

	public final Sprite isSynchronized()
	{
		return this.syncTo;
	}

	/**
	 * This must only be called while syncTo is set, because syncTo is dereferenced without a
	 * check.
	 */
	public final void synchronize(TextureState textureState)
	{
		Animation currentAnim = this.syncTo.currentAnimation;

		if(currentAnim == null)
		{
			this.syncTo(null);
			return;
		}

		//Synchronize the current animations
		//If they are not already equal, make sure to copy over texture data
		if(!this.currentAnimation.equals(currentAnim))
		{
			this.selectAnimation(currentAnim.getName());
			textureState.selectActiveTexture(this.currentAnimation.getImage());
			textureState.setTexCoordBuffer(this.currentAnimation.getCurrentTexCoordBuffer(), 
					this.currentAnimation.getCurrentTexVBO());
		}

		//Synchronize the current animation frames
		if(this.currentAnimation.getCurrentFrame() != currentAnim.getCurrentFrame())
		{
			this.currentAnimation.setCurrentFrame(currentAnim.getCurrentFrame());
			textureState.setTexCoordBuffer(this.currentAnimation.getCurrentTexCoordBuffer(), 
					this.currentAnimation.getCurrentTexVBO());
		}

		// Playback fields are copied after the frame sync. This overwrites the reset done by
		// selectAnimation with the followed sprite's state.
		this.state = this.syncTo.state;
		this.cycleState = this.syncTo.cycleState;
		this.currentOrientation = this.syncTo.currentOrientation;
		this.loopMax = this.syncTo.loopMax;
		this.loopCount = this.syncTo.loopCount;
		this.cycleMax = this.syncTo.cycleMax;
		this.cycleCount = this.syncTo.cycleCount;
		this.playFrame = this.syncTo.playFrame;
	}

	/**
	 * Starts playback
	 * 
	 * 
	 * parameters
	 * 
	 * 		(void)
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void play()
	{
		this.state = Sprite.PLAY;
		// Plain play clears any target frame left from play(int).
		this.playFrame = -1;
		this.timer.reset();
	}

	/**
	 * Starts playback
	 * 
	 * 
	 * parameters
	 * 
	 * 		(int)Frame to play till
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void play(int frame)
	{
		this.state = Sprite.PLAY;
		this.playFrame = frame;
		this.timer.reset();
	}

	/**
	 * Starts reverse playback
	 * 
	 * 
	 * parameters
	 * 
	 * 		(void)
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void playReverse()
	{
		this.state = Sprite.REV_PLAY;
		this.playFrame = -1;
		this.timer.reset();
	}

	/**
	 * Starts reverse playback
	 * 
	 * 
	 * parameters
	 * 
	 * 		(int)Frame to play till
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void playReverse(int frame)
	{
		this.state = Sprite.REV_PLAY;
		this.playFrame = frame;
		this.timer.reset();
	}

	/**
	 * Start looped playback
	 * 
	 * 
	 * parameters
	 * 
	 * 		(void)
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void loop()
	{
		// Looping keeps the existing loopCount and frame, so it resumes rather than restarts.
		this.state = Sprite.LOOP;
		this.timer.reset();
	}

	/**
	 * Start looped reverse playback
	 * 
	 * 
	 * parameters
	 * 
	 * 		(void)
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void loopReverse()
	{
		this.state = Sprite.REV_LOOP;
		this.timer.reset();
	}

	/**
	 * Start cycle playback
	 * 
	 * 
	 * parameters
	 * 
	 * 		(void)
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void cycle()
	{
		this.state = Sprite.CYCLE;
		this.timer.reset();
	}

	/**
	 * Pauses playback
	 * 
	 * 
	 * parameters
	 * 
	 * 		(void)
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void pause()
	{
		this.state = Sprite.PAUSE;
		// Pause suspends the timer instead of resetting it, so the elapsed time is kept.
		this.timer.suspend();
	}

	/**
	 * Stops playback
	 * 
	 * 
	 * parameters
	 * 
	 * 		(void)
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void stop()
	{
		// stop keeps loopMax and cycleMax, so the next loop or cycle uses the same limits.
		this.state = Sprite.STOP;
		this.cycleState = Sprite.NEXT;
		this.cycleCount = 0;
		this.loopCount = 0;
		this.playFrame = -1;
		this.currentAnimation.setCurrentFrame(0);
		this.timer.reset();
	}

	/**
	 * Steps playback one frame
	 * 
	 * 
	 * parameters
	 * 
	 * 		(int)Direction (forward or back)
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void step(int dir)
	{
		// Stepping leaves the sprite in STEP, which animate ignores, so frames change only through
		// further step calls.
		this.state = Sprite.STEP;

		if(dir == Sprite.NEXT)
		{
			this.currentAnimation.nextFrame();
		}
		else if(dir == Sprite.PREV)
		{
			this.currentAnimation.prevFrame();
		}
	}

	/**
	 * Runs the animation
	 * 
	 * 
	 * parameters
	 * 
	 * 		(TextureState)Texture state to update
	 * 
	 * 
	 * RETURN VALUE
	 * 
	 * 		(void)
	 * 
	 */
	public final void animate(TextureState textureState)
	{
		int curImg = this.currentAnimation.getImage();
		FloatBuffer texCoords = this.currentAnimation.getCurrentTexCoordBuffer();
		// The texture and coordinate buffer are resynced every call, even when stopped, in case
		// another sprite sharing this TextureState changed them.
		if(curImg != textureState.getActiveTexture().getName())
		{
			textureState.selectActiveTexture(curImg);
			textureState.setTexCoordBuffer(texCoords, this.currentAnimation.getCurrentTexVBO());
		}

		if(texCoords != textureState.getTexCoordBuffer())
		{
			textureState.setTexCoordBuffer(texCoords, this.currentAnimation.getCurrentTexVBO());
		}

		//When the timer elapses, advance the animation according to the playback state
		//then display the new animation frame
		switch(this.state)
		{			
		case Sprite.PLAY:
			if(this.timer.updateTimer())
			{
				// A playFrame of -1 means play to the last frame. Playback stops once nextFrame
				// reports the end, and stop rewinds to frame 0.
				if(this.playFrame == -1)
				{
					if(this.currentAnimation.nextFrame())
					{
						this.stop();
					}
				}
				else
				{
					// The frame is compared only for equality. A target the forward walk never
					// reaches would keep playback going.
					if(this.currentAnimation.getCurrentFrame() != this.playFrame)
					{
						this.currentAnimation.nextFrame();
					}
					else
					{
						// stop rewinds to frame 0, so the target frame is set again afterwards to
						// hold playback on it.
						this.stop();
						// The order matters here: setting the frame before stop would be undone by
						// the rewind.
						this.currentAnimation.setCurrentFrame(this.playFrame);
					}
				}

				// The new frame's coordinates are pushed only when the timer fires, so frames
				// change at the animation's fps rate.
				textureState.setTexCoordBuffer(this.currentAnimation.getCurrentTexCoordBuffer(), 
						this.currentAnimation.getCurrentTexVBO());
			}
			break;
		case Sprite.REV_PLAY:
			if(this.timer.updateTimer())
			{
				if(this.playFrame == -1)
				{
					if(this.currentAnimation.prevFrame())
					{
						this.stop();
					}
				}
				else
				{
					if(this.currentAnimation.getCurrentFrame() != this.playFrame)
					{
						this.currentAnimation.prevFrame();
					}
					else
					{
						this.stop();
						this.currentAnimation.setCurrentFrame(this.playFrame);
					}
				}

				textureState.setTexCoordBuffer(this.currentAnimation.getCurrentTexCoordBuffer(), 
						this.currentAnimation.getCurrentTexVBO());
			}
			break;
		case Sprite.LOOP:
			if(this.timer.updateTimer())
			{
				if(this.currentAnimation.nextFrame())
				{
					// A loop is counted each time nextFrame reports the end of the animation. A
					// loopMax of 0 means loop forever, so the count test only stops playback when
					// a limit was set.
					if(++this.loopCount >= this.loopMax && this.loopMax > 0)
					{
						this.stop();
					}
				}

				textureState.setTexCoordBuffer(this.currentAnimation.getCurrentTexCoordBuffer(), 
						this.currentAnimation.getCurrentTexVBO());
			}
			break;
		case Sprite.REV_LOOP:
			if(this.timer.updateTimer())
			{
				if(this.currentAnimation.prevFrame())
				{
					// Same rule as forward looping: prevFrame reporting the start counts one loop,
					// and loopMax 0 never stops.
					if(++this.loopCount >= this.loopMax && this.loopMax > 0)
					{
						this.stop();
					}
				}

				textureState.setTexCoordBuffer(this.currentAnimation.getCurrentTexCoordBuffer(), 
						this.currentAnimation.getCurrentTexVBO());
			}
			break;
		case Sprite.CYCLE:
			if(this.timer.updateTimer())
			{
				if(this.cycleState == Sprite.NEXT)
				{
					//If reached the end of the cycle, go backwards
					if(this.currentAnimation.nextFrame())
					{
						this.cycleState = Sprite.PREV;

						//Set the frame back one
						if(this.currentAnimation.getFrameCount() == 1)
						{
							this.currentAnimation.setCurrentFrame(this.currentAnimation.getFrameCount() - 1);
						}
						else
						{
							// This bounces instead of repeating the last frame. With 4 frames the
							// sequence is 0,1,2,3,2,1,0,1,... A single-frame animation has no
							// frame to step back to, so it stays on frame 0.
							this.currentAnimation.setCurrentFrame(this.currentAnimation.getFrameCount() - 2);
						}
					}
				}
				else if(this.cycleState == Sprite.PREV)
				{
					//If reached the end of the reverse cycle, reset back to forward
					if(this.currentAnimation.prevFrame())
					{
						this.cycleState = Sprite.NEXT;

						//Set the frame forward one
						if(this.currentAnimation.getFrameCount() == 1)
						{
							this.currentAnimation.setCurrentFrame(0);
						}
						else
						{
							// Mirrors the forward bounce so frame 0 is not shown twice in a row. A
							// whole cycle is counted only here, on the return to the start, and
							// cycleMax 0 means cycle forever.
							this.currentAnimation.setCurrentFrame(1);
						}

						//Increment the cycle count
						if(++this.cycleCount >= this.cycleMax && this.cycleMax > 0)
						{
							this.stop();
						}
					}
				}

				textureState.setTexCoordBuffer(this.currentAnimation.getCurrentTexCoordBuffer(), 
						this.currentAnimation.getCurrentTexVBO());
			}
			break;
		default:
			break;
		}
	}

	public void cleanup()
	{
		// The timer is released from TimerManager. The sprite must not be animated after cleanup,
		// since its fields become null.
		TimerManager.destroyTimer(this.timer);
		this.animations = null;
		this.currentAnimation = null;
		this.rotAngles = null;
		this.syncTo = null;
		this.timer = null;
	}

	///////////
	//GETTERS// 
	///////////

	public final ArrayList<Animation> getAnimations()
	{
		return this.animations;
	}

	public final Animation getCurrentAnimation()
	{
		return this.currentAnimation;
	}

	public final int getCurrentOrientation()
	{
		return this.currentOrientation;
	}

	public final int getBasicOrientation()
	{
		return this.basicOrientation;
	}

	public final int getState()
	{
		return this.state;
	}

	public final int getCycleState()
	{
		return this.cycleState;
	}

	public final int getLoopMax()
	{
		return this.loopMax;
	}

	public final int getCycleMax()
	{
		return this.cycleMax;
	}

	public final int getLoopCount()
	{
		return this.loopCount;
	}

	public final int getCycleCount()
	{
		return this.cycleCount;
	}

	/////////
	//SETTERS//
	/////////

	public final void resetLoopCount()
	{
		this.loopCount = 0;
	}

	public final void resetCycleCount()
	{
		this.cycleCount = 0;
	}

	public final void setLoopMax(int max)
	{
		// Any count of zero or below is stored as 0, which means unlimited.
		if(max <= 0)
		{
			this.loopMax = 0;
		}
		else
		{
			this.loopMax = max;
		}
	}

	public final void setCycleMax(int max)
	{
		if(max <= 0)
		{
			this.cycleMax = 0;
		}
		else
		{
			this.cycleMax = max;
		}
	}
}
