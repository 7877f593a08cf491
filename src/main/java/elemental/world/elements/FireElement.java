/*
 * Makes the fire kind of Element. The base constructor places its effect node under "fire_fx" with
 * a red tint. This constructor then names and tags the node and attaches a sprite with five named
 * animations and a unit sphere bound.
 */
package elemental.world.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Animation;

import elemental.loop.LITE.R;
import elemental.loop.LITE.SaveData;

public class FireElement extends Element
{	
	public FireElement(Node node,int hp)
	{		
		super(node,hp);
		
		this.node.setName("FireElementNode");
		this.node.setTag("type", "fire");
						
		Animation []a1 = {
		
		new Animation("base1",R.drawable.fire_anim_01,512,512,128,128,new int[] { 0,1,2,6,10,9,8,4 },10),
		new Animation("base2",R.drawable.fire_anim_01,512,512,128,128,new int[] { 5 },1),
		new Animation("base3",R.drawable.fire_anim_01,512,512,128,128,new int[] { 5,12,13 },10),
		new Animation("base4",R.drawable.fire_anim_01,512,512,128,128,new int[] { 3,7,11},10),
		new Animation("base5",R.drawable.fire_anim_01,512,512,128,128,new int[] { 14,15},1)
		
		};		
		
		sprite = new Sprite("fire-sprite",a1,12,1f);	
		sprite.selectAnimation("base2");
		
		this.node.setGeom(sprite);
						
		BSphere s = new BSphere(BoundingVolume.STATIC,"bs",1.0f);
	
		this.node.setBound(s);		
			
		// Without bestGraphics the geometry is flattened. In that mode pickingAnim also skips
		// pickInterval and tags the node "picked" instead.
		if(!SaveData.bestGraphics)		
			this.node.flattenGeom();
		
		// hp 1 means no shield: the sprite shows base2 with ENV_REPLACE.
		if(hp > 1)
			shieldAnim(true);
		else
			shieldAnim(false);
	}
}
