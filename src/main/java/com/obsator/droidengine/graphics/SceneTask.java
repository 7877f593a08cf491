package com.obsator.droidengine.graphics;

import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.Task;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import java.util.ArrayList;

/**
 * Per-frame updater for node gravity and intervals, driven by messages on "SceneTask-request".
 */
public final class SceneTask extends Task
{
	public static final int GRAVITY_LEFT = 0, GRAVITY_RIGHT = 1, GRAVITY_UP = 2, GRAVITY_DOWN = 3;
	private float fpsQuotient;
	private ArrayList<Node> gravityNodes = new ArrayList<Node>();
	private ArrayList<Interval> intervals = new ArrayList<Interval>();
	private Timer sceneTimer;
	private boolean enable = true;
	
	public SceneTask(int priority, String name)
	{
		super(priority, name);
		
		Messenger.register("SceneTask-request", this);
	}//end SceneTask(int, String)
	
	/**
	 * Must run before the first execute, which otherwise hits a null timer. fpsQuotient is
	 * milliseconds per frame; for example 60 gives about 16.67. A frameRate of 0 makes it
	 * infinity, so every step is 0.
	 */
	public void setFrameRate(int frameRate)
	{
		if(sceneTimer == null)
		{
			sceneTimer = TimerManager.createTimer("[Sys]SceneTimer", 60000L);
		}//end if
		
		fpsQuotient = (1000.0f/frameRate);
	}//end setFrameRate(int)
	
	@Override
	protected final boolean execute()
	{
		if(!enable)
		{
			return true;
		}//end if
	
			// Updating the timer while disabled is skipped, so getDT after re-enabling would
			// include the paused time. That is why enabling resets the timer.
			sceneTimer.updateTimer();//Update the SceneTimer
			
			//If we need to compute gravity for nodes.
			if(gravityNodes.size() > 0)
			{
				computeGravity();
			}//end if
			
			//If we need to update active Intervals.
			if(intervals.size() > 0)
			{
				updateIntervals();
			}//end if
		
		return true;
	}//end execute()
	
	private final void computeGravity()
	{
		ArrayList<Node> list = gravityNodes;//The list of Nodes.
		float dt = sceneTimer.getDT();//Get the delta-time since last frame.
		int listSize = list.size();
		float step = 0;
		Node node = null;
		int gravityMode = GRAVITY_LEFT;
		float gravityValue = 0;
		float gravityLimit = 0;
		
		for(int i=0; i<listSize; i++)
		{
			node = list.get(i);
			
			if(node.isVisible())//Only update visible nodes position based on their gravity factor.
			{
				gravityMode = node.getGravityMode();
				gravityValue = node.getGravityValue();
				gravityLimit = node.getGravityThreshold();
				
				//Determine the Node's gravity mode and then apply the calculated gravity along the given axis.
				if(gravityMode == GRAVITY_DOWN)
				{
					// The step scales with elapsed time in frame units. For example, with value 2,
					// dt 33.3 ms and 60 fps the step is 2*33.3/16.67, about 4 units, capped at the
					// threshold.
					step = (-1*gravityValue*dt/fpsQuotient);
					
					// The cap only limits the step's size, so a negative threshold still flips the
					// sign of the clamped step.
					if(step < -gravityLimit)
					{
						step = -gravityLimit;
					}//end if
					
					node.updatePosition(false, 0, step, 0);
				}//end if
				else if(gravityMode == GRAVITY_UP)
				{
					step = (gravityValue*dt/fpsQuotient);
					
					if(step > gravityLimit)
					{
						step = gravityLimit;
					}//end if
					
					node.updatePosition(false, 0, step, 0);
				}else if(gravityMode == GRAVITY_LEFT){
					step = (-1*gravityValue*dt/fpsQuotient);
					
					if(step < -gravityLimit)
					{
						step = -gravityLimit;
					}//end if
					
					node.updatePosition(false, step, 0, 0);
				}else if(gravityMode == GRAVITY_RIGHT){
					step = (gravityValue*dt/fpsQuotient);
					
					if(step > gravityLimit)
					{
						step = gravityLimit;
					}//end if
					
					node.updatePosition(false, step, 0, 0);
				}//end if
			}//end if
		}//end for i
		
	}//end computeGravity()
	
