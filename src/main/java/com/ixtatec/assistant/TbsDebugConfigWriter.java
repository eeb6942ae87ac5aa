/*
 * For the one package name it compares, rewrites a properties file under the app's private tbs
 * directory so that two flags request the system WebView. Any other entries already in the file
 * are kept.
 */
package com.ixtatec.assistant;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class TbsDebugConfigWriter{
	public static void applyWebViewSettingsForWeChat(Context context){
		if("com.tencent.mm".equals(context.getPackageName())){
			writeTbsDebugConfig(context);
		}
	}

	private static void writeTbsDebugConfig(Context context){
		// The directory is created if missing so the write below has a parent.
		File coreDir = new File(context.getDir("tbs", Context.MODE_PRIVATE),"core_private");
		if(!coreDir.exists()){
			coreDir.mkdirs();
		}
		File debugConfig = new File(coreDir,"debug.conf");
		Properties properties = new Properties();
		// a missing or unreadable config starts from empty properties
		try{
			FileInputStream in = new FileInputStream(debugConfig);
			properties.load(in);
			in.close();
		}catch(Exception ignored){
		}
		properties.setProperty("setting_forceUseSystemWebview",Boolean.toString(true));
		properties.setProperty("result_systemWebviewForceUsed",Boolean.toString(true));
		// Write failures are silently dropped, so the caller gets no signal.
		try{
			FileOutputStream out = new FileOutputStream(debugConfig);
			properties.store(out,null);
			out.close();
		}catch(Exception ignored){
		}
	}
}
