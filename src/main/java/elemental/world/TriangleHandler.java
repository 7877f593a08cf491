package elemental.world;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.bounding.BTriangle;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Triangle;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Vector3D;

import elemental.loop.LITE.R;

/**
 * Draws the highlight for a selected triple of points on a single shared node, fading it in and
 * then out, and tests whether three points form a real triangle.
 */
public class TriangleHandler
{
	protected Node triangleNode;
	private Triangle triangleGeom;
	protected BTriangle triangleBound;
	/**
	 * Flat vertex buffer of three xyz points: p0 in 0..2, p1 in 3..5, p2 in 6..8.
	 */
	private float[] points = new float[9];
	private Vector3D ab = new Vector3D(0);
	private Vector3D bc = new Vector3D(0);
	
	private AlphaInterval toSolidInterval;
	protected AlphaInterval toTransparentInterval;
	
	//triangle states
	protected int triangleState;
	/**
	 * Pair codes name the points holding the minimum and maximum coordinate, min first; P1P0 means
	 * p1 is lowest and p0 highest.
	 */
	public final static int P0P1 = 0;
	public final static int P0P2 = 1;
	public final static int P1P0 = 2;
	public final static int P2P0 = 3;
	public final static int P1P2 = 4;
	public final static int P2P1 = 5;
	public final static int NONE = 8;
	public final static int SELECTED = 9;
	public final static int DESTROY = 10;
	
	private int animation;
	
	public final static float EPSILON = 0.000001f;
	
	
	public TriangleHandler()
	{		
		triangleNode = new Node("triangleNode");
		triangleNode.setTrasparency(true,AlphaState.BLENDING);
		triangleGeom = new Triangle("triangleGeom");				
		// Placeholder unit triangle until setNewPoints supplies real points; the node stays hidden
		// until then.
		triangleGeom.setVertexData(new float[] { -1, -1, 0, 1, -1, 0, 0, 1, 0 });						
		//triangolo unitario
		triangleBound = new BTriangle(BoundingVolume.STATIC, "triangleBound",
			new float[] { -1, -1, 0 }, new float[] { 1, -1, 0 }, new float[] { 0, 1, 0 });
		triangleState = NONE;
		
		triangleNode.setGeom(triangleGeom);
		triangleNode.setBound(triangleBound);
		triangleNode.setFaceCulling(false);
		triangleNode.setTrasparency(true,AlphaState.BLENDING);
		triangleNode.setTextureEnvMode(TextureState.ENV_MODULATE);
		// Hidden until a selection exists, so nothing is drawn before the first setNewPoints.
		triangleNode.hide();
			
	}
		
	/**
	 * aggiungo alla scenegraph il triangleNode e assegno una texture.
	 */
	public void init()
	{			
		SceneGraph.root.addChild(triangleNode);	
		// Runs after the node is in the scene graph; the texture is applied to the attached node.
		triangleNode.setTexture(R.drawable.fx_triangle_01,TextureState.MAP_TO_TRIANGLE,TextureState.ENV_BLEND);
		
		// Two alpha intervals on one node: a 200 fade to solid then a 500 fade to transparent;
		// animate() chains them.
		toSolidInterval = new AlphaInterval("aInterval1", AlphaInterval.TO_SOLID, 200);
		triangleNode.setInterval(toSolidInterval);
		toTransparentInterval = new AlphaInterval("aInterval2", AlphaInterval.TO_TRANSPARENT, 500);
		triangleNode.setInterval(toTransparentInterval);		
		// Resets the animate() phase so a fresh cycle starts with the solid fade.
		animation = 0;
	}
		
