package com.obsator.droidengine.core;

import android.os.Bundle;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Recoge los toques de la vista del juego (hilo de la interfaz) y, en cada ejecución (hilo del
 * juego), envía los recogidos desde la anterior como "Game-Inputs", con un ArrayList de GameInput
 * bajo "input". Si no hay ninguno no envía nada.
 */
public final class InputTask extends Task {
    /**
     * Guards inputs, which the UI thread fills and the game thread swaps out.
     */
    private final Object lock = new Object();
    private ArrayList<GameInput> inputs = new ArrayList<GameInput>();
    private final Bundle bundle = new Bundle();
    private volatile boolean touchDisabled;

    public InputTask(int priority, String name) {
        super(priority, name);
    }

    /**
     * Recibe un toque de la vista del juego; se llama desde el hilo de la interfaz.
     *
     * @return true, el evento queda consumido
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that are ignored are still consumed.
        if (touchDisabled) {
            return true;
        }
        int state;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                state = GameInput.STATE_PRESS;
                break;
            case MotionEvent.ACTION_UP:
                state = GameInput.STATE_RELEASE;
                break;
            case MotionEvent.ACTION_MOVE:
                state = GameInput.STATE_MOVE;
                break;
            // Other actions, such as a second finger going down or a cancel, are dropped; x and y
            // are those of the first pointer.
            default:
                return true;
        }
        GameInput input = new GameInput(GameInput.SOURCE_TOUCH, state, event.getX(), event.getY());
        synchronized (lock) {
            inputs.add(input);
        }
        return true;
    }

    /**
     * Con true los toques se descartan hasta que se llame con false.
     */
    public void disableTouchInput(boolean disable) {
        touchDisabled = disable;
    }

    @Override
    protected boolean execute() {
        ArrayList<GameInput> batch;
        synchronized (lock) {
            if (inputs.isEmpty()) {
                return true;
            }
            // Swapped rather than copied: the receivers get a list that no thread adds to any
            // more, and new touches go to the fresh one.
            batch = inputs;
            inputs = new ArrayList<GameInput>();
        }
        // The same Bundle is reused on every send, so receivers must read "input" during delivery.
        bundle.putSerializable("input", batch);
        Messenger.send("Game-Inputs", bundle);
        return true;
    }
}
