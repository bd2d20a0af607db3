/*
 * Implements IDev through the SDPathUtil singleton. Each getter asks it for one storage path and
 * its free space in MB and packs the pair into an immutable DevInfo.
 */
package com.sytanex.oa.util;

import android.content.Context;

/**
 * 内置、外置存储的路径和可用空间，取自SDPathUtil
 */
public class DevMountInfo implements IDev {
	private SDPathUtil sdPathUtil;

	public DevMountInfo(Context context) {
		sdPathUtil = SDPathUtil.getInstance(context);
	}

	@Override
	public DevInfo getInternalInfo() {
		// A new DevInfo is made on each call, so the free size is the one at the moment of the
		// call.
		return new DevInfo(sdPathUtil.getInterStorage(),
				sdPathUtil.getStorageSizeInMB(SDPathUtil.flag.FLAG_INTERNAL_STORAGE));
	}

	@Override
	public DevInfo getExternalInfo() {
		return new DevInfo(sdPathUtil.getExterStorage(),
				sdPathUtil.getStorageSizeInMB(SDPathUtil.flag.FLAG_EXTERNAL_STORAGE));
	}

	/**
	 * 一个存储目录：路径和可用空间（MB）
	 */
	public static class DevInfo {
		public final String path;
		public final float freeSizeInMB;

		public DevInfo(String path, float freeSizeInMB) {
			this.path = path;
			this.freeSizeInMB = freeSizeInMB;
		}
	}
}
