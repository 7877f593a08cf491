/*
 * Runs play inside a level: it sets the starting score for the current level, builds the scene
 * through its parallax, elements and action handlers, and checks every frame whether the
 * cumulative score has reached that level's threshold. level, totalScore and the shield values are
 * static, so they outlive any instance, and clear resets only the shield. init reads level, so
 * level should be assigned before init is called. After that, update runs each frame, and when a
 * threshold is crossed it raises level, sets the next generator level and starts a scenery
 * transition. updateTransition advances only scenery and elements.
 */
package elemental.world;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;

public class StageHandler {
    private ParallaxHandler parallaxHandler;
    private ElementsHandler elementsHandler;
    /**
     * Built around the same elementsHandler instance, so actions and element updates work on one
     * shared set of elements.
     */
    private ActionHandler actionHandler;
    /**
     * When false, update calls adjustCamera every frame until all four camera markers are in view;
     * the constructor and clear set it to true.
     */
    private boolean cameraOk;
    
    /**
     * Current level; the switches below handle 1 to 50 in init and 1 to 49 in update, and any
     * other value matches no case.
     */
    public static int level;
    /**
     * Cumulative score across all levels, compared against the LEVEL_N_MAXSCORE thresholds rather
     * than reset per level.
     */
    public static int totalScore;
    public static boolean shieldEnabled;
    /**
     * Six when init is called with the shield on, zero otherwise.
     */
    public static int shieldLife;
    
    public static final int LEVEL_GALAXY_MAXSCORE =  -1;
    /**
     * Each constant is the cumulative score at which that level ends. Level 2 runs from 2000 to
     * 4100, a span of 2100 points, and the span widens level by level up to 10000 points between
     * levels 48 and 49.
     */
    public static final int LEVEL_1_MAXSCORE  =    2000;
    public static final int LEVEL_2_MAXSCORE  =    4100;
    public static final int LEVEL_3_MAXSCORE  =    6300;
    public static final int LEVEL_4_MAXSCORE  =    8600;
    public static final int LEVEL_5_MAXSCORE  =   11000;
    public static final int LEVEL_6_MAXSCORE  =   13500;
    public static final int LEVEL_7_MAXSCORE  =   16100;
    public static final int LEVEL_8_MAXSCORE  =   19200;
    public static final int LEVEL_9_MAXSCORE  =   22400;
    public static final int LEVEL_10_MAXSCORE  =   25700;
    public static final int LEVEL_11_MAXSCORE  =   29100;
    public static final int LEVEL_12_MAXSCORE  =   32600;
    public static final int LEVEL_13_MAXSCORE  =   36200;
    public static final int LEVEL_14_MAXSCORE  =   40200;
    public static final int LEVEL_15_MAXSCORE  =   44400;
    public static final int LEVEL_16_MAXSCORE  =   48800;
    public static final int LEVEL_17_MAXSCORE  =   53400;
    public static final int LEVEL_18_MAXSCORE  =   58200;
    public static final int LEVEL_19_MAXSCORE  =   63200;
    public static final int LEVEL_20_MAXSCORE  =   69200;
    public static final int LEVEL_21_MAXSCORE  =   75200;
    public static final int LEVEL_22_MAXSCORE  =   81200;
    public static final int LEVEL_23_MAXSCORE  =   87700;
    public static final int LEVEL_24_MAXSCORE  =   94200;
    public static final int LEVEL_25_MAXSCORE  =  100700;
    public static final int LEVEL_26_MAXSCORE  =  107200;
    public static final int LEVEL_27_MAXSCORE  =  114200;
    public static final int LEVEL_28_MAXSCORE  =  121200;
    public static final int LEVEL_29_MAXSCORE  =  128200;
    public static final int LEVEL_30_MAXSCORE  =  135200;
    public static final int LEVEL_31_MAXSCORE  =  142200;
	public static final int LEVEL_32_MAXSCORE  =  149700;
	public static final int LEVEL_33_MAXSCORE  =  157200;
	public static final int LEVEL_34_MAXSCORE  =  164700;
	public static final int LEVEL_35_MAXSCORE  =  172200;
	public static final int LEVEL_36_MAXSCORE  =  179700;
	public static final int LEVEL_37_MAXSCORE  =  187700;
	public static final int LEVEL_38_MAXSCORE  =  195700;
	public static final int LEVEL_39_MAXSCORE  =  203700;
	public static final int LEVEL_40_MAXSCORE  =  211700;
	public static final int LEVEL_41_MAXSCORE  =  219700;
	public static final int LEVEL_42_MAXSCORE  =  228700;
	public static final int LEVEL_43_MAXSCORE  =  237700;
	public static final int LEVEL_44_MAXSCORE  =  246700;
	public static final int LEVEL_45_MAXSCORE  =  255700;
	public static final int LEVEL_46_MAXSCORE  =  264700;
	public static final int LEVEL_47_MAXSCORE  =  274200;
	public static final int LEVEL_48_MAXSCORE  =  283700;
	public static final int LEVEL_49_MAXSCORE  =  293700;
    
