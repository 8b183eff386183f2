package com.um.ushow.main.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs doInBackground on an executor and hands its result to onPostExecute on the main thread, or
 * to onCancelled(result) once cancel() was called. Progress published from the background reaches
 * onProgressUpdate on the main thread. cancel() only sets the flag: a running doInBackground is
 * not interrupted, and a task cancelled while still queued skips doInBackground.
 */
public abstract class AsyncTask {
	private static final ThreadFactory DAEMONS = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ushow-task");
			thread.setDaemon(true);
			return thread;
		}
	};

	/** Runs the tasks one after the other, in the order they were given. */
	public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(DAEMONS);

	/** Runs up to four tasks at once. */
	public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(4, DAEMONS);

	private volatile boolean cancelled = false;
	private volatile boolean finished = false;

	private static void postToMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	protected abstract Object doInBackground(Object... params);

	protected void onPostExecute(Object result) {
	}

	protected void onProgressUpdate(Object... values) {
	}

	protected void onCancelled(Object result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * False when the task has already finished or was already cancelled.
	 */
	public final boolean cancel() {
		if (finished || cancelled) {
			return false;
		}
		cancelled = true;
		return true;
	}

	public final AsyncTask executeOnExecutor(Executor executor, final Object... params) {
		executor.execute(new Runnable() {
			public void run() {
				Object result = null;
				try {
					if (!cancelled) {
						result = doInBackground(params);
					}
				} finally {
					final Object done = result;
					postToMain(new Runnable() {
						public void run() {
							finished = true;
							if (cancelled) {
								onCancelled(done);
							} else {
								onPostExecute(done);
							}
						}
					});
				}
			}
		});
		return this;
	}

	/**
	 * Callable from doInBackground; ignored once the task is cancelled.
	 */
	public final void publishProgress(final Object... values) {
		if (!cancelled) {
			postToMain(new Runnable() {
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}
}
