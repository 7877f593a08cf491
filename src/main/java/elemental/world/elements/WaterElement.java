/*
 * Builds the water kind of Element on the given node, with the same steps as the other element
 * kinds. The node is named, tagged "water" and given a five-animation sprite from the water sheet,
 * starting on its still frame. It then gets a static bounding sphere and optional flattening, and
 * its shield animation is switched from the starting hp.
 */
package elemental.world.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Animation;

import elemental.loop.LITE.R;
import elemental.loop.LITE.SaveData;

public class WaterElement extends Element
{
	public WaterElement(Node pNode, int hp) 
	{
		super(pNode, hp);
		
		node.setName("WaterElementNode");
		node.setTag("type", "water");
		
		Animation[] lAnimation = new Animation[5];
		lAnimation[0] = new Animation("base1", R.drawable.water_anim_01, 512, 512, 128, 128, new int[]{0,1,2,6,10,9,8,4}, 10);
		lAnimation[1] = new Animation("base2", R.drawable.water_anim_01, 512, 512, 128, 128, new int[]{5}, 1);
		lAnimation[2] = new Animation("base3", R.drawable.water_anim_01, 512, 512, 128, 128, new int[]{5,12,13}, 10);
		lAnimation[3] = new Animation("base4", R.drawable.water_anim_01, 512, 512, 128, 128, new int[]{3,7,11}, 10);
		lAnimation[4] = new Animation("base5", R.drawable.water_anim_01, 512, 512, 128, 128, new int[]{14,15}, 1);
		
		sprite = new Sprite("water-sprite", lAnimation, 12, 1.0f);
		// base2 is the one-frame animation showing only cell 5, the centre of the 4 by 4 grid that
		// base1 circles around.
		sprite.selectAnimation("base2");
		node.setGeom(sprite);
			
		BSphere lBC = new BSphere(BoundingVolume.STATIC, "bs", 1.0f);
		node.setBound(lBC);
		
		if(!SaveData.bestGraphics)
		{
			node.flattenGeom();
		}
		
		// hp above 1 turns the shield on at creation.
		if(hp > 1) 
		{
			shieldAnim(true);
		}
		else
		{
			shieldAnim(false);
		}
	}
}
