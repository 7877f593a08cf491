/*
 * Builds the wind kind of Element on the given node. It names and tags the node "wind" and
 * attaches a sprite whose five animations all come from the wind sheet. It then adds a static
 * bounding sphere, flattens the node unless best graphics is on, and sets the shield animation
 * from hp.
 */
package elemental.world.elements;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.utility.Animation;

import elemental.loop.LITE.R;
import elemental.loop.LITE.SaveData;

public class WindElement extends Element
{
	public WindElement(Node pNode, int hp)
	{
		super(pNode, hp);
		
		node.setName("WindElementNode");
		node.setTag("type", "wind");
		
		Animation[] lAnimation = new Animation[5];
		lAnimation[0] = new Animation("base1", R.drawable.wind_anim_01, 512, 512, 128, 128, new int[]{0,1,2,6,10,9,8,4}, 10);
		lAnimation[1] = new Animation("base2", R.drawable.wind_anim_01, 512, 512, 128, 128, new int[]{5}, 1);
		lAnimation[2] = new Animation("base3", R.drawable.wind_anim_01, 512, 512, 128, 128, new int[]{5,12,13}, 10);
		lAnimation[3] = new Animation("base4", R.drawable.wind_anim_01, 512, 512, 128, 128, new int[]{3,7,11}, 10);
		// On the 4 by 4 grid, base5 alternates cells 14 and 15, base4 runs down column 3 (cells 3,
		// 7, 11) and base3 steps from centre cell 5 to cells 12 and 13.
		lAnimation[4] = new Animation("base5", R.drawable.wind_anim_01, 512, 512, 128, 128, new int[]{14,15}, 1);
		
		sprite = new Sprite("wind-sprite", lAnimation, 12, 1.0f);
		sprite.selectAnimation("base2");
		node.setGeom(sprite);
			
		BSphere lBC = new BSphere(BoundingVolume.STATIC, "bs", 1.0f);
		node.setBound(lBC);
		
		if(!SaveData.bestGraphics)
		{
			// Flattening runs only when the saved bestGraphics setting is off, and after the
			// sprite and bound are already attached to the node.
			node.flattenGeom();
		}
		
		// hp 2 and up starts shielded; lower hp starts without the shield.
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