    public static final int ELEMENT_SCORE = 15;
    public static final int CHAIN_SCORE = 100;
    
    /**
     * Resets the static shield state on construction; level and totalScore keep whatever values
     * they already hold.
     */
    public StageHandler() {
        cameraOk = true;
        shieldEnabled = false;
        shieldLife = 0;
        
    	parallaxHandler = new ParallaxHandler();
    	elementsHandler = new ElementsHandler();
    	actionHandler = new ActionHandler(elementsHandler);
    }
    
    /**
     * Prepares a fresh level: shield state first, then the starting score for the current level,
     * then an emptied scene graph that the three handlers fill in parallax, elements, action
     * order.
     */
    public void init(boolean shield) {
    	if (shield) {
	        shieldEnabled = true;
	        shieldLife = 6;
    	} else {
	        shieldEnabled = false;
	        shieldLife = 0;
    	}
    	
    	// The starting score is the previous level's threshold, so starting at level N begins
    	// exactly where level N-1 ended; for example, level 3 starts with 4100. Level 1 starts at
    	// 0, and a level outside 1 to 50 leaves totalScore unchanged.
    	switch (level) {
	    	case 1:
	    		totalScore = 0;
	    	break;
	    	
	    	case 2:
	    		totalScore = LEVEL_1_MAXSCORE;
	    	break;
	    	
	    	case 3:
	    		totalScore = LEVEL_2_MAXSCORE;
	    	break;
	    	
	    	case 4:
	    		totalScore = LEVEL_3_MAXSCORE;
	    	break;
	    	
	    	case 5:
	    		totalScore = LEVEL_4_MAXSCORE;
	    	break;
	    	
	    	case 6:
	    		totalScore = LEVEL_5_MAXSCORE;
	    	break;
	    	
	    	case 7:
	    		totalScore = LEVEL_6_MAXSCORE;
	    	break;
	    	
	    	case 8:
	    		totalScore = LEVEL_7_MAXSCORE;
	    	break;
	    	
	    	case 9:
	    		totalScore = LEVEL_8_MAXSCORE;
	    	break;
	    	
	    	case 10:
	    		totalScore = LEVEL_9_MAXSCORE;
	    	break;
	    	
	        case 11:
	          totalScore = LEVEL_10_MAXSCORE;
	        break;

	        case 12:
	          totalScore = LEVEL_11_MAXSCORE;
	        break;

	        case 13:
	          totalScore = LEVEL_12_MAXSCORE;
	        break;

	        case 14:
	          totalScore = LEVEL_13_MAXSCORE;
	        break;

	        case 15:
	          totalScore = LEVEL_14_MAXSCORE;
	        break;

	        case 16:
	          totalScore = LEVEL_15_MAXSCORE;
	        break;

	        case 17:
	          totalScore = LEVEL_16_MAXSCORE;
	        break;

	        case 18:
	          totalScore = LEVEL_17_MAXSCORE;
	        break;

	        case 19:
	          totalScore = LEVEL_18_MAXSCORE;
	        break;

	        case 20:
	          totalScore = LEVEL_19_MAXSCORE;
	        break;

	        case 21:
	          totalScore = LEVEL_20_MAXSCORE;
	        break;

	        case 22:
	          totalScore = LEVEL_21_MAXSCORE;
	        break;

	        case 23:
	          totalScore = LEVEL_22_MAXSCORE;
	        break;

	        case 24:
	          totalScore = LEVEL_23_MAXSCORE;
	        break;

	        case 25:
	          totalScore = LEVEL_24_MAXSCORE;
	        break;

	        case 26:
	          totalScore = LEVEL_25_MAXSCORE;
	        break;

	        case 27:
	          totalScore = LEVEL_26_MAXSCORE;
	        break;

	        case 28:
	        	totalScore = LEVEL_27_MAXSCORE;
	        break;
	        
	        case 29:
	        	totalScore = LEVEL_28_MAXSCORE;
	        break;
	         
	        case 30:
	        	totalScore = LEVEL_29_MAXSCORE;
	        break;
	        
	        case 31:
	        	totalScore = LEVEL_30_MAXSCORE;
	        break;
	        
	        case 32:
	        	totalScore = LEVEL_31_MAXSCORE;
	        break;
	        
	        case 33:
	        	totalScore = LEVEL_32_MAXSCORE;
	        break;
	        
	        case 34:
	        	totalScore = LEVEL_33_MAXSCORE;
	        break;
	        
	        case 35:
	        	totalScore = LEVEL_34_MAXSCORE;
	        break;
	        
	        case 36:
	        	totalScore = LEVEL_35_MAXSCORE;
	        break;
	        
	        case 37:
	        	totalScore = LEVEL_36_MAXSCORE;
	        break;
	        
	        case 38:
	        	totalScore = LEVEL_37_MAXSCORE;
	        break;
	        
	        case 39:
	        	totalScore = LEVEL_38_MAXSCORE;
	        break;
	        
	        case 40:
	        	totalScore = LEVEL_39_MAXSCORE;
	        break;
	        
	        case 41:
	        	totalScore = LEVEL_40_MAXSCORE;
	        break;
	        
	        case 42:
	        	totalScore = LEVEL_41_MAXSCORE;
	        break;
	        
	        case 43:
	        	totalScore = LEVEL_42_MAXSCORE;
	        break;
	        
	        case 44:
	        	totalScore = LEVEL_43_MAXSCORE;
	        break;
	        
	        case 45:
	        	totalScore = LEVEL_44_MAXSCORE;
	        break;
	        
	        case 46:
	        	totalScore = LEVEL_45_MAXSCORE;
	        break;
	        
	        case 47:
	        	totalScore = LEVEL_46_MAXSCORE;
	        break;
	        
	        case 48:
	        	totalScore = LEVEL_47_MAXSCORE;
	        break;
	        
	        case 49:
	        	totalScore = LEVEL_48_MAXSCORE;
	        break;
	        
	        case 50:
	        	// Level 50 starts at the last threshold, 293700; update has no case for 50, so
	        	// this level never ends by score.
	        	totalScore = LEVEL_49_MAXSCORE;
	        break;
    	}
    	
        // Uses the same clear flags as clear, and sets depth testing and face culling on the root
        // before any handler adds nodes.
        SceneGraph.clearSceneGraph(false, false, true, true);
    	SceneGraph.root.setDepthTest(true);
        SceneGraph.root.setFaceCulling(true);
        
        parallaxHandler.init();
        // Only the elements handler receives the level number; the other two initialise without
        // it.
        elementsHandler.init(level);
        actionHandler.init();
    }
    
