package com.obsator.droidengine.core;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.CollisionTask;
import com.obsator.droidengine.graphics.PickerRay;
import com.obsator.droidengine.graphics.RSStackHandler;
import com.obsator.droidengine.graphics.RSStateController;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.SceneTask;
import com.obsator.droidengine.graphics.TextureManager;
import com.obsator.droidengine.graphics.VBOManager;
import com.obsator.droidengine.utility.DeviceConfiguration;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Actividad base del juego: crea la vista GL, pone encima la disposición "main" del juego, arranca
 * el motor en el hilo GL y, en cada cuadro, ejecuta las tareas y dibuja la escena.
 */
public abstract class EngineActivity extends Activity {
    /** Id del elemento del menú de opciones que pausa y reanuda el juego. */
    private static final int PAUSE_ITEM = 0;

    /**
     * Created in onCreate, before the GL thread starts, so the touch listener and subclasses can
     * reach them from the start.
     */
    protected FSMTask fsmTask;
    protected InputTask inputTask;
    protected GLSurfaceView glView;
    /** Texto donde StatUpdater muestra los contadores de la escena. */
    TextView statsView;

    private TaskManager taskManager;
    private SceneTask sceneTask;
    private CollisionTask collisionTask;
    private boolean engineStarted;
    /**
     * Volatile because it is set on the UI thread from the menu and read by onDrawFrame on the GL
     * thread.
     */
    private volatile boolean paused;

    /**
     * Se llama una vez, en el hilo GL, cuando el motor ya está arrancado.
     */
    public abstract void onInitGame();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceConfiguration.init(this);
        // Priorities 0 to 3 go to InputTask, FSMTask, SceneTask and CollisionTask, in that order.
        inputTask = new InputTask(0, "InputTask");
        fsmTask = new FSMTask(1, "FSMTask");

        glView = new GLSurfaceView(this);
        // Every GL handed to the renderer is wrapped, and the cast in onSurfaceCreated relies on
        // it.
        glView.setGLWrapper(new GLSurfaceView.GLWrapper() {
            public GL wrap(GL gl) {
                return new MatrixTrackingGL(gl);
            }
        });
        glView.setRenderer(new EngineRenderer());
        glView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, android.view.MotionEvent event) {
                return inputTask.onTouchEvent(event);
            }
        });

        FrameLayout content = new FrameLayout(this);
        content.addView(glView);
        // The game's package must have a layout named "main"; it is inflated into the frame, over
        // the GL view.
        getLayoutInflater().inflate(getResources().getIdentifier("main", "layout", getPackageName()), content);
        // Added last so it is drawn over the game's layout; it stays hidden until a StatUpdater
        // shows it.
        statsView = new TextView(this);
        statsView.setVisibility(View.GONE);
        content.addView(statsView);
        setContentView(content);
    }

    /**
     * Cambia la frecuencia con la que SceneTask avanza los intervalos y la gravedad.
     */
    public void setFrameRate(int frameRate) {
        // sceneTask exists only after the first onSurfaceChanged, so this may be called from
        // onInitGame onwards.
        sceneTask.setFrameRate(frameRate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, PAUSE_ITEM, Menu.NONE, gameString("pause"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != PAUSE_ITEM) {
            return super.onOptionsItemSelected(item);
        }
        if (paused) {
            paused = false;
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            item.setTitle(gameString("pause"));
        } else {
            paused = true;
            // This stops the continuous calls, and onDrawFrame returns early for any frame still
            // requested.
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // TimerManager is initialised only when the engine starts.
            if (engineStarted) {
                TimerManager.suspends();
            }
            item.setTitle(gameString("resume"));
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The EGL context may be lost here; onSurfaceCreated then runs again and takes the
        // regeneration branch.
        glView.onPause();
        if (engineStarted) {
            TimerManager.suspends();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine lives in static state, so it is torn down only when the activity is finishing
        // and the engine was started.
        if (isFinishing() && engineStarted) {
            fsmTask.clearTask();
            collisionTask.clearTask();
            // Las tareas de la escena no deben seguir recibiendo peticiones de nodos de otra actividad.
            Messenger.unregister("SceneTask-request", sceneTask);
            Messenger.unregister("CollisionTask-request", collisionTask);
            SceneGraph.clearSceneGraph(true, true, true, true);
            SceneGraph.clear();
            engineStarted = false;
        }
    }

    private String gameString(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    /**
     * El bucle del juego, en el hilo GL.
     */
    private final class EngineRenderer implements GLSurfaceView.Renderer {

        /**
         * Runs for the first surface and again for every new EGL context.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            MatrixTrackingGL mGL = (MatrixTrackingGL) gl;
            if (!engineStarted) {
                TimerManager.init();
                // La escena se crea antes de leer el GL: init no tiene GL todavía, así que sus
                // geometrías por defecto no usan VBOs aunque el GL los admita.
                SceneGraph.init(EngineActivity.this);
                DeviceConfiguration.grabGLInfo(mGL);
                SceneGraph.setGL(mGL);
                RSStateController.init();
                RSStackHandler.init();
                VBOManager.init();
                Camera.init();
            } else {
                // Un contexto nuevo ha perdido texturas, VBOs y el estado GL guardado.
                SceneGraph.setGL(mGL);
                RSStateController.clearState();
                VBOManager.regenVBOs();
                TextureManager.regenTextures();
            }
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Camera.setViewport(0, 0, width, height);
            // The aspect ratio comes from the surface, e.g. 800 x 480 gives 1.667; the field of
            // view and clip planes are kept.
            Camera.setPerspective(Camera.getFovy(), (float) width / height, Camera.getZNear(), Camera.getZFar());
            // The engine starts on the first size change, so onInitGame sees the viewport and
            // projection already set; later size changes only update the camera.
            if (!engineStarted) {
                PickerRay.init();
                taskManager = new TaskManager();
                sceneTask = new SceneTask(2, "SceneTask");
                collisionTask = new CollisionTask(3, "CollisionTask");
                collisionTask.configureMultiThread(false);
                taskManager.addSystemTask(inputTask, TaskManager.BEFORE_USER);
                taskManager.addSystemTask(fsmTask, TaskManager.BEFORE_USER);
                taskManager.addSystemTask(sceneTask, TaskManager.AFTER_USER);
                taskManager.addSystemTask(collisionTask, TaskManager.AFTER_USER);
                onInitGame();
                // Set after onInitGame, so from then on a new context regenerates resources
                // instead of starting the engine again.
                engineStarted = true;
            }
        }

        public void onDrawFrame(GL10 gl) {
            if (paused) {
                return;
            }
            // Each frame starts from an identity model view for the tasks and the scene.
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            taskManager.executeTasks();
            // Culling and clearing come after the tasks have moved the nodes this frame.
            SceneGraph.applyCullingTest();
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            SceneGraph.draw();
            if (SceneGraph.isDebugModeOn()) {
                // StatUpdater changes a view, so it must run on the UI thread; one is posted every
                // frame while debug mode is on.
                runOnUiThread(new StatUpdater(EngineActivity.this, 0));
            }
        }
    }
}
