/*
 * Keeps a static copy of render-state values keyed by the integer ids declared below, with query
 * methods that report whether a given value equals the stored one. Toggle ids 0 to 13 go through
 * queryState and setState, while value ids 14 to 38 go through the queryVariable and setVariable
 * overloads chosen by argument type. init, or clearState, must run before setState, because
 * setState writes into the firstRun array that only those two methods allocate. Both put every
 * field back to the same start values: false for toggles, -1 for numbers and empty buffers for
 * buffers.
 */
package com.obsator.droidengine.graphics;

import java.nio.FloatBuffer;

public final class RSStateController
{
	/**
	 * Ids 0 to 13 name boolean toggles and also index firstRun, so their order must match that
	 * array's length of 14. Ids 14 to 38 name value slots handled by the queryVariable and
	 * setVariable overloads.
	 */
	public static final int FOG_ENABLE = 0, DITHER_ENABLE = 1, CULL_ENABLE = 2, MULTISAMPLE_ENABLE = 3, TEXTURE_ENABLE = 4,
				DEPTH_ENABLE = 5, ALPHATEST_ENABLE = 6, BLENDING_ENABLE = 7, POINT_SMOOTH_ENABLE = 8,
				LINE_SMOOTH_ENABLE = 9, VERTEX_ARRAY_ENABLE = 10, NORMAL_ARRAY_ENABLE = 11, COLOR_ARRAY_ENABLE = 12,
				TEXTURE_ARRAY_ENABLE = 13, CURRENT_CLEAR_COLOR = 14, CURRENT_CLEAR_DEPTH = 15, CURRENT_COLOR = 16,
				CURRENT_COLOR_BUFFER = 17, FRONT_FACE = 18, FACE_TO_CULL = 19, FOG_MODE = 20, FOG_DENSITY = 21, FOG_START = 22,
				FOG_END = 23, CURRENT_FOG_COLOR = 24, FOG_HINT = 25, PERSP_HINT = 26, POINT_SMOOTH_HINT = 27,
				LINE_SMOOTH_HINT = 28, SHADE_MODEL = 29, CURRENT_TEX_BUFFER = 30, TEX_ID = 31, ENV_MODE = 32,
				CURRENT_VERTEX_BUFFER = 33, VBO_VERT_ID = 34, VBO_IND_ID = 35, VBO_TEX_ID = 36,
				POINT_SIZE = 37, LINE_WIDTH = 38;

	/**
	 * One flag per toggle id, flipped to true the first time setState is called for that id and
	 * never set back except by init or clearState.
	 */
	public static boolean[] firstRun;
	private static boolean fog, dither, cull, multisample, texture, depth, alpha, blend, point,
							line, textureArray, colorArray, normalArray, vertexArray;

	/**
	 * After init or clearState these three names point at one shared four-element array, so a
	 * write through any of them is seen through the other two.
	 */
	private static float[] currentFogColor, currentColor, currentClearColor;
	private static FloatBuffer currentColorBuffer, currentVertexBuffer, currentTexCoordBuffer;
	/**
	 * A start value of -1 in these fields and the int ones below marks a slot as not yet set. A
	 * query for -1 therefore matches a fresh slot.
	 */
	private static float currentClearDepth, fogDensity, fogStart, fogEnd, lineWidth, pointSize;
	private static int faceToCull, frontFace, fogMode, texID, vboTexID,
					  vboIndID, vboVertID, fogHint, lineHint, pointHint, perspHint,
					  shadeModel, envMode;

