package com.obsator.droidengine.core;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Estado del juego ejecutado por el FSMTask. Cada evento registrado con addTransition lleva a otro
 * estado; updateState devuelve el id del estado que debe correr en el siguiente cuadro.
 */
public abstract class GameState implements MessengerReceiver {
    private final int stateId;
    /**
     * One target per event: adding a transition for the same event again replaces the target.
     */
    private final HashMap<Integer, Integer> transitions = new HashMap<Integer, Integer>();

    public GameState(int stateId) {
        this.stateId = stateId;
    }

    /**
     * Se llama al entrar en el estado.
     */
    public abstract void enterState();

    /**
     * Se llama una vez por cuadro mientras el estado es el actual.
     *
     * @return el id del estado que debe correr a continuación; el propio para seguir en él
     */
    public abstract int updateState();

    /**
     * Se llama al dejar el estado por otro.
     */
    public abstract void exitState();

    /**
     * Libera lo que el estado tenga; se llama al cerrar el motor.
     */
    public abstract void clearState();

    /**
     * Ignores every message unless a state overrides it.
     */
    @Override
    public void receive(String tag, Bundle data) {
    }

    public int getStateId() {
        return stateId;
    }

    /**
     * Registra que el evento lleva al estado indicado.
     */
    public void addTransition(int event, int targetStateId) {
        transitions.put(event, targetStateId);
    }

    /**
     * @return el estado al que lleva el evento, o el id de este estado si el evento no está registrado
     */
    public int onState(int event) {
        // An unregistered event yields this state's id, so returning onState(event) from
        // updateState keeps the machine where it is.
        Integer target = transitions.get(event);
        return target != null ? target : stateId;
    }
}
