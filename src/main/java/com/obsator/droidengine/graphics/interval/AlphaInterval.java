package com.obsator.droidengine.graphics.interval;

import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.renderstate.ColorState;

/**
 * This class is a sub-interval which animates a nodes alpha value.
 * A alpha interval can fade to completely transparent, or fade to completely solid color.
 * If the node has no <i>ColorState</i>, one is added for it.
 */
public class AlphaInterval extends Interval {

    private static final long serialVersionUID = 1L;
    public static final int TO_SOLID = 0;
    public static final int TO_TRANSPARENT = 1;

    /**
     * alphaValue is the alpha when the current fade started. alphaDiff is how far alpha must move
     * to reach 1 for TO_SOLID, or 0 for TO_TRANSPARENT.
     */
    private float alphaDiff;
    private float alphaValue;
    private ColorState color;
    private int mode;
    /** The mode given to the constructor; a loop toggles mode, a fresh play or loop starts from this. */
    private int startMode;

    /**
     * This is the default constructor for alpha interval.
     * @param name The name to use for the alpha interval.
     * @param mode The fade mode this can be TO_SOLID or TO_TRANSPARENT.
     * @param duration The duration for the interval which it should take to fade the alpha.
     */
    public AlphaInterval(String name, int mode, int duration) {
        super(name, duration);

        color = null;
        alphaDiff = 0.0f;
        alphaValue = 0.0f;

        // Any unknown mode falls back to TO_SOLID.
        if (mode == TO_TRANSPARENT || mode == TO_SOLID)
            this.mode = mode;
        else
            this.mode = TO_SOLID;
        startMode = this.mode;
    }

    /**
     * This method is required by the interval manager, this method updates the interval
     * changing the necessary values for a succesful animation.
     */
    @Override
    public void updateInterval() {
        if(freeze)
            return;

        if(state == PLAY) {
            if(!timer.updateTimer()) {
                // fades is the elapsed fraction, from 0 to 1. Example: TO_SOLID from alpha 0.2
                // gives diff 0.8, so half way alpha is 0.2 + 0.4 = 0.6.
                float fades = timer.getCurrentTime() / timer.getTimeToLive();
                // The RGB values are kept; only alpha is written.
                float color[] = this.color.getColor();
                if(mode == TO_SOLID) {
                    this.color.setColor(color[0], color[1], color[2], alphaValue + (alphaDiff * fades));
                } else {
                    this.color.setColor(color[0], color[1], color[2], alphaValue + (-alphaDiff * fades));

                }
            } else {
                // When the timer ends, alpha snaps to exactly 1 or 0, so the last frame never
                // leaves it short.
                float color[] = this.color.getColor();
                if(mode == TO_SOLID) {
                    this.color.setColor(color[0], color[1], color[2], 1.0f);
                } else {
                    this.color.setColor(color[0], color[1], color[2], 0.0f);
                }
                stop();
            }
        } else if(state == LOOP) {
            if(!timer.updateTimer()) {
                float fades = timer.getCurrentTime() / timer.getTimeToLive();
                float color[] = this.color.getColor();
                if(mode == TO_SOLID) {
                    this.color.setColor(color[0], color[1], color[2], alphaValue + (alphaDiff * fades));
                } else {
                    this.color.setColor(color[0], color[1], color[2], alphaValue + (-alphaDiff * fades));
                }
            } else {
                float color[] = this.color.getColor();
                // Each loop pass flips direction and uses the full 0 to 1 range. Only the first
                // pass may start from a partial alpha.
                if(mode == TO_SOLID) {
                    mode = TO_TRANSPARENT;
                    this.color.setColor(color[0], color[1], color[2], 1.0f);
                    alphaValue = 1.0f;
                    alphaDiff = 1.0f;
                } else {
                    mode = TO_SOLID;
                    this.color.setColor(color[0], color[1], color[2], 0.0f);
                    alphaValue = 0.0f;
                    alphaDiff = 1.0f - alphaValue;
                }
                // A loopMax of 0 means the interval loops without end.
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
        // A paused fade resumes where it was, with its start alpha and difference.
        if(state == PAUSE) {
            super.play();
            return;
        }
        // A fresh start restores the constructor mode, since an earlier loop may have flipped it.
        mode = startMode;
        super.play();
        // Render state slot 0 is taken to be the ColorState. If it is absent, the node is given
        // white and the state is read again.
        color = (ColorState)node.getRenderState(0);

        if(color == null)
        {
            node.setColor(ColorState.COLOR_WHITE);
            color = (ColorState)node.getRenderState(0);
        }

        float colors[] = color.getColor();
        alphaValue = colors[3];

        if(mode == TO_SOLID) {
            alphaDiff = 1.0f - colors[3];
        } else {
            alphaDiff = colors[3];
        }
    }

    /**
     * This method switches the intervals state to LOOP and resets
     * all variables that are necessary for the interval to work.
     */
    @Override
    public void loop() {
        if(state == LOOP)
            return;
        if(state == PAUSE) {
            super.loop();
            return;
        }
        mode = startMode;
        super.loop();

        color = (ColorState)node.getRenderState(0);

        if(color == null)
        {
            node.setColor(ColorState.COLOR_WHITE);
            color = (ColorState)node.getRenderState(0);
        }

        float colors[] = color.getColor();

        alphaValue = colors[3];

        if(mode == TO_SOLID) {
            alphaDiff = 1.0f - colors[3];
        } else {
            alphaDiff = colors[3];
        }
    }

    /**
     * This method is used to bind this interval to a node, since
     * this interval is node specific the first thing that this
     * method does is to check if the given node has <i>ColorState </i> if it doesn't
     * one is added for the node, this method resets all of the values necessary for
     * the interval to become useful.
     * @param node The new node to which this interval should be bound to.
     * @note Overrides setNode() in Interval class.
     */
    @Override
    public void setNode(Node node) {
        super.setNode(node);
        // node must be non-null here. The start alpha and difference are recomputed from the new
        // node's colour.
        color = (ColorState)this.node.getRenderState(0);

        if(color == null)
        {
            this.node.setColor(ColorState.COLOR_WHITE);
            color = (ColorState)this.node.getRenderState(0);
        }

        float colors[] = color.getColor();

        alphaValue = colors[3];

        if(mode == TO_SOLID) {
            alphaDiff = 1.0f - colors[3];
        } else {
            alphaDiff = colors[3];
        }
    }

    /**
     * This method releases all of the objects resources.
     */
    @Override
    public void cleanup() {
        super.cleanup();
        color = null;
    }
}
