package com.obsator.droidengine.utility;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * 
 * DeviceConfiguration.java
 * 
 * Contains Android device configuration infos, very useful for optimize
 * application for a specific device
 *
 */
public class DeviceConfiguration {

	// Device infos
	public static String manufacturer;
	public static String model;
	public static int androidVersion;
	public static String cpuType;
	public static int cpuCount;
	public static long heapSize;
	
	// Display infos
	public static int widthPixels;
	public static int heightPixels;
	public static int densityDPI;
	public static float xDPI;
	public static float yDPI;
	
	/**
	 * These match the Android densityDpi values for low, medium and high screens.
	 */
	public static final int DENSITY_LOW = 120;
	public static final int DENSITY_MEDIUM = 160;
	public static final int DENSITY_HIGH = 240;
	
	// OpenGL ES infos
	public static String glVendor;
	public static int glVersion;
	public static String gpuType;
	public static boolean hasHWGL;
	public static boolean supportsVBO;
	public static boolean supportsDrawTex;
	
	public static final int GL_10 = 0;
	public static final int GL_11 = 1;
	public static final int GL_20 = 2;
	
	/**
	 * Initialized device configuration informations
	 * @param activity
	 */
	public static void init(Activity activity) {
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		androidVersion = Build.VERSION.SDK_INT;
		cpuType = Build.CPU_ABI;
		cpuCount = Runtime.getRuntime().availableProcessors();
		heapSize = Runtime.getRuntime().maxMemory();
		
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		densityDPI = metrics.densityDpi;
		xDPI = metrics.xdpi;
		yDPI = metrics.ydpi;
	}
	
	/**
	 * Get the OpenGL infos
	 * @param gl10
	 */
	public static final void grabGLInfo(GL10 gl10) {
		// Runs only once: a vendor string that is already set marks the info as gathered.
		if (glVendor != null)
			return;
		
		// glVersion is never set to GL_20 here; it stays GL_10 unless the context is a GL11.
		if (gl10 instanceof GL11) {
			glVersion = GL_11;
		}
		else if (gl10 instanceof GL10) {
			glVersion = GL_10;
		}
		
		glVendor = gl10.glGetString(GL10.GL_VENDOR);
		gpuType = gl10.glGetString(GL10.GL_RENDERER);
		
		// A vendor of "Android" or a PixelFlinger renderer means software rendering.
		if (glVendor.contains("Android") || gpuType.contains("PixelFlinger")) {
			hasHWGL = false;
		}
		else {
			hasHWGL = true;
		}
		
		String gl_extensions = gl10.glGetString(GL10.GL_EXTENSIONS);
		
		// A GL 1.1 context, or one that lists the extension, can draw from vertex buffer objects.
		if (glVersion == GL_11 || gl_extensions.contains("vertex_buffer_object")) {
			supportsVBO = true;
		}
		
		if (gl_extensions.contains("draw_texture")) {
			supportsDrawTex = true;
		}
	}
	
	/**
	 * Reads the whole output of cat on /proc/cpuinfo in 1 KB chunks; on an IOException it returns
	 * what was read so far, possibly "". The stream is closed and the process ended either way.
	 */
	public static final String readCPUinfo() {
		String result = "";
		ProcessBuilder cmd;
		try {
			String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[1024];
			int count;
			try {
				while ((count = in.read(buffer)) != -1) {
					System.out.println(new String(buffer, 0, count));
					result = result + new String(buffer, 0, count);
				}
			}
			finally {
				in.close();
				process.getErrorStream().close();
				process.destroy();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Prints informations about the device configuration in the Logcat
	 */
	public static final void printDeviceInfo() {
		Log.d("d", "Manufacturer=" + manufacturer);
		Log.d("d", "Model=" + model);
		Log.d("d", "Android API Version=" + androidVersion);
		Log.d("d", "CPU type=" + cpuType);
		Log.d("d", "CPU count=" + cpuCount);
		Log.d("d", "Heap max size=" + heapSize);
		Log.d("d", "Display width=" + widthPixels + " heigth=" + heightPixels);
		// Other densities log no density line.
		if (densityDPI == DENSITY_LOW)
			Log.d("d", "Display densityDPI=LOW");
		else if (densityDPI == DENSITY_MEDIUM)
			Log.d("d", "Display densityDPI=MEDIUM");
		else if (densityDPI == DENSITY_HIGH)
			Log.d("d", "Display densityDPI=HIGH");
		Log.d("d", "Display xDPI=" + xDPI);
		Log.d("d", "Display yDPI=" + yDPI);
		Log.d("d", "GL vendor=" + glVendor);
		if (glVersion == GL_10)
			Log.d("d", "GL version=OpenGL-1.0");
		else if (glVersion == GL_11)
			Log.d("d", "GL version=OpenGL-1.1");
		else if (glVersion == GL_20)
			Log.d("d", "GL version=OpenGL-2.0");
		Log.d("d", "GPU type=" + gpuType);
		Log.d("d", "3D hardware acceleration=" + hasHWGL);
	}
	
}
