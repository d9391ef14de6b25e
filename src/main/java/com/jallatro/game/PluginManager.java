/*
 * Registry that loads plugin classes by reflection and passes Activity lifecycle events on to
 * them. The single instance is created lazily by getInstance. Its constructor resolves each short
 * name under PACKAGE_NAME, creates an instance, and stores it in mPluginMap under that short name.
 * executePluginMethod looks a plugin up by that short name and hands it a method name and a Vector
 * of arguments. Each lifecycle method walks the whole map, and because it is a HashMap the order
 * in which plugins are called is unspecified.
 */
package com.jallatro.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jallatro.game.plugins.Plugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.cocos2dx.lua.AppActivity;

public class PluginManager 
{
	public static final String PACKAGE_NAME = "com.jallatro.game.plugins.";
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	public static PluginManager instance = null;
	
	private Activity mActivity = null;
	public HashMap<String, Plugin> mPluginMap;
	
	public static PluginManager getInstance()
	{
		if (instance == null) { instance = new PluginManager(); }
		return instance;
	}
	
	public PluginManager()
	{
		mPluginMap = new HashMap<String, Plugin>();
		// One try block covers the whole loop, so an exception for one class stops the loading.
		// For example, if "Bugly" fails, "Talking" is never loaded.
		try 
		{
			// The names are colon-separated and resolved under PACKAGE_NAME, so "Talking" becomes
			// com.jallatro.game.plugins.Talking. Each class needs a public no-argument constructor.
			String className = "Bugly:Talking" ;
			String[] classNames = className.split(":");
			for(int i=0;i<classNames.length;i++)
			{
				Class cls = Class.forName(PACKAGE_NAME + classNames[i]);
				// newInstance calls the no-argument constructor, and the cast requires the class
				// to implement Plugin, otherwise a ClassCastException ends the loop.
				Plugin plugin = (Plugin)cls.newInstance();				
				this.mPluginMap.put(classNames[i], plugin);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void init(Activity activity)
	{
		// Keeps the activity and initialises every loaded plugin with it.
		this.mActivity = activity;
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.init(activity);
		}
	}
	
	public Plugin getPlugin(String pluginName)
	{
		// Returns null for a name that was not loaded by the constructor.
		return this.mPluginMap.get(pluginName);
	}
	
	/**
	 * pluginName must match a short name loaded by the constructor. The plugin decides how it
	 * interprets methodName and the Vector's contents.
	 */
	public void executePluginMethod(String pluginName,String methodName,Vector args)
	{
		Plugin plugin = this.getPlugin(pluginName);
		plugin.execute(methodName,args);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every plugin receives every result; requestCode is not examined here.
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.onActivityResult(requestCode, resultCode, data);
		}
	}
	

	/**
	 * The activity argument is not passed on; plugins get a plain onCreate().
	 */
	public void onCreate(AppActivity activity) {
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.onCreate();
		}
	}

	public void onStart() {
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.onStart();
		}
	}

	public void onRestart() {
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.onRestart();
		}
	}

	public void onPause() {
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.onPause();
		}
	}

	public void onResume() {
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.onResume();
		}
	}

	public void onStop() {
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.onStop();
		}
	}

	public void onDestroy() {
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.onDestroy();
		}
	}

	public void onNewIntent(Intent data) {
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.onNewIntent(data);
		}
	}

	/**
	 * Overload that initialises every plugin with the Application instead of an Activity.
	 */
	public void init(Application application) {
		Iterator iter = this.mPluginMap.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Plugin plugin = (Plugin)entry.getValue();
			plugin.init(application);
		}		
	}
}
