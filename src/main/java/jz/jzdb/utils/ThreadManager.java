/*
 * Lazily creates one shared single-thread executor, so submitted tasks run one at a time in
 * submission order.
 */
package jz.jzdb.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理，所有网络请求在同一个单线程池里依次执行
 */
public class ThreadManager {
	private static ExecutorService mSinglePool;

	/**
	 * Synchronization ensures that concurrent first calls still create only one pool.
	 */
	public static synchronized ExecutorService getSinglePool() {
		if (mSinglePool == null) {
			mSinglePool = Executors.newSingleThreadExecutor();
		}
		return mSinglePool;
	}
}
