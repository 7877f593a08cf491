/*
 * Keeps a textured background node centred on the camera and swaps its texture behind a fading
 * overlay node that is its child. The state field steps update() through three transition phases
 * and back. startTransition fades the background out and the overlay in. Once both fades stop,
 * changeBackground installs a random texture and a timer holds the overlay. The fades then reverse
 * and the handler returns to following the camera. init must run after construction because it
 * creates the fade intervals that startTransition and update poll, and clear deletes the
 * background texture and detaches the node.
 */
package elemental.world;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.Texture;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Timer;
import com.obsator.droidengine.utility.TimerManager;

import elemental.loop.LITE.R;
import elemental.loop.LITE.SaveData;

import java.util.Random;

/**
 * Manages the parallax effect, changing the texture and play the transition when needed
 *
 */
public class ParallaxHandler {
    /**
     * IN_UPDATE is the resting state in which update only follows the camera; the other three
     * values are visited in the order 0, 1, 2 and then back to 3.
     */
    public static final int IN_UPDATE = 3;
    public static final int IN_TRANSITION_START = 0;
    public static final int IN_TRANSITION_WAIT = 1;
    public static final int IN_TRANSITION_END = 2;
    
    /**
     * transitionNode is added as a child of backgroundNode, so detaching the background in clear
     * also takes the overlay out of the scene.
     */
    private Node backgroundNode, transitionNode;
    private int state;
    /**
     * Created with a 1500 period and reset on each startTransition, it sets how long
     * IN_TRANSITION_WAIT holds the overlay.
     */
    private Timer t;
    
    /**
     * These are built in init rather than the constructor, so update and startTransition depend on
     * init having run first.
     */
    private AlphaInterval backgroundFadeOut, backgroundFadeIn, transitionFadeOut, transitionFadeIn;
    
    private Random rand;

    /**
     * Public constructor
     */
    public ParallaxHandler(){
        state = IN_UPDATE;
        rand = new Random();
        t = TimerManager.createTimer("timer1", 1500L);
        
        backgroundNode = new Node("Background");
        backgroundNode.setColor(1f,1f,1f,1f);
        // The background starts opaque with texture replace; startTransition switches it to
        // blending and modulate so its alpha fade shows, and update restores this pair when the
        // fade-in ends.
        backgroundNode.setTrasparency(false, false);
        backgroundNode.setDepthTest(false);
        backgroundNode.setTextureEnvMode(TextureState.ENV_REPLACE);
        transitionNode = new Node("space-transition", new Parallax("outer-space", R.drawable.galaxy,1)); 
        // The overlay starts with alpha 0 and hidden, so it only appears when startTransition
        // shows it and fades it in.
        transitionNode.setColor(1f,1f,1f,0f);
        transitionNode.setTrasparency(true, AlphaState.BLENDING);
        transitionNode.setTextureEnvMode(TextureState.ENV_MODULATE);
        backgroundNode.addChild(transitionNode);
        transitionNode.hide();
    }
    