	/**
	 * Same body as clearState; either one must run before setState, or that method fails on a null
	 * firstRun.
	 */
	public static final void init ()
	{
		//Booleans...
		firstRun = new boolean[ 14 ];

		// A new boolean array already holds false, so this loop only restates the start value.
		for ( int i = 0; i < 14; i++ )
		{
			firstRun[ i ] = false;
		}

		line = false;
		point = false;
		blend = false;
		alpha = false;
		depth = false;
		texture = false;
		multisample = false;
		cull = false;
		dither = false;
		fog = false;
		textureArray = false;
		colorArray = false;
		normalArray = false;
		vertexArray = false;

		//Number Arrays...
		currentFogColor = new float[ 4 ];
		// Aliases, not copies: fog, current and clear colour start as the same array object.
		currentColor = currentFogColor;
		currentClearColor = currentFogColor;

		//FloatBuffers...
		currentColorBuffer = FloatBuffer.allocate( 0 );
		// Zero-capacity buffers, so buffer slots start non-null and compare unequal by reference
		// to any other buffer.
		currentTexCoordBuffer = FloatBuffer.allocate( 0 );
		currentVertexBuffer = FloatBuffer.allocate( 0 );

		//Numbers...
		currentClearDepth = -1;
		// Int slots hold GL-style enum or id values; -1 stands for unset here as well.
		faceToCull = -1;
		frontFace = -1;
		fogMode = -1;
		fogEnd = -1;
		fogStart = -1;
		fogDensity = -1;
		lineHint = -1;
		pointHint = -1;
		perspHint = -1;
		fogHint = -1;
		shadeModel = -1;
		envMode = -1;
		texID = -1;
		vboTexID = -1;
		vboIndID = -1;
		vboVertID = -1;
		lineWidth = -1;
		pointSize = -1;
	}

	/**
	 * Resets all cached state exactly as init does, replacing firstRun and the colour array with
	 * new objects.
	 */
	public static final void clearState ()
	{
		//Booleans...
		firstRun = new boolean[ 14 ];

		for ( int i = 0; i < 14; i++ )
		{
			firstRun[ i ] = false;
		}

		line = false;
		point = false;
		blend = false;
		alpha = false;
		depth = false;
		texture = false;
		multisample = false;
		cull = false;
		dither = false;
		fog = false;
		textureArray = false;
		colorArray = false;
		normalArray = false;
		vertexArray = false;

		//Number Arrays...
		currentFogColor = new float[ 4 ];
		currentColor = currentFogColor;
		currentClearColor = currentFogColor;

		//FloatBuffers...
		currentColorBuffer = FloatBuffer.allocate( 0 );
		currentTexCoordBuffer = FloatBuffer.allocate( 0 );
		currentVertexBuffer = FloatBuffer.allocate( 0 );

		//Numbers...
		currentClearDepth = -1;
		faceToCull = -1;
		frontFace = -1;
		fogMode = -1;
		fogEnd = -1;
		fogStart = -1;
		fogDensity = -1;
		lineHint = -1;
		pointHint = -1;
		perspHint = -1;
		fogHint = -1;
		shadeModel = -1;
		envMode = -1;
		texID = -1;
		vboTexID = -1;
		vboIndID = -1;
		vboVertID = -1;
		lineWidth = -1;
		pointSize = -1;
	}

	/**
	 * Any id outside 0 to 13, including value ids such as FOG_MODE, falls to the default and reads
	 * as false.
	 */
	public static final boolean queryState (int INT_RENDERSTATE)
	{
		switch ( INT_RENDERSTATE )
		{
			case FOG_ENABLE:
				return fog;
			case DITHER_ENABLE:
				return dither;
			case CULL_ENABLE:
				return cull;
			case MULTISAMPLE_ENABLE:
				return multisample;
			case TEXTURE_ENABLE:
				return texture;
			case DEPTH_ENABLE:
				return depth;
			case ALPHATEST_ENABLE:
				return alpha;
			case BLENDING_ENABLE:
				return blend;
			case POINT_SMOOTH_ENABLE:
				return point;
			case LINE_SMOOTH_ENABLE:
				return line;
			case TEXTURE_ARRAY_ENABLE:
				return textureArray;
			case COLOR_ARRAY_ENABLE:
				return colorArray;
			case VERTEX_ARRAY_ENABLE:
				return vertexArray;
			case NORMAL_ARRAY_ENABLE:
				return normalArray;
			default:
				return false; //Return false if the state queried is not valid.
		}
	}

