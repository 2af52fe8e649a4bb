/*
 * Abstract Android service base that logs each lifecycle callback it overrides, under the tag a
 * subclass returns from getLogTag, and keeps the service restartable by returning START_STICKY.
 * Subclasses that override these callbacks must call super to keep the logging.
 */
package com.rensavex.core.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.rensavex.common.util.Logger;

/**
 * 公共服务
 */
public abstract class BaseService extends Service{
	/**
	 * The application context outlives this service, so holding it does not keep the service
	 * instance alive.
	 */
	protected Context getAppContext(){
		return getApplicationContext();
	}

	/**
	 * 必须实现以输出服务日志TAG
	 */
	protected abstract String getLogTag();
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.warn(getLogTag(), "onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.warn(getLogTag(), "onStartCommand");
		// After the system kills the service, it recreates it and may call this method again with
		// a null intent.
		return Service.START_STICKY;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.warn(getLogTag(), "onUnbind");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		Logger.warn(getLogTag(), "onRebind");
		super.onRebind(intent);
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Logger.debug(getLogTag(), "onTrimMemory");
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.warn(getLogTag(), "onLowMemory");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.warn(getLogTag(), "onDestroy");
	}
}
