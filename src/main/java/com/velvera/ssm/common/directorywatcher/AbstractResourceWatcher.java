/*
 * Base for periodic resource watchers. A subclass's doInterval runs on IntervalThread's timer
 * thread, detects changes, and calls resourceAdded, resourceChanged or resourceDeleted. Each of
 * these turns a File or a path String into a FileEvent of type CREATED, MODIFIED or DELETED and
 * hands it to every registered listener in registration order. The listener list is an
 * unsynchronized LinkedList read on the timer thread.
 */
package com.velvera.ssm.common.directorywatcher;

import com.velvera.ssm.common.directorywatcher.event.FileEvent;
import com.velvera.ssm.common.directorywatcher.help.IntervalThread;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class handle resource notifications.
 * <p>
 * Many resources watchers are based on this class.
 */
public abstract class AbstractResourceWatcher extends IntervalThread implements IResourceWatcher {

	/**
	 * Duplicates are kept, so a listener added twice gets each event twice, and removeListener
	 * drops only its first occurrence.
	 */
	private Collection<IResourceListener> listeners = new LinkedList<IResourceListener>();

	public AbstractResourceWatcher(int intervalSeconds, String Name) {
		super(intervalSeconds, Name);
	}

	public void removeAllListeners() {
		listeners.clear();
	}

	@Override
	public void addListener(IResourceListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(IResourceListener listener) {
		listeners.remove(listener);
	}

	protected void resourceAdded(Object newResource) {
		Iterator<IResourceListener> listIt = listeners.iterator();
		while (listIt.hasNext()) {
			IResourceListener listener = listIt.next();
			// A fresh FileEvent is built for each listener, so listeners never share one event
			// instance.
			FileEvent event = convert(newResource, TypeEnum.CREATED);
			// Resources that are neither File nor String convert to null and reach no listener.
			if (event != null)
				listener.fileChanged(event);
		}
	}

	protected void resourceChanged(Object changedResource) {
		Iterator<IResourceListener> listIt = listeners.iterator();
		while (listIt.hasNext()) {
			IResourceListener listener = listIt.next();
			FileEvent event = convert(changedResource, TypeEnum.MODIFIED);
			if (event != null)
				listener.fileChanged(event);
		}
	}

	protected void resourceDeleted(Object deletedResource) {
		Iterator<IResourceListener> listIt = listeners.iterator();
		while (listIt.hasNext()) {
			IResourceListener listener = listIt.next();
			FileEvent event = convert(deletedResource, TypeEnum.DELETED);
			if (event != null)
				listener.fileChanged(event);
		}
	}

	/**
	 * Empty hook for subclasses to override. Nothing in this class calls it or monitoringStopped.
	 */
	protected void monitoringStarted(Object monitoredResource) {
	}

	protected void monitoringStopped(Object notMonitoredResource) {
	}

	private FileEvent convert(Object aResource, TypeEnum aTypeEnum) {
		if (aResource instanceof File) {
			File newResource = (File) aResource;
			return new FileEvent(newResource, aTypeEnum.getValue());
		} else if (aResource instanceof String) {
			// A String is taken as a file path, so DirectoryWatcher's deleted-file names reach
			// listeners as File events.
			File newResource = new File(aResource.toString());
			return new FileEvent(newResource, aTypeEnum.getValue());
		}
		return null;
	}

	/**
	 * This method needs to be implemented in order to detect changes on a resource. <br>
	 * If a change is detected, a generic event is to be passed to the listeners.
	 */
	@Override
	protected abstract void doInterval();

	/**
	 * Final and empty, so subclasses cannot add finalization logic.
	 */
	@Deprecated
	@Override
	protected final void finalize() {
	}
}