	/**
	 * An id with no case leaves every toggle unchanged but still reaches the firstRun write below.
	 * An id of 14 or more then throws ArrayIndexOutOfBoundsException, and a negative id does too.
	 */
	public static final void setState (int INT_RENDERSTATE, boolean value)
	{
		switch ( INT_RENDERSTATE )
		{
			case FOG_ENABLE:
				fog = value;
				break;
			case DITHER_ENABLE:
				dither = value;
				break;
			case CULL_ENABLE:
				cull = value;
				break;
			case MULTISAMPLE_ENABLE:
				multisample = value;
				break;
			case TEXTURE_ENABLE:
				texture = value;
				break;
			case DEPTH_ENABLE:
				depth = value;
				break;
			case ALPHATEST_ENABLE:
				alpha = value;
				break;
			case BLENDING_ENABLE:
				blend = value;
				break;
			case POINT_SMOOTH_ENABLE:
				point = value;
				break;
			case LINE_SMOOTH_ENABLE:
				line = value;
				break;
			case TEXTURE_ARRAY_ENABLE:
				textureArray = value;
				break;
			case COLOR_ARRAY_ENABLE:
				colorArray = value;
				break;
			case VERTEX_ARRAY_ENABLE:
				vertexArray = value;
				break;
			case NORMAL_ARRAY_ENABLE:
				normalArray = value;
				break;
		}
		// Marks that this toggle has been set at least once. The check only avoids rewriting a
		// flag that is already true.
		if ( !firstRun[ INT_RENDERSTATE ] )
		{
			firstRun[ INT_RENDERSTATE ] = true;
		}
	}

	public static final boolean queryVariable (int INT_RS_VARIABLE, float[] queryTemp)
	{
		return false;
	}

	/**
	 * Int slots are compared after widening to float. For example, texID 5 matches 5.0f, while a
	 * slot set from 2.7f holds 2, so querying 2.7f returns false. Comparison is exact float
	 * equality, so any NaN argument never matches.
	 */
	public static final boolean queryVariable (int INT_RS_VARIABLE, float queryTemp)
	{
		switch ( INT_RS_VARIABLE )
		{
			case CURRENT_CLEAR_DEPTH:
				if ( queryTemp == currentClearDepth )
				{
					return true;
				} else
				{
					return false;
				}
			case FOG_DENSITY:

				if ( queryTemp == fogDensity )
				{
					return true;
				} else
				{
					return false;
				}
			case FOG_START:
				if ( queryTemp == fogStart )
				{
					return true;
				} else
				{
					return false;
				}
			case FOG_END:
				if ( queryTemp == fogEnd )
				{
					return true;
				} else
				{
					return false;
				}
			case FOG_MODE:
				if ( queryTemp == fogMode )
				{
					return true;
				} else
				{
					return false;
				}
			case FACE_TO_CULL:
				if ( queryTemp == faceToCull )
				{
					return true;
				} else
				{
					return false;
				}
			case FRONT_FACE:
				if ( queryTemp == frontFace )
				{
					return true;
				} else
				{
					return false;
				}
			case TEX_ID:
				if ( queryTemp == texID )
				{
					return true;
				} else
				{
					return false;
				}
			case VBO_TEX_ID:
				if ( queryTemp == vboTexID )
				{
					return true;
				} else
				{
					return false;
				}
			case VBO_IND_ID:
				if ( queryTemp == vboIndID )
				{
					return true;
				} else
				{
					return false;
				}
			case VBO_VERT_ID:
				if ( queryTemp == vboVertID )
				{
					return true;
				} else
				{
					return false;
				}
			case ENV_MODE:
				if ( queryTemp == envMode )
				{
					return true;
				} else
				{
					return false;
				}
			case FOG_HINT:
				if ( queryTemp == fogHint )
				{
					return true;
				} else
				{
					return false;
				}
			case POINT_SMOOTH_HINT:
				if ( queryTemp == pointHint )
				{
					return true;
				} else
				{
					return false;
				}
			case LINE_SMOOTH_HINT:
				if ( queryTemp == lineHint )
				{
					return true;
				} else
				{
					return false;
				}
			case PERSP_HINT:
				if ( queryTemp == perspHint )
				{
					return true;
				} else
				{
					return false;
				}
			case SHADE_MODEL:
				if ( queryTemp == shadeModel )
				{
					return true;
				} else
				{
					return false;
				}
			case LINE_WIDTH:
				if ( queryTemp == lineWidth )
				{
					return true;
				} else
				{
					return false;
				}
			case POINT_SIZE:
				if ( queryTemp == pointSize )
				{
					return true;
				} else
				{
					return false;
				}
			default:
				return false; //Return false if the variable queried is not valid.
		}
	}

