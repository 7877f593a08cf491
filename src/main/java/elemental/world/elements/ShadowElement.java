/*
 * Builds the shadow kind of Element on the given node. After the base constructor takes the node
 * and hp, the node is named and tagged "shadow" and gets a sprite of five animations cut from one
 * texture sheet. It is then given a static bounding sphere, flattened when best graphics is off,
 * and has its shield animation set from hp.
 */
package elemental.world.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Animation;

import elemental.loop.LITE.R;
import elemental.loop.LITE.SaveData;

public class ShadowElement extends Element
{
	public ShadowElement(Node pNode, int hp) 
	{
		super(pNode, hp);
		
		node.setName("ShadowElementNode");
		node.setTag("type", "shadow");
		
		Animation[] lAnimation = new Animation[5];
		// The 512 by 512 sheet cut into 128 by 128 frames gives a 4 by 4 grid numbered 0 to 15, so
		// 0,1,2,6,10,9,8,4 walks the ring of cells around cell 5.
		lAnimation[0] = new Animation("base1", R.drawable.shadow_anim_01, 512, 512, 128, 128, new int[]{0,1,2,6,10,9,8,4}, 10);
		lAnimation[1] = new Animation("base2", R.drawable.shadow_anim_01, 512, 512, 128, 128, new int[]{5}, 1);
		lAnimation[2] = new Animation("base3", R.drawable.shadow_anim_01, 512, 512, 128, 128, new int[]{5,12,13}, 10);
		lAnimation[3] = new Animation("base4", R.drawable.shadow_anim_01, 512, 512, 128, 128, new int[]{3,7,11}, 10);
		lAnimation[4] = new Animation("base5", R.drawable.shadow_anim_01, 512, 512, 128, 128, new int[]{14,15}, 1);
		
		sprite = new Sprite("shadow-sprite", lAnimation, 12, 1.0f);
		sprite.selectAnimation("base2");
		node.setGeom(sprite);
			
		BSphere lBC = new BSphere(BoundingVolume.STATIC, "bs", 1.0f);
		node.setBound(lBC);
		
		if(!SaveData.bestGraphics)
		{
			node.flattenGeom();
		}
		
		// hp above 1 starts with the shield animation on; 0, 1 and negatives start with it off.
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