	/**
	 * Setta i valori dei punti P0,P1, e P2 cosi come il colore relativo.
	 * @param p0 il primo punto del triangolo
	 * @param p1 il secondo punto del triangolo
	 * @param p2 il terzo punto del triangolo
	 * @param type il tipo che va ad influenzare il colore usato
	 */
	public void setNewPoints(float[] p0, float[] p1, float[] p2, String type)
	{								
		// Bound type is switched whenever the bound reports type 1 before showing the node.
		if(triangleBound.getType()==BoundingVolume.STATIC)
			triangleNode.setBoundType(triangleBound,BoundingVolume.DYNAMIC);
		triangleNode.show();			
		
		
		//aggiorno i valori del triangolo
		points[0] = p0[0];
		// Each vertex is raised 0.1 in z, e.g. p0 = (2, 3, 0) becomes (2, 3, 0.1), so the triangle
		// sits just above the surface it covers.
		points[1] = p0[1];
		//alzo leggermente il triangolo
		points[2] = p0[2] + 0.1f;		
		points[3] = p1[0];
		points[4] = p1[1];
		points[5] = p1[2] + 0.1f;		
		points[6] = p2[0];
		points[7] = p2[1];
		points[8] = p2[2] + 0.1f;				
		triangleGeom.setVertexData(points);
		// The bound gets the unraised points, so picking uses the original z.
		triangleBound.setP0P1P2(p0, p1, p2);
		
		triangleState = SELECTED;
		
		// An unknown type leaves the previous colour in place.
		if (type.equals("fire"))						
			triangleNode.setColor(1,0,0,0);									
			
		else if (type.equals("water"))						
			triangleNode.setColor(0,0,1,0);										
		
		else if (type.equals("wind"))						
			triangleNode.setColor(0,1,0,0);				
		
		else if (type.equals("earth"))						
			triangleNode.setColor(0.8f,0.4f,0.12f,0);
		
		else if (type.equals("bolt"))						
			triangleNode.setColor(1,0,0.85f,0);
													
		animation = 0; 
		
		// Both fades are stopped first so a reselection during a running cycle restarts cleanly
		// from the solid fade.
		toSolidInterval.stop();
		toTransparentInterval.stop();
		
		toSolidInterval.play();
		
		triangleNode.setNodesToUpdate(true);
	}
	
	public void clear(boolean detach)
	{
		if(detach)
			triangleNode.detachNode();
		// Detaching is optional; without it the node stays in the scene graph hidden and can be
		// reused by setNewPoints.
		triangleState = NONE;
		triangleNode.hide();
		toSolidInterval.stop();
		toTransparentInterval.stop();
		animation = 0;
	}
		
	/**
	 * gestisce le animazioni del triangolo
	 * @return true se è finito il ciclo di animazione
	 */
	public boolean animate()
	{
		//prima il triangolo diventa opaco, poi torna trasparente
		if (toSolidInterval.getState() == Interval.STOP && animation == 0)
		{			
			// Phase 0 waits for the solid fade to reach state 3, then starts the transparent fade;
			// phase 1 waits for that one to finish.
			toTransparentInterval.play();
			animation = 1;
			return false;
		}
		if(animation == 1 && toTransparentInterval.getState() == Interval.STOP)
		{
			animation = 0;
			return true;
		}		
		return false;		
	}
	
