/*
 * Application subclass that lazily builds one shared PdfHandler from a class loaded out of a
 * separately installed package. getPdfClass asks the package manager for that package's APK path
 * and loads MuPDFCore from it with a PathClassLoader. init stores the handler in a static field,
 * so later calls return the same instance.
 */
package com.ralredex.textFileSpeaker.tool;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralredex.textPlayer.plugin.pdf.PdfHandler;

import dalvik.system.PathClassLoader;

public class Globals extends Application {

	public static PdfHandler pdfHandler = null;
	public static long globals = 0;
	
	public PdfHandler init(){
		if(pdfHandler == null) {
			pdfHandler = new PdfHandler(this.getPdfClass());
		}
		return pdfHandler;
	}
	
	private Class getPdfClass(){
		
        String PACKAGE_NAME = "com.ralredex.textPlayer.plugin.pdf";
        String CLASS_NAME = PACKAGE_NAME + ".MuPDFCore";

        // If the package is not installed, path stays empty, the class load fails silently and
        // PdfHandler receives null.
        String path = "";
        try {
        	ApplicationInfo app = this.getPackageManager().getApplicationInfo(PACKAGE_NAME, 0);
            path = app.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PathClassLoader localPathClassLoader = new PathClassLoader(path, ClassLoader.getSystemClassLoader());

        Class pdfClass = null; 
		try {
			// Passing true runs the class's static initializers while it loads.
			pdfClass = Class.forName(CLASS_NAME, true, localPathClassLoader);
		} catch (Exception e) {
		}
		
		return pdfClass;
		
	}
	
	
}
