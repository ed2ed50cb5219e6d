/*
 * Keeps a static registry of open activities so the app can close them all at once. Registering an
 * activity first finishes and drops an earlier instance with the same class name.
 * removeAllActivities finishes every entry and then empties the store.
 */
package com.elvitro.musicsearch;

import android.app.Activity;

import java.util.Vector;

public final class RegisterActivities {
	
	public static Vector<Activity> activityStore = new Vector<Activity>();

	private RegisterActivities() {
		
	}
	
	public static void registerActivity(Activity context) {
		
		System.out.println("----"+context.getLocalClassName());
		
		for (int i = 0; i < activityStore.size(); i++) {
			
			if (activityStore.get(i).getLocalClassName().equals(context.getLocalClassName())) {
				
				System.out.println("++++"+activityStore.elementAt(i).getLocalClassName());
				
				activityStore.get(i).finish();
				// The break right after the removal means the shifted indices are never read.
				activityStore.remove(i);	
				break;
			}
		}
		activityStore.addElement(context);
	}
	
	public static Vector<Activity> getAllActivities() {
		
		return activityStore;
		
	}
	
	public static void removeAllActivities() {
		
		for(int i=0;i<activityStore.size();i++){
			
			activityStore.elementAt(i).finish();
		}
		activityStore.removeAllElements();
	
	}
}