    /**
     * Called once per frame. It fixes the camera if needed, tests the current level's threshold
     * and then updates the handlers, passing a different elements flag on a level-up frame.
     */
    public void update(float deltaTime) {
    	boolean levelUp = false;
    	
        // cameraOk only becomes false inside adjustCamera, so this runs on frames after a call
        // that found a marker out of view.
        if (!cameraOk) {
            adjustCamera();
        }
        
    	 // Only the current level's case is tested, so one update raises the level at most once;
    	 // if the score jumps past two thresholds, the next update catches the second. For
    	 // example, at level 3 with totalScore 6300, setGeneratorLevel(1, 1, 2) runs and level
    	 // becomes 4.
    	 switch (level) {
	     	case 1: if (totalScore >= LEVEL_1_MAXSCORE) {
	     		elementsHandler.eg.setGeneratorLevel(1, 1, 1);
	     		levelUp = true;
	     	} break;
	     	
	     	// Levels 1 and 2 apply the same generator settings. Several later ranges repeat their
	     	// values too (23 to 25, 26 to 28, 29 to 31, 32 to 34, 35 to 37, 38 to 42, 43 to 47, 48
	     	// to 49), so crossing those thresholds changes the level and starts a transition but
	     	// leaves the generator values as they were.
	     	case 2: if (totalScore >= LEVEL_2_MAXSCORE) {
	     		elementsHandler.eg.setGeneratorLevel(1, 1, 1);
	            levelUp = true;
	     	} break;
	     	
	     	case 3: if (totalScore >= LEVEL_3_MAXSCORE) {
	         	elementsHandler.eg.setGeneratorLevel(1, 1, 2);
	             levelUp = true;
	     	} break;
	     	
	     	case 4: if (totalScore >= LEVEL_4_MAXSCORE) {
	         	elementsHandler.eg.setGeneratorLevel(2, 1, 2);
	             levelUp = true;
	     	} break;
	     	
	     	case 5: if (totalScore >= LEVEL_5_MAXSCORE) {
	         	elementsHandler.eg.setGeneratorLevel(2, 2, 2);
	             levelUp = true;
	     	} break;
	     	
	     	case 6: if (totalScore >= LEVEL_6_MAXSCORE) {
	         	elementsHandler.eg.setGeneratorLevel(2, 2, 3);
	           levelUp = true;
	         } break;
	         
	         case 7: if (totalScore >= LEVEL_7_MAXSCORE) {
	         	elementsHandler.eg.setGeneratorLevel(2, 3, 3);
	           levelUp = true;
	         } break;
	         
	         case 8: if (totalScore >= LEVEL_8_MAXSCORE) {
	         	elementsHandler.eg.setGeneratorLevel(3, 3, 3);
	            levelUp = true;
	         } break;
	         
	         case 9: if (totalScore >= LEVEL_9_MAXSCORE) {
	         	elementsHandler.eg.setGeneratorLevel(4, 3, 4);
	            levelUp = true;
	         } break;
	         
	         case 10: if (totalScore >= LEVEL_10_MAXSCORE) {
	        	 elementsHandler.eg.setGeneratorLevel(4, 4, 4);
	             levelUp = true;
	         } break;
	         
	         case 11: if (totalScore >= LEVEL_11_MAXSCORE) {
	        	 // Level 11 raises the three values from (4, 4, 4) to (5, 5, 6), the largest
	        	 // single step in this table.
	        	 elementsHandler.eg.setGeneratorLevel(5, 5, 6);
	            levelUp = true;
	         } break;
	         
	         case 12: if (totalScore >= LEVEL_12_MAXSCORE) {
	        	 elementsHandler.eg.setGeneratorLevel(5, 6, 6);
	          	levelUp = true;
	         } break;

	         case 13: if (totalScore >= LEVEL_13_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(6, 6, 6);
	           levelUp = true;
	         } break;

	         case 14: if (totalScore >= LEVEL_14_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(6, 6, 7);
	           levelUp = true;
	         } break;

	         case 15: if (totalScore >= LEVEL_15_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(6, 7, 7);
	           levelUp = true;
	         } break;

	         case 16: if (totalScore >= LEVEL_16_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(7, 7, 7);
	           levelUp = true;
	         } break;

	         case 17: if (totalScore >= LEVEL_17_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(7, 7, 8);
	           levelUp = true;
	         } break;

	         case 18: if (totalScore >= LEVEL_18_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(7, 8, 8);
	           levelUp = true;
	         } break;

	         case 19: if (totalScore >= LEVEL_19_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(8, 8, 8);
	           levelUp = true;
	         } break;

	         case 20: if (totalScore >= LEVEL_20_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(8, 8, 9);
	           levelUp = true;
	         } break;

	         case 21: if (totalScore >= LEVEL_21_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(8, 9, 9);
	           levelUp = true;
	         } break;

	         case 22: if (totalScore >= LEVEL_22_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(9, 9, 9);
	           levelUp = true;
	         } break;

	         case 23: if (totalScore >= LEVEL_23_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(9, 9, 10);
	           levelUp = true;
	         } break;

	         case 24: if (totalScore >= LEVEL_24_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(9, 9, 10);
	           levelUp = true;
	         } break;

	         case 25: if (totalScore >= LEVEL_25_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(9, 9, 10);
	           levelUp = true;
	         } break;

	         case 26: if (totalScore >= LEVEL_26_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(9, 10, 10);
	           levelUp = true;
	         } break;

	         case 27: if (totalScore >= LEVEL_27_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(9, 10, 10);
	           levelUp = true;
	         } break;

	         case 28: if (totalScore >= LEVEL_28_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(9, 10, 10);
	           levelUp = true;
	         } break;

	         case 29: if (totalScore >= LEVEL_29_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(10, 10, 10);
	           levelUp = true;
	         } break;

	         case 30: if (totalScore >= LEVEL_30_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(10, 10, 10);
	           levelUp = true;
	         } break;

	         case 31: if (totalScore >= LEVEL_31_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(10, 10, 10);
	           levelUp = true;
	         } break;

	         case 32: if (totalScore >= LEVEL_32_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(10, 10, 11);
	           levelUp = true;
	         } break;

	         case 33: if (totalScore >= LEVEL_33_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(10, 10, 11);
	           levelUp = true;
	         } break;

	         case 34: if (totalScore >= LEVEL_34_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(10, 10, 11);
	           levelUp = true;
	         } break;

	         case 35: if (totalScore >= LEVEL_35_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(10, 11, 11);
	           levelUp = true;
	         } break;

	         case 36: if (totalScore >= LEVEL_36_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(10, 11, 11);
	           levelUp = true;
	         } break;

	         case 37: if (totalScore >= LEVEL_37_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(10, 11, 11);
	           levelUp = true;
	         } break;

	         case 38: if (totalScore >= LEVEL_38_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 11, 11);
	           levelUp = true;
	         } break;

	         case 39: if (totalScore >= LEVEL_39_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 11, 11);
	           levelUp = true;
	         } break;

