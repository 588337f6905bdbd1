/*
 * Builds the path of an APK expansion (.obb) file in shared external storage for the app's own
 * package, and returns it only when that file exists. init must be given a Context before any
 * lookup because the package name comes from it. The static GetAPKExpansionFiles forwards to the
 * lazily created singleton.
 */
package com.BriteNo.storage;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class ObbStorage {
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Variable Definitions
	//
	////////////////////////////////////////////////////////////////////////////
	public static final String TAG = "ObbStorage";
	
	private final static String EXP_PATH = "/Android/obb/";
	
	private static volatile ObbStorage instance = null;
	
	/**
	 * Set only by init; while it is null, getAPKExpansionFiles throws NullPointerException at
	 * getPackageName.
	 */
	Context _context;
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Class Constructor Definition
	//
	////////////////////////////////////////////////////////////////////////////
	public static ObbStorage getInstance() {
		// Use the double-checked locking pattern for effiency
		if (instance == null) {
			synchronized (ObbStorage.class) {
				// Check if a different thread created the instance before this
				// thread entered the synchronized block.
				if (instance == null) {
					instance = new ObbStorage();
				}
			}
		}
		return instance;
	}
	
	public static String GetAPKExpansionFiles(String name, int version) {
		return getInstance().getAPKExpansionFiles(name, version);
	}
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Public Methods Definition
	//
	////////////////////////////////////////////////////////////////////////////
	public void init(Context context) {
		_context = context;
	}
	
	public String getAPKExpansionFiles(String name, int version) {
		String packageName = _context.getPackageName();
		
		Log.i(TAG, "getAPKExpansionFiles.0");
		// An empty string is returned when storage is not mounted, the package's obb directory is
		// absent, version is zero or negative, or the file is missing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        File root = Environment.getExternalStorageDirectory();
	        File expPath = new File(root.toString() + EXP_PATH + packageName);
	        if (expPath.exists()) {
	        	if (version > 0) {
	                // For name "main", version 3 and package com.example.game this gives <external
	                // root>/Android/obb/com.example.game/main.3.com.example.game.obb.
	                String filePath = expPath + File.separator + name + "."
	                        + version + "." + packageName + ".obb";
	                
	                File mainFile = new File(filePath);
	                
	                Log.i(TAG, "getAPKExpansionFiles.path: " +filePath);
	                // isFile, not exists, so a directory that happens to have the file's name is
	                // not returned.
	                if (mainFile.isFile()) {
	                	Log.i(TAG, "getAPKExpansionFiles.isFile: " +filePath);
	                    return filePath;
	                }
	        	}
	        }
		}
		return "";
	}
	
}
