package com.obsator.droidengine.core;

import android.os.Bundle;

/**
 * Recibe los mensajes enviados por el Messenger bajo las etiquetas a las que se ha registrado.
 */
public interface MessengerReceiver {
    /**
     * @param tag  etiqueta del mensaje
     * @param data datos del mensaje, puede ser null
     */
    void receive(String tag, Bundle data);
}
