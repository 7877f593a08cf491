/*
 * Manages up to three coloured line segments, each a node holding drawn Segment geometry and a
 * BSegment bound, plus a quad bound placed at y = -11.7 on gameOverNode. setNewPoints sets a
 * segment's bound to two end points and shows it. It also starts a 300 interval given those points
 * and loops a 700 colour interval between an element colour and white. resetByPoint hides each
 * visible segment with an end point equal to a given point. animate, polled repeatedly, fades all
 * three out and then clears them. The constructor builds the nodes and init attaches them and
 * creates the intervals, so init must come before setNewPoints, animate and clear.
 */
package elemental.world;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BSegment;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.interval.SegmentColorInterval;
import com.obsator.droidengine.graphics.interval.SegmentInterval;
import com.obsator.droidengine.graphics.primitive.Segment;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.ShadeState;
import com.obsator.droidengine.utility.DeviceConfiguration;

/**
 * Manages the segments lifecycle
 *
 */
public class SegmentsHandler {
	public static final int TOTAL = 0;
	public static final int PARTIAL = 1;
	public static final int NONE = 2;
	
	public static final int SELECTED = 3;
	public static final int DESTROY = 4;
	
	private Segment sg1, sg2, sg3;
	/**
	 * Each bound is created STATIC at the origin and switched to DYNAMIC the first time its
	 * segment receives points.
	 */
	protected BSegment bs1, bs2, bs3;
	protected BQuad gameOverLine;
	protected Node segmentNode1, segmentNode2, segmentNode3;
	/**
	 * Being static, this field holds the node built by the most recently constructed handler.
	 */
	public static Node gameOverNode;
	private SegmentInterval sInterval1, sInterval2, sInterval3;
	private SegmentColorInterval scInterval1, scInterval2, scInterval3;
	/**
	 * segmentState is NONE after construction and after every clear; animationState is 0 when idle
	 * and 1 while the fade started by animate runs.
	 */
	protected int segmentState, animationState;
	protected AlphaInterval aInterval1, aInterval2, aInterval3;
	/**
	 * A six-float buffer shared by all three segments, holding both vertices when setNewPoints
	 * resets the geometry.
	 */
	private float[]points;
	
	/**
	 * Public constructor
	 */
	public SegmentsHandler(){
		float lineWidth;
		
		// line width depends on the screen density
		switch(DeviceConfiguration.densityDPI){
			case 120:
				lineWidth = 2f;
			break;
			
			case 160:
				lineWidth = 3f;
			break;
			
			case 240:
				lineWidth = 4f;
			break;
			
			default:
				lineWidth = 1f;	
		}
				
		// Initial geometry is 3 units along +x, -x and +y from the origin and is replaced by
		// setNewPoints before a segment is shown.
		sg1 = new Segment("segment1", new float[]{0f,0f,0f},new float[]{3f,0f,0f});
		sg1.setLineWidth(lineWidth);
		sg2 = new Segment("segment2", new float[]{0f,0f,0f},new float[]{-3f,0f,0f});
		sg2.setLineWidth(lineWidth);
		sg3 = new Segment("segment3", new float[]{0f,0f,0f},new float[]{0f,3f,0f});
		sg3.setLineWidth(lineWidth);
		
		bs1 = new BSegment(BoundingVolume.STATIC,"segment1",0f,0f,0f);
		bs2 = new BSegment(BoundingVolume.STATIC,"segment2",0f,0f,0f);
		bs3 = new BSegment(BoundingVolume.STATIC,"segment3",0f,0f,0f);
		gameOverLine = new BQuad(BoundingVolume.DYNAMIC, "gameOverLine", 7.0f, 1.5f);
		
		segmentNode1 = new Node("segmentsNode1");
		segmentNode1.setBound(bs1);
		segmentNode1.setGeom(sg1);
		segmentNode1.setFaceCulling(false);
		segmentNode1.setTrasparency(true, AlphaState.BLENDING);
		segmentNode1.setShadingModel(ShadeState.SHADE_SMOOTH);
		segmentNode1.setEdgeSmoothing(false, true);
		
		segmentNode2 = new Node("segmentsNode2");
		segmentNode2.setBound(bs2);
		segmentNode2.setGeom(sg2);
		segmentNode2.setFaceCulling(false);
		segmentNode2.setTrasparency(true, AlphaState.BLENDING);
		segmentNode2.setShadingModel(ShadeState.SHADE_SMOOTH);
		segmentNode2.setEdgeSmoothing(false, true);
		
		segmentNode3 = new Node("segmentsNode3");
		segmentNode3.setBound(bs3);
		segmentNode3.setGeom(sg3);
		segmentNode3.setFaceCulling(false);
		segmentNode3.setTrasparency(true, AlphaState.BLENDING);
		segmentNode3.setShadingModel(ShadeState.SHADE_SMOOTH);
		segmentNode3.setEdgeSmoothing(false, true);
		
		gameOverNode = new Node("segmentsNode4");
		gameOverNode.setBound(gameOverLine);
		gameOverNode.setFaceCulling(false);
		gameOverNode.setTrasparency(true, AlphaState.BLENDING);
		gameOverNode.setShadingModel(ShadeState.SHADE_SMOOTH);
		gameOverNode.setEdgeSmoothing(false, true);
		
		// Only the three segments start hidden; gameOverNode has no geometry and carries just its
		// bound.
		segmentNode1.hide();
		segmentNode2.hide();
		segmentNode3.hide();
		
		segmentState = NONE;
		points = new float[6];
	}
	
