/*
 * Builds the bolt kind of Element. The base constructor adds its effect node under "bolt_fx". This
 * constructor then tags the node "bolt", gives it a sprite and a bounding sphere, and sets the
 * shield look from hp.
 */
package elemental.world.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Animation;

import elemental.loop.LITE.R;
import elemental.loop.LITE.SaveData;

public class BoltElement extends Element
{	
	public BoltElement(Node node,int hp)
	{			
		super(node,hp);
		
		this.node.setName("BoltElementNode");
		this.node.setTag("type", "bolt");
				
		// Element looks these up by name: base1 to base3 in eyesPointingAnim, base4 in selectAnim
		// and base5 in shieldAnim.
		Animation []a1 = {
		
		new Animation("base1",R.drawable.bolt_anim_01,512,512,128,128,new int[] { 0,1,2,6,10,9,8,4 },10),
		new Animation("base2",R.drawable.bolt_anim_01,512,512,128,128,new int[] { 5 },1),
		new Animation("base3",R.drawable.bolt_anim_01,512,512,128,128,new int[] { 5,12,13 },10),
		new Animation("base4",R.drawable.bolt_anim_01,512,512,128,128,new int[] { 3,7,11},10),
		new Animation("base5",R.drawable.bolt_anim_01,512,512,128,128,new int[] { 14,15},1)
		
		};		
		
		sprite = new Sprite("bolt-sprite",a1,12,1.0f);	
		sprite.selectAnimation("base2");
		
		this.node.setGeom(sprite);
						
		BSphere s = new BSphere(BoundingVolume.STATIC,"bs",1.0f);
	
		this.node.setBound(s);		
		
		if(!SaveData.bestGraphics)
			this.node.flattenGeom();
				
		// This needs the sprite set above, since shieldAnim selects animations on it.
		if(hp > 1)
			shieldAnim(true);
		else
			shieldAnim(false);
	
	}
}
