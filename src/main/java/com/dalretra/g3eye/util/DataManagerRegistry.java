/*
 * Keeps one shared list of IContextListener objects and forwards onInit and onSave to each, in
 * registration order, so callers drive every registered manager through a single object.
 */
package com.dalretra.g3eye.util;

import android.content.Context;

import com.dalretra.g3eye.app.interfaces.IContextListener;

import java.util.ArrayList;

public class DataManagerRegistry implements IContextListener
{
	private static DataManagerRegistry instance = null;
	private ArrayList<IContextListener> mDataManagers = new ArrayList<IContextListener>();

	public static DataManagerRegistry getInstance()
	{
		if(instance == null)
		{
			instance = new DataManagerRegistry();
		}
		return instance;
	}
	
	private DataManagerRegistry()
	{
	}
	
	@Override
	public void onInit(Context context)
	{
		for (IContextListener registry : mDataManagers)
		{
			registry.onInit(context);
		}
	}
	
	@Override
	public void onSave(Context context)
	{
		for (IContextListener registry : mDataManagers)
		{
			registry.onSave(context);
		}
	}
	
	/**
	 * Skips a listener already present by equals, so registering twice still gives one callback
	 * per event.
	 */
	public void registerDataManager(IContextListener paramDataManager)
	{
		if (!mDataManagers.contains(paramDataManager))
		{
			mDataManagers.add(paramDataManager);
		}
	}
}
