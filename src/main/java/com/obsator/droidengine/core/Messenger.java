package com.obsator.droidengine.core;

import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entrega síncrona de mensajes entre tareas, estados y manejadores.
 * Cada etiqueta puede tener varios receptores, que reciben el mensaje en el orden en que se
 * registraron. Un receptor puede registrarse, eliminarse o enviar otro mensaje mientras recibe:
 * la entrega en curso recorre la lista que había cuando empezó.
 */
public final class Messenger {
    /**
     * The concurrent map and copy-on-write lists let receivers be added or removed on any thread
     * while a send iterates.
     */
    private static final ConcurrentHashMap<String, CopyOnWriteArrayList<MessengerReceiver>> receivers =
            new ConcurrentHashMap<String, CopyOnWriteArrayList<MessengerReceiver>>();

    private Messenger() {
    }

    /**
     * Registra un receptor para una etiqueta; registrarlo dos veces no duplica la entrega.
     */
    public static void register(String tag, MessengerReceiver receiver) {
        // computeIfAbsent creates each tag's list only once, even when two threads register at the
        // same time.
        receivers.computeIfAbsent(tag, k -> new CopyOnWriteArrayList<MessengerReceiver>()).addIfAbsent(receiver);
    }

    /**
     * Elimina un receptor de una etiqueta.
     */
    public static void unregister(String tag, MessengerReceiver receiver) {
        CopyOnWriteArrayList<MessengerReceiver> list = receivers.get(tag);
        if (list != null) {
            // The list is kept even when it becomes empty.
            list.remove(receiver);
        }
    }

    /**
     * Entrega el mensaje a cada receptor de la etiqueta antes de volver.
     *
     * @param tag  etiqueta del mensaje
     * @param data datos del mensaje, puede ser null
     */
    public static void send(String tag, Bundle data) {
        CopyOnWriteArrayList<MessengerReceiver> list = receivers.get(tag);
        // A message whose tag has no registered receiver is dropped.
        if (list == null) {
            return;
        }
        // An exception thrown by a receiver ends the send, and the later receivers don't get the
        // message.
        for (MessengerReceiver receiver : list) {
            receiver.receive(tag, data);
        }
    }
}