	/**
	 * Init method, adds the necessary intervals and sets up the gameloseline
	 */
	public void init(){
		SceneGraph.root.addChild(segmentNode1);
		SceneGraph.root.addChild(segmentNode2);
		SceneGraph.root.addChild(segmentNode3);
		SceneGraph.root.addChild(gameOverNode);
		
		sInterval1 = new SegmentInterval("sInterval1", 300);
		segmentNode1.setInterval(sInterval1);
		sInterval2 = new SegmentInterval("sInterval2", 300);
		segmentNode2.setInterval(sInterval2);
		sInterval3 = new SegmentInterval("sInterval3", 300);
		segmentNode3.setInterval(sInterval3);
		
		scInterval1 = new SegmentColorInterval("sInterval1", 700);
		segmentNode1.setInterval(scInterval1);
		scInterval2 = new SegmentColorInterval("sInterval2", 700);
		segmentNode2.setInterval(scInterval2);
		scInterval3 = new SegmentColorInterval("sInterval3", 700);
		segmentNode3.setInterval(scInterval3);
		
		aInterval1 = new AlphaInterval("aInterval1", AlphaInterval.TO_TRANSPARENT, 300);
		segmentNode1.setInterval(aInterval1);
		aInterval2 = new AlphaInterval("aInterval2", AlphaInterval.TO_TRANSPARENT, 300);
		segmentNode2.setInterval(aInterval2);
		aInterval3 = new AlphaInterval("aInterval3", AlphaInterval.TO_TRANSPARENT, 300);
		segmentNode3.setInterval(aInterval3);
		
		// Every init call resets the game-over bound to a dynamic bound at y = -11.7 and flags the
		// node for update.
		gameOverNode.clearTransformations();
		gameOverNode.setBoundType(gameOverLine, BoundingVolume.DYNAMIC);
		gameOverLine.setLocalTranslation(new float[]{0f, -11.7f, 0f});
		gameOverNode.setNodesToUpdate(true);
		
		animationState = 0;
	}
	
