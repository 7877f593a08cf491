package com.obsator.droidengine.core;

import android.os.Bundle;

/**
 * Tarea ejecutada una vez por cuadro por el TaskManager; la que devuelve false se elimina.
 */
public abstract class Task implements MessengerReceiver {
    private final int priority;
    private final String name;

    public Task(int priority, String name) {
        this.priority = priority;
        this.name = name;
    }

    /**
     * @return false para que el TaskManager elimine la tarea
     */
    protected abstract boolean execute();

    public String getName() {
        return name;
    }

    /**
     * Libera lo que la tarea tenga; se llama cuando se elimina.
     */
    public void clearTask() {
    }

    /**
     * A task ignores messages unless it overrides this.
     */
    @Override
    public void receive(String tag, Bundle data) {
    }
}
