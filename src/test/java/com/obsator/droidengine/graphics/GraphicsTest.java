/*
 * Runs the graphics layer end to end on a Robolectric activity. startEngine brings up the engine's
 * static parts in the order the renderer uses, frame() repeats one render pass (collisions,
 * culling, draw), and RecordingGL captures what reaches GL so that tests can check draw order,
 * transforms, colours and textures. Collision results arrive on "Collision-Results" and are
 * flattened into hits as "from>into" node names. Other tests cover the XML write and read cycle,
 * node lookup and deletion, collision passes on worker threads, bounding-volume maths and
 * serialization, timed intervals and quaternion rotations.
 */
package com.obsator.droidengine.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.Matrix;
import android.os.Bundle;

import com.obsator.droidengine.core.Messenger;
import com.obsator.droidengine.core.MessengerReceiver;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BTriangle;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.interval.AlphaInterval;
import com.obsator.droidengine.graphics.interval.BaloonInterval;
import com.obsator.droidengine.graphics.interval.Interval;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Segment;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.renderstate.ColorState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.graphics.transform.Quaternion;
import com.obsator.droidengine.import_export.XmlReader;
import com.obsator.droidengine.import_export.XmlWriter;
import com.obsator.droidengine.stubs.StandInGL;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.DeviceConfiguration;
import com.obsator.droidengine.utility.MatrixTrackingGL;
import com.obsator.droidengine.utility.TimerManager;
import com.obsator.droidengine.utility.Vector3D;