	/**
	 * Cleans the interval list, hides the nodes and clears the state of the segments
	 * @param all: if true, the node are detach from the scenegraph
	 */
	public void clear(boolean all){
		// With all false the nodes stay attached and are only hidden, which is how animate ends
		// its fade.
		if(all){
			segmentNode1.detachNode();
			segmentNode2.detachNode();
			segmentNode3.detachNode();
			gameOverNode.detachNode();
		}
		segmentNode1.hide();
		segmentNode2.hide();
		segmentNode3.hide();
		
		// All nine intervals are stopped, including the looping colour intervals, which would
		// otherwise keep running on hidden nodes.
		sInterval1.stop();
		sInterval2.stop();
		sInterval3.stop();
		scInterval1.stop();
		scInterval2.stop();
		scInterval3.stop();
		aInterval1.stop();
		aInterval2.stop();
		aInterval3.stop();
		
		
		segmentState = NONE;
		animationState = 0;
	}
	
	/**
	 * Animates the segments, except for the ones used for game lose boundaries.
	 * @return true if the animation is complete
	 */
	public boolean animate(){
		// The first call with the fade stopped starts all three fades and moves to state 1. Only
		// aInterval1 is checked, and all three fades share the 300 duration.
		if(aInterval1.getState() == Interval.STOP && animationState == 0){
			aInterval1.play();
			aInterval2.play();
			aInterval3.play();
			
			animationState = 1;
			return false; 
		}
		
		// A later call that finds the fade stopped clears the segments without detaching them and
		// returns true once; every other call returns false.
		if(animationState == 1 && aInterval1.getState() == Interval.STOP){
			clear(false);
			animationState = 0;
			return true; 
		}
		
		return false;
	}
	
	/**
	 * Resets the segment that contains the Point
	 * @param Point to search with
	 */
	public void resetByPoint(float[]point){
		// Points are compared with exact float equality, so only a point identical to an end point
		// passed to setNewPoints hides the segment.
		if(segmentNode1.isVisible()){
			float[]localPointA = bs1.getLocalTranslation();
			float[]localPointB = bs1.getPointB();
			if((localPointA[0] == point[0] && localPointA[1] == point[1] && localPointA[2] == point[2]) ||
				(localPointB[0] == point[0] && localPointB[1] == point[1] && localPointB[2] == point[2]))
				segmentNode1.hide();
		}
		
		if(segmentNode2.isVisible()){
			float[]localPointA = bs2.getLocalTranslation();
			float[]localPointB = bs2.getPointB();
			if((localPointA[0] == point[0] && localPointA[1] == point[1] && localPointA[2] == point[2]) ||
				(localPointB[0] == point[0] && localPointB[1] == point[1] && localPointB[2] == point[2]))
				segmentNode2.hide();
		}
		
		if(segmentNode3.isVisible()){
			float[]localPointA = bs3.getLocalTranslation();
			float[]localPointB = bs3.getPointB();
			if((localPointA[0] == point[0] && localPointA[1] == point[1] && localPointA[2] == point[2]) ||
				(localPointB[0] == point[0] && localPointB[1] == point[1] && localPointB[2] == point[2]))
				segmentNode3.hide();
		}
	}
	
