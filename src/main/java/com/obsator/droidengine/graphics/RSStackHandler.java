package com.obsator.droidengine.graphics;

import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.renderstate.TextureState;

import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

/**
 * Static class to mantain RenderState arrays in the order they were pushed and revert them back to their
 * original states in reverse order when they are being popped.
 * 
 */
public final class RSStackHandler{

	/**The Stack that keeps all RenderState arrays to be reverted to their original states in reverse*/
	private static Stack<RenderState[]> stack;
	
	/**Flags which slots have already been reverted during a pop*/
	private static boolean[] reverseOk;
	
	/**
	 * Sets up the RenderState stack.
	 */
	public static final void init(){
		
		//allocate memory for storing states
		stack = new Stack<RenderState[]>();
		
		// One slot for each RenderState index, 0 to 10; pushed arrays must have at least 11
		// entries or popState reads past their end.
		reverseOk = new boolean[11];
		
		int c = 0;
		for(c = 0; c < reverseOk.length; ++c){
			reverseOk[c] = false;
		}
	}
	
	/**
	 * Inserts the specified RenderState array to the stack.
	 * @param states - The RenderState array to be pushed into the Stack.
	 */
	public static final void pushState(RenderState[] states){
		
		//push the new state into the stack
		stack.push(states);
	}
	
	/**
	 * Reverts all RenderStates of the top RenderState array to their original states in reverse.
	 * @param gl - The GL10 object of the current context.
	 */
	public static final void popState(GL10 gl){
		int i;
		
		//reset the list of slots already reverted
        for(i = 0; i < reverseOk.length; ++i) reverseOk[i] = false;
        
        // Popping an empty stack throws, so every pop must follow a push.
        final RenderState[] states = stack.pop();
        
        // Walks from the newest remaining array downwards, so each slot is restored from the
        // closest earlier state.
        for(i = stack.size() - 1; i >= 0; --i){
        	int c = 0;
        	int count = 0;
        	
        	//check if there is any pending reverse state in the stack to be reversed
        	for(c = 0; c < states.length; ++c){
        		// Stops as soon as any slot still needs a revert; when none do, the walk ends
        		// early.
        		if(states[c] != null && !reverseOk[c]){
        			count++;
        			break;
        		}
        	}
        	
        	//do we have any reverse state?
        	if(count == 0) return;
        	//if we reached here, then we still have some RenderStates to reverse...
        	//get the stack at the position i
        	final RenderState[] snapState = stack.get(i);
        	
        	//a slot is only reverted when the RenderState found in stack differs from the popped one
        	
            //slot 0
            if(states[0] != null && snapState[0] != null && !reverseOk[0]){
            	// Only a state different from the popped one is reapplied; equal states are left
            	// as they are.
            	if(!states[0].equals(snapState[0])){
            		//the states need to be reversed...
                    reverseState(gl, snapState[0]);
            	}
                // The slot is marked done even when no revert was needed, so deeper arrays never
                // override it.
                reverseOk[0] = true;
            }
            //slot 1
            if(states[1] != null && snapState[1] != null && !reverseOk[1]){
            	if(!states[1].equals(snapState[1])){
                    reverseState(gl, snapState[1]);
            	}
                reverseOk[1] = true;
            }
            //slot 2
            if(states[2] != null && snapState[2] != null && !reverseOk[2]){
            	if(!states[2].equals(snapState[2])){
                    reverseState(gl, snapState[2]);
            	}
                reverseOk[2] = true;
            }
            //slot 3
            if(states[3] != null && snapState[3] != null && !reverseOk[3]){
            	if(!states[3].equals(snapState[3])){
                    reverseState(gl, snapState[3]);
            	}
                reverseOk[3] = true;
            }
            //slot 4
            if(states[4] != null && snapState[4] != null && !reverseOk[4]){
            	if(!states[4].equals(snapState[4])){
                    reverseState(gl, snapState[4]);
            	}
                reverseOk[4] = true;
            }
            //slot 5
            if(states[5] != null && snapState[5] != null && !reverseOk[5]){
            	if(!states[5].equals(snapState[5])){
                    reverseState(gl, snapState[5]);
            	}
                reverseOk[5] = true;
            }
            //slot 6
            if(states[6] != null && snapState[6] != null && !reverseOk[6]){
            	if(!states[6].equals(snapState[6])){
                    reverseState(gl, snapState[6]);
            	}
                reverseOk[6] = true;
            }
            //slot 7
            if(states[7] != null && snapState[7] != null && !reverseOk[7]){
            	if(!states[7].equals(snapState[7])){
                    reverseState(gl, snapState[7]);
            	}
                reverseOk[7] = true;
            }
            //slot 8
            if(states[8] != null && snapState[8] != null && !reverseOk[8]){
            	if(!states[8].equals(snapState[8])){
                    reverseState(gl, snapState[8]);
            	}
                reverseOk[8] = true;
            }
            //slot 9
            if(states[9] != null && snapState[9] != null && !reverseOk[9]){
            	if(!states[9].equals(snapState[9])){
                    reverseState(gl, snapState[9]);
            	}
                reverseOk[9] = true;
            }
            //slot 10
            if(states[10] != null && snapState[10] != null && !reverseOk[10]){
            	if(!states[10].equals(snapState[10])){
                    reverseState(gl, snapState[10]);
            	}
                reverseOk[10] = true;
            }
        }
	}
	
	/**
	 * Reverts the specified RenderState to another RenderState.
	 * @param gl - The GL10 object of the current context.
	 * @param state - the original RenderState to be reverted.
	 */
	private final static void reverseState(GL10 gl, RenderState state){
		
		//check if we are using Texture RenderState in order to know what to pass
    	if(state instanceof TextureState){
    		//Texture, inform we are reverting the states
    		((TextureState)state).applyRenderState(gl, true);
    	}
    	else{
            //other RenderState
    		state.applyRenderState(gl);
    	}
	}
	
	/**
	 * Clears any state in the stack and makes it ready to be used again.
	 */
	public static final void clearStack(){
		
		//clear the current stack
		stack.clear();
		
		//reset the list of states that must be reverted
		int c = 0;
		// Clearing keeps the same stack and array, so init is not needed again afterwards.
		for(c = 0; c < reverseOk.length; ++c) reverseOk[c] = false;
	}
}
