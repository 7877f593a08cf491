package com.obsator.droidengine.core;

import java.util.ArrayList;

/**
 * Máquina de estados del juego: cada cuadro ejecuta el estado actual y, cuando este devuelve el id
 * de otro estado, sale de él y entra en el nuevo.
 */
public final class FSMTask extends Task {
    private final ArrayList<GameState> states = new ArrayList<GameState>();
    /**
     * 0 unless set by addState(GameState, int); the last such call wins.
     */
    private int initialStateId;
    // Se escribe en el hilo del juego y se lee desde el hilo de la interfaz.
    private volatile GameState currentState;

    public FSMTask(int priority, String name) {
        super(priority, name);
    }

    /**
     * Añade el estado con el que empieza la máquina; se entra en él en la primera ejecución.
     */
    public void addState(GameState state, int initialStateId) {
        states.add(state);
        this.initialStateId = initialStateId;
    }

    public void addState(GameState state) {
        states.add(state);
    }

    /**
     * @return el estado que se está ejecutando, o null antes de la primera ejecución
     */
    public GameState getCurrentState() {
        return currentState;
    }

    @Override
    protected boolean execute() {
        // Read once, because the field is volatile and the UI thread may read it meanwhile.
        GameState current = currentState;
        if (current == null) {
            // A state with initialStateId must have been added, or findState returns null and
            // enterState fails.
            current = findState(initialStateId);
            current.enterState();
            currentState = current;
        }
        // On the first frame the initial state is entered and updated in the same frame.
        int next = current.updateState();
        if (next != current.getStateId()) {
            GameState nextState = findState(next);
            // The old state exits before the new one enters; next must be the id of an added
            // state.
            current.exitState();
            nextState.enterState();
            // Published only after enterState, so getCurrentState never returns a state that has
            // not been entered yet.
            currentState = nextState;
        }
        return true;
    }

    /**
     * Sale del estado actual y llama a clearState de todos los estados.
     */
    @Override
    public void clearTask() {
        // After this, the next execute enters the initial state again.
        if (currentState != null) {
            currentState.exitState();
            currentState = null;
        }
        for (int i = 0, max = states.size(); i < max; i++) {
            states.get(i).clearState();
        }
    }

    private GameState findState(int stateId) {
        // With duplicate ids the first added state wins.
        for (int i = 0, max = states.size(); i < max; i++) {
            if (states.get(i).getStateId() == stateId) {
                return states.get(i);
            }
        }
        return null;
    }
}