	         case 40: if (totalScore >= LEVEL_40_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 11, 11);
	           levelUp = true;
	         } break;

	         case 41: if (totalScore >= LEVEL_41_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 11, 11);
	           levelUp = true;
	         } break;

	         case 42: if (totalScore >= LEVEL_42_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 11, 11);
	           levelUp = true;
	         } break;

	         case 43: if (totalScore >= LEVEL_43_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 11, 12);
	           levelUp = true;
	         } break;

	         case 44: if (totalScore >= LEVEL_44_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 11, 12);
	           levelUp = true;
	         } break;

	         case 45: if (totalScore >= LEVEL_45_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 11, 12);
	           levelUp = true;
	         } break;

	         case 46: if (totalScore >= LEVEL_46_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 11, 12);
	           levelUp = true;
	         } break;

	         case 47: if (totalScore >= LEVEL_47_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 11, 12);
	           levelUp = true;
	         } break;

	         case 48: if (totalScore >= LEVEL_48_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 12, 12);
	           levelUp = true;
	         } break;

	         case 49: if (totalScore >= LEVEL_49_MAXSCORE) {
	           elementsHandler.eg.setGeneratorLevel(11, 12, 12);
	           levelUp = true;
	         } break;
    	 }
    	 
         // The level is raised before the transition and the broadcast, so StageHandler.level
         // already holds the new value when "level_up" listeners run.
         if (levelUp) {
            level++;
            
            // Set directly on the generator object; the settings passed in the switch above apply
            // from this point.
            elementsHandler.eg.createLines = true;
            
            parallaxHandler.startTransition();
            // Passes false here, while clear passes true.
            actionHandler.clear(false);
            elementsHandler.cleanupElementsOnScreen();
            
            Camera.pause();
            // The message carries no bundle; listeners must read the new level from the static
            // field.
            Messenger.send("level_up", null);
            
            // The handlers still update on the level-up frame, but elementsHandler.update receives
            // false here instead of the true used on a normal frame.
            actionHandler.update();
            parallaxHandler.update();
            elementsHandler.update(deltaTime, false);
         }
         else {
            actionHandler.update();
            parallaxHandler.update();
            elementsHandler.update(deltaTime, true);
         }
    }
    
    /**
     * Advances only parallax and elements, with zero elapsed time and the same false flag as the
     * level-up frame. actionHandler is not updated and no score is checked, so the level cannot
     * change through this path.
     */
    public void updateTransition() {
    	parallaxHandler.update();
    	elementsHandler.update(0.0f, false);
    }
    
    /**
     * Resets the camera flag and shield, clears actions, parallax and elements, then clears the
     * scene graph with the same flags as init. level and totalScore are left as they are, so a
     * later init reuses them.
     */
    public void clear() {
    	cameraOk = true;
        shieldEnabled = false;
        shieldLife = 0;
        
        actionHandler.clear(true);
        parallaxHandler.clear();
        elementsHandler.clear();
        
    	SceneGraph.clearSceneGraph(false, false, true, true);
    }
    
    /**
     * Passes the visibility flag straight to the elements handler.
     */
    public void showElements(boolean value) {
    	elementsHandler.show(value);
    }
    
    /**
     * Assumes the view is correct, then moves the camera out by 0.05 for each of the four tagged
     * marker nodes that is not in view and marks the camera as not yet correct; with all four
     * outside, one call moves it out by 0.2. The four tags must exist in the scene graph, because
     * the lookups are used without a null check.
     */
    private final void adjustCamera() {
        cameraOk = true;
        
        Node camTop = SceneGraph.findNodeByTag("cam_top");
        Node camBottom = SceneGraph.findNodeByTag("cam_bottom");
        Node camRight = SceneGraph.findNodeByTag("cam_right");
        Node camLeft = SceneGraph.findNodeByTag("cam_left");
        
        if (!camTop.isInView()) {
            Camera.moveOut(0.05f);
            cameraOk = false;
        }        
        
        if (!camBottom.isInView()) {
            Camera.moveOut(0.05f);
            cameraOk = false;
        }        
        
        if (!camRight.isInView()) {
            Camera.moveOut(0.05f);
            cameraOk = false;
        }        
        
        if (!camLeft.isInView()) {
            Camera.moveOut(0.05f);
            cameraOk = false;
        }
    }
}
