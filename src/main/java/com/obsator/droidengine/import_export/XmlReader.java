/*
 * Builds the engine's scene graph, camera and shared geometries from a scene XML, read either from
 * an Android XML resource or from a UTF-8 file. A caller constructs the reader with a Context,
 * picks a source with one of the setInput overloads, then calls parse. parse makes two passes over
 * the same document. createGeomInstances first collects the geom elements into an indexed list and
 * reopens the source. The second pass walks the elements with a stack of nodes rooted at
 * SceneGraph.root, attaching nodes, geoms, render states, transforms and bounds to the innermost
 * open node. The source is closed when parse ends, and exceptions are rethrown wrapped in a
 * RuntimeException.
 */
package com.obsator.droidengine.import_export;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.bounding.BBox;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.primitive.Tile3D;
import com.obsator.droidengine.graphics.primitive.Triangle;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Vector3D;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** This class is responsible to parse a scene xml, either from the application
 * resources or from an external file.
 * It automatically associates the scene graph and geometries loaded with
 * xmlParser. 
 * */

public class XmlReader {
	/**
	 * Supplies the resources used to open resource parsers and to turn drawable names in the XML
	 * into resource ids.
	 */
	private Context ctx;
	/**
	 * The source currently being read; replaced on every setInput, so the geometry pass and the
	 * scene pass each run on a fresh parser over the same document.
	 */
	private XmlPullParser parser;
	/**
	 * Geometries built by the first pass, in document order of the geom elements whose type is not
	 * None; geomId and syncToId attributes index into this list. For example, geoms typed Sprite,
	 * None, Image give the Sprite index 0 and the Image index 1.
	 */
	private ArrayList<Geom> geomInstances;
	/**
	 * Remembered so createGeomInstances can reopen the same file for the second pass.
	 */
	private File file;
	/** The stream of the file being read, closed when the source is reopened and when parse ends. */
	private FileInputStream fileInputStream;
	/**
	 * Remembered so createGeomInstances can reopen the same resource for the second pass.
	 */
	private int id;
	/**
	 * One flag per entry of geomInstances, all true after the first pass; the first reference to a
	 * Sprite clears its flag and takes the stored object itself, while later references receive
	 * instanceTo copies.
	 */
	private boolean[] firstInstance;
	private static final int PARSE_BY_ID = 0;
	private static final int PARSE_BY_FILE = 1;
	/**
	 * Holds PARSE_BY_ID or PARSE_BY_FILE and decides which setInput overload createGeomInstances
	 * repeats.
	 */
	private int parseType;

	/** XmlReader constructor.
	 * @param ctx Application context
	 */
	public XmlReader(Context ctx){
		this.ctx = ctx;
	}

	/** Set the xml input stream to load with user defined XML
	 * resource id.
	 *  
	 *@param	id	user defined decimal XML id
	 */
	public void setInput(int id){
		// The resource parser is used for both passes; setInput is called again after the first
		// pass to restart it, and the previous parser is closed first.
		closeInput();
		// Resources.getXml fails here with an exception if no XML resource has this id.
		parser = ctx.getResources().getXml(id);
		this.id = id;
		parseType = PARSE_BY_ID;
	}

	/** Set the xml input stream to load with user .xml external file.
	 * XML can be located anywhere in the phone memory
	 * or sdcard. 
	 * 
	 *@param	xmlFile	xml location file
	 */
	public void setInput(File xmlFile){
		XmlPullParserFactory factory;
		// Releases the stream of any earlier file, including the one from the geometry pass when
		// createGeomInstances reopens the same file.
		closeInput();
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			try {
				fileInputStream = new FileInputStream(xmlFile);
				// If the file cannot be opened, the caller learns it here, with the cause.
				parser.setInput(fileInputStream, "UTF-8");
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		} catch (XmlPullParserException e) {
			// Factory or parser setup errors are wrapped the same way; in both failure cases file
			// and parseType keep their previous values because the assignments below are never
			// reached.
			throw new RuntimeException(e);
		}
		// Recorded only once the parser is ready, so createGeomInstances can call this overload
		// again with the same file.
		this.file = xmlFile;
		parseType = PARSE_BY_FILE;
	}


