package com.obsator.droidengine.core;

import java.util.ArrayList;

/**
 * Maneja las tareas del usuario, el motor puede añadir tareas también.
 */
public final class TaskManager {
    public static final int AFTER_USER = 0;
    public static final int BEFORE_USER = 1;

    private ArrayList<Task> mEngineTasks;
    private ArrayList<Task> mUserTasks;
    private ArrayList<Task> mLastEngineTasks;

    /**
     * Construye el gestor de tareas
     */
    protected TaskManager() {
        mEngineTasks = new ArrayList<Task>();
        mUserTasks = new ArrayList<Task>();
        mLastEngineTasks = new ArrayList<Task>();
    }

    /**
     * Añade una tarea a ser ejecutada la creada por el usuario
     *
     * @param task Tarea a ser ejecutada
     */
    public final void addTask(Task task) {
        mUserTasks.add(task);
    }

    /**
     * Elimina una tarea creada por el usuario
     *
     * @param name nombre de la tarea
     */
    public final void removeTask(String name) {
        // Removes every user task with that name, not just the first; clearTask runs on each
        // before it is dropped.
        for (int i = 0; i < mUserTasks.size(); i++) {
            if (mUserTasks.get(i).getName().equals(name)) {
                mUserTasks.get(i).clearTask();
                mUserTasks.remove(i);
                i--;
            }
        }
    }

    /**
     * Any order value other than BEFORE_USER or AFTER_USER drops the task silently.
     */
    protected final void addSystemTask(Task task, int order) {
        if (order == BEFORE_USER) {
            mEngineTasks.add(task);
        } else if (order == AFTER_USER) {
            mLastEngineTasks.add(task);
        }
    }

    /**
     * Ejecuta las tareas; las que devuelven false se eliminan.
     */
    protected final void executeTasks() {
        // Runs in three passes: engine tasks added with BEFORE_USER, then user tasks, then engine
        // tasks added with AFTER_USER. A task returning false is removed from its own list right
        // after it runs.
        ArrayList<Task> engineTasks = mEngineTasks;
        final ArrayList<Task> userTasks = mUserTasks;
        final ArrayList<Task> doAfterList = mLastEngineTasks;
        // max is read once, so tasks appended during this pass run only on the next call.
        int max = engineTasks.size();
        for (int i = 0; i < max; i++) {
            if (!engineTasks.get(i).execute()) {
                // Removing shifts the next task into index i, so i and max step back together;
                // otherwise that task would be skipped this frame and the loop would read past the
                // end.
                engineTasks.remove(i);
                i--;
                max--;
            }
        }
        int max2 = userTasks.size();
        for (int i = 0; i < max2; i++) {
            if (!userTasks.get(i).execute()) {
                userTasks.remove(i);
                i--;
                max2--;
            }
        }
        int max3 = doAfterList.size();
        for (int i = 0; i < max3; i++) {
            if (!doAfterList.get(i).execute()) {
                doAfterList.remove(i);
                i--;
                max3--;
            }
        }

    }

    /**
     * Limpia todas las tareas que ha creado el usuario
     */
    public final void clearUserTasks() {
        for (int i = 0, max = mUserTasks.size(); i < max; i++) {
            mUserTasks.get(i).clearTask();
        }
        mUserTasks.clear();
    }

    /**
     * Busca por una tarea
     *
     * @param name nombre de la tarea
     * @return la tarea encontrada, o null si no existe
     */
    public final Task getTask(String name) {
        // Searches engine, user, then after-user lists and returns the first name match, so a
        // duplicate name in a later list is never found.
        Task[] tasks = new Task[mEngineTasks.size()];
        mEngineTasks.toArray(tasks);
        for (Task task : tasks) {
            if (task.getName().equals(name)) {
                return task;
            }
        }
        tasks = new Task[mUserTasks.size()];
        mUserTasks.toArray(tasks);
        for (Task task : tasks) {
            if (task.getName().equals(name)) {
                return task;
            }
        }
        tasks = new Task[mLastEngineTasks.size()];
        mLastEngineTasks.toArray(tasks);
        for (Task task : tasks) {
            if (task.getName().equals(name)) {
                return task;
            }
        }
        return null;
    }
}