    /**
     * Sets the Parallax textures
     */
    public void init(){
        backgroundFadeOut = new AlphaInterval("alpha-1",AlphaInterval.TO_TRANSPARENT,1000);
        backgroundFadeIn = new AlphaInterval("alpha-2",AlphaInterval.TO_SOLID,1000);
        transitionFadeOut = new AlphaInterval("alpha-3",AlphaInterval.TO_TRANSPARENT,1000);
        transitionFadeIn = new AlphaInterval("alpha-4",AlphaInterval.TO_SOLID,1000);
        
        SceneGraph.root.addChild(backgroundNode);
        
        backgroundNode.setInterval(backgroundFadeOut);
        backgroundNode.setInterval(backgroundFadeIn);
        transitionNode.setInterval(transitionFadeOut);
        transitionNode.setInterval(transitionFadeIn);

        // If the galaxy texture is not yet on the overlay it is set with filtering chosen by
        // SaveData.bestGraphics, bilinear or point. Otherwise only the wrap and filter settings of
        // the existing texture are changed.
        if(transitionNode.getTexture(R.drawable.galaxy) == null)
        	if(SaveData.bestGraphics) transitionNode.setTexture(R.drawable.galaxy,TextureState.MAP_TO_QUAD,TextureState.WR_CLAMP,TextureState.WR_CLAMP,TextureState.FT_BILINEAR,TextureState.FT_BILINEAR,TextureState.ENV_MODULATE);
        	else transitionNode.setTexture(R.drawable.galaxy,TextureState.MAP_TO_QUAD,TextureState.WR_CLAMP,TextureState.WR_CLAMP,TextureState.FT_POINT,TextureState.FT_POINT,TextureState.ENV_MODULATE);
        else
        if(SaveData.bestGraphics) transitionNode.changeTextureProperties(R.drawable.galaxy, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
        else transitionNode.changeTextureProperties(R.drawable.galaxy, TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_POINT, TextureState.FT_POINT);
        // The constructor gives the background no geometry, so the first background texture comes
        // from changeBackground at the end of this opening transition.
        startTransition();
    }
    
    /**
     * Updates the parallax
     */
    public void update(){
        float[] pos;
        
        // While resting, both nodes are moved to the camera's x and y each frame so the background
        // stays fixed on screen.
        if(state == IN_UPDATE){
            pos = Camera.getPosition();
            backgroundNode.setPosition(true, pos[0] , pos[1] ,0f);
            transitionNode.setPosition(true, pos[0] , pos[1] ,0f);
            // Background rotation runs only from level 50 with best graphics, which is also the
            // range in which changeBackground always picks the galaxy texture.
            if(StageHandler.level >= 50 && SaveData.bestGraphics)
            	backgroundNode.updateTextureRotation(0f, 0f, -0.3f);
        }else if(state == IN_TRANSITION_START){
            // Both fades must report STOP before the texture is swapped, so the change happens
            // while the background is fully faded out behind the solid overlay.
            if(backgroundFadeOut.getState() == Interval.STOP && transitionFadeIn.getState() == Interval.STOP){
                state = IN_TRANSITION_WAIT;
                changeBackground();
                // changeBackground replaces the texture render state, so modulate mode is set
                // again for the coming fade-in.
                backgroundNode.setTextureEnvMode(TextureState.ENV_MODULATE);
            }else{
                // The overlay texture keeps rotating in every transition phase until its own end
                // condition is met.
                transitionNode.updateTextureRotation(0f, 0f, -0.3f);
            }
        }else if(state == IN_TRANSITION_WAIT){
            // The hold ends once updateTimer returns true; both reverse fades then start on the
            // same frame.
            if(t.updateTimer()){
                state = IN_TRANSITION_END;
                backgroundFadeIn.play();
                transitionFadeOut.play();
            } else{
                transitionNode.updateTextureRotation(0f, 0f, -0.3f);
            }
            
        }else if(state == IN_TRANSITION_END){
            // Only when both reverse fades have stopped is the background made opaque again and
            // the overlay hidden.
            if(backgroundFadeIn.getState() == Interval.STOP && transitionFadeOut.getState() == Interval.STOP){
                state = IN_UPDATE;
                backgroundNode.setTrasparency(false, false);
                backgroundNode.setTextureEnvMode(TextureState.ENV_REPLACE);
                transitionNode.hide();
            } else{
                transitionNode.updateTextureRotation(0f, 0f, -0.3f);
            }
        }
    }
    
    public void clear(){
    	// The render state at index 6 is read as a TextureState; its active texture is deleted
    	// before the geometry and that state are cleared.
    	TextureState ts =  ((TextureState)backgroundNode.getRenderState(6));
    	
    	if(ts !=  null){
			Texture texture = ts.getActiveTexture();

			if(texture != null){
				TextureManager.deleteTexture(texture);
			}			
    	}
    	
        backgroundNode.clearGeom();
        backgroundNode.clearRenderState(6);
        backgroundNode.clearTransformations();
        transitionNode.clearTransformations();
        transitionNode.hide();
        backgroundNode.detachNode();
    }
    
    public void startTransition(){
        state = IN_TRANSITION_START;
        t.reset();
        // Blending and modulate must be on before backgroundFadeOut plays, or the alpha change
        // would not be visible on the opaque, replace-mode node.
        backgroundNode.setTrasparency(true, AlphaState.BLENDING);
        backgroundNode.setTextureEnvMode(TextureState.ENV_MODULATE);
        // The overlay must be visible before these two fades start, otherwise the fade plays on a hidden
        // node and nothing is seen.
        transitionNode.show();
        backgroundFadeOut.play();
        transitionFadeIn.play();
    }
    
    public void changeBackground(){
    	// Releases the current background texture first, so each swap frees the previous one
    	// before a new Parallax is set.
    	TextureState ts =  ((TextureState)backgroundNode.getRenderState(6));
    	
    	if(ts !=  null){
			Texture texture = ts.getActiveTexture();

			if(texture != null){
				TextureManager.deleteTexture(texture);
			}			
    	}
    	
        backgroundNode.clearGeom();
        backgroundNode.clearRenderState(6);
        
        // nextInt(5) yields 0 to 4. Below level 50 each value picks one elemental texture, so 2
        // gives the rock background. From level 50 on, every value falls to the last branch and
        // the galaxy texture is used.
        int nextInt = rand.nextInt(5);
        if(nextInt == 0 && StageHandler.level < 50)
            backgroundNode.setGeom(new Parallax("parallax-1", R.drawable.em_background_fire_01,1));
        else if(nextInt == 1 && StageHandler.level < 50)
            backgroundNode.setGeom(new Parallax("parallax-2", R.drawable.em_background_water_01,1));
        else if(nextInt == 2 && StageHandler.level < 50)
            backgroundNode.setGeom(new Parallax("parallax-3", R.drawable.em_background_rock_01,1));
        else if(nextInt == 3 && StageHandler.level < 50)
            backgroundNode.setGeom(new Parallax("parallax-4", R.drawable.em_background_wind_01,1));
        else if(nextInt == 4 && StageHandler.level < 50)
            backgroundNode.setGeom(new Parallax("parallax-5", R.drawable.em_background_lightening_01,1));
        else   
            backgroundNode.setGeom(new Parallax("parallax-6", R.drawable.galaxy,1));
        
        // This assumes the new Parallax geometry left a TextureState with an active texture at
        // index 6, whose name is used to apply the wrap and filter settings.
        TextureState texture = ((TextureState)backgroundNode.getRenderState(6));
        if(SaveData.bestGraphics) backgroundNode.changeTextureProperties(texture.getActiveTexture().getName(), TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_BILINEAR, TextureState.FT_BILINEAR);
        else backgroundNode.changeTextureProperties(texture.getActiveTexture().getName(), TextureState.WR_CLAMP, TextureState.WR_CLAMP, TextureState.FT_POINT, TextureState.FT_POINT);
    }
        

}
