/*
 * Package-private interface whose two methods each return a DevMountInfo.DevInfo, one internal and
 * one external.
 */
package com.sytanex.oa.util;

interface IDev{
	DevMountInfo.DevInfo getInternalInfo();
	DevMountInfo.DevInfo getExternalInfo();
}
