package com.obsator.droidengine.core;

import android.content.Context;
import android.view.View;

import com.obsator.droidengine.graphics.SceneGraph;

/**
 * Muestra (modo 0) u oculta (modo 1) los contadores de la escena en la actividad del motor; se
 * ejecuta en el hilo de la interfaz.
 */
public final class StatUpdater implements Runnable {
    private final EngineActivity activity;
    private final int mode;

    public StatUpdater(Context context, int mode) {
        // The context must be an EngineActivity, or the cast throws.
        this.activity = (EngineActivity) context;
        this.mode = mode;
    }

    public void run() {
        // Any mode other than 0 hides the view.
        if (mode == 0) {
            activity.statsView.setText("Nodes: " + SceneGraph.getNodeCount()
                    + "  Visible: " + SceneGraph.getVisibleNodesCount()
                    + "\nRender states: " + SceneGraph.getRenderStateCount()
                    + "  Transformations: " + SceneGraph.getTransformationsCount()
                    + "\nTriangles: " + SceneGraph.getTriangleCount()
                    + "  Vertices: " + SceneGraph.getVertexCount());
            activity.statsView.setVisibility(View.VISIBLE);
        } else {
            activity.statsView.setVisibility(View.GONE);
        }
    }
}