import elemental.loop.LITE.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
	/**
	 * The stand-in GL noting at each draw: x, y, z of the model view, the colour and the bound texture;
	 * also the draws from vertex buffer objects, the line widths and the blend colours it is given.
	 */
	static class RecordingGL extends StandInGL {
		/**
		 * The MatrixTrackingGL that wraps this object; record reads the model view from it, so
		 * startEngine sets it right after building the wrapper and before any draw.
		 */
		MatrixTrackingGL tracker;
		/**
		 * The last values given to glColor4f, copied into each draw record.
		 */
		final float[] color = new float[4];
		/**
		 * Each record holds 8 values: model-view x, y, z, then r, g, b, a, then the bound texture
		 * id.
		 */
		final List<float[]> draws = new ArrayList<float[]>();
		/**
		 * Counts only the offset form of glDrawElements.
		 */
		int bufferDraws;
		final List<Float> lineWidths = new ArrayList<Float>();
		final List<String> blendColors = new ArrayList<String>();

		@Override
		public void glLineWidth(float width) {
			lineWidths.add(width);
		}

		@Override
		public void glTexEnvfv(int target, int pname, float[] params, int offset) {
			// Copies the four floats from offset, the colour r, g, b, a, as text; for example
			// "[1.0, 0.0, 0.0, 1.0]", so that lists compare by value.
			blendColors.add(Arrays.toString(Arrays.copyOfRange(params, offset, offset + 4)));
		}

		@Override
		public void glColor4f(float r, float g, float b, float a) {
			color[0] = r; color[1] = g; color[2] = b; color[3] = a;
		}

		@Override
		public void glDrawElements(int mode, int count, int type, Buffer indices) {
			super.glDrawElements(mode, count, type, indices);
			record();
		}

		/** The form a geom drawn from vertex buffer objects uses. */
		@Override
		public void glDrawElements(int mode, int count, int type, int offset) {
			super.glDrawElements(mode, count, type, offset);
			bufferDraws++;
			record();
		}

		/**
		 * Elements 12, 13 and 14 of GL's column-major matrix are the translation; boundTexture
		 * comes from the superclass and widens to float.
		 */
		private void record() {
			float[] m = new float[16];
			tracker.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, m, 0);
			draws.add(new float[] {m[12], m[13], m[14], color[0], color[1], color[2], color[3], boundTexture});
		}
	}

	private Activity activity;
	private RecordingGL gpu;
	private MatrixTrackingGL gl;
	private CollisionTask collisions;
	private final List<String> hits = new ArrayList<String>();
	/**
	 * Each message carries a list of CollisionEntry under "collision"; an entry from the picker
	 * onto target becomes "pickerNode>target".
	 */
	private final MessengerReceiver results = new MessengerReceiver() {
		@SuppressWarnings("unchecked")
		public void receive(String tag, Bundle data) {
			for (CollisionEntry e : (ArrayList<CollisionEntry>) data.getSerializable("collision")) {
				hits.add(e.getFrom().getName() + ">" + e.getInto().getName());
			}
		}
	};

	/** Starts the engine as EngineActivity's renderer does, on a 480x800 view. */
	@Before
	public void startEngine() {
		// setup runs the activity through create, start and resume; it supplies the resources and
		// the files directory used below.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DeviceConfiguration.init(activity);
		gpu = new RecordingGL();
		// gl wraps gpu and gpu reads back through gl, so both links are needed before the first
		// draw.
		gl = new MatrixTrackingGL(gpu);
		gpu.tracker = gl;
		TimerManager.init();
		SceneGraph.init(activity);
		DeviceConfiguration.grabGLInfo(gl);
		SceneGraph.setGL(gl);
		RSStateController.init();
		RSStackHandler.init();
		VBOManager.init();
		Camera.init();
		Camera.setViewport(0, 0, 480, 800);
		// 480f / 800 gives an aspect of 0.6; without the float literal, the integer division would
		// give 0.
		Camera.setPerspective(Camera.getFovy(), 480f / 800, Camera.getZNear(), Camera.getZFar());
		PickerRay.init();
		collisions = new CollisionTask(3, "CollisionTask");
		// Collisions run without worker threads here; workerThreadsFindEveryCollisionOncePerPass
		// builds its own task to test them.
		collisions.configureMultiThread(false);
		Messenger.register("Collision-Results", results);
	}

	@After
	public void stopEngine() {
		// Unregistering both receivers after each test stops a later test's messages from landing
		// in this instance's hits.
		SceneGraph.clearSceneGraph(true, true, true, true);
		SceneGraph.clear();
		Messenger.unregister("Collision-Results", results);
		Messenger.unregister("CollisionTask-request", collisions);
	}

	/** One frame of the renderer; the CollisionTask is the task run. */
	private void frame() {
		// The model view is reset each frame; collisions run before culling and drawing, so hits
		// reflect this frame's ray and bounds.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		collisions.execute();
		SceneGraph.applyCullingTest();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		SceneGraph.draw();
	}

	/**
	 * A null geom gives an empty node, used below for walls and collider holders.
	 */
	private static Node add(Node parent, String name, Geom geom) {
		Node node = new Node(name);
		if (geom != null) {
			node.setGeom(geom);
		}
		parent.addChild(node);
		return node;
	}

	@Test
	public void drawsEachVisibleGeomOnceWithInheritedStatesAndTransforms() {
		Node parent = add(SceneGraph.root, "parent", new Quad("quad"));
		parent.setColor(1, 0, 0, 1);
		parent.setTexture(R.drawable.galaxy, TextureState.MAP_TO_QUAD, TextureState.ENV_MODULATE);
		// With true the translation is the node's own and with false it is passed to children: the
		// parent draws at 1 + 2 = 3, while its child receives only the 2 and adds its own y of 3.
		parent.setPosition(true, 1, 0, 0);
		parent.setPosition(false, 2, 0, 0);
		add(parent, "child", new Quad("childQuad")).setPosition(0, 3, 0);
		Node hidden = add(parent, "hidden", new Quad("hiddenQuad"));
		add(hidden, "underHidden", new Quad("underHiddenQuad"));
		hidden.hide();
		Node image = add(SceneGraph.root, "image", new Image("logo", R.drawable.logo, 2f));
		image.setPosition(-2, 0, 0);
		add(SceneGraph.root, "plain", new Quad("plainQuad"));

		frame();

		int galaxy = parent.getTexture(R.drawable.galaxy).getId();
		int logo = image.getTexture(R.drawable.logo).getId();
		// Four draws, for parent, child, image and plain: hiding a node also leaves out its child.
		assertEquals(4, gpu.drawCalls);
		assertEquals(Integer.valueOf(2), gpu.drawsByTexture.get(galaxy));
		assertEquals(Integer.valueOf(1), gpu.drawsByTexture.get(logo));
		// Texture id 0 is the untextured plain quad, drawn after the root's states come back.
		assertEquals(Integer.valueOf(1), gpu.drawsByTexture.get(0));
		// Camera at z 20; the parent's own translation is not inherited, its colour and texture are;
		// after the parent's subtree the root's white and untextured states are back.
		float[][] expected = {
				{3, 0, -20, 1, 0, 0, 1, galaxy},
				{2, 3, -20, 1, 0, 0, 1, galaxy},
				{-2, 0, -20, 1, 1, 1, 1, logo},
				{0, 0, -20, 1, 1, 1, 1, 0}};
		for (int i = 0; i < expected.length; i++) {
			assertArrayEquals("draw " + i, expected[i], gpu.draws.get(i), 1e-4f);
		}
	}

	@Test
	public void pickerRayHitsTheNodeUnderTheTouchOnly() {
		// Two unit spheres: target at the origin and side 3 up on y.
		Node target = add(SceneGraph.root, "target", new Quad("q"));
		target.setBound(new BSphere(BoundingVolume.STATIC, "bs", 1.0f));
		Node side = add(SceneGraph.root, "side", new Quad("q2"));
		side.setPosition(0, 3, 0);
		side.setBound(new BSphere(BoundingVolume.STATIC, "bs", 1.0f));

		// As ActionHandler does on a press: coordinates in screen pixels, then the ray on.
		PickerRay.setScreenCoordinates(240, 400);
		// 240, 400 is the centre of the 480x800 view, so the ray passes through the origin.
		PickerRay.enable(true);
		frame();
		assertEquals(Arrays.asList("pickerNode>target"), hits);

		hits.clear();
		// Pixel row 176 is 224 pixels above the centre, which with this camera falls on side and
		// not on target.
		PickerRay.setScreenCoordinates(240, 176);
		frame();
		assertEquals(Arrays.asList("pickerNode>side"), hits);

		hits.clear();
		// Row 700 lies below both spheres, so no hit is reported.
		PickerRay.setScreenCoordinates(240, 700);
		frame();
		assertEquals(new ArrayList<String>(), hits);

		// Disabled, the ray leaves the collisions even over a node.
		PickerRay.setScreenCoordinates(240, 400);
		PickerRay.enable(false);
		frame();
		assertEquals(new ArrayList<String>(), hits);
	}

	/** A node's name, tags, geom, transforms, colour, textures, bounds and children, in one line. */
	private static String describe(Node n) {
		// Tags are sorted so that the text does not depend on the order getTags returns; hidden
		// nodes are marked, so visibility is compared as well.
		StringBuilder sb = new StringBuilder(n.getName()).append(n.isVisible() ? "" : " hidden");
		for (String t : new TreeSet<String>(n.getTags())) {
			sb.append(" #").append(t).append('=').append(n.getStringTagValue(t));
		}
		Geom g = n.getGeom();
		if (g != null) {
			sb.append(' ').append(g.getClass().getSimpleName()).append(':').append(g.getName());
			if (g instanceof Quad) {
				sb.append(' ').append(((Quad) g).getAspectRatio()).append('x').append(((Quad) g).getSize());
			}
			if (g instanceof Image) {
				sb.append(" img ").append(((Image) g).getImage());
			}
		}
		sb.append(" T").append(Arrays.toString(n.getPosition())).append(Arrays.toString(n.getSelfPosition()))
				.append(" R").append(Arrays.toString(n.getRotation())).append(Arrays.toString(n.getSelfRotation()))
				.append(" S").append(Arrays.toString(n.getScale())).append(Arrays.toString(n.getSelfScale()));
		// The casts show slot 0 holding the colour state and slot 6 the texture state; the active
		// texture is marked with "*".
		if (n.getRenderState(0) != null) {
			sb.append(" C").append(Arrays.toString(((ColorState) n.getRenderState(0)).getColor()));
		}
		TextureState ts = (TextureState) n.getRenderState(6);
		if (ts != null) {
			for (Texture t : ts.getTextures()) {
				sb.append(" tex ").append(t.getName()).append(t == ts.getActiveTexture() ? "*" : "").append(Arrays.toString(
						new int[] {t.getWrapS(), t.getWrapT(), t.getMagFilter(), t.getMinFilter()}));
			}
		}
		for (BoundingVolume b : n.getBounds()) {
			sb.append(' ').append(b.getClass().getSimpleName()).append(':').append(b.getName()).append(b.getType())
					.append(Arrays.toString(b.getLocalTranslation()));
			if (b instanceof BSphere) {
				sb.append(" r").append(((BSphere) b).getStartRay());
			} else if (b instanceof BQuad) {
				sb.append(' ').append(((BQuad) b).getStartXExtent()).append('x').append(((BQuad) b).getStartYExtent());
			}
		}
		sb.append(" {");
		// Recursion gives the whole subtree, each child followed by ';'.
		for (Node c : n.getChildren()) {
			sb.append(describe(c)).append(';');
		}
		return sb.append('}').toString();
	}

	/** Writes the scene to a file, starts a new scene and reads the file into it. */
	private void roundTrip() {
		// The file lives in the activity's files directory, so each test run gets a fresh
		// location.
		File file = new File(activity.getFilesDir(), "scene.xml");
		XmlWriter writer = new XmlWriter(activity);
		writer.setOutput(file);
		writer.writeXmlFile();
		// After clearing, init and setGL are repeated so that the reader builds into a new root
		// with a GL to load textures.
		SceneGraph.clearSceneGraph(false, false, true, false);
		SceneGraph.init(activity);
		SceneGraph.setGL(gl);
		XmlReader reader = new XmlReader(activity);
		reader.setInput(file);
		reader.parse();
	}

	@Test
	public void aSpriteSynchronizedToOneFurtherOnKeepsItThroughTheXmlFile() {
		Sprite led = new Sprite("led", new Animation[] {
				new Animation("a", R.drawable.fire_anim_01, 512, 512, 128, 128, new int[] {0, 1}, 10)}, 12, 1f);
		Sprite follower = new Sprite("follower", new Animation[] {
				new Animation("b", R.drawable.water_anim_01, 512, 512, 128, 128, new int[] {0, 1}, 10)}, 12, 1f);
		// The follower is written before the sprite it follows, so the reader meets the reference
		// before its target node.
		follower.syncTo(led);
		add(SceneGraph.root, "first", follower);
		add(SceneGraph.root, "second", led);

		roundTrip();

		Sprite read = (Sprite) SceneGraph.findNode("first").getGeom();
		// isSynchronized returns the sprite followed, which must be the very geom read for
		// "second".
		assertSame(SceneGraph.findNode("second").getGeom(), read.isSynchronized());
	}

	@Test
	public void xmlWriterAndReaderRoundTripTheScene() {
		// The same Quad goes to parent and twin, so the file must keep one shared geom.
		Quad shared = new Quad("shared", 2f, 0.5f);
		Node parent = add(SceneGraph.root, "parent", shared);
		parent.setTag("type", "fire");
		parent.setColor(0.5f, 0.25f, 1, 1);
		parent.setPosition(1, 2, 3);
		parent.setPosition(true, 0, -1, 0);
		parent.setRotation(0, 0, 45);
		parent.setScale(true, 2, 2, 1);
		parent.setTexture(R.drawable.galaxy, TextureState.MAP_TO_QUAD, TextureState.WR_REPEAT, TextureState.WR_CLAMP,
				TextureState.FT_POINT, TextureState.FT_BILINEAR, TextureState.ENV_MODULATE);
		BSphere sphere = new BSphere(BoundingVolume.STATIC, "bs", 1.5f);
		sphere.setLocalTranslation(new float[] {0, 0.5f, 0});
		parent.setBound(sphere);
		Node child = add(parent, "child", new Image("logo", R.drawable.logo, 2f, 0.5f));
		child.setScale(3, 3, 3);
		child.setBound(new BQuad(BoundingVolume.STATIC, "bq", 2f, 1f));
		add(child, "twin", shared).hide();
		// The text is taken before the round trip; equal text afterwards means names, tags,
		// transforms, colour, texture settings, bounds and tree shape all survived.
		String written = describe(SceneGraph.root);

		roundTrip();

		assertEquals(written, describe(SceneGraph.root));
		// A count of 2 shows that twin and parent share one geom after reading, not two copies.
		assertEquals(2, SceneGraph.getInstanceCount(SceneGraph.findNode("twin").getGeom()));
	}

	@Test
	public void findDetachDeleteAndInstanceCount() {
		Quad shared = new Quad("shared");
		Node a = add(SceneGraph.root, "a", shared);
		Node b = add(a, "b", null);
		Node bChild = add(b, "bChild", new Quad("q"));
		Node c = add(SceneGraph.root, "c", shared);
		Node cChild = add(c, "cChild", shared);
		// A tag set with a null value still counts as present for lookup and hasTag.
		a.setTag("picked", null);
		assertSame(a, SceneGraph.findNodeByTag("picked"));
		assertTrue(SceneGraph.findNodeByTag("picked").hasTag("picked"));
		assertSame(bChild, SceneGraph.findNode("bChild"));
		// shared is used by a, c and cChild.
		assertEquals(3, SceneGraph.getInstanceCount(shared));

		// Detached, a node and its subtree leave the scene but stay whole, so they can be added again.
		b.detachNode();
		assertNull(SceneGraph.findNode("b"));
		// The Node form of findNode returns a boolean, false here since bChild went out with b.
		assertFalse(SceneGraph.findNode(bChild));
		assertSame(bChild, b.findNode("bChild"));
		SceneGraph.root.addChild(b);
		assertSame(bChild, SceneGraph.findNode("bChild"));

		// Deleted, a node leaves the scene with its subtree, geoms and colliders.
		c.setBound(new BSphere(BoundingVolume.DYNAMIC, "cs", 1.0f));
		Node wall = add(SceneGraph.root, "wall", null);
		wall.setPosition(1, 0, 0);
		wall.setBound(new BSphere(BoundingVolume.STATIC, "ws", 1.0f));
		frame();
		assertEquals(Arrays.asList("c>wall"), hits);
		hits.clear();
		c.deleteNode();
		frame();
		assertEquals(new ArrayList<String>(), hits);
		// Deleting c also removes cChild's geom, dropping shared's count from 3 to 1, with only a
		// left.
		assertFalse(SceneGraph.findNode(c));
		assertNull(cChild.getGeom());
		assertEquals(1, SceneGraph.getInstanceCount(shared));
	}

	@Test
	public void aGlElevenContextDrawsFromBuffersWithEachLineWidthAndBlendColour() {
		Segment segment = new Segment("segment", new float[] {0, 0, 0}, new float[] {1, 0, 0});
		segment.setLineWidth(5);
		add(SceneGraph.root, "line", segment);
		Node red = add(SceneGraph.root, "red", new Quad("redQuad"));
		// ENV_BLEND uses the colour set next, which must reach GL through glTexEnvfv.
		red.setTexture(R.drawable.galaxy, TextureState.MAP_TO_QUAD, TextureState.ENV_BLEND);
		((TextureState) red.getRenderState(6)).setEnvColor(1, 0, 0, 1);
		Node blue = add(SceneGraph.root, "blue", new Quad("blueQuad"));
		blue.setTexture(R.drawable.logo, TextureState.MAP_TO_QUAD, TextureState.ENV_BLEND);
		((TextureState) blue.getRenderState(6)).setEnvColor(0, 0, 1, 1);

		frame();

		// grabGLInfo in startEngine sets supportsVBO for this GL, so the segment and both quads
		// draw through the offset form of glDrawElements.
		assertTrue(DeviceConfiguration.supportsVBO);
		assertEquals(3, gpu.bufferDraws);
		// Only the segment sets a line width; blend colours arrive in draw order, red and then
		// blue.
		assertEquals(Arrays.asList(5f), gpu.lineWidths);
		assertEquals(Arrays.asList("[1.0, 0.0, 0.0, 1.0]", "[0.0, 0.0, 1.0, 1.0]"), gpu.blendColors);
	}

	@Test
	public void workerThreadsFindEveryCollisionOncePerPass() throws Exception {
		// Two workers beside the task thread, as on a three-core device.
		Messenger.unregister("CollisionTask-request", collisions);
		// cpuCount is 3 only while this task is built and is restored right after, so later tests
		// see the real value.
		int cpus = DeviceConfiguration.cpuCount;
		DeviceConfiguration.cpuCount = 3;
		collisions = new CollisionTask(3, "CollisionTask");
		collisions.configureMultiThread(true);
		DeviceConfiguration.cpuCount = cpus;
		// Twenty colliders and twenty walls in one heap: each collider hits every other node.
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			add(SceneGraph.root, "c" + i, null).setBound(new BSphere(BoundingVolume.DYNAMIC, "cs" + i, 1.0f));
			Node wall = add(SceneGraph.root, "w" + i, null);
			wall.setPosition(0.5f, 0, 0);
			wall.setBound(new BSphere(BoundingVolume.STATIC, "ws" + i, 1.0f));
		}
		// Each of the 20 dynamic colliders at the origin hits all 20 walls at x 0.5 and the 19
		// other colliders: 20 × 39 = 780 entries. Walls are static, so none appears as the hitting
		// node.
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 20; j++) {
				expected.add("c" + i + ">w" + j);
				if (j != i) {
					expected.add("c" + i + ">c" + j);
				}
			}
		}
		// Sorted because worker threads may report in any order.
		Collections.sort(expected);
		final List<String> wrong = new ArrayList<String>();
		final List<String> want = expected;
		Thread passes = new Thread() {
			public void run() {
				// Up to 300 passes, stopping at the first pass whose hits differ.
				for (int pass = 0; pass < 300 && wrong.isEmpty(); pass++) {
					hits.clear();
					frame();
					List<String> got = new ArrayList<String>(hits);
					Collections.sort(got);
					if (!got.equals(want)) {
						wrong.add("pass " + pass + ": " + got);
					}
				}
			}
		};
		// As a daemon, a hung pass thread cannot keep the JVM alive; join waits at most 60
		// seconds.
		passes.setDaemon(true);
		passes.start();
		passes.join(60000);
		// clearTask runs before the asserts, so it is reached whether or not they pass.
		collisions.clearTask();
		assertFalse("the passes hang", passes.isAlive());
		assertEquals(new ArrayList<String>(), wrong);
	}

	@Test
	public void aRayFollowsItsModelMatrixAndMissesTrianglesBehindIt() {
		BRay ray = new BRay(0, "ray", new Vector3D(1, 0, 0));
		float[] quarterTurn = new float[16];
		Matrix.setRotateM(quarterTurn, 0, 90, 0, 0, 1);
		// Two updates with the same quarter turn give (0, 1, 0), not (-1, 0, 0), so update rotates
		// the ray's starting direction rather than its last result.
		ray.update(quarterTurn, new float[] {1, 1, 1});
		ray.update(quarterTurn, new float[] {1, 1, 1});
		assertArrayEquals(new float[] {0, 1, 0}, ray.getDirection().getXYZ(), 1e-5f);

		BRay forward = new BRay(0, "forward", new Vector3D(0, 0, -1));
		// A ray along -z from the origin meets the triangle at z -5 and misses the one at z 5
		// behind it.
		assertTrue(forward.intersect(new BTriangle(1, "ahead", new float[] {-1, -1, -5}, new float[] {1, -1, -5},
				new float[] {0, 1, -5})));
		assertFalse(forward.intersect(new BTriangle(1, "behind", new float[] {-1, -1, 5}, new float[] {1, -1, 5},
				new float[] {0, 1, 5})));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void boundingVolumesSerializeWithTheirTagsAndTransforms() throws Exception {
		BSphere sphere = new BSphere(BoundingVolume.STATIC, "bs", 1.5f);
		sphere.setTag("kind", "fire");
		sphere.setLocalTranslation(new float[] {0, 1, 0});
		ArrayList<BoundingVolume> volumes = new ArrayList<BoundingVolume>(
				Arrays.asList(sphere, new BRay(0, "ray", new Vector3D(0, 0, -1))));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The list round-trips through Java serialization in memory.
		new ObjectOutputStream(bytes).writeObject(volumes);
		ArrayList<BoundingVolume> read = (ArrayList<BoundingVolume>) new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals("fire", read.get(0).getTagValue("kind"));
		// The translation is read back as four values, with a w of 1 after x, y and z.
		assertArrayEquals(new float[] {0, 1, 0, 1}, read.get(0).getLocalTranslation(), 0);
		assertEquals(1.5f, ((BSphere) read.get(0)).getStartRay(), 0);
		assertArrayEquals(new float[] {0, 0, -1}, ((BRay) read.get(1)).getDirection().getXYZ(), 0);
	}

	@Test
	public void aBalloonGrowsEachAxisFromItsOwnScaleThroughPauseAndLoop() throws Exception {
		Node tall = add(SceneGraph.root, "tall", null);
		tall.setScale(true, 1, 2, 1);
		// With flags false, true, false only y moves in this test: x stays 1 while y grows past
		// its own 2.
		BaloonInterval onY = new BaloonInterval("onY", 0.5f, 1f, false, true, false, 400);
		tall.setInterval(onY);
		onY.play();
		onY.updateInterval();
		Thread.sleep(100);
		onY.updateInterval();
		assertEquals(1, tall.getSelfScale()[0], 0);
		assertTrue("y grows from its own 2: " + tall.getSelfScale()[1], tall.getSelfScale()[1] > 2.05f);
		// Paused and played again, the effect goes on and ends at the rest scale.
		onY.pause();
		onY.play();
		onY.updateInterval();
		Thread.sleep(450);
		onY.updateInterval();
		assertArrayEquals(new float[] {1, 2, 1}, Arrays.copyOf(tall.getSelfScale(), 3), 0);

		Node big = add(SceneGraph.root, "big", null);
		big.setScale(true, 3, 3, 3);
		// The looped balloon grows from the node's scale of 3 rather than from 1.
		BaloonInterval looped = new BaloonInterval("looped", 0.5f, 1f, true, true, true, 400);
		big.setInterval(looped);
		looped.loop();
		looped.updateInterval();
		Thread.sleep(100);
		looped.updateInterval();
		assertTrue("a loop grows from the scale 3: " + big.getSelfScale()[0], big.getSelfScale()[0] > 3.05f);
	}

	private static float alpha(Node node) {
		// Alpha is element 3 of the colour held in render state slot 0.
		return ((ColorState) node.getRenderState(0)).getColor()[3];
	}

	@Test
	public void aFadeResumesWhereItPausedAndPlaysInItsOwnModeAfterALoop() throws Exception {
		Node fading = add(SceneGraph.root, "fading", null);
		fading.setColor(1, 1, 1, 1);
		AlphaInterval out = new AlphaInterval("out", AlphaInterval.TO_TRANSPARENT, 400);
		fading.setInterval(out);
		out.play();
		out.updateInterval();
		Thread.sleep(100);
		out.updateInterval();
		float paused = alpha(fading);
		assertTrue(paused < 1);
		out.pause();
		out.play();
		out.updateInterval();
		// The alpha is unchanged right after play, so play resumes from the paused value rather
		// than restarting at 1.
		assertEquals(paused, alpha(fading), 1e-6f);

		Node appearing = add(SceneGraph.root, "appearing", null);
		appearing.setColor(1, 1, 1, 0);
		AlphaInterval in = new AlphaInterval("in", AlphaInterval.TO_SOLID, 100);
		// With one loop of 100 ms, a 150 ms wait ends the loop: the state is STOP and alpha is 1.
		in.setLoopMax(1);
		appearing.setInterval(in);
		in.loop();
		in.updateInterval();
		Thread.sleep(150);
		in.updateInterval();
		assertEquals(Interval.STOP, in.getState());
		assertEquals(1, alpha(appearing), 0);
		// Played now, the fade to solid keeps the node solid.
		in.play();
		in.updateInterval();
		Thread.sleep(50);
		in.updateInterval();
		assertEquals(1, alpha(appearing), 0);
	}

	@Test
	public void rotationsWrapPast360AndOneAxisSetKeepsTheOthers() {
		Quaternion turned = new Quaternion(true, 0, 0, 0);
		// 350 + 20 = 370 wraps to 10, and the matrix equals a fresh 10 degree turn about z.
		turned.addZRotation(350);
		turned.addZRotation(20);
		assertEquals(10, turned.getZRotation(), 1e-4f);
		assertArrayEquals(new Quaternion(true, 0, 0, 10).getMatrixCMO(), turned.getMatrixCMO(), 1e-5f);

		Quaternion both = new Quaternion(true, 0, 90, 0);
		// Setting x to 90 keeps the earlier y of 90, giving the same matrix as a quaternion built
		// with both.
		both.setXRotation(90);
		assertArrayEquals(new Quaternion(true, 90, 90, 0).getMatrixCMO(), both.getMatrixCMO(), 1e-5f);
	}
}
