/*
 * Writes the current scene to an XML file: the static SceneGraph root with its tags, gravity
 * settings, non-default transforms, render states and bounding volumes, then every descendant node
 * through a recursive walk, then the static Camera, and last a list of the geometries the nodes
 * use. A caller binds a file with setOutput and then calls writeXmlFile, which closes that file
 * when it ends, so each write needs its own setOutput call. Nodes do not carry their geometry
 * inline; each writes a geomId, an index into geomInstances, which the walk fills as it meets
 * geometries so that shared ones are listed once. Texture, image and animation resource ids are
 * turned into bare file names through the Context given at construction. A failure while writing
 * reaches the caller as an unchecked RuntimeException.
 */
package com.obsator.droidengine.import_export;

import android.content.Context;
import android.util.Xml;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.Texture;
import com.obsator.droidengine.graphics.bounding.BBox;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.primitive.Tile3D;
import com.obsator.droidengine.graphics.primitive.Triangle;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.ClearState;
import com.obsator.droidengine.graphics.renderstate.CullState;
import com.obsator.droidengine.graphics.renderstate.FogState;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.MultiSampleState;
import com.obsator.droidengine.graphics.renderstate.PolygonState;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.renderstate.ShadeState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.graphics.renderstate.ZState;
import com.obsator.droidengine.utility.Animation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlSerializer;

public class XmlWriter {
	/**
	 * Default for translation and rotation vectors, self variants included; a vector equal to it
	 * under Arrays.equals gets no element, so a reader must assume three zeros when the element is
	 * absent.
	 */
	private static final float[] defaultTRArray = {0.0f, 0.0f, 0.0f};
	/**
	 * Default for scale and self scale, handled like defaultTRArray: an all-ones scale writes no
	 * element, while any other value, zeros included, is written.
	 */
	private static final float[] defaultSArray = {1.0f, 1.0f, 1.0f};
	
	/**
	 * Geometries in the order the walk first meets them during one writeXmlFile call. A geometry's
	 * index here is the geomId or syncToId that nodes write and the id attribute of its entry in
	 * geomList. The list is package-visible and replaced at the start of each call, so ids from
	 * one file never leak into the next.
	 */
	ArrayList<Geom> geomInstances;
	/**
	 * Used only to turn the integer resource ids of textures, Parallax and Image geometries and
	 * animations into their string values before trimming them to file names.
	 */
	private Context ctx;
	/**
	 * Created once per writer and shared by writeXmlFile and writeNode; it keeps the open-element
	 * stack, so every startTag in either method must be matched by an endTag with the same name in
	 * the same order.
	 */
	private XmlSerializer serializer;
	/** The file stream opened by setOutput, closed when writeXmlFile ends. */
	private FileOutputStream output;
	
	/**
	 * Keeps the Context and creates the platform's pull serializer; no file is bound yet, so
	 * setOutput must be called before writeXmlFile.
	 */
	public XmlWriter(Context ctx) {
		super();
		
		serializer = Xml.newSerializer();
		this.ctx = ctx;
	}
	
	/**
	 * Opens the file and binds the serializer to it as UTF-8. A file that cannot be opened is
	 * reported to the caller as an unchecked exception wrapping the cause.
	 */
	public void setOutput (File file) {
		FileOutputStream fos;
		try {
			// Opening a FileOutputStream on an existing file truncates it, so earlier content is
			// gone even if the write that follows fails.
			fos = new FileOutputStream (file);
		}
		catch (FileNotFoundException e) {
			// The checked exception is wrapped so callers need no throws clause; nothing has been
			// assigned yet, so output keeps any earlier stream.
			throw new RuntimeException(e);
		}
		// Kept so writeXmlFile can close it in its finally block; the serializer only writes into
		// it.
		output = fos;
		
		try {
			// Failures while binding are printed and not rethrown, so setOutput returns normally;
			// any error this leaves behind shows up later when writeXmlFile starts writing and is
			// rethrown there.
			serializer.setOutput(fos, "UTF-8");
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();	
		}		
	}
	
	/**
	 * Writes the full document in one pass and closes the file at the end. The root is written
	 * like a node but under a root element, and its eleven render state slots are read without
	 * null checks, so each must hold a state of the type it is cast to. Camera and geomList come
	 * after the child nodes because geomList is only complete once the walk has given every
	 * geometry its id.
	 */
	public void writeXmlFile () {
		try {	
			// A fresh list per call, so ids restart at 0 for each file. Example: a root with no
			// geometry writes geomId -1, a first child holding a Quad gets 0, and a later child
			// holding that same Quad object reuses 0.
			geomInstances = new ArrayList<Geom>();
			int i, j;
			
			//start writing document
			serializer.startDocument("UTF-8", true);
			
			//<root>
			serializer.startTag(null, "root");
			// XmlSerializer only accepts attributes before the first child element is started, so
			// name, visibility, geomId and syncToId are all settled here before the tag loop opens
			// any element.
			serializer.attribute(null, "name", SceneGraph.root.getName());
			serializer.attribute(null, "visible", String.valueOf(SceneGraph.root.isVisible()));
			
			// Three cases: no geometry writes geomId -1; a Sprite is matched against listed
			// Sprites with isInstanceOf so that instances share one entry; any other geometry is
			// matched with contains, which relies on equals.
			Geom oGeom = SceneGraph.root.getGeom();
			if (oGeom == null) {
				//no geom
				serializer.attribute(null, "geomId", String.valueOf(-1));
			}
			else if (oGeom instanceof Sprite) {
				//check for instance equality
				int numGeoms = geomInstances.size();
				// Set by the first listed sprite that matches; the loop stops at that match
				// through the break below.
				boolean isInstance = false;
				// numGeoms is fixed before the loop, so entries appended by the sync search are
				// not visited, and the break ends the loop right after a match anyway.
				for (i = 0; i < numGeoms; i++) {
					Geom tGeom = geomInstances.get(i);
					// isInstanceOf is called on the node's sprite with a listed sprite as its
					// argument; swapping the operands could change which sprites are treated as
					// shared.
					if ((tGeom instanceof Sprite) && ((Sprite)oGeom).isInstanceOf((Sprite)tGeom)) {
						//is an instance, don't save it, but save id
						isInstance = true;
						
						//save id
						serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(tGeom)));
						
						//save geomId of synced geom, if any
						Sprite tSprite = ((Sprite)oGeom).isSynchronized();
						// syncToId is the index of the first listed Sprite that the synchronized
						// sprite is an instance of. If none is listed yet, the synchronized sprite
						// is listed here, and the node holding it, met later, shares that id.
						if (tSprite != null) {
							for (j = 0; j <= geomInstances.size(); j++) {
								// The bound is re-read on each pass and reaches size, so when no
								// listed entry matches, the last pass appends tSprite and tests it
								// at its own index. Example: list [Quad, S1] and a partner S2
								// matching neither; j=0 and j=1 fail, j=2 appends S2 and, if the
								// test holds, writes syncToId 2.
								if (j == geomInstances.size()) geomInstances.add(tSprite);
								Geom tGeom2 = geomInstances.get(j);
								if ((tGeom2 instanceof Sprite) && tSprite.isInstanceOf((Sprite)tGeom2)) {
									serializer.attribute(null, "syncToId", String.valueOf(j));
									break;
								}
							}
						}
						else {
							// -1 marks a sprite with no synchronization partner, the same sentinel
							// geomId uses for a node with no geometry.
							serializer.attribute(null, "syncToId", String.valueOf(-1));
						}
						
						// Only the first matching listed sprite decides geomId and syncToId;
						// without this break a later match would write both attributes a second
						// time.
						break;
					}
				}
				
				if (!isInstance) {
					// Appended before the sync search below, so that search can match the entry
					// just added as well as earlier ones, and the new sprite's geomId is its
					// position at the end of the list.
					geomInstances.add(oGeom);
					
					//save id
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(oGeom)));

