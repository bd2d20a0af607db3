/*
 * Finds storage volume paths and measures their free space. One shared instance, made by
 * getInstance, reads the volume path list by reflection on StorageManager's getVolumePaths. It
 * takes any path containing neither "sdcard" nor "storage" as the USB disk path. The first two
 * remaining paths become internal and external; a single remaining path fills both. Every public
 * getter calls getAllInfo first, so the read happens lazily on the first query and is kept in
 * invokes. getStorageSizeInMB then measures free space with StatFs.
 */
package com.sytanex.oa.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取所有存储目录的路径
 *
 */
public class SDPathUtil {
	
	public enum flag{
		
		//主要用于getStorageSizeInMB(),辅助获取具体某个目录的存储空间大小
		//用于判断设备上的具体哪个存储目录
		FLAG_INTERNAL_STORAGE("内置"),FLAG_EXTERNAL_STORAGE("外置"),FLAG_UDISK_STORAGE("U盘");
		private String name;
		private  flag(String name){
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String toString(){
			return "name=" + name;
		}
	}
	//内置存储
	private String inter_storage = null;
	//外置存储
	private String exter_storage = null;
	//USB接口存储
	private String uDiskPath = null;
	
	private Context context;
	
	private List<String> list = null;
	
	private String[] invokes = null;
	
	private static SDPathUtil sdUtil;
	//私有构造函数
	private SDPathUtil(Context context){
		this.context = context;
	}
	
	/**
	 * Keeps the Context from the first call; contexts passed later are ignored.
	 */
	public static SDPathUtil getInstance(Context context){
		
		if(sdUtil == null){
			sdUtil = new SDPathUtil(context);
		}
		return sdUtil;
	}
	
	@SuppressLint("NewApi")
	private void getAllInfo(){
		// invokes stays null when reflection fails, so the next getter tries again.
		if(invokes == null){
			StorageManager sManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			try{
				// 通过反射调用隐藏的getVolumePaths()
				Method method_volumePaths = StorageManager.class.getMethod("getVolumePaths");
				method_volumePaths.setAccessible(true);
				
				invokes = (String[]) method_volumePaths.invoke(sManager);
				
				list = arrToList(invokes);
				//移除U盘路径，得到path=[内置，外置]
				removeUdiskPath(list);
				
			}catch(NoSuchMethodException e){
				e.printStackTrace();
			}catch(IllegalAccessException e){
				e.printStackTrace();
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}catch(InvocationTargetException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies into a new ArrayList so that removeUdiskPath can remove entries from it.
	 */
	public <T>List<T> arrToList(T[] arr){
		
		List<T> list = new ArrayList<T>();
		
		for(int i=0;i<arr.length;i++){
			
			list.add(arr[i]);
		}
		
		return list;
		
	}
	/**
	 * 判断该路径是否属于U盘，并将其从路径集合中去掉
	 * @param lst
	 */
	private void removeUdiskPath(List<String> lst){
		
		for(int i=0;i<lst.size();i++){
			
			String path = lst.get(i);
			
			// Only the last such path stays in uDiskPath. The i-- keeps the loop from skipping the
			// element that shifts into slot i.
			if(!path.contains("sdcard") && !path.contains("storage")){
				
				uDiskPath = path;
				
				lst.remove(i);
				i--;
			}
		}
		getAllStoragePath();
	}
	
	/**
	 * 获取内置、外置存储路径
	 */
	private void getAllStoragePath(){
		
		// The getVolumePaths order decides the roles: index 0 is internal and index 1 external. An
		// empty list makes get(0) throw out of getAllInfo.
		if(list.size() >= 2){
			
			inter_storage = list.get(0);
			
			exter_storage = list.get(1);
			
		}else{
			//当设备只有一个存储目录时
			exter_storage = list.get(0);
			inter_storage = exter_storage;
		}
	}
	/**
	 * 获取内置存储路径
	 */
	public String getInterStorage(){
		
		getAllInfo();
		
		return inter_storage;
		
	}
	/**
	 * 获取外置存储路径
	 */
	public String getExterStorage(){
		
		getAllInfo();
		
		return exter_storage;
	}
	/**
	 * 获取U盘存储路径
	 */
	public String getUdiskStorage(){
		
		getAllInfo();
		
		return uDiskPath;
	}
	/**
	 * 获取可用存储大小
	 * @param sFlag   存储设备目录标志（内置，外置）
	 * @return  可用存储空间
	 */
	public float getStorageSizeInMB(SDPathUtil.flag sFlag){
		
		getAllInfo();
		
		float size = 0;
		
		switch(sFlag){
		
		case FLAG_INTERNAL_STORAGE:
			
			StatFs inter_statFs = inter_storage == null ? null : new StatFs(inter_storage);
			
			size = calculateSizeInMB(inter_statFs);
			
			break;
		case FLAG_EXTERNAL_STORAGE:
			
			StatFs exter_statFs = exter_storage == null ? null : new StatFs(exter_storage);
			
			size = calculateSizeInMB(exter_statFs);
			
			break;
		case FLAG_UDISK_STORAGE:
			
			// no USB disk attached (or no volume paths read) measures as 0
			StatFs udisk_statSf = uDiskPath == null ? null : new StatFs(uDiskPath);
			
			size = calculateSizeInMB(udisk_statSf);
			
			break;
		}
		return size;
		
	}
	/**
	 * 获取给定路径的可用存储大小
	 * @param path
	 * @return  可用存储大小
	 */
	public float getStorageSizeInMB(String path) throws Exception{
		
		File f = new File(path);
		
		// 出异常的情况
		if((f.getParentFile() == null || !f.getParentFile().exists()) && !f.isDirectory()){//path的存储区 或者 path目录  二者不存在
			throw new Exception("this is not a valid path:"+path);
		}
		StatFs statFs = new StatFs(path);
		
		float size = calculateSizeInMB(statFs);
		
		return size;
	
	}
	
	private float calculateSizeInMB(StatFs statFs){
	
		// Free blocks times block size in MB. For example, 1000 blocks of 4096 bytes gives 1000 ×
		// 0.00390625 = 3.90625. Dividing in float first keeps the product out of int range; a null
		// StatFs gives 0.
		float size = statFs != null ? statFs.getAvailableBlocks() * (statFs.getBlockSize() / (1024f * 1024f)) : 0;
		
		return size;
	}
}