	/**
	 * Buffers are compared by reference with ==, not by content, so an equal but separate buffer
	 * returns false.
	 */
	public static final boolean queryVariable (int INT_RS_VARIABLE, FloatBuffer queryTemp)
	{
		switch ( INT_RS_VARIABLE )
		{
			case CURRENT_FOG_COLOR:
				return false;
			case CURRENT_CLEAR_COLOR:
				return false;
			case CURRENT_COLOR:
				return false;
			case CURRENT_COLOR_BUFFER:
				if ( queryTemp == currentColorBuffer )
				{
					return true;
				} else
				{
					return false;
				}
			case CURRENT_TEX_BUFFER:

				if ( queryTemp == currentTexCoordBuffer )
				{
					return true;
				} else
				{
					return false;
				}
			case CURRENT_VERTEX_BUFFER:
				if ( queryTemp == currentVertexBuffer )
				{
					return true;
				} else
				{
					return false;
				}
			default:
				return false; //Return false if the variable queried is not valid.
		}
	}

	public static final void setVariable (int INT_RS_VARIABLE, float[] data)
	{
	}

	/**
	 * Int-backed slots truncate toward zero through the casts below; for example, FOG_MODE given
	 * 3.9f stores 3. Ids with no case are ignored.
	 */
	public static final void setVariable (int INT_RS_VARIABLE, float data)
	{
		switch ( INT_RS_VARIABLE )
		{
			case CURRENT_CLEAR_DEPTH:
				currentClearDepth = data;
				break;
			case CURRENT_COLOR_BUFFER:
				currentColorBuffer = null;
				break;
			case CURRENT_TEX_BUFFER:
				currentTexCoordBuffer = null;
				break;
			case CURRENT_VERTEX_BUFFER:
				currentVertexBuffer = null;
				break;
			case FOG_DENSITY:
				fogDensity = data;
				break;
			case FOG_START:
				fogStart = data;
				break;
			case FOG_END:
				fogEnd = data;
				break;
			case FOG_MODE:
				fogMode = ( int ) data;
				break;
			case FACE_TO_CULL:
				faceToCull = ( int ) data;
				break;
			case FRONT_FACE:
				frontFace = ( int ) data;
				break;
			case TEX_ID:
				texID = ( int ) data;
				break;
			case VBO_TEX_ID:
				vboTexID = ( int ) data;
				break;
			case VBO_IND_ID:
				vboIndID = ( int ) data;
				break;
			case VBO_VERT_ID:
				vboVertID = ( int ) data;
				break;
			case ENV_MODE:
				envMode = ( int ) data;
				break;
			case FOG_HINT:
				fogHint = ( int ) data;
				break;
			case POINT_SMOOTH_HINT:
				pointHint = ( int ) data;
				break;
			case LINE_SMOOTH_HINT:
				lineHint = ( int ) data;
				break;
			case PERSP_HINT:
				perspHint = ( int ) data;
				break;
			case SHADE_MODEL:
				shadeModel = ( int ) data;
				break;
			case LINE_WIDTH:
				lineWidth = data;
				break;
			case POINT_SIZE:
				pointSize = data;
				break;
		}
	}

	/**
	 * Stores the caller's buffer reference for the three buffer ids; any other id leaves all state
	 * unchanged.
	 */
	public static final void setVariable (int INT_RS_VARIABLE, FloatBuffer data)
	{
		switch ( INT_RS_VARIABLE )
		{
			case CURRENT_COLOR_BUFFER:
				currentColorBuffer = data;
				break;
			case CURRENT_TEX_BUFFER:
				currentTexCoordBuffer = data;
				break;
			case CURRENT_VERTEX_BUFFER:
				currentVertexBuffer = data;
				break;
		}
	}
}