	/**
	 * controlla se il triangolo è un triangolo o tre punti messi in linea
	 * @param triangleType riceve il tipo di triangolo nella prima cella
	 * @param p0 punto del triangolo
	 * @param p1 punto del triangolo
	 * @param p2 punto del triangolo
	 * @return true se il triangolo è valido
	 */
	public boolean triangleCheck(int[] triangleType, float[] p0, float[] p1, float[] p2)
	{
		// p0, p1, p2 are reassigned locally below; the caller's arrays are never reordered, only
		// triangleType[0] is written.
		float[] temp = null;
		boolean valid = true;
				
		//stessa coordinata X
		if (p0[0] == p1[0] && p1[0] == p2[0])
		{					
			// All three x equal means the points lie on a vertical line; the code still records
			// which points are the y extremes.
			float min = Math.min(Math.min(p0[1],p1[1]),p2[1]);
			float max = Math.max(Math.max(p0[1],p1[1]),p2[1]);
			
			if (min == p0[1] && max == p1[1])
			{
				triangleType[0] = TriangleHandler.P0P1;						
			}
			else if (min == p1[1] && max == p2[1])
			{
				triangleType[0] = TriangleHandler.P1P2;			
			}
			else if (min == p1[1] && max == p0[1])
			{
				triangleType[0] = TriangleHandler.P1P0;			
			}
			else if (min == p2[1] && max == p0[1])
			{
				triangleType[0] = TriangleHandler.P2P0;
			}
			else if (min == p2[1] && max == p1[1])
			{
				triangleType[0] = TriangleHandler.P2P1;			
			}
			else if (min == p0[1] && max == p2[1])
			{
				triangleType[0] = TriangleHandler.P0P2;			
			}			
									
			//scarto i triangoli su una linea retta
			return false;
		}
		//stessa coordinata Y
		if (p0[1] == p1[1] && p1[1] == p2[1])
		{
			float min = Math.min(Math.min(p0[0],p1[0]),p2[0]);
			float max = Math.max(Math.max(p0[0],p1[0]),p2[0]);
			
			if (min == p0[0] && max == p1[0])
			{
				triangleType[0] = TriangleHandler.P0P1;			
			}
			else if (min == p1[0] && max == p2[0])
			{
				triangleType[0] = TriangleHandler.P1P2;													
			}
			else if (min == p1[0] && max == p0[0])
			{
				triangleType[0] = TriangleHandler.P1P0;			
			}
			else if (min == p2[0] && max == p0[0])
			{
				triangleType[0] = TriangleHandler.P2P0;			
			}
			else if (min == p2[0] && max == p1[0])
			{
				triangleType[0] = TriangleHandler.P2P1;			
			}
			else if (min == p0[0] && max == p2[0])
			{
				triangleType[0] = TriangleHandler.P0P2;		
			}
			//scarto i triangoli su una linea retta
			return false;
		}
		
		// General case: points are renamed so that p2 holds the highest x and p0 the lowest, ready
		// for the direction test.
		float min = Math.min(Math.min(p0[0],p1[0]),p2[0]);
		float max = Math.max(Math.max(p0[0],p1[0]),p2[0]);
		
		if (min == p0[0] && max == p1[0])
		{
			triangleType[0] = TriangleHandler.P0P1;
			temp = p1;
			p1 = p0;
			p0 = p2;
			p2 = temp;
		}
		else if (min == p1[0] && max == p2[0])
		{
			triangleType[0] = TriangleHandler.P1P2;	
			
		}
		else if (min == p1[0] && max == p0[0])
		{
			triangleType[0] = TriangleHandler.P1P0;	
			temp = p2;
			p2 = p0;
			p0 = temp;
		}
		else if (min == p2[0] && max == p0[0])
		{
			triangleType[0] = TriangleHandler.P2P0;	
			temp = p2;
			p2 = p0;
			p0 = p1;
			p1 = temp;
		}
		else if (min == p2[0] && max == p1[0])
		{
			triangleType[0] = TriangleHandler.P2P1;	
			temp = p2;
			p2 = p1;
			p1 = temp;
		}
		else if (min == p0[0] && max == p2[0])
		{
			triangleType[0] = TriangleHandler.P0P2;	
			temp = p1;
			p1 = p0;
			p0 = temp;
		}
		else
		{
			// Reached only when no pair matched; the null points then throw a NullPointerException
			// in setXYZ.
			p0 = null;
			p1 = null;
			p2 = null;
		}
		//controllo se i lati del triangolo hanno la stessa direzione
		
		ab.setXYZ(p0[0]-p1[0], p0[1]-p1[1], p0[2]-p1[2]);
		// ab runs from p1 to p0 and bc from p0 to p2.
		bc.setXYZ(p2[0]-p0[0], p2[1]-p0[1], p2[2]-p0[2]);
		
		ab.normalize();
		bc.normalize();
			
		float x = ab.getXYZ()[0];
		float y = ab.getXYZ()[1];
		float z = ab.getXYZ()[2];
		float a = bc.getXYZ()[0];
		float b = bc.getXYZ()[1];
		float c = bc.getXYZ()[2];
		
		// Equal unit directions within EPSILON mean the edges point the same way, so the points
		// are collinear and the check fails. Opposite directions are not caught here.
		if (Math.abs(a - x) < EPSILON && 
			Math.abs(b - y) < EPSILON && 
			Math.abs(c - z) < EPSILON)
		{
			valid = false;			
		}
				
		return valid;
	}
}