	/** Activate the parsing of the selected xml source.
	 */
	public final void parse(){
		// First pass: collects the geom elements and reopens the source, so the loop below starts
		// again at the document beginning with geomInstances and firstInstance ready.
		createGeomInstances();

		int eventType;
		Node parentNode;
		// The top of this stack is the innermost open node element, or SceneGraph.root when none
		// is open; every tag, transform, state and bound element applies to that top.
		Stack<Node> nodeStack = new Stack<Node>();

		try {
			eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){

				switch(eventType){
				case XmlPullParser.START_DOCUMENT:
					// Seeding the stack with the root makes top-level node elements children of
					// SceneGraph.root and lets state elements outside any node configure the root.
					nodeStack.push(SceneGraph.root);
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(name.equals("camera")){
						// Numbers are parsed with Float.valueOf or Integer.valueOf throughout, so
						// a missing or non-numeric attribute throws and the whole parse fails with
						// a RuntimeException.
						float xPos = Float.valueOf(parser.getAttributeValue(null, "xPosition"));
						float yPos = Float.valueOf(parser.getAttributeValue(null, "yPosition"));
						float zPos = Float.valueOf(parser.getAttributeValue(null, "zPosition"));
						float xDir = Float.valueOf(parser.getAttributeValue(null, "xDirection"));
						float yDir = Float.valueOf(parser.getAttributeValue(null, "yDirection"));
						float zDir = Float.valueOf(parser.getAttributeValue(null, "zDirection"));
						float xUp = Float.valueOf(parser.getAttributeValue(null, "xUpVector"));
						float yUp = Float.valueOf(parser.getAttributeValue(null, "yUpVector"));
						float zUp = Float.valueOf(parser.getAttributeValue(null, "zUpVector"));
						float persp = Float.valueOf(parser.getAttributeValue(null, "fovy"));
						float Znear = Float.valueOf(parser.getAttributeValue(null, "near"));
						float Zfar = Float.valueOf(parser.getAttributeValue(null, "far"));
						int mode = Integer.valueOf(parser.getAttributeValue(null, "mode"));

						Camera.setPosition(new float[]{xPos, yPos,zPos});
						Camera.setDirection(new float[]{xDir, yDir, zDir});
						Camera.setUpVector(new float[]{xUp, yUp, zUp});
						// Only fovy, near and far come from the XML; the aspect ratio already held
						// by Camera is kept.
						Camera.setPerspective(persp, Camera.getAspect(), Znear, Zfar);
						Camera.setCamera(mode, 0);

					} else	if(name.equals("root")){

						/*Set the visibility mode for the Root Node*/
						String vis =  parser.getAttributeValue(null, "visible");
						// Only the exact lowercase value false hides the root; any other value
						// leaves it visible, and a missing attribute throws because equals is
						// called on null.
						if(vis.equals("false")){
							SceneGraph.root.hide();
						}
						// -1 means no geometry; any other value indexes geomInstances and must be
						// below the count of non-None geom elements, or the get throws.
						int geomId = Integer.valueOf(parser.getAttributeValue(null, "geomId"));
						if(geomId != -1){
							Geom geom = geomInstances.get(geomId);
							// The first element referencing a given sprite index gets the object
							// built in the first pass and clears its flag; every later reference
							// gets the result of instanceTo(false). Non-sprite geoms are attached
							// as the same list object to every element that references them.
							if(geom instanceof Sprite){
								int syncId = Integer.valueOf(parser.getAttributeValue(null, "syncToId"));
								Sprite sprite;
								
								if(firstInstance[geomId]){
									sprite = (Sprite)geom;
									firstInstance[geomId] = false;
								}else{
									sprite = ((Sprite)geom).instanceTo(false);
								}
								if(syncId != -1){
									// syncToId also indexes geomInstances and must name a Sprite,
									// or the cast throws; it links to the object stored in the
									// list, which is the first-referenced sprite, not a later
									// copy.
									sprite.syncTo((Sprite)geomInstances.get(syncId));
								}
									
								// The root element attaches its geom to SceneGraph.root but pushes
								// nothing, since the root already sits at the bottom of the stack.
								SceneGraph.root.setGeom(sprite);
							}else{
								SceneGraph.root.setGeom(geom);
							}
						}
					} else	if(name.equals("node")){

						// The visible and geomId attributes are required here exactly as for the
						// root element.
						Node node = new Node(parser.getAttributeValue(null, "name"));

						//Manage Visibility Flag
						String vis =  parser.getAttributeValue(null, "visible");
						if(vis.equals("false")){
							node.hide();
						}


						//Associate this Node with a defined Geom
						int geomId = Integer.valueOf(parser.getAttributeValue(null, "geomId"));

						// Same sprite rule as for the root, and the same firstInstance flags are
						// shared, so whether an element receives the original sprite or a copy
						// depends on document order across root and node elements.
						if(geomId != -1){
							Geom geom = geomInstances.get(geomId);
							if(geom instanceof Sprite){
								int syncId = Integer.valueOf(parser.getAttributeValue(null, "syncToId"));
								Sprite sprite;
								if(firstInstance[geomId]){
									sprite = (Sprite)geom;
									firstInstance[geomId] = false;
								}else{
									sprite = ((Sprite)geom).instanceTo(false);
								}
								if(syncId != -1){
									sprite.syncTo((Sprite)geomInstances.get(syncId));
								}
								node.setGeom(sprite);
							}else{
								node.setGeom(geom);
							}
						}

						// The new node becomes a child of the current top and then the top itself
						// until its end tag pops it, so XML nesting becomes graph nesting: in
						// <node A><node B/></node>, B is added as a child of A.
						parentNode = nodeStack.peek();
						parentNode.addChild(node);
						nodeStack.push(node);
					} else if(name.equals("tag")){
						String tagName = parser.getAttributeValue(null, "name");
						String tagValue = parser.getAttributeValue(null, "value");
						// Tags go to the innermost open node, or to the root when no node is open.
						nodeStack.peek().setTag(tagName, tagValue);	
					} 
					else if(name.equals("engineTag")){
						// Gravity is switched on only for the exact value true, otherwise
						// enableGravity is not called; the value and mode are always passed to
						// setGravity, with a fixed third argument of 0.
						if(parser.getAttributeValue(null, "gravity-enable").equals("true")){
							nodeStack.peek().enableGravity(true);
						}
						float value = Float.valueOf(parser.getAttributeValue(null, "gravity-value"));
						int mode = Integer.valueOf(parser.getAttributeValue(null, "gravity-mode"));
						nodeStack.peek().setGravity(value, mode, 0.0f);
					} 
					else if(name.equals("translation")){
						// The plain transform elements call the node setters with false as first
						// argument and the self variants below call them with true; what that flag
						// changes is decided inside Node.
						float xTr = Float.valueOf(parser.getAttributeValue(null, "x"));
						float yTr = Float.valueOf(parser.getAttributeValue(null, "y"));
						float zTr = Float.valueOf(parser.getAttributeValue(null, "z"));
						nodeStack.peek().setPosition(false,xTr, yTr, zTr);
					} else if(name.equals("rotation")){
						float xRot = Float.valueOf(parser.getAttributeValue(null, "x"));
						float yRot = Float.valueOf(parser.getAttributeValue(null, "y"));
						float zRot = Float.valueOf(parser.getAttributeValue(null, "z"));
						nodeStack.peek().setRotation(false, xRot, yRot, zRot);
					} else if(name.equals("scale")){
						float xScale = Float.valueOf(parser.getAttributeValue(null, "x"));
						float yScale = Float.valueOf(parser.getAttributeValue(null, "y"));
						float zScale = Float.valueOf(parser.getAttributeValue(null, "z"));
						nodeStack.peek().setScale(false, xScale, yScale, zScale);
					}
					else if(name.equals("selfTranslation")){
						float xTr = Float.valueOf(parser.getAttributeValue(null, "x"));
						float yTr = Float.valueOf(parser.getAttributeValue(null, "y"));
						float zTr = Float.valueOf(parser.getAttributeValue(null, "z"));
						nodeStack.peek().setPosition(true,xTr, yTr, zTr);
					} else if(name.equals("selfRotation")){
						float xRot = Float.valueOf(parser.getAttributeValue(null, "x"));
						float yRot = Float.valueOf(parser.getAttributeValue(null, "y"));
						float zRot = Float.valueOf(parser.getAttributeValue(null, "z"));
						nodeStack.peek().setRotation(true, xRot, yRot, zRot);
					} else if(name.equals("selfScale")){
						float xScale = Float.valueOf(parser.getAttributeValue(null, "x"));
						float yScale = Float.valueOf(parser.getAttributeValue(null, "y"));
						float zScale = Float.valueOf(parser.getAttributeValue(null, "z"));
						nodeStack.peek().setScale(true, xScale, yScale, zScale);
					} else if(name.equals("multiColorState")){
						// Boolean attributes are read with Boolean.valueOf, which gives true only
						// for true in any letter case and false for anything else, including a
						// missing attribute.
						float red = Float.valueOf(parser.getAttributeValue(null, "r"));
						float green = Float.valueOf(parser.getAttributeValue(null, "g"));
						float blue = Float.valueOf(parser.getAttributeValue(null, "b"));
						float alpha = Float.valueOf(parser.getAttributeValue(null, "a"));
						boolean dithering = Boolean.valueOf(parser.getAttributeValue(null, "dithering"));
						boolean isMultiColor = Boolean.valueOf(parser.getAttributeValue(null, "isMultiColored"));
						int gradient = Integer.valueOf(parser.getAttributeValue(null, "paintingMode"));

						nodeStack.peek().setColor(red, green, blue, alpha);
						// The base colour is always set; multi-colour painting is added only when
						// isMultiColored is true, using paintingMode as its argument.
						if(isMultiColor)
							nodeStack.peek().setMultiColor(gradient);
						nodeStack.peek().setDithering(dithering);

					} else if(name.equals("cullState")){
						boolean enable = Boolean.valueOf(parser.getAttributeValue(null, "enable"));
						int frontMode = Integer.valueOf(parser.getAttributeValue(null, "frontFace"));
						int faceType = Integer.valueOf(parser.getAttributeValue(null, "faceToCull"));
						// Enable, front-face mode and face to cull are passed together as one
						// call.
						nodeStack.peek().setFaceCulling(enable, frontMode, faceType);
					} else if(name.equals("clearState")){
						float clearColorR = Float.valueOf(parser.getAttributeValue(null, "clearColorR"));
						float clearColorG = Float.valueOf(parser.getAttributeValue(null, "clearColorG"));
						float clearColorB = Float.valueOf(parser.getAttributeValue(null, "clearColorB"));
						float clearColorA = Float.valueOf(parser.getAttributeValue(null, "clearColorA"));
						float clearDepth = Float.valueOf(parser.getAttributeValue(null, "clearDepth"));

						// The background colour and the clear depth come from the same element and
						// are set one after the other on the top node.
						nodeStack.peek().setBackgroundColor(clearColorR, clearColorG, clearColorB, clearColorA);
						nodeStack.peek().setClearDepth(clearDepth);
					} 
					else if(name.equals("polygonState")){

						int frontPolyMode = Integer.valueOf(parser.getAttributeValue(null, "polyFrontFace"));
						int backPolyMode = Integer.valueOf(parser.getAttributeValue(null, "polyBackFace"));

						nodeStack.peek().setPolygonRenderMode(frontPolyMode, backPolyMode);
					} 
					else if(name.equals("shadeState")){
						int shadeMode = Integer.valueOf(parser.getAttributeValue(null, "shadeModel"));
						nodeStack.peek().setShadingModel(shadeMode);

					} else if(name.equals("zState")){

						boolean enable = Boolean.valueOf(parser.getAttributeValue(null, "enable"));
						nodeStack.peek().setDepthTest(enable);

					}else if(name.equals("textureState")){

						// Texture elements nested inside textureState are consumed by the loop
						// below with nextTag, so the main loop never sees them.
						boolean textEnable = Boolean.valueOf(parser.getAttributeValue(null, "enable"));
						//get texture mapping algorithms
						int texMode = Integer.valueOf(parser.getAttributeValue(null, "mappingMode"));
						//get texture env mapping algorithms
						int texEnvMode = Integer.valueOf(parser.getAttributeValue(null, "envMode"));
						//Set texture elements for this TextureState
						int numTex = Integer.valueOf(parser.getAttributeValue(null, "numTex"));
						// With numTex 0 only the no-argument setTexture runs, and the enable
						// attribute is not applied.
						if(numTex == 0){
							nodeStack.peek().setTexture();
						}else {	
							//The texture flagged as isActive becomes the active one
							while(numTex > 0 ){
								int textEventType = parser.nextTag();
								if( textEventType == XmlPullParser.START_TAG){
									if(parser.getName().equals("texture")){
										// The name attribute is a drawable resource name in the
										// application package; getIdentifier returns 0 when no
										// such drawable exists.
										int newTex = ctx.getResources().getIdentifier(
												parser.getAttributeValue(null, "name"), "drawable", ctx.getPackageName());

										int wrapS = Integer.valueOf(parser.getAttributeValue(null, "wrapS"));
										int wrapT = Integer.valueOf(parser.getAttributeValue(null, "wrapT"));
										int minFilter = Integer.valueOf(parser.getAttributeValue(null, "minFilter"));
										int magFilter = Integer.valueOf(parser.getAttributeValue(null, "magFilter"));
										// The setter takes magFilter before minFilter, the reverse
										// of the order in which the attributes are read.
										nodeStack.peek().setTexture(newTex, texMode, wrapS, wrapT, 
												magFilter, minFilter, texEnvMode);
										
										boolean isActive = Boolean.valueOf(parser.getAttributeValue(null, "isActive"));
										// An active texture gets its properties set again and is
										// selected; if several are flagged, the last one read is
										// the last one selected.
										if(isActive){
											nodeStack.peek().changeTextureProperties(newTex, wrapS, wrapT, 
													magFilter, minFilter);
											nodeStack.peek().selectActiveTexture(newTex);
										}
									}

								}else if( textEventType == XmlPullParser.END_TAG){
									if(parser.getName().equals("texture"))
										numTex--;
								}

							}
							// The enable flag is applied only after all textures are added, on the
							// render state the node returns for index 6, cast to TextureState.
							TextureState ts = (TextureState)nodeStack.peek().getRenderState(6);
							ts.setEnable(textEnable);
						}

					}else if(name.equals("fogState")){
						boolean fogEnabled = Boolean.valueOf(parser.getAttributeValue(null, "enable"));
						int fogMode = Integer.valueOf(parser.getAttributeValue(null, "fogMode"));
						float fogDensity = Float.valueOf(parser.getAttributeValue(null, "fogDensity"));
						float fogStart = Float.valueOf(parser.getAttributeValue(null, "fogStart"));
						float fogEnd = Float.valueOf(parser.getAttributeValue(null, "fogEnd"));
						float fogColorR = Float.valueOf(parser.getAttributeValue(null, "fogColorR"));
						float fogColorG = Float.valueOf(parser.getAttributeValue(null, "fogColorG"));
						float fogColorB = Float.valueOf(parser.getAttributeValue(null, "fogColorB"));
						float fogColorA = Float.valueOf(parser.getAttributeValue(null, "fogColorA"));

						// The four colour components are handed over as one RGBA array.
						nodeStack.peek().setFog(fogEnabled, fogMode, fogDensity, fogStart, fogEnd, 
								new float[]{fogColorR, fogColorG, fogColorB, fogColorA});

					} else if(name.equals("multiSampleState")){
						boolean mSampleEnabled = Boolean.valueOf(parser.getAttributeValue(null, "enable"));
						nodeStack.peek().setMultiSample(mSampleEnabled);

					} else if(name.equals("hintState")){
						int fogHint = Integer.valueOf(parser.getAttributeValue(null, "fogHint"));
						int perspectiveHint = Integer.valueOf(parser.getAttributeValue(null, "perspectiveHint"));
						// Only the fog and perspective hints come from the XML; the other two hint
						// arguments are fixed to HINT_DONT_CARE.
						nodeStack.peek().setHints(fogHint, perspectiveHint, 
								HintState.HINT_DONT_CARE, HintState.HINT_DONT_CARE);

					} else if(name.equals("alphaState")){
						boolean alphaEnabled = Boolean.valueOf(parser.getAttributeValue(null, "enableAlphaTest"));
						boolean blendingEnabled = Boolean.valueOf(parser.getAttributeValue(null, "enableBlending"));
						// Alpha test and blending flags are passed together; both read false when
						// missing.
						nodeStack.peek().setTrasparency(alphaEnabled, blendingEnabled);
					}
					/*-----------------------------------------------*/
					/*-------------------BSphere---------------------*/
					/*-----------------------------------------------*/
					else if(name.equals("bSphere")){
						int type = Integer.valueOf(parser.getAttributeValue(null, "type"));
						String bSphereName = parser.getAttributeValue(null, "name");
						int showMode = Integer.valueOf(parser.getAttributeValue(null, "showMode"));
						boolean selected = Boolean.valueOf(parser.getAttributeValue(null, "selected"));
						float translationX = Float.valueOf(parser.getAttributeValue(null, "localTranslationX"));
						float translationY = Float.valueOf(parser.getAttributeValue(null, "localTranslationY"));
						float translationZ = Float.valueOf(parser.getAttributeValue(null, "localTranslationZ"));
						float startRay = Float.valueOf(parser.getAttributeValue(null, "startRay"));

						// numTag counts the nested boundTag children, which the loop below
						// consumes the same way the texture loop does, counting end tags.
						int numTag = Integer.valueOf(parser.getAttributeValue(null, "numTag"));
						//Create new SphereBounding istance
						BSphere bSphere = new BSphere(type, bSphereName, startRay);
						bSphere.setLocalTranslation
						(new float[]{translationX, translationY, translationZ});
						bSphere.showMode(showMode);
						bSphere.setSelected(selected);
						//Associate tags for this Bound
						while(numTag > 0 ){
							int textEventType = parser.nextTag();
							if( textEventType == XmlPullParser.START_TAG){
								if(parser.getName().equals("boundTag")){
									String tagName = parser.getAttributeValue(null, "name");
									String tagValue = parser.getAttributeValue(null, "value");
									bSphere.setTag(tagName, tagValue);
								}
							}else if( textEventType == XmlPullParser.END_TAG){
								if(parser.getName().equals("boundTag"))
									numTag--;
							}
						}
						//Associate 'this' BSphere instance to the Node in use
						nodeStack.peek().setBound(bSphere);
					}
					/*-----------------------------------------------*/
					/*-------------------BRay----------------------*/
					/*-----------------------------------------------*/
					else if(name.equals("bRay")){
						// Same layout as bSphere, but the constructor takes a Vector3D built from
						// xDirection, yDirection and zDirection instead of startRay.
						int type = Integer.valueOf(parser.getAttributeValue(null, "type"));
						String bRayName = parser.getAttributeValue(null, "name");
						int showMode = Integer.valueOf(parser.getAttributeValue(null, "showMode"));
						boolean selected = Boolean.valueOf(parser.getAttributeValue(null, "selected"));
						float translationX = Float.valueOf(parser.getAttributeValue(null, "localTranslationX"));
						float translationY = Float.valueOf(parser.getAttributeValue(null, "localTranslationY"));
						float translationZ = Float.valueOf(parser.getAttributeValue(null, "localTranslationZ"));
						float xDir = Float.valueOf(parser.getAttributeValue(null, "xDirection"));
						float yDir = Float.valueOf(parser.getAttributeValue(null, "yDirection"));
						float zDir = Float.valueOf(parser.getAttributeValue(null, "zDirection"));
						int numTag = Integer.valueOf(parser.getAttributeValue(null, "numTag"));
						//Create new BRay istance
						BRay bRay = new BRay(type, bRayName, new Vector3D(xDir, yDir, zDir));
						bRay.setLocalTranslation
						(new float[]{translationX, translationY, translationZ});
						bRay.showMode(showMode);
						bRay.setSelected(selected);
						//Associate tags for this Bound
						while(numTag > 0 ){
							int textEventType = parser.nextTag();
							if( textEventType == XmlPullParser.START_TAG){
								if(parser.getName().equals("boundTag")){
									String tagName = parser.getAttributeValue(null, "name");
									String tagValue = parser.getAttributeValue(null, "value");
									bRay.setTag(tagName, tagValue);
								}
							}else if( textEventType == XmlPullParser.END_TAG){
								if(parser.getName().equals("boundTag"))
									numTag--;
							}
						}
						//Associate 'this' BRay instance to the Node in use
						nodeStack.peek().setBound(bRay);
					}
					/*-----------------------------------------------*/
					/*-------------------BBox----------------------*/
					/*-----------------------------------------------*/
					else if(name.equals("bBox")){
						// Same layout as bSphere, with three start extents passed to the
						// constructor.
						int type = Integer.valueOf(parser.getAttributeValue(null, "type"));
						String bBoxName = parser.getAttributeValue(null, "name");
						int showMode = Integer.valueOf(parser.getAttributeValue(null, "showMode"));
						boolean selected = Boolean.valueOf(parser.getAttributeValue(null, "selected"));
						float translationX = Float.valueOf(parser.getAttributeValue(null, "localTranslationX"));
						float translationY = Float.valueOf(parser.getAttributeValue(null, "localTranslationY"));
						float translationZ = Float.valueOf(parser.getAttributeValue(null, "localTranslationZ"));
						float startX = Float.valueOf(parser.getAttributeValue(null, "startXExtent"));
						float startY = Float.valueOf(parser.getAttributeValue(null, "startYExtent"));
						float startZ = Float.valueOf(parser.getAttributeValue(null, "startZExtent"));
						int numTag = Integer.valueOf(parser.getAttributeValue(null, "numTag"));
						//Create new BBox istance
						BBox bBox = new BBox(type, bBoxName, startX, startY, startZ);
						bBox.setLocalTranslation
						(new float[]{translationX, translationY, translationZ});
						bBox.showMode(showMode);
						bBox.setSelected(selected);
						//Associate tags for this Bound
						while(numTag > 0 ){
							int textEventType = parser.nextTag();
							if( textEventType == XmlPullParser.START_TAG){
								if(parser.getName().equals("boundTag")){
									String tagName = parser.getAttributeValue(null, "name");
									String tagValue = parser.getAttributeValue(null, "value");
									bBox.setTag(tagName, tagValue);
								}
							}else if( textEventType == XmlPullParser.END_TAG){
								if(parser.getName().equals("boundTag"))
									numTag--;
							}
						}
						//Associate 'this' BBox instance to the Node in use
						nodeStack.peek().setBound(bBox);
					}
					/*-----------------------------------------------*/
					/*-------------------BQuad----------------------*/
					/*-----------------------------------------------*/
					else if(name.equals("bQuad")){
						// Same layout as bSphere, with only two start extents, while the local
						// translation still has three components.
						int type = Integer.valueOf(parser.getAttributeValue(null, "type"));
						String bQuadName = parser.getAttributeValue(null, "name");
						int showMode = Integer.valueOf(parser.getAttributeValue(null, "showMode"));
						boolean selected = Boolean.valueOf(parser.getAttributeValue(null, "selected"));
						float translationX = Float.valueOf(parser.getAttributeValue(null, "localTranslationX"));
						float translationY = Float.valueOf(parser.getAttributeValue(null, "localTranslationY"));
						float translationZ = Float.valueOf(parser.getAttributeValue(null, "localTranslationZ"));
						float startX = Float.valueOf(parser.getAttributeValue(null, "startXExtent"));
						float startY = Float.valueOf(parser.getAttributeValue(null, "startYExtent"));
						int numTag = Integer.valueOf(parser.getAttributeValue(null, "numTag"));
						//Create new BQuad istance
						BQuad bQuad = new BQuad(type, bQuadName, startX, startY);
						bQuad.setLocalTranslation
						(new float[]{translationX, translationY, translationZ});
						bQuad.showMode(showMode);
						bQuad.setSelected(selected);
						//Associate tags for this Bound
						while(numTag > 0 ){
							int textEventType = parser.nextTag();
							if( textEventType == XmlPullParser.START_TAG){
								if(parser.getName().equals("boundTag")){
									String tagName = parser.getAttributeValue(null, "name");
									String tagValue = parser.getAttributeValue(null, "value");
									bQuad.setTag(tagName, tagValue);
								}
							}else if( textEventType == XmlPullParser.END_TAG){
								if(parser.getName().equals("boundTag"))
									numTag--;
							}
						}
						//Associate 'this' BQuad instance to the Node in use
						nodeStack.peek().setBound(bQuad);
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// Only node elements pop; root and the other elements were never pushed, so
					// the root stays at the bottom of the stack.
					if(name.equals("node")){
						nodeStack.pop();
					}
					break;
				default:
					;
				}
				// The advance comes after the switch, so when a nested loop has consumed child
				// elements, reading resumes after the last end tag it read.
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Parse errors, bad numbers and failed casts are rethrown unchecked; nodes and states
			// already applied stay in the scene graph.
			throw new RuntimeException(e);
		} finally {
			// The source is closed whether parsing succeeded or not, so a further parse needs
			// another setInput call first.
			closeInput();
		}
	}

	/** Closes the source of the pass that has ended: the file stream or the resource parser. */
	private void closeInput(){
		// Resource parsers are closed through XmlResourceParser; a factory parser has no close
		// method and is released by closing its stream below.
		if(parser instanceof XmlResourceParser){
			((XmlResourceParser)parser).close();
		}
		try {
			if(fileInputStream != null) fileInputStream.close();
		} catch (IOException e) {
			// A failed close is only printed; the reference is cleared either way so the same
			// stream is not closed again.
			e.printStackTrace();
		}
		fileInputStream = null;
	}

	/*Init the Geometry data container for the current Xml that is about to parse*/
	private final void createGeomInstances(){
		// A fresh list on each call, so indices restart at 0 for the document being read.
		geomInstances = new ArrayList<Geom>();
		int eventType;
		try {
			// After setInput the parser stands at the document start, so this pass sees every geom
			// element.
			eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				// Only geom start tags matter in this pass; every other element is stepped over.
				if(eventType == XmlPullParser.START_TAG && (parser.getName().equals("geom"))){
					String geomType = parser.getAttributeValue(null, "type");
					String name = parser.getAttributeValue(null, "name");
					// None entries take no index, so geomId values count only the other geom
					// elements.
					if(!geomType.equals("None")){
						Geom geom = null;
						if(geomType.equals("Parallax")){
							// The image attribute is a drawable name resolved in the application
							// package, with 0 when it is not found.
							int imageId = ctx.getResources().getIdentifier(parser.getAttributeValue(null, "image"), "drawable", ctx.getPackageName());
							int depth = Integer.valueOf(parser.getAttributeValue(null, "z_depth"));
							geom = new Parallax(name, imageId, depth);
						}
						else if(geomType.equals("Sprite")){
							float aspectRatio = Float.valueOf(parser.getAttributeValue(null, "aspect_ratio"));
							float size = Float.valueOf(parser.getAttributeValue(null, "size"));
							int orientation = Integer.valueOf(parser.getAttributeValue(null, "orientation"));
							int loopMax = Integer.valueOf(parser.getAttributeValue(null, "loop"));
							int cycleMax = Integer.valueOf(parser.getAttributeValue(null, "cycle"));

							// num_animations sizes the array and then counts down animation end
							// tags; this loop uses next, so text between animations is tolerated.
							// Example: num_animations 2 gives a two-slot array filled as i goes 0
							// then 1, and the loop stops after the second animation end tag.
							int numAnimations = Integer.valueOf(parser.getAttributeValue(null, "num_animations"));
							Animation[] animation = new Animation[numAnimations];
							Animation activeAnimation = null;
							int i=0;
							while(numAnimations > 0){
								int animationType = parser.next();
								if(animationType == XmlPullParser.START_TAG && 
										parser.getName().equals("animation")){
									String animationName = parser.getAttributeValue(null, "name");
									int image = ctx.getResources().getIdentifier
											(parser.getAttributeValue(null, "image"), "drawable", ctx.getPackageName());
									int imageWidth = Integer.valueOf(parser.getAttributeValue(null, "imageWidth"));
									int imageHeight = Integer.valueOf(parser.getAttributeValue(null, "imageHeight"));
									int frameWidth = Integer.valueOf(parser.getAttributeValue(null, "frameWidth"));
									int frameHeight = Integer.valueOf(parser.getAttributeValue(null, "frameHeight"));
									int fps = Integer.valueOf(parser.getAttributeValue(null, "fps"));
									int curFrame = Integer.valueOf(parser.getAttributeValue(null, "currentFrame"));
									animation[i] = new Animation(animationName, 
											image, imageWidth, imageHeight, frameWidth, frameHeight, fps);
									animation[i].setCurrentFrame(curFrame);
									// The last animation flagged isActive wins; if none is
									// flagged, selectAnimation is not called.
									boolean isActive = Boolean.valueOf(parser.getAttributeValue(null, "isActive"));
									if(isActive)
										activeAnimation = animation[i];
									i++;

								}else if(animationType == XmlPullParser.END_TAG && 
										parser.getName().equals("animation")){
									numAnimations--;
								}

							}
							// The active animation is selected by its image resource id, and loop
							// and cycle limits are set right after construction.
							geom = new Sprite(name, animation,orientation, aspectRatio, size);
							if(activeAnimation != null){
								((Sprite)geom).selectAnimation(activeAnimation.getImage());
							}
							((Sprite)geom).setLoopMax(loopMax);
							((Sprite)geom).setCycleMax(cycleMax);

						}
						else if(geomType.equals("Image")){
							float size = Float.valueOf(parser.getAttributeValue(null, "size"));
							int imageId = ctx.getResources().getIdentifier(parser.getAttributeValue(null, "image"), "drawable", ctx.getPackageName());
							float  aspectRatio = Float.valueOf(parser.getAttributeValue(null, "aspect_ratio"));
							geom = new Image(name, imageId, aspectRatio, size);
						}else if(geomType.equals("Quad")){
							float aspectRatio = Float.valueOf(parser.getAttributeValue(null, "aspect_ratio"));
							float size = Float.valueOf(parser.getAttributeValue(null, "size"));
							float width = Float.valueOf(parser.getAttributeValue(null, "width"));
							float height = Float.valueOf(parser.getAttributeValue(null, "height"));
							geom = new Quad(name, width, height,size, aspectRatio);
						}
						else if(geomType.equals("Sphere")){
							// A Sphere is sized by its ray attribute and always built with true as
							// third argument.
							float size = Float.valueOf(parser.getAttributeValue(null, "ray"));
							geom = new Sphere(name, size, true);
						}
						else if(geomType.equals("Tile3D")){
							float size = Float.valueOf(parser.getAttributeValue(null, "size"));
							geom = new Tile3D(name, size);
						}
						else if(geomType.equals("Triangle")){
							float size = Float.valueOf(parser.getAttributeValue(null, "size"));
							geom = new Triangle(name, size);
						}

						// A type matched by none of the branches leaves geom null, and the null is
						// still added, so it keeps its index and an element referencing it passes
						// null to setGeom.
						geomInstances.add(geom);
					}
				}
				eventType = parser.next();
			}
			// One flag per list entry, all true, so each sprite's first reference in the second
			// pass takes the original object.
			firstInstance = new boolean[geomInstances.size()];
			for(int i=0;i<firstInstance.length;i++){
				firstInstance[i] = true;
			}
			//Reopen the source so that parse() starts again from the beginning
			if(parseType == PARSE_BY_FILE){
				// setInput closes the source of this pass before opening the new one.
				setInput(file);
			}else if(parseType == PARSE_BY_ID){
				setInput(id);
			}
		} catch (Exception e) {
			// parse calls this method before its try block, so a failure here leaves parse without
			// passing through its finally.
			throw new RuntimeException(e);
		}
	}

}
