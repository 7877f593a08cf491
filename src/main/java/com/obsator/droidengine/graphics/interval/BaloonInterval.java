package com.obsator.droidengine.graphics.interval;

/**
 * This class is a Interval that does balloon like effects, it changes the size of the node.
 * This interval reacts to Node's scale.
 */
public class BaloonInterval extends Interval {

    private static final long serialVersionUID = 1L;

    private float maxScale;
    private float bounce;
    /**
     * The rest scale. It is 1,1,1 until play() or loop() from STOP copies the node's own scale.
     */
    private float[] originalScale;
    private boolean xAxis, yAxis, zAxis;

    /**
     * This is the default constructor for baloon interval.
     * @param name Name for the interval.
     * @param maxScale The maximum scale that the end results are being scaled by, if the axis given
     * as parameter are set, this value will be applied to them.
     * @param bounce Amount of bounce there is going to be in the effect, this value can
     * pretty much be any value.
     * @param x if true then will apply scaling to x axis.
     * @param y if true then will apply scaling to y axis.
     * @param z if true then will apply scaling to z axis.
     * @param duration This value is the duration which the interval will take to complete its effects.
     */
    public BaloonInterval(String name, float maxScale, float bounce, boolean x, boolean y, boolean z, int duration) {
        super(name,duration);

        this.maxScale = maxScale;
        this.bounce = bounce;
        this.originalScale = new float[] {1.0f,1.0f,1.0f};
        xAxis = x;
        yAxis = y;
        zAxis = z;
    }

    /**
     * Override of the method from Interval class. This updates the Interval
     */
    @Override
    public void updateInterval() {
        if(freeze)
            return;

        if(state == PLAY) {
            if(!timer.updateTimer()) {
                float fades = timer.getCurrentTime() / timer.getTimeToLive();
                // cos(x + 3π/2) equals sin(x), damped by maxScale·(1−fades) so the swing ends at
                // 0. Example: bounce 1 and maxScale 0.5 at fades 0.5 give 1 × 0.25 = 0.25.
                float y = (float) (Math.cos((float) (fades * Math.PI) * bounce + (((float)Math.PI * 3.0f) / 2.0f)) * (maxScale * (1.0f - fades)));
                // The absolute value means the node only grows above its rest scale and never
                // shrinks below it.
                if(y<0.0f)
                    y = -y;
                // Each animated axis grows from its own rest scale.
                float x = y + originalScale[0], z = y + originalScale[2];
                y = y + originalScale[1];

                // Choosing no axis behaves the same as choosing all three.
                if((xAxis && yAxis && zAxis) || (!xAxis && !yAxis && !zAxis))
                    node.setScale(true,x,y,z);
                else if(xAxis && yAxis)
                    node.setScale(true, x, y, originalScale[2]);
                else if(xAxis && zAxis)
                    node.setScale(true, x, originalScale[1], z);
                else if(yAxis && zAxis)
                    node.setScale(true, originalScale[0], y, z);
                else if(xAxis)
                    node.setScale(true, x, originalScale[1], originalScale[2]);
                else if(yAxis)
                    node.setScale(true, originalScale[0], y, originalScale[2]);
                else if(zAxis)
                    node.setScale(true, originalScale[0], originalScale[1], z);
            } else {
                // At the end the node is put back to exactly its rest scale.
                node.setScale(true, originalScale[0], originalScale[1], originalScale[2]);
                stop();
            }
        } else if(state == LOOP) {
            if(!timer.updateTimer()) {
                float fades = timer.getCurrentTime() / timer.getTimeToLive();
                float y = (float) (Math.cos((float) (fades * Math.PI) * bounce + (((float)Math.PI * 3.0f) / 2.0f)) * (maxScale * (1.0f - fades)));
                if(y<0.0f)
                    y = -y;
                // Each animated axis grows from its own rest scale.
                float x = y + originalScale[0], z = y + originalScale[2];
                y = y + originalScale[1];

                if((xAxis && yAxis && zAxis) || (!xAxis && !yAxis && !zAxis))
                    node.setScale(true,x,y,z);
                else if(xAxis && yAxis)
                    node.setScale(true, x, y, originalScale[2]);
                else if(xAxis && zAxis)
                    node.setScale(true, x, originalScale[1], z);
                else if(yAxis && zAxis)
                    node.setScale(true, originalScale[0], y, z);
                else if(xAxis)
                    node.setScale(true, x, originalScale[1], originalScale[2]);
                else if(yAxis)
                    node.setScale(true, originalScale[0], y, originalScale[2]);
                else if(zAxis)
                    node.setScale(true, originalScale[0], originalScale[1], z);
            } else {
                // Each loop pass ends back at the rest scale before the next one begins.
                node.setScale(true, originalScale[0], originalScale[1], originalScale[2]);
                loopCount++;
                if(loopCount >= loopMax && loopMax > 0) {
                    stop();
                }
            }
        }
    }

    /**
     * This method switches the intervals state to PLAY and resets
     * all variables that are necessary for the interval to work.
     */	
    @Override	    
    public void play() {
        if(state == PLAY)
            return;
        // The rest scale is taken only when starting afresh: a paused or looping effect keeps it.
        if(state == STOP) {
            float scales[] = node.getSelfScale();
            originalScale[0] = scales[0];
            originalScale[1] = scales[1];
            originalScale[2] = scales[2];
        }
        super.play();
    }

    /**
     * This method switches the intervals state to LOOP, taking the node's scale as the rest
     * scale when the interval starts afresh.
     */
    @Override
    public void loop() {
        // The same rule as play(): the rest scale is captured only from STOP.
        if(state == STOP)
            System.arraycopy(node.getSelfScale(), 0, originalScale, 0, 3);
        super.loop();
    }
    
	/**
     * This method releases all of the objects resources.
     */
    @Override
    public void cleanup(){
        super.cleanup();
        // The timer and rest scale are gone after this, so the interval must not be played or
        // updated again.
        originalScale = null;
    }
}
