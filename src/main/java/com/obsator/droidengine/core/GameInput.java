package com.obsator.droidengine.core;

import java.io.Serializable;

/**
 * Una entrada del jugador, enviada por el InputTask en la lista "input" del mensaje "Game-Inputs".
 */
public final class GameInput implements Serializable {
    /**
     * Serializable so that a list of inputs can go into a Bundle through putSerializable.
     */
    private static final long serialVersionUID = 1L;

    public static final int SOURCE_TOUCH = 1;
    public static final int STATE_PRESS = 2, STATE_RELEASE = 3, STATE_MOVE = 4;

    private final int source;
    private final int state;
    private final float x;
    private final float y;

    /**
     * Built only within the core package; the fields are final, so one input can be shared by
     * every receiver.
     */
    GameInput(int source, int state, float x, float y) {
        this.source = source;
        this.state = state;
        this.x = x;
        this.y = y;
    }

    /**
     * @return el origen de la entrada: 1 (SOURCE_TOUCH) la pantalla táctil
     */
    public int getSource() {
        return source;
    }

    /**
     * @return 2 (STATE_PRESS) al tocar, 3 (STATE_RELEASE) al soltar, 4 (STATE_MOVE) al mover
     */
    public int getState() {
        return state;
    }

    /**
     * @return la coordenada x en píxeles de pantalla
     */
    public float getX() {
        return x;
    }

    /**
     * @return la coordenada y en píxeles de pantalla
     */
    public float getY() {
        return y;
    }
}