	/**
	 * Sets the new segment vertex' data
	 * @param whichSegment: 1,2 or 3
	 * @param pA: Point A
	 * @param pB: Point B
	 * @param element: element to change the segments' color
	 */
	public void setNewPoints(int whichSegment, float[]pA, float[]pB, String element){
		Segment s = null;
		BSegment bs = null;
		Node n = null;
		
		// whichSegment must be 1, 2 or 3; any other value leaves bs and n null, and the call fails
		// at the bound update below.
		switch(whichSegment){
			case 1:
				s = sg1;
				bs = bs1;
				n = segmentNode1;
				// Both vertices are set to point A raised by 0.1 in z, so the segment starts with
				// zero length. For example, pA (2, 5, 0) gives two vertices at (2, 5, 0.1).
				points[0] = pA[0];
				points[1] = pA[1];
				points[2] = pA[2] + 0.1f;
				points[3] = pA[0];
				points[4] = pA[1];
				points[5] = pA[2] + 0.1f;
				s.setVertexData(points);
				// Both intervals are stopped before being reconfigured, so a segment reused
				// mid-animation restarts from its new points.
				sInterval1.stop();
				scInterval1.stop();
				sInterval1.setIntervalPointA(pA[0],pA[1],pA[2]);
				sInterval1.setIntervalPointB(pB[0], pB[1], pB[2]);
				sInterval1.play();
				
			
				// Colour A comes from the element name; an unmatched name keeps the previous
				// colour A, and a null element throws on equals.
				if(element.equals("fire"))
					scInterval1.setColorA(1f,0f,0f,1f);
				else if(element.equals("water"))
					scInterval1.setColorA(0f,0f,1f,1f);
				else if(element.equals("wind"))
					scInterval1.setColorA(0f,1f,0f,1f);
				else if(element.equals("earth"))
					scInterval1.setColorA(0.8f,0.4f,0.12f,1f);
				else if(element.equals("bolt"))
					scInterval1.setColorA(1f,0f,0.85f,1f);

				
				// Colour B is always white, and loop keeps the colour cycling until clear stops
				// it.
				scInterval1.setColorB(1f,1f,1f,1f);
				scInterval1.loop();
			break;
			
			case 2:
				s = sg2;
				bs = bs2;
				n = segmentNode2;
				points[0] = pA[0];
				points[1] = pA[1];
				points[2] = pA[2] + 0.1f;
				points[3] = pA[0];
				points[4] = pA[1];
				points[5] = pA[2] + 0.1f;
				s.setVertexData(points);
				sInterval2.stop();
				scInterval2.stop();
				sInterval2.setIntervalPointA(pA[0],pA[1],pA[2]);
				sInterval2.setIntervalPointB(pB[0], pB[1], pB[2]);
				sInterval2.play();
				
				if(element.equals("fire"))
					scInterval2.setColorA(1f,0f,0f,1f);
				else if(element.equals("water"))
					scInterval2.setColorA(0f,0f,1f,1f);
				else if(element.equals("wind"))
					scInterval2.setColorA(0f,1f,0f,1f);
				else if(element.equals("earth"))
					scInterval2.setColorA(0.8f,0.4f,0.12f,1f);
				else if(element.equals("bolt"))
					scInterval2.setColorA(1f,0f,0.85f,1f);
				
				scInterval2.setColorB(1f,1f,1f,1f);
				scInterval2.loop();
			break;
			
			case 3:
				s = sg3;
				bs = bs3;
				n = segmentNode3;
				points[0] = pA[0];
				points[1] = pA[1];
				points[2] = pA[2] + 0.1f;
				points[3] = pA[0];
				points[4] = pA[1];
				points[5] = pA[2] + 0.1f;
				s.setVertexData(points);
				sInterval3.stop();
				scInterval3.stop();
				sInterval3.setIntervalPointA(pA[0],pA[1],pA[2]);
				sInterval3.setIntervalPointB(pB[0], pB[1], pB[2]);
				sInterval3.play();
				
				if(element.equals("fire"))
					scInterval3.setColorA(1f,0f,0f,1f);
				else if(element.equals("water"))
					scInterval3.setColorA(0f,0f,1f,1f);
				else if(element.equals("wind"))
					scInterval3.setColorA(0f,1f,0f,1f);
				else if(element.equals("earth"))
					scInterval3.setColorA(0.8f,0.4f,0.12f,1f);
				else if(element.equals("bolt"))
					scInterval3.setColorA(1f,0f,0.85f,1f);
				
				scInterval3.setColorB(1f,1f,1f,1f);
				scInterval3.loop();
			break;
				
		}
			
		// The bound becomes dynamic only on first use, and its end points are pA and pB without
		// the 0.1 z offset given to the drawn vertices.
		if(bs.getType() == BoundingVolume.STATIC)
			n.setBoundType(bs, BoundingVolume.DYNAMIC);
		bs.setLocalTranslation(pA);
		bs.setPointB(pB);
		n.show();
		// The node is flagged for update after the bound changes so the new end points are picked
		// up.
		n.setNodesToUpdate(true);
	}
	
}
