/*
 * Checks the core engine pieces through their public calls: tag-based delivery in Messenger, state
 * changes in GameState and FSMTask, run order in TaskManager and touch batching in InputTask. The
 * receivers, states and tasks built here append to the shared log, and each test compares that
 * list with the calls it expects, in order. Every receiver goes through listen, which records its
 * tag and receiver pair. Messenger is reached only through static calls, so unregisterAll removes
 * every recorded pair after each test.
 */
package com.obsator.droidengine.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * JUnit makes a new instance for each test method, so log and registered start empty in every
     * test.
     */
    private final List<String> log = new ArrayList<String>();
    /**
     * Each entry is {tag, receiver}: index 0 is cast back to String and index 1 to
     * MessengerReceiver in unregisterAll.
     */
    private final List<Object[]> registered = new ArrayList<Object[]>();

    @After
    public void unregisterAll() {
        for (Object[] r : registered) {
            Messenger.unregister((String) r[0], (MessengerReceiver) r[1]);
        }
    }

    /**
     * The receiver built here logs name, tag and the bundle's "k" value, or "null" when no bundle
     * came; name "a" on tag "m-order" with k = "v" logs "a:m-order:v".
     */
    private MessengerReceiver register(String tag, final String name) {
        MessengerReceiver r = new MessengerReceiver() {
            public void receive(String t, Bundle data) {
                log.add(name + ":" + t + ":" + (data == null ? "null" : data.getString("k")));
            }
        };
        listen(tag, r);
        return r;
    }

    /**
     * Every registration passes through here so that it is recorded for cleanup; tests call it
     * directly for receivers that do not log in register's format.
     */
    private void listen(String tag, MessengerReceiver r) {
        Messenger.register(tag, r);
        registered.add(new Object[] {tag, r});
    }

    // (a) Messenger

    @Test
    public void messengerDeliversInRegistrationOrderWithDataOrNull() {
        // a, b and c are registered in that order, and the expected log shows each send reaching
        // all three in that order, with a null bundle delivered as null.
        register("m-order", "a");
        register("m-order", "b");
        register("m-order", "c");
        Bundle data = new Bundle();
        data.putString("k", "v");
        Messenger.send("m-order", data);
        Messenger.send("m-order", null);
        assertEquals(Arrays.asList("a:m-order:v", "b:m-order:v", "c:m-order:v",
                "a:m-order:null", "b:m-order:null", "c:m-order:null"), log);
    }

    @Test
    public void messengerUnregisterStopsDelivery() {
        MessengerReceiver a = register("m-unreg", "a");
        register("m-unreg", "b");
        // Only a is removed, so the one send reaches b alone.
        Messenger.unregister("m-unreg", a);
        Messenger.send("m-unreg", null);
        assertEquals(Arrays.asList("b:m-unreg:null"), log);
    }

    @Test
    public void messengerReceiverMayChangeReceiversAndSendDuringDelivery() {
        register("m-nested", "nested");
        final MessengerReceiver late = new MessengerReceiver() {
            public void receive(String t, Bundle data) {
                log.add("late");
            }
        };
        // During its own delivery this receiver removes itself, adds late on the same tag and
        // sends on another tag.
        listen("m-busy", new MessengerReceiver() {
            public void receive(String t, Bundle data) {
                log.add("first");
                Messenger.unregister("m-busy", this);
                listen("m-busy", late);
                Messenger.send("m-nested", null);
            }
        });
        register("m-busy", "second");
        Messenger.send("m-busy", null);
        // The nested send is delivered before send returns; the receiver added during delivery
        // waits for the next message, and the one that left gets no more.
        assertEquals(Arrays.asList("first", "nested:m-nested:null", "second:m-busy:null"), log);
        // Second send: the first receiver is gone, and late was registered after second, so it
        // comes after it.
        log.clear();
        Messenger.send("m-busy", null);
        assertEquals(Arrays.asList("second:m-busy:null", "late"), log);
    }

    // (b) state machine

    private class RecState extends GameState {
        /**
         * updateState passes this value to onState; it starts as the state's own id, which has no
         * transition here, so onState returns the id and the machine stays put.
         */
        int event;

        RecState(int id) {
            super(id);
            event = id;
        }

        public void enterState() {
            log.add("enter" + getStateId());
        }

        public int updateState() {
            log.add("update" + getStateId());
            // The returned id picks the next state, as fsmEntersInitialStateThenTransitionsInOrder
            // shows.
            return onState(event);
        }

        public void exitState() {
            log.add("exit" + getStateId());
        }

        public void clearState() {
            log.add("clear" + getStateId());
        }
    }

    @Test
    public void fsmEntersInitialStateThenTransitionsInOrder() {
        RecState s0 = new RecState(0);
        RecState s1 = new RecState(1);
        // Event 7 in state 0 leads to state 1.
        s0.addTransition(7, 1);
        FSMTask fsm = new FSMTask(0, "fsm");
        fsm.addState(s0, 0);
        fsm.addState(s1);
        // No state is current until the first execute.
        assertNull(fsm.getCurrentState());

        // The first execute enters s0 and updates it in the same call.
        fsm.execute();
        assertEquals(Arrays.asList("enter0", "update0"), log);
        assertSame(s0, fsm.getCurrentState());

        s0.event = 99; // not registered: stays
        fsm.execute();
        assertSame(s0, fsm.getCurrentState());

        log.clear();
        s0.event = 7;
        // A transition runs update, then exit of the old state, then enter of the new one, all in
        // one execute; s1 is not updated until the next call.
        fsm.execute();
        assertEquals(Arrays.asList("update0", "exit0", "enter1"), log);
        assertSame(s1, fsm.getCurrentState());

        log.clear();
        fsm.execute();
        // clearTask exits the current state and then clears both states in the order they were
        // added.
        fsm.clearTask();
        assertEquals(Arrays.asList("update1", "exit1", "clear0", "clear1"), log);
    }

    @Test
    public void onStateMapsRegisteredEventsElseKeepsState() {
        // Transitions 22 to 1 and 29 to 5 are mapped; 30 is not, so onState returns the state's
        // own id, 3.
        RecState s = new RecState(3);
        s.addTransition(22, 1);
        s.addTransition(29, 5);
        assertEquals(1, s.onState(22));
        assertEquals(5, s.onState(29));
        assertEquals(3, s.onState(30));
    }

    // (c) TaskManager

    private class RecTask extends Task {
        /**
         * execute returns this; a task returning false is run once and then dropped, as the
         * TaskManager test shows.
         */
        private final boolean keep;

        RecTask(String name, boolean keep) {
            super(0, name);
            this.keep = keep;
        }

        protected boolean execute() {
            log.add(getName());
            return keep;
        }
    }

    @Test
    public void taskManagerRunsBeforeUserAfterAndDropsFalse() {
        // "before" is added last yet runs first, and "after" is added first yet runs last, so the
        // slot decides system task order while user tasks keep the order they were added in.
        TaskManager tm = new TaskManager();
        tm.addSystemTask(new RecTask("after", true), TaskManager.AFTER_USER);
        tm.addTask(new RecTask("user1", true));
        tm.addTask(new RecTask("once", false));
        tm.addTask(new RecTask("user2", true));
        tm.addSystemTask(new RecTask("before", true), TaskManager.BEFORE_USER);
        // On the second pass "once" is missing, because its first run returned false.
        tm.executeTasks();
        tm.executeTasks();
        assertEquals(Arrays.asList("before", "user1", "once", "user2", "after",
                "before", "user1", "user2", "after"), log);
    }

    // (d) InputTask

    private final List<ArrayList<GameInput>> batches = new ArrayList<ArrayList<GameInput>>();

    /**
     * Collects each "Game-Inputs" message; the bundle's "input" entry holds the frame's list of
     * GameInput, hence the unchecked cast.
     */
    private void listenInputs() {
        listen("Game-Inputs", new MessengerReceiver() {
            @SuppressWarnings("unchecked")
            public void receive(String t, Bundle data) {
                batches.add((ArrayList<GameInput>) data.getSerializable("input"));
            }
        });
    }

    private static void touch(InputTask task, int action, float x, float y) {
        // The arguments are down time, event time, action, x, y and meta state.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        task.onTouchEvent(e);
        // recycle returns the event to Android's pool, the usual pairing with obtain.
        e.recycle();
    }

    /**
     * The tests expect source 1 for touches, and states 2, 4 and 3 for down, move and up.
     */
    private static void assertInput(GameInput in, int state, float x, float y) {
        assertEquals(1, in.getSource());
        assertEquals(state, in.getState());
        // A delta of 0 demands the exact coordinates that were passed to touch.
        assertEquals(x, in.getX(), 0f);
        assertEquals(y, in.getY(), 0f);
    }

    @Test
    public void inputTaskSendsOneBatchPerFrameAndNothingWhenIdle() {
        listenInputs();
        InputTask task = new InputTask(0, "input");
        // Three touches are queued before one execute, which sends them as a single batch in touch
        // order.
        touch(task, MotionEvent.ACTION_DOWN, 10, 20);
        touch(task, MotionEvent.ACTION_MOVE, 30, 40);
        touch(task, MotionEvent.ACTION_UP, 50, 60);
        task.execute();
        assertEquals(1, batches.size());
        ArrayList<GameInput> batch = batches.get(0);
        assertEquals(3, batch.size());
        assertInput(batch.get(0), 2, 10, 20);
        assertInput(batch.get(1), 4, 30, 40);
        assertInput(batch.get(2), 3, 50, 60);

        // With nothing queued, execute sends no message, so the count stays at 1.
        task.execute();
        assertEquals(1, batches.size());
    }

    @Test
    public void inputTaskDropsTouchesWhileDisabled() {
        listenInputs();
        InputTask task = new InputTask(0, "input");
        // Touches made while disabled are dropped, not held: after re-enabling, the batch holds
        // only the touch at 3, 4.
        task.disableTouchInput(true);
        touch(task, MotionEvent.ACTION_DOWN, 1, 2);
        task.execute();
        assertEquals(0, batches.size());

        task.disableTouchInput(false);
        touch(task, MotionEvent.ACTION_DOWN, 3, 4);
        task.execute();
        assertEquals(1, batches.size());
        assertEquals(1, batches.get(0).size());
        assertInput(batches.get(0).get(0), 2, 3, 4);
    }
}