	private final void updateIntervals()
	{
		ArrayList<Interval> list = intervals;
		int listSize = list.size();
		
		for(int i=0; i<listSize; i++)
		{
			Interval interval = list.get(i);
			
			// Intervals on hidden nodes are frozen but still receive updateInterval every frame.
			if(!interval.getNode().isVisible())
			{
				interval.freeze(true);
			}else{
				interval.freeze(false);
			}//end if
			
			interval.updateInterval();
		}//end for i
		
	}//end updateIntervals()
	
	@Override
	public final void receive(String message, Bundle data)
	{
		if(message.equals("SceneTask-request"))
		{
			String operation = data.getString("operation");
			ArrayList<Interval> list = null;
			int listSize = 0;
			Interval interval = null;
			
			//Add a new gravity-node...
			if(operation.equals("ADD gravity-node"))
			{
				Node node = (Node)data.getSerializable("node");
				
				// contains and remove use equals, and a node is not added twice.
				if(!gravityNodes.contains(node))
				{
					gravityNodes.add(node);
				}//end if
				
			//Remove a gravity-node...
			}else if(operation.equals("REMOVE gravity-node")){
				Node node = (Node)data.getSerializable("node");
				
				gravityNodes.remove(node);
			
			//Clear out the list of gravity-nodes...	
			}else if(operation.equals("CLEAR gravity-nodes")){
				gravityNodes.clear();
				
			//Add a new interval to the scene manager...
			}else if(operation.equals("ADD interval")){
				interval = ((Interval)data.getSerializable("interval"));
	
				if(!intervals.contains(interval))
				{
					intervals.add(interval);
				}//end if
				
			//Remove an interval from the scene manager...
			}else if(operation.equals("REMOVE interval")){
				interval = ((Interval)data.getSerializable("interval"));
				// A missing "doCleanup" key reads as false, so the interval is removed without
				// cleanup.
				if(data.getBoolean("doCleanup"))
				{
					interval.cleanup();
				}//end if
				
				intervals.remove(interval);
				
			//Clear out the intervals for a particular node...
			}else if(operation.equals("CLEAR node-intervals")){
				Node node = (Node)data.getSerializable("node");
				
				list = intervals;
				listSize = list.size();
				
				for(int i=0; i<listSize; i++)
				{
					interval = list.get(i);
					
					if(interval.getNode() == node)
					{
						interval.cleanup();
						
						// Stepping i and listSize back after removal keeps the element that shifts
						// into slot i from being skipped.
						list.remove(i);
						
						listSize--;
						i--;
					}//end if
				}//end for i
				
			//Clear out all intervals...
			}else if(operation.equals("CLEAR scene-intervals")){
				list = intervals;
				listSize = list.size();
				
				for(int i=0; i<listSize; i++)
				{
					 list.get(i).cleanup();
				}//end for i
				
				list.clear();
				
			//Clear the entire SceneTask...
			}else if(operation.equals("CLEAR SceneTask")){
				gravityNodes.clear();
				list = intervals;
				listSize = list.size();
				
				for(int i=0; i<listSize; i++)
				{
					list.get(i).cleanup();
				}//end for i
				
				list.clear();
				// Clearing also re-enables the task; the timer reset keeps the first dt from
				// spanning the cleared period.
				enable = true;
				
				if(sceneTimer != null)
				{
					sceneTimer.reset();
				}//end if
				
			//Disable the SceneTask (stops updating gravity and intervals)...
			}else if(operation.equals("DISABLE SceneTask")){
				enable = false;
				
			//Enable the SceneTask (resumes updating gravity and intervals)...
			}else if(operation.equals("ENABLE SceneTask")){
				enable = true;
				
				if(sceneTimer != null)
				{
					sceneTimer.reset();
				}//end if
			}//end if
		}//end if
		
	}//end receive(String, Bundle)
	
}//end SceneTask
