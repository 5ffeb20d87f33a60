/*
 * Routes app-internal notifications through Android broadcasts. init stores the context and builds
 * one action string per topic, the update and sync methods send an Intent for a topic, and each
 * register overload subscribes its listener type's receiver to that topic's action only. State is
 * static and shared: getInstance returns null until init has run, and every instance method uses
 * the static context, so init must come first. Each topic has its own listener class, so overload
 * resolution picks the action.
 */
package com.brilenia.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brilenia.model.GeoLoc;

public class BroadCastManager
{
	/**
	 * Set only by init; null before it is called.
	 */
	private static BroadCastManager sender;
	/**
	 * Shared by every instance method for sending, registering and unregistering.
	 */
	private static Context context;

	private String ACTION_FILTER_UPDATED;
	private String ACTION_LOCATION_UPDATED;
	private String ACTION_PROFILE_UPDATED;
	private String ACTION_GOOGLE_API_CONNECT;
	private String ACTION_FOLLOWING_UPDATE;
	private String ACTION_SYNC_UPDATE;

	public static BroadCastManager getInstance(){
		return sender;
	}

	private BroadCastManager(){
	}

	/**
	 * setPackage limits delivery to receivers inside this app's own package, so other installed
	 * apps do not get these broadcasts.
	 */
	private void send(Intent intent){
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	//Filter Update
	public void updateFilterChanged(){
		
		Intent intent = new Intent(this.ACTION_FILTER_UPDATED);
		send(intent);
	}
	
	public void register(AppBroadcastListener listener){
		// The filter matches on the action alone, so any intent with that action reaches the
		// receiver.
		context.registerReceiver(listener.getReceiver(),
				new IntentFilter(this.ACTION_FILTER_UPDATED));
	}
	
	public void unregister(AppBroadcastListener listener){
		// Must be given the same listener instance that was registered; Android throws
		// IllegalArgumentException for a receiver that is not registered.
		context.unregisterReceiver(listener.getReceiver());
	}
	
	//Profile Update
	public void updateProfileChanged(){
		Intent intent = new Intent(this.ACTION_PROFILE_UPDATED);
		send(intent);
	}
	
	public void register(ProfileUpdateListener listener){
		context.registerReceiver(listener.getReceiver(),
				new IntentFilter(this.ACTION_PROFILE_UPDATED));
	}
	
	public void unregister(ProfileUpdateListener listener){
		context.unregisterReceiver(listener.getReceiver());
	}

	//Following Update
	public void updateFollowing(){
		Intent intent = new Intent(this.ACTION_FOLLOWING_UPDATE);
		send(intent);
	}

	public void register(FollowingUpdateListner listener){
		context.registerReceiver(listener.getReceiver(),
				new IntentFilter(this.ACTION_FOLLOWING_UPDATE));
	}

	public void unregister(FollowingUpdateListner listener){
		context.unregisterReceiver(listener.getReceiver());
	}

	//GoogleApiConnect
	public void updateGoogleConnect(){
		Intent intent = new Intent(this.ACTION_GOOGLE_API_CONNECT);
		send(intent);
	}

	public void register(GoogleApiConnectListener listener){
		context.registerReceiver(listener.getReceiver(),
				new IntentFilter(this.ACTION_GOOGLE_API_CONNECT));
	}

	public void unregister(GoogleApiConnectListener listener){
		context.unregisterReceiver(listener.getReceiver());
	}
	
	/**
	 * Context must be provided for initialization
	 * @param _context context used to send and receive broadcasts
	 */
	public static void init(Context _context){
		context = _context;
		sender = new BroadCastManager();
		
		//action filter
		String packageName = _context.getPackageName();
		
		// Prefixing the package name keeps the actions specific to this app: package a.b gives
		// a.b.broadcast.ACTION_FILTER_UPDATED.
		sender.ACTION_FILTER_UPDATED = packageName + ".broadcast.ACTION_FILTER_UPDATED";
		sender.ACTION_LOCATION_UPDATED = packageName + ".broadcast.ACTION_LOCATION_UPDATED";
		sender.ACTION_PROFILE_UPDATED = packageName + ".broadcast.ACTION_PROFILE_UPDATED";
		sender.ACTION_GOOGLE_API_CONNECT = packageName + ".broadcast.ACTION_GOOGLE_API_CONNECT";
		sender.ACTION_FOLLOWING_UPDATE = packageName + ".broadcast.ACTION_FOLLOWING_UPDATE";
		sender.ACTION_SYNC_UPDATE = packageName + ".broadcast.ACTION_SYNC_UPDATE";
	}


	public void updateLocation(GeoLoc geoLoc){
		Intent intent = new Intent(this.ACTION_LOCATION_UPDATED);
		// Receivers read the location back under the key "geoLoc".
		intent.putExtra("geoLoc",geoLoc);
		send(intent);
	}

	public void register(LocationUpdateListener listener){
		context.registerReceiver(listener.getReceiver(),
				new IntentFilter(this.ACTION_LOCATION_UPDATED));
	}

	public void unregister(LocationUpdateListener listener){
		context.unregisterReceiver(listener.getReceiver());
	}


	/**
	 * Both syncStart and syncComplete send this action, so one receiver sees both phases.
	 */
	public void register(SyncUpdateListner listener){
		context.registerReceiver(listener.getReceiver(),
				new IntentFilter(this.ACTION_SYNC_UPDATE));
	}

	public void unregister(SyncUpdateListner listener){
		context.unregisterReceiver(listener.getReceiver());
	}

	/**
	 * Receivers tell a sync start from its completion by the "isSyncApiIsRunning" extra (true for
	 * syncStart), since AppConstant.isSyncApiIsRunning may have changed by the time it arrives.
	 */
	public void syncComplete(){
		Intent intent = new Intent(this.ACTION_SYNC_UPDATE);
		intent.putExtra("isSyncApiIsRunning", false);
		send(intent);
	}

	public void syncStart(){
		Intent intent = new Intent(this.ACTION_SYNC_UPDATE);
		intent.putExtra("isSyncApiIsRunning", true);
		send(intent);
	}

}