					//save geomId of synced geom, if any
					Sprite tSprite = ((Sprite)oGeom).isSynchronized();
					if (tSprite == null) {
						// Every path through the Sprite branch writes exactly one syncToId, so
						// readers can expect it on every node whose geometry is a Sprite.
						serializer.attribute(null, "syncToId", String.valueOf(-1));
					}
					else {
						// The search covers every listed sprite, and lists the synchronized one when
						// it has not been met yet.
						for (j = 0; j <= geomInstances.size(); j++) {
							if (j == geomInstances.size()) geomInstances.add(tSprite);
							Geom tGeom2 = geomInstances.get(j);
							if ((tGeom2 instanceof Sprite) && tSprite.isInstanceOf((Sprite)tGeom2)) {
								serializer.attribute(null, "syncToId", String.valueOf(j));
								break;
							}
						}
					}
				}
			}
			else {
				// Non-sprite geometries are shared only when contains finds an equal object, so
				// two distinct but alike geometries get separate ids unless their equals says
				// otherwise.
				if (geomInstances.contains(oGeom)) {
					//is an instance, don't save it, but save id
					//save id
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(oGeom)));
				}
				else {
					// The new entry is last, so indexOf returns its position, since contains has
					// just ruled out any earlier equal entry.
					geomInstances.add(oGeom);
					
					//save id
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(oGeom)));
				}
			}
				
			
			//<tag>
			int numTags = SceneGraph.root.getTags().size();
			// The tag names are copied into an array sized from the count taken first; toArray
			// fills the given array when it is large enough, so names and values are read from one
			// snapshot.
			String[] tTags = new String[numTags];
			tTags = SceneGraph.root.getTags().toArray(tTags);
			for (i = 0; i < numTags; i++) {
				serializer.startTag(null, "tag");
				serializer.attribute(null, "name", tTags[i]);
				// Each value is written as the string getStringTagValue returns for that name;
				// name and value sit side by side on one tag element.
				serializer.attribute(null, "value", SceneGraph.root.getStringTagValue(tTags[i]));
				serializer.endTag(null, "tag");
			}
			//</tag>
			
			//engine tags
			serializer.startTag(null, "engineTag");
			// The three gravity settings share one engineTag element and are written through
			// String.valueOf, so booleans become true or false and numbers their decimal text.
			serializer.attribute(null, "gravity-enable", String.valueOf(SceneGraph.root.isGravityEnabled()));
			serializer.attribute(null, "gravity-mode", String.valueOf(SceneGraph.root.getGravityMode()));
			serializer.attribute(null, "gravity-value", String.valueOf(SceneGraph.root.getGravityValue()));
			serializer.endTag(null, "engineTag");
			
			// Only vectors that differ from the defaults get a child element, so a node with no
			// transforms writes an empty transformations element.
			serializer.startTag(null, "transformations");
			//translation
			float[] tpos = SceneGraph.root.getPosition();
			//self translation
			float[] tspos = SceneGraph.root.getSelfPosition();
			//rotation
			float[] tRot = SceneGraph.root.getRotation();
			//self rotation
			float[] tsRot = SceneGraph.root.getSelfRotation();
			//scale
			float[] tScale = SceneGraph.root.getScale();
			//self scale
			float[] tsScale = SceneGraph.root.getSelfScale();
			
			//save if different from default
			if (!Arrays.equals(tpos, defaultTRArray)) {
				// Arrays.equals on float arrays compares bit patterns, so a component of -0.0
				// counts as different from 0.0 and the element is written, while NaN compares
				// equal to NaN.
				serializer.startTag(null, "translation");
				serializer.attribute(null, "x", String.valueOf(tpos[0]));
				serializer.attribute(null, "y", String.valueOf(tpos[1]));
				serializer.attribute(null, "z", String.valueOf(tpos[2]));
				serializer.endTag(null, "translation");
			}

			// The elements go out as translation, rotation, scale and then the self variants, an
			// order that differs from the order the getters are read above; a reader that relies
			// on element order must follow this one.
			if (!Arrays.equals(tRot, defaultTRArray)) {
				serializer.startTag(null, "rotation");
				serializer.attribute(null, "x", String.valueOf(tRot[0]));
				serializer.attribute(null, "y", String.valueOf(tRot[1]));
				serializer.attribute(null, "z", String.valueOf(tRot[2]));
				serializer.endTag(null, "rotation");
			}

			// Compared against ones rather than zeros, so a scale of (1,1,1) writes nothing while
			// (0,0,0) is written out.
			if (!Arrays.equals(tScale, defaultSArray)) {
				serializer.startTag(null, "scale");
				serializer.attribute(null, "x", String.valueOf(tScale[0]));
				serializer.attribute(null, "y", String.valueOf(tScale[1]));
				serializer.attribute(null, "z", String.valueOf(tScale[2]));
				serializer.endTag(null, "scale");
			}

			// The self vectors are tested the same way as the plain ones, each against its own
			// default, so a node can write any subset of the six elements.
			if (!Arrays.equals(tspos, defaultTRArray)) {
				serializer.startTag(null, "selfTranslation");
				serializer.attribute(null, "x", String.valueOf(tspos[0]));
				serializer.attribute(null, "y", String.valueOf(tspos[1]));
				serializer.attribute(null, "z", String.valueOf(tspos[2]));
				serializer.endTag(null, "selfTranslation");
			}

			if (!Arrays.equals(tsRot, defaultTRArray)) {
				serializer.startTag(null, "selfRotation");
				serializer.attribute(null, "x", String.valueOf(tsRot[0]));
				serializer.attribute(null, "y", String.valueOf(tsRot[1]));
				serializer.attribute(null, "z", String.valueOf(tsRot[2]));
				serializer.endTag(null, "selfRotation");
			}

			if (!Arrays.equals(tsScale, defaultSArray)) {
				serializer.startTag(null, "selfScale");
				serializer.attribute(null, "x", String.valueOf(tsScale[0]));
				serializer.attribute(null, "y", String.valueOf(tsScale[1]));
				serializer.attribute(null, "z", String.valueOf(tsScale[2]));
				serializer.endTag(null, "selfScale");
			}
			
			serializer.endTag(null, "transformations");
			
			//<renderState>
			serializer.startTag(null, "renderState");
			
			// Slots are fixed: 0 multi color, 1 cull, 2 clear, 3 polygon, 4 shade, 5 z, 6 texture,
			// 7 fog, 8 multisample, 9 hint, 10 alpha. A slot holding another type throws
			// ClassCastException, and a null slot throws NullPointerException at its first getter;
			// both end as a RuntimeException from this method.
			RenderState[] tStateArr = SceneGraph.root.getRenderStates();
			//MultiColorState
			MultiColorState tMCS = (MultiColorState)tStateArr[0];
			// The color array needs at least four entries, read as red, green, blue and alpha; a
			// shorter array throws before the element is started.
			float[] tColor = tMCS.getColor();
			
			serializer.startTag(null, "multiColorState");
			serializer.attribute(null, "r", String.valueOf(tColor[0]));
			serializer.attribute(null, "g", String.valueOf(tColor[1]));
			serializer.attribute(null, "b", String.valueOf(tColor[2]));
			serializer.attribute(null, "a", String.valueOf(tColor[3]));
			serializer.attribute(null, "dithering", String.valueOf(tMCS.isDitheringEnabled()));
			serializer.attribute(null, "isMultiColored", String.valueOf(tMCS.isMultiColored()));
			serializer.attribute(null, "paintingMode", String.valueOf(tMCS.getDefaultPainting()));
			serializer.endTag(null, "multiColorState");
			
			//CullState
			CullState tCSt = (CullState)tStateArr[1];
			
			// Cull enable, front face and face to cull are written as whatever String.valueOf
			// gives for each getter's result.
			serializer.startTag(null, "cullState");
			serializer.attribute(null, "enable", String.valueOf(tCSt.isEnable()));
			serializer.attribute(null, "frontFace", String.valueOf(tCSt.getFrontFace()));
			serializer.attribute(null, "faceToCull", String.valueOf(tCSt.getFaceToCull()));
			serializer.endTag(null, "cullState");
			
			//ClearState
			ClearState tCRS = (ClearState)tStateArr[2];
			// The clear color also needs four entries; the depth is written beside them on the
			// same element.
			float[] tClearColor = tCRS.getClearColor();
			
			serializer.startTag(null, "clearState");
			serializer.attribute(null, "clearColorR", String.valueOf(tClearColor[0]));
			serializer.attribute(null, "clearColorG", String.valueOf(tClearColor[1]));
			serializer.attribute(null, "clearColorB", String.valueOf(tClearColor[2]));
			serializer.attribute(null, "clearColorA", String.valueOf(tClearColor[3]));
			serializer.attribute(null, "clearDepth", String.valueOf(tCRS.getClearDepth()));
			serializer.endTag(null, "clearState");
			
			//PolygonState
			PolygonState tPolyS = (PolygonState)tStateArr[3];
			
			// Polygon front and back face modes go on one element, each through String.valueOf.
			serializer.startTag(null, "polygonState");
			serializer.attribute(null, "polyFrontFace", String.valueOf(tPolyS.getPolyFrontFace()));
			serializer.attribute(null, "polyBackFace", String.valueOf(tPolyS.getPolyBackFace()));
			serializer.endTag(null, "polygonState");
			
			//ShadeState
			ShadeState tShadeS = (ShadeState)tStateArr[4];
			
			serializer.startTag(null, "shadeState");
			serializer.attribute(null, "shadeModel", String.valueOf(tShadeS.getShadingModel()));
			serializer.endTag(null, "shadeState");
			
			//ZState
			ZState tZState = (ZState)tStateArr[5];
			
			// The z state writes only its enable flag.
			serializer.startTag(null, "zState");
			serializer.attribute(null, "enable", String.valueOf(tZState.isEnable()));
			serializer.endTag(null, "zState");
			
			//TextureState
			TextureState tTSt = (TextureState)tStateArr[6];
			// The active texture is compared by reference identity in the loop below, not by
			// equals, so only that same object is marked active.
			Texture activeTex = tTSt.getActiveTexture();
			ArrayList<Texture> tTexList = tTSt.getTextures();
			// A null texture list is written as numTex 0 with no texture elements, instead of
			// failing.
			int numTex = (tTexList != null) ? tTexList.size() : 0;
			
			serializer.startTag(null, "textureState");
			serializer.attribute(null, "enable", String.valueOf(tTSt.isEnable()));
			serializer.attribute(null, "mappingMode", String.valueOf(tTSt.getDefaultMappings()));
			serializer.attribute(null, "envMode", String.valueOf(tTSt.getEnvMode()));
			// numTex is written before the texture elements so a reader knows how many to expect.
			serializer.attribute(null, "numTex", String.valueOf(numTex));
			
			//write all textures
			for (i = 0; i < numTex; i++) {
				Texture tTex = tTexList.get(i);
				
				serializer.startTag(null, "texture");
				
				//just the file name
				String tName = ctx.getString(tTex.getName());
				// Example: a resource string "res/drawable/grass.png" gives "grass.png" after the
				// last slash and "grass" once the four trailing characters are cut. A string with
				// no slash is kept whole, since lastIndexOf returns -1. The cut expects a dot and
				// three-letter extension; a name under four characters makes substring throw.
				String tNameS = tName.substring(tName.lastIndexOf('/') + 1);
				//trim off extension
				String tNameT = tNameS.substring(0, tNameS.length() - 4);
				serializer.attribute(null, "name", tNameT);
				
				// Exactly the texture that is the same object as activeTex gets isActive true;
				// every other texture gets false, so at most one per list is active unless the
				// list holds it twice.
				if (tTex == activeTex)
					serializer.attribute(null, "isActive", String.valueOf(true));
				else
					serializer.attribute(null, "isActive", String.valueOf(false));
				
				// Wrap modes and filters are written with String.valueOf, so the reader gets the
				// same values the getters return.
				serializer.attribute(null, "wrapS", String.valueOf(tTex.getWrapS()));
				serializer.attribute(null, "wrapT", String.valueOf(tTex.getWrapT()));
				serializer.attribute(null, "magFilter", String.valueOf(tTex.getMagFilter()));
				serializer.attribute(null, "minFilter", String.valueOf(tTex.getMinFilter()));
				
				serializer.endTag(null, "texture");
			}
			serializer.endTag(null, "textureState");
			
			//FogState
			FogState tFSt = (FogState)tStateArr[7];
			// The fog color array also needs four entries, written as separate R, G, B and A
			// attributes after the mode, density, start and end.
			float[] tFClr = tFSt.getColor();
			
			serializer.startTag(null, "fogState");
			serializer.attribute(null, "enable", String.valueOf(tFSt.isEnable()));
			serializer.attribute(null, "fogMode", String.valueOf(tFSt.getFogMode()));
			serializer.attribute(null, "fogDensity", String.valueOf(tFSt.getFogDensity()));
			serializer.attribute(null, "fogStart", String.valueOf(tFSt.getFogStart()));
			serializer.attribute(null, "fogEnd", String.valueOf(tFSt.getFogEnd()));
			serializer.attribute(null, "fogColorR", String.valueOf(tFClr[0]));
			serializer.attribute(null, "fogColorG", String.valueOf(tFClr[1]));
			serializer.attribute(null, "fogColorB", String.valueOf(tFClr[2]));
			serializer.attribute(null, "fogColorA", String.valueOf(tFClr[3]));
			serializer.endTag(null, "fogState");
			
			//MultiSampleState
			MultiSampleState tMSt = (MultiSampleState)tStateArr[8];
			
			// The multisample state writes only its enable flag.
			serializer.startTag(null, "multiSampleState");
			serializer.attribute(null, "enable", String.valueOf(tMSt.isMultiSampleEnable()));
			serializer.endTag(null, "multiSampleState");
			
			//HintState
			HintState tHSt = (HintState)tStateArr[9];
			
			// Both hints are written as String.valueOf of what the getters return.
			serializer.startTag(null, "hintState");
			serializer.attribute(null, "fogHint", String.valueOf(tHSt.getFogHint()));
			serializer.attribute(null, "perspectiveHint", String.valueOf(tHSt.getPerspectiveCorrectionHint()));
			serializer.endTag(null, "hintState");
			
			//AlphaState
			AlphaState tASt = (AlphaState)tStateArr[10];
			
			// Alpha test and blending are separate flags on one element.
			serializer.startTag(null, "alphaState");
			serializer.attribute(null, "enableAlphaTest", String.valueOf(tASt.isEnableAlphaTest()));
			serializer.attribute(null, "enableBlending", String.valueOf(tASt.isEnableBlending()));
			serializer.endTag(null, "alphaState");
			
			// Closes renderState after all eleven slots; on the root every slot always produces
			// its element.
			serializer.endTag(null, "renderState");
			
			
			//<boundingVolume>
			ArrayList<BoundingVolume> tBVList = SceneGraph.root.getBounds();
			// An empty list still writes an empty boundingVolume element.
			int numBV = tBVList.size();
			
			serializer.startTag(null, "boundingVolume");
			
			for (i = 0; i < numBV; i++) {
				BoundingVolume tBV = tBVList.get(i);
				// The local translation must have three entries; it is read for every volume,
				// including one of a type none of the branches below handles, which then writes
				// nothing.
				float[] tTrans = tBV.getLocalTranslation();
				
				// Bound tag names are copied into an array the same way as node tags, so names and
				// values come from one snapshot.
				int numBVT = tBV.getTags().size();
				String[] sBVT = new String[numBVT];
				sBVT = tBV.getTags().toArray(sBVT);
				
				// The four branches share type, name, showMode, selected, local translation and
				// numTag, then add their own size fields and one boundTag child per tag; the first
				// matching instanceof test picks the element name.
				if (tBV instanceof BSphere) {
					serializer.startTag(null, "bSphere");
					
					serializer.attribute(null, "type", String.valueOf(tBV.getType()));
					serializer.attribute(null, "name", String.valueOf(tBV.getName()));
					serializer.attribute(null, "showMode", String.valueOf(tBV.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(tBV.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(tTrans[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(tTrans[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(tTrans[2]));
					// A sphere writes its current ray and its start ray side by side.
					serializer.attribute(null, "ray", String.valueOf(((BSphere)tBV).getRay()));
					serializer.attribute(null, "startRay", String.valueOf(((BSphere)tBV).getStartRay()));
					// numTag is written as an attribute before the boundTag children so a reader
					// knows how many follow.
					serializer.attribute(null, "numTag", String.valueOf(numBVT));
					
					for (j = 0; j < numBVT; j++) {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", sBVT[j]);
						serializer.attribute(null, "value", tBV.getTagValue(sBVT[j]));
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bSphere");
				}
				else if (tBV instanceof BRay) {
					serializer.startTag(null, "bRay");
					
					serializer.attribute(null, "type", String.valueOf(tBV.getType()));
					serializer.attribute(null, "name", String.valueOf(tBV.getName()));
					serializer.attribute(null, "showMode", String.valueOf(tBV.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(tBV.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(tTrans[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(tTrans[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(tTrans[2]));
					// getDirection is called once per component, so the three values come from
					// three separate calls.
					serializer.attribute(null, "xDirection", String.valueOf(((BRay)tBV).getDirection().getX()));
					serializer.attribute(null, "yDirection", String.valueOf(((BRay)tBV).getDirection().getY()));
					serializer.attribute(null, "zDirection", String.valueOf(((BRay)tBV).getDirection().getZ()));
					serializer.attribute(null, "numTag", String.valueOf(numBVT));
					
					for (j = 0; j < numBVT; j++) {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", sBVT[j]);
						serializer.attribute(null, "value", tBV.getTagValue(sBVT[j]));
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bRay");
				}
				else if (tBV instanceof BBox) {
					serializer.startTag(null, "bBox");
					
					serializer.attribute(null, "type", String.valueOf(tBV.getType()));
					serializer.attribute(null, "name", String.valueOf(tBV.getName()));
					serializer.attribute(null, "showMode", String.valueOf(tBV.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(tBV.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(tTrans[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(tTrans[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(tTrans[2]));
					// A box writes its current extents on all three axes followed by the start
					// extents.
					serializer.attribute(null, "xExtent", String.valueOf(((BBox)tBV).getXExtent()));
					serializer.attribute(null, "yExtent", String.valueOf(((BBox)tBV).getYExtent()));
					serializer.attribute(null, "zExtent", String.valueOf(((BBox)tBV).getZExtent()));
					serializer.attribute(null, "startXExtent", String.valueOf(((BBox)tBV).getStartXExtent()));
					serializer.attribute(null, "startYExtent", String.valueOf(((BBox)tBV).getStartYExtent()));
					serializer.attribute(null, "startZExtent", String.valueOf(((BBox)tBV).getStartZExtent()));
					serializer.attribute(null, "numTag", String.valueOf(numBVT));
					
					for (j = 0; j < numBVT; j++) {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", sBVT[j]);
						serializer.attribute(null, "value", tBV.getTagValue(sBVT[j]));
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bBox");
				}
				else if (tBV instanceof BQuad) {
					serializer.startTag(null, "bQuad");
					
					serializer.attribute(null, "type", String.valueOf(tBV.getType()));
					serializer.attribute(null, "name", String.valueOf(tBV.getName()));
					serializer.attribute(null, "showMode", String.valueOf(tBV.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(tBV.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(tTrans[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(tTrans[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(tTrans[2]));
					// A quad writes only X and Y extents, current and start, and no Z.
					serializer.attribute(null, "xExtent", String.valueOf(((BQuad)tBV).getXExtent()));
					serializer.attribute(null, "yExtent", String.valueOf(((BQuad)tBV).getYExtent()));
					serializer.attribute(null, "startXExtent", String.valueOf(((BQuad)tBV).getStartXExtent()));
					serializer.attribute(null, "startYExtent", String.valueOf(((BQuad)tBV).getStartYExtent()));
					serializer.attribute(null, "numTag", String.valueOf(numBVT));
					
					for (j = 0; j < numBVT; j++) {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", sBVT[j]);
						serializer.attribute(null, "value", tBV.getTagValue(sBVT[j]));
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bQuad");
				}
			}
			// Closes the root's bounding volumes before any child node element is opened, so child
			// nodes nest directly in root after it.
			serializer.endTag(null, "boundingVolume");
			
			// Each root child is written as a full node element inside root, in list order.
			ArrayList<Node> tNodes = SceneGraph.root.getChildren();
			int iNumNodes = tNodes.size();

			for (i = 0; i < iNumNodes; i++) {
				// writeNode recurses depth first and may append to geomInstances, so geometry ids
				// follow this walk order.
				writeNode(tNodes.get(i));
			}
				
			
			//camera
			serializer.startTag(null, "camera");
			// The Camera getters are static and called once per component; position, direction and
			// up vector each need three entries.
			serializer.attribute(null, "xPosition", String.valueOf(Camera.getPosition()[0]));
			serializer.attribute(null, "yPosition", String.valueOf(Camera.getPosition()[1]));
			serializer.attribute(null, "zPosition", String.valueOf(Camera.getPosition()[2]));
			serializer.attribute(null, "xDirection", String.valueOf(Camera.getDirection()[0]));
			serializer.attribute(null, "yDirection", String.valueOf(Camera.getDirection()[1]));
			serializer.attribute(null, "zDirection", String.valueOf(Camera.getDirection()[2]));
			serializer.attribute(null, "xUpVector", String.valueOf(Camera.getUpVector()[0]));
			serializer.attribute(null, "yUpVector", String.valueOf(Camera.getUpVector()[1]));
			serializer.attribute(null, "zUpVector", String.valueOf(Camera.getUpVector()[2]));
			// Field of view, near and far planes and the camera mode follow the vectors on the
			// same element.
			serializer.attribute(null, "fovy", String.valueOf(Camera.getFovy()));
			serializer.attribute(null, "near", String.valueOf(Camera.getZNear()));
			serializer.attribute(null, "far", String.valueOf(Camera.getZFar()));
			serializer.attribute(null, "mode", String.valueOf(Camera.getCameraMode()));
			serializer.endTag(null, "camera");
			
			//Geom List
			serializer.startTag(null, "geomList");
			
			// Size is read after the walk, so it includes sprites appended only as synchronization
			// partners.
			int numGeoms = geomInstances.size();
			for (i = 0; i < numGeoms; i++) {
				Geom tGeom = geomInstances.get(i);
				
				serializer.startTag(null, "geom");
				// The id equals the list index, the value nodes wrote as geomId or syncToId.
				serializer.attribute(null, "id", String.valueOf(i));
				
				// The first matching branch wins; if one of these types extends another, the more
				// specific test must stay above it. A geometry of none of these types writes an
				// element with only its id.
				if (tGeom instanceof Parallax) {
					serializer.attribute(null, "type", "Parallax");
					serializer.attribute(null, "name", tGeom.getName());

					// The image resource id is resolved through ctx and trimmed to a bare file
					// name the same way texture names are.
					String tName = ctx.getString(((Parallax)tGeom).getImage());
					String tNameS = tName.substring(tName.lastIndexOf('/') + 1);
					//trim off extension
					String tNameT = tNameS.substring(0, tNameS.length() - 4);
					serializer.attribute(null, "image", tNameT);
	
					// Aspect ratio and z depth are written as String.valueOf of the getters.
					serializer.attribute(null, "aspect_ratio", String.valueOf(((Parallax)tGeom).getAspectRatio()));
					serializer.attribute(null, "z_depth", String.valueOf(((Parallax)tGeom).getZDepth()));

				}
				else if (tGeom instanceof Sprite) {
					// A sprite writes its size, aspect ratio and basic orientation, then the cycle
					// and loop maxima and its animations.
					serializer.attribute(null, "type", "Sprite");
					serializer.attribute(null, "name", tGeom.getName());
					serializer.attribute(null, "size", String.valueOf(((Sprite)tGeom).getSize()));
					serializer.attribute(null, "aspect_ratio", String.valueOf(((Sprite)tGeom).getAspectRatio()));
					serializer.attribute(null, "orientation", String.valueOf(((Sprite)tGeom).getBasicOrientation()));

					// Every animation of the sprite is written as a child element, in list order.
					ArrayList<Animation> tAnims = ((Sprite)tGeom).getAnimations();
					// Compared by reference identity in the loop below, so only the same object is
					// marked active.
					Animation tActive = ((Sprite)tGeom).getCurrentAnimation();
					int numAnims = tAnims.size();
					
					// Cycle and loop maxima are sprite-wide and written once, before the animation
					// children.
					serializer.attribute(null, "cycle", String.valueOf(((Sprite)tGeom).getCycleMax()));
					serializer.attribute(null, "loop", String.valueOf(((Sprite)tGeom).getLoopMax()));
					
					// The count goes before the animation children so a reader knows how many
					// follow.
					serializer.attribute(null, "num_animations", String.valueOf(numAnims));
					
					for (j = 0; j < numAnims; j++) {
						Animation tAnim = tAnims.get(j);
						
						serializer.startTag(null, "animation");
						serializer.attribute(null, "name", tAnim.getName());

						// The animation's image resource id is trimmed the same way, so it needs a
						// name of at least four characters.
						String tName = ctx.getString(tAnim.getImage());
						String tNameS = tName.substring(tName.lastIndexOf('/') + 1);
						//trim off extension
						String tNameT = tNameS.substring(0, tNameS.length() - 4);
						serializer.attribute(null, "image", tNameT);

						// Image and frame sizes are written as they are, so a reader can rebuild
						// the frame grid from them.
						serializer.attribute(null, "imageWidth", String.valueOf(tAnim.getImageWidth()));
						serializer.attribute(null, "imageHeight", String.valueOf(tAnim.getImageHeight()));
						serializer.attribute(null, "frameWidth", String.valueOf(tAnim.getFrameWidth()));
						serializer.attribute(null, "frameHeight", String.valueOf(tAnim.getFrameHeight()));
						serializer.attribute(null, "fps", String.valueOf(tAnim.getFps()));
						// At most the one animation that is the same object as the current
						// animation gets isActive true.
						if (tAnim == tActive)
							serializer.attribute(null, "isActive", String.valueOf(true));
						else
							serializer.attribute(null, "isActive", String.valueOf(false));
						// Each animation's current frame is saved, not only the active one's.
						serializer.attribute(null, "currentFrame", String.valueOf(tAnim.getCurrentFrame()));
						
						serializer.endTag(null, "animation");
					}
				}
				else if (tGeom instanceof Image) {
					// An image writes its size, its trimmed image name and its aspect ratio.
					serializer.attribute(null, "type", "Image");
					serializer.attribute(null, "name", tGeom.getName());
					serializer.attribute(null, "size", String.valueOf(((Image)tGeom).getSize()));
					
					String tName = ctx.getString(((Image)tGeom).getImage());
					String tNameS = tName.substring(tName.lastIndexOf('/') + 1);
					//trim off extension
					String tNameT = tNameS.substring(0, tNameS.length() - 4);
					serializer.attribute(null, "image", tNameT);
					
					serializer.attribute(null, "aspect_ratio", String.valueOf(((Image)tGeom).getAspectRatio()));
				}
				else if (tGeom instanceof Quad) {
					// A quad writes aspect ratio, size, width and height.
					serializer.attribute(null, "type", "Quad");
					serializer.attribute(null, "name", tGeom.getName());
					serializer.attribute(null, "aspect_ratio", String.valueOf(((Quad)tGeom).getAspectRatio()));
					serializer.attribute(null, "size", String.valueOf(((Quad)tGeom).getSize()));
					serializer.attribute(null, "width", String.valueOf(((Quad)tGeom).getWidth()));
					serializer.attribute(null, "height", String.valueOf(((Quad)tGeom).getHeight()));

				}
				else if (tGeom instanceof Sphere) {
					// A sphere writes only its ray.
					serializer.attribute(null, "type", "Sphere");
					serializer.attribute(null, "name", tGeom.getName());
					serializer.attribute(null, "ray", String.valueOf(((Sphere)tGeom).getRay()));
				}
				else if (tGeom instanceof Tile3D) {
					// Tile3D and Triangle write only their size beside type and name.
					serializer.attribute(null, "type", "Tile3D");
					serializer.attribute(null, "name", tGeom.getName());
					serializer.attribute(null, "size", String.valueOf(((Tile3D)tGeom).getSize()));
				}
				else if (tGeom instanceof Triangle) {
					serializer.attribute(null, "type", "Triangle");
					serializer.attribute(null, "name", tGeom.getName());
					serializer.attribute(null, "size", String.valueOf(((Triangle)tGeom).getSize()));
				}
				
				// Closes the geom element whatever branch ran, including none.
				serializer.endTag(null, "geom");
			}
			
			// Closes the list after every collected geometry, so its entry count equals the
			// largest id any node wrote plus one.
			serializer.endTag(null, "geomList");
			
			//</root>
			serializer.endTag(null, "root");
			
			
			//end document
			serializer.endDocument();
			
		}
		catch (Exception e) {
			// Any exception from the body, including the RuntimeException writeNode throws, is
			// wrapped once more, so the root cause sits at the end of the cause chain.
			throw new RuntimeException(e);
		}
		finally {
			// The file is closed on every path; endDocument has flushed what was written.
			try {
				// The null check covers a call made with no setOutput; the field keeps the closed
				// stream afterwards, so a second writeXmlFile needs setOutput again.
				if (output != null) output.close();
			}
			catch (IOException e) {
				// A close failure is printed and not rethrown, so it does not replace an exception
				// thrown from the try block.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes one node element with the same sections and geometry-id rules as the root, then
	 * recurses into its children before closing its own tag, so nesting in the file mirrors the
	 * scene tree. Unlike the root, a null render state slot is skipped, and its element is left
	 * out. Recursion depth equals the depth of the tree below the root.
	 */
	private void writeNode (Node node) {
		try {
			int i, j;
			
			//<node>
			serializer.startTag(null, "node");
			// Name and visibility come first because attributes can only be added before the first
			// child element is started.
			serializer.attribute(null, "name", node.getName());
			serializer.attribute(null, "visible", String.valueOf(node.isVisible()));
			
			// The geomId and syncToId rules here match the root's: -1 for no geometry,
			// isInstanceOf matching for sprites and contains matching for the rest.
			Geom oGeom = node.getGeom();
			if (oGeom == null) {
				//no geom
				serializer.attribute(null, "geomId", String.valueOf(-1));
			}
			else if (oGeom instanceof Sprite) {
				//check for instance equality
				int numGeoms = geomInstances.size();
				boolean isInstance = false;
				// The first listed sprite that this node's sprite is an instance of gives the
				// geomId; the break below stops the scan.
				for (i = 0; i < numGeoms; i++) {
					Geom tGeom = geomInstances.get(i);
					if ((tGeom instanceof Sprite) && ((Sprite)oGeom).isInstanceOf((Sprite)tGeom)) {
						//is an instance, don't save it, but save id
						isInstance = true;
						
						//save id
						serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(tGeom)));
						
						//save geomId of synced geom, if any
						Sprite tSprite = ((Sprite)oGeom).isSynchronized();
						if (tSprite != null) {
							for (j = 0; j <= geomInstances.size(); j++) {
								// Same search as for the root: when the scan passes the last entry
								// it appends the synchronized sprite and tests it at that new
								// index.
								if (j == geomInstances.size()) geomInstances.add(tSprite);
								Geom tGeom2 = geomInstances.get(j);
								if ((tGeom2 instanceof Sprite) && tSprite.isInstanceOf((Sprite)tGeom2)) {
									serializer.attribute(null, "syncToId", String.valueOf(j));
									break;
								}
							}
						}
						else {
							serializer.attribute(null, "syncToId", String.valueOf(-1));
						}
						
						break;
					}
				}
				
				// No listed sprite matched, so this sprite becomes a new entry and its index the
				// geomId.
				if (!isInstance) {
					geomInstances.add(oGeom);
					
					//save id
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(oGeom)));

					//save geomId of synced geom, if any
					Sprite tSprite = ((Sprite)oGeom).isSynchronized();
					if (tSprite == null) {
						serializer.attribute(null, "syncToId", String.valueOf(-1));
					}
					else {
						// A synchronized sprite met later in the walk is listed here first.
						for (j = 0; j <= geomInstances.size(); j++) {
							if (j == geomInstances.size()) geomInstances.add(tSprite);
							Geom tGeom2 = geomInstances.get(j);
							if ((tGeom2 instanceof Sprite) && tSprite.isInstanceOf((Sprite)tGeom2)) {
								serializer.attribute(null, "syncToId", String.valueOf(j));
								break;
							}
						}
					}
				}
			}
			else {
				// Shared only when contains finds an equal object already listed, possibly by the
				// root or an earlier node.
				if (geomInstances.contains(oGeom)) {
					//is an instance, don't save it, but save id
					//save id
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(oGeom)));
				}
				else {
					geomInstances.add(oGeom);
					
					//save id
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(oGeom)));
				}
			}
				
			
			//<tag>
			int numTags = node.getTags().size();
			// Tag names are copied into an array of the counted size, so names and values come
			// from one snapshot.
			String[] tTags = new String[numTags];
			tTags = node.getTags().toArray(tTags);
			for (i = 0; i < numTags; i++) {
				serializer.startTag(null, "tag");
				serializer.attribute(null, "name", tTags[i]);
				serializer.attribute(null, "value", node.getStringTagValue(tTags[i]));
				serializer.endTag(null, "tag");
			}
			//</tag>
			
			//engine tags
			serializer.startTag(null, "engineTag");
			serializer.attribute(null, "gravity-enable", String.valueOf(node.isGravityEnabled()));
			serializer.attribute(null, "gravity-mode", String.valueOf(node.getGravityMode()));
			serializer.attribute(null, "gravity-value", String.valueOf(node.getGravityValue()));
			serializer.endTag(null, "engineTag");
			
			// Transforms follow the root's rules: only vectors that differ from the defaults are
			// written, in the same element order.
			serializer.startTag(null, "transformations");
			//translation
			float[] tpos = node.getPosition();
			//self translation
			float[] tspos = node.getSelfPosition();
			//rotation
			float[] tRot = node.getRotation();
			//self rotation
			float[] tsRot = node.getSelfRotation();
			//scale
			float[] tScale = node.getScale();
			//self scale
			float[] tsScale = node.getSelfScale();
			
			//save if different from default
			if (!Arrays.equals(tpos, defaultTRArray)) {
				serializer.startTag(null, "translation");
				serializer.attribute(null, "x", String.valueOf(tpos[0]));
				serializer.attribute(null, "y", String.valueOf(tpos[1]));
				serializer.attribute(null, "z", String.valueOf(tpos[2]));
				serializer.endTag(null, "translation");
			}

			if (!Arrays.equals(tRot, defaultTRArray)) {
				serializer.startTag(null, "rotation");
				serializer.attribute(null, "x", String.valueOf(tRot[0]));
				serializer.attribute(null, "y", String.valueOf(tRot[1]));
				serializer.attribute(null, "z", String.valueOf(tRot[2]));
				serializer.endTag(null, "rotation");
			}

			if (!Arrays.equals(tScale, defaultSArray)) {
				serializer.startTag(null, "scale");
				serializer.attribute(null, "x", String.valueOf(tScale[0]));
				serializer.attribute(null, "y", String.valueOf(tScale[1]));
				serializer.attribute(null, "z", String.valueOf(tScale[2]));
				serializer.endTag(null, "scale");
			}

			if (!Arrays.equals(tspos, defaultTRArray)) {
				serializer.startTag(null, "selfTranslation");
				serializer.attribute(null, "x", String.valueOf(tspos[0]));
				serializer.attribute(null, "y", String.valueOf(tspos[1]));
				serializer.attribute(null, "z", String.valueOf(tspos[2]));
				serializer.endTag(null, "selfTranslation");
			}

			if (!Arrays.equals(tsRot, defaultTRArray)) {
				serializer.startTag(null, "selfRotation");
				serializer.attribute(null, "x", String.valueOf(tsRot[0]));
				serializer.attribute(null, "y", String.valueOf(tsRot[1]));
				serializer.attribute(null, "z", String.valueOf(tsRot[2]));
				serializer.endTag(null, "selfRotation");
			}

			if (!Arrays.equals(tsScale, defaultSArray)) {
				serializer.startTag(null, "selfScale");
				serializer.attribute(null, "x", String.valueOf(tsScale[0]));
				serializer.attribute(null, "y", String.valueOf(tsScale[1]));
				serializer.attribute(null, "z", String.valueOf(tsScale[2]));
				serializer.endTag(null, "selfScale");
			}
			
			serializer.endTag(null, "transformations");
			
			//<renderState>
			serializer.startTag(null, "renderState");
			
			// Same slot layout as the root's array. Here a null slot is allowed and its element is
			// left out, so a reader must handle any subset of the eleven state elements.
			RenderState[] tStateArr = node.getRenderStates();
			//MultiColorState
			if (tStateArr[0] != null) {
				// The cast is reached only for a non-null slot; a slot holding another type still
				// throws ClassCastException.
				MultiColorState tMCS = (MultiColorState)tStateArr[0];
				float[] tColor = tMCS.getColor();
				
				serializer.startTag(null, "multiColorState");
				serializer.attribute(null, "r", String.valueOf(tColor[0]));
				serializer.attribute(null, "g", String.valueOf(tColor[1]));
				serializer.attribute(null, "b", String.valueOf(tColor[2]));
				serializer.attribute(null, "a", String.valueOf(tColor[3]));
				serializer.attribute(null, "dithering", String.valueOf(tMCS.isDitheringEnabled()));
				serializer.attribute(null, "isMultiColored", String.valueOf(tMCS.isMultiColored()));
				serializer.attribute(null, "paintingMode", String.valueOf(tMCS.getDefaultPainting()));
				serializer.endTag(null, "multiColorState");
			}
			
			//CullState
			if (tStateArr[1] != null) {
				CullState tCSt = (CullState)tStateArr[1];
				
				serializer.startTag(null, "cullState");
				serializer.attribute(null, "enable", String.valueOf(tCSt.isEnable()));
				serializer.attribute(null, "frontFace", String.valueOf(tCSt.getFrontFace()));
				serializer.attribute(null, "faceToCull", String.valueOf(tCSt.getFaceToCull()));
				serializer.endTag(null, "cullState");
			}
			
			//ClearState
			if (tStateArr[2] != null) {
				ClearState tCRS = (ClearState)tStateArr[2];
				float[] tClearColor = tCRS.getClearColor();
				
				serializer.startTag(null, "clearState");
				serializer.attribute(null, "clearColorR", String.valueOf(tClearColor[0]));
				serializer.attribute(null, "clearColorG", String.valueOf(tClearColor[1]));
				serializer.attribute(null, "clearColorB", String.valueOf(tClearColor[2]));
				serializer.attribute(null, "clearColorA", String.valueOf(tClearColor[3]));
				serializer.attribute(null, "clearDepth", String.valueOf(tCRS.getClearDepth()));
				serializer.endTag(null, "clearState");
			}
			
			//PolygonState
			if (tStateArr[3] != null) {
				PolygonState tPolyS = (PolygonState)tStateArr[3];
				
				serializer.startTag(null, "polygonState");
				serializer.attribute(null, "polyFrontFace", String.valueOf(tPolyS.getPolyFrontFace()));
				serializer.attribute(null, "polyBackFace", String.valueOf(tPolyS.getPolyBackFace()));
				serializer.endTag(null, "polygonState");
			}
			
			//ShadeState
			if (tStateArr[4] != null) {
				ShadeState tShadeS = (ShadeState)tStateArr[4];
				
				serializer.startTag(null, "shadeState");
				serializer.attribute(null, "shadeModel", String.valueOf(tShadeS.getShadingModel()));
				serializer.endTag(null, "shadeState");
			}
			
			//ZState
			if (tStateArr[5] != null) {
				ZState tZState = (ZState)tStateArr[5];
				
				serializer.startTag(null, "zState");
				serializer.attribute(null, "enable", String.valueOf(tZState.isEnable()));
				serializer.endTag(null, "zState");
			}
			
			//TextureState
			if (tStateArr[6] != null) {
				// The texture state section matches the root's: identity test for the active
				// texture and numTex 0 for a null list.
				TextureState tTSt = (TextureState)tStateArr[6];
				Texture activeTex = tTSt.getActiveTexture();
				ArrayList<Texture> tTexList = tTSt.getTextures();
				// A null texture list is written as numTex 0 with no texture children.
				int numTex = (tTexList != null) ? tTexList.size() : 0;
				
				serializer.startTag(null, "textureState");
				serializer.attribute(null, "enable", String.valueOf(tTSt.isEnable()));
				serializer.attribute(null, "mappingMode", String.valueOf(tTSt.getDefaultMappings()));
				serializer.attribute(null, "envMode", String.valueOf(tTSt.getEnvMode()));
				serializer.attribute(null, "numTex", String.valueOf(numTex));
				
				//write all textures
				for (i = 0; i < numTex; i++) {
					Texture tTex = tTexList.get(i);
					
					serializer.startTag(null, "texture");
					
					//just the file name
					String tName = ctx.getString(tTex.getName());
					String tNameS = tName.substring(tName.lastIndexOf('/') + 1);
					//trim off extension
					String tNameT = tNameS.substring(0, tNameS.length() - 4);
					serializer.attribute(null, "name", tNameT);
					
					if (tTex == activeTex)
						serializer.attribute(null, "isActive", String.valueOf(true));
					else
						serializer.attribute(null, "isActive", String.valueOf(false));
					
					serializer.attribute(null, "wrapS", String.valueOf(tTex.getWrapS()));
					serializer.attribute(null, "wrapT", String.valueOf(tTex.getWrapT()));
					serializer.attribute(null, "magFilter", String.valueOf(tTex.getMagFilter()));
					serializer.attribute(null, "minFilter", String.valueOf(tTex.getMinFilter()));
					
					serializer.endTag(null, "texture");
				}
				// Closes textureState inside the null check, so the element is absent when slot 6
				// is empty.
				serializer.endTag(null, "textureState");
				}
			
			//FogState
			if (tStateArr[7] != null) {
				FogState tFSt = (FogState)tStateArr[7];
				float[] tFClr = tFSt.getColor();
				
				serializer.startTag(null, "fogState");
				serializer.attribute(null, "enable", String.valueOf(tFSt.isEnable()));
				serializer.attribute(null, "fogMode", String.valueOf(tFSt.getFogMode()));
				serializer.attribute(null, "fogDensity", String.valueOf(tFSt.getFogDensity()));
				serializer.attribute(null, "fogStart", String.valueOf(tFSt.getFogStart()));
				serializer.attribute(null, "fogEnd", String.valueOf(tFSt.getFogEnd()));
				serializer.attribute(null, "fogColorR", String.valueOf(tFClr[0]));
				serializer.attribute(null, "fogColorG", String.valueOf(tFClr[1]));
				serializer.attribute(null, "fogColorB", String.valueOf(tFClr[2]));
				serializer.attribute(null, "fogColorA", String.valueOf(tFClr[3]));
				serializer.endTag(null, "fogState");
			}
			
			//MultiSampleState
			if (tStateArr[8] != null) {
				MultiSampleState tMSt = (MultiSampleState)tStateArr[8];
				
				serializer.startTag(null, "multiSampleState");
				serializer.attribute(null, "enable", String.valueOf(tMSt.isMultiSampleEnable()));
				serializer.endTag(null, "multiSampleState");
			}
			
			//HintState
			if (tStateArr[9] != null) {
				HintState tHSt = (HintState)tStateArr[9];
				
				serializer.startTag(null, "hintState");
				serializer.attribute(null, "fogHint", String.valueOf(tHSt.getFogHint()));
				serializer.attribute(null, "perspectiveHint", String.valueOf(tHSt.getPerspectiveCorrectionHint()));
				serializer.endTag(null, "hintState");
			}
			
			//AlphaState
			if (tStateArr[10] != null) {
				AlphaState tASt = (AlphaState)tStateArr[10];
				
				serializer.startTag(null, "alphaState");
				serializer.attribute(null, "enableAlphaTest", String.valueOf(tASt.isEnableAlphaTest()));
				serializer.attribute(null, "enableBlending", String.valueOf(tASt.isEnableBlending()));
				serializer.endTag(null, "alphaState");
			}
			
			// renderState is always written, even when every slot is null and it stays empty.
			serializer.endTag(null, "renderState");
			
			
			//<boundingVolume>
			ArrayList<BoundingVolume> tBVList = node.getBounds();
			// An empty list still writes an empty boundingVolume element.
			int numBV = tBVList.size();
			
			serializer.startTag(null, "boundingVolume");
			
			// Bounding volumes are written exactly as for the root, one element per handled type
			// with its boundTag children.
			for (i = 0; i < numBV; i++) {
				BoundingVolume tBV = tBVList.get(i);
				float[] tTrans = tBV.getLocalTranslation();
				
				int numBVT = tBV.getTags().size();
				String[] sBVT = new String[numBVT];
				sBVT = tBV.getTags().toArray(sBVT);
				
				if (tBV instanceof BSphere) {
					serializer.startTag(null, "bSphere");
					
					serializer.attribute(null, "type", String.valueOf(tBV.getType()));
					serializer.attribute(null, "name", String.valueOf(tBV.getName()));
					serializer.attribute(null, "showMode", String.valueOf(tBV.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(tBV.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(tTrans[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(tTrans[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(tTrans[2]));
					serializer.attribute(null, "ray", String.valueOf(((BSphere)tBV).getRay()));
					serializer.attribute(null, "startRay", String.valueOf(((BSphere)tBV).getStartRay()));
					serializer.attribute(null, "numTag", String.valueOf(numBVT));
					
					for (j = 0; j < numBVT; j++) {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", sBVT[j]);
						serializer.attribute(null, "value", tBV.getTagValue(sBVT[j]));
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bSphere");
				}
				else if (tBV instanceof BRay) {
					serializer.startTag(null, "bRay");
					
					serializer.attribute(null, "type", String.valueOf(tBV.getType()));
					serializer.attribute(null, "name", String.valueOf(tBV.getName()));
					serializer.attribute(null, "showMode", String.valueOf(tBV.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(tBV.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(tTrans[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(tTrans[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(tTrans[2]));
					serializer.attribute(null, "xDirection", String.valueOf(((BRay)tBV).getDirection().getX()));
					serializer.attribute(null, "yDirection", String.valueOf(((BRay)tBV).getDirection().getY()));
					serializer.attribute(null, "zDirection", String.valueOf(((BRay)tBV).getDirection().getZ()));
					serializer.attribute(null, "numTag", String.valueOf(numBVT));
					
					for (j = 0; j < numBVT; j++) {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", sBVT[j]);
						serializer.attribute(null, "value", tBV.getTagValue(sBVT[j]));
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bRay");
				}
				else if (tBV instanceof BBox) {
					serializer.startTag(null, "bBox");
					
					serializer.attribute(null, "type", String.valueOf(tBV.getType()));
					serializer.attribute(null, "name", String.valueOf(tBV.getName()));
					serializer.attribute(null, "showMode", String.valueOf(tBV.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(tBV.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(tTrans[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(tTrans[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(tTrans[2]));
					serializer.attribute(null, "xExtent", String.valueOf(((BBox)tBV).getXExtent()));
					serializer.attribute(null, "yExtent", String.valueOf(((BBox)tBV).getYExtent()));
					serializer.attribute(null, "zExtent", String.valueOf(((BBox)tBV).getZExtent()));
					serializer.attribute(null, "startXExtent", String.valueOf(((BBox)tBV).getStartXExtent()));
					serializer.attribute(null, "startYExtent", String.valueOf(((BBox)tBV).getStartYExtent()));
					serializer.attribute(null, "startZExtent", String.valueOf(((BBox)tBV).getStartZExtent()));
					serializer.attribute(null, "numTag", String.valueOf(numBVT));
					
					for (j = 0; j < numBVT; j++) {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", sBVT[j]);
						serializer.attribute(null, "value", tBV.getTagValue(sBVT[j]));
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bBox");
				}
				else if (tBV instanceof BQuad) {
					serializer.startTag(null, "bQuad");
					
					serializer.attribute(null, "type", String.valueOf(tBV.getType()));
					serializer.attribute(null, "name", String.valueOf(tBV.getName()));
					serializer.attribute(null, "showMode", String.valueOf(tBV.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(tBV.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(tTrans[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(tTrans[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(tTrans[2]));
					serializer.attribute(null, "xExtent", String.valueOf(((BQuad)tBV).getXExtent()));
					serializer.attribute(null, "yExtent", String.valueOf(((BQuad)tBV).getYExtent()));
					serializer.attribute(null, "startXExtent", String.valueOf(((BQuad)tBV).getStartXExtent()));
					serializer.attribute(null, "startYExtent", String.valueOf(((BQuad)tBV).getStartYExtent()));
					serializer.attribute(null, "numTag", String.valueOf(numBVT));
					
					for (j = 0; j < numBVT; j++) {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", sBVT[j]);
						serializer.attribute(null, "value", tBV.getTagValue(sBVT[j]));
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bQuad");
				}
			}
			serializer.endTag(null, "boundingVolume");
			
			//recursively call writeNode on children of this node
			ArrayList<Node> tNodes = node.getChildren();
			// Children are read after this node's own sections, so each child element nests inside
			// this node.
			int iNumNodes = tNodes.size();

			for (i = 0; i < iNumNodes; i++) {
				// Each recursive call may append to geomInstances, so siblings later in the list
				// see ids assigned by earlier subtrees.
				writeNode(tNodes.get(i));
			}
			
			// Closed only after all children, so the end tag pairs with the start tag opened at
			// the top of this call.
			serializer.endTag(null, "node");
		}
		catch (Exception e) {
			// Each level wraps again; a failure three levels below the root reaches writeXmlFile
			// wrapped three times and is wrapped once more there.
			throw new RuntimeException(e);
		}
	}
}
