/*
 * Builds directory and file paths under the app's external cache and files folders, creating the
 * folders as a side effect, and picks timestamped output files for camera captures.
 * getOutputMediaFile uses the public Pictures folder when external storage is mounted writable,
 * and otherwise creates an empty private file in internal app storage and returns that instead.
 * The MEDIA_TYPE constants select the image or video name pattern.
 */
package com.zalretro.xiaoxiang.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

//文件路径信息
public class PathUtil {	
	//程序图片缓存文件路径名
	public static String getImageLoaderChachePath(Context c) 
	{		
		// The mkdirs result is not checked; the path is returned whether or not the folder already
		// existed or could be made.
		String ImageLoaderChache = getSystemExternalCachePath(c)+ File.separator + "ImageLoader";	
		File f = new File(ImageLoaderChache);
		f.mkdirs();	
		
		return f.toString();
	}	
	
	//系统外部缓存文件路径名
	public static String getSystemExternalCachePath(Context c) 		
	{
		File file = c.getExternalCacheDir();
		String strSystemCachePath = file.toString();
		
		return strSystemCachePath;
	}
	
	public static String getAudioRecordFilePath(Context c) 
	{		
		String strAudioPath = "";
				
		File file = c.getExternalFilesDir("Audio");
		
		file.mkdirs();
		
		strAudioPath = file.toString();
		
		return strAudioPath;
	}	
	
	public static String getImageFilePath(Context c) 
	{		
		String strImageFilePath = "";		
		File file = c.getExternalFilesDir("Image");
		file.mkdirs();
		strImageFilePath = file.toString();
		
		return strImageFilePath;
	}	
	
	public static String getAudioRecordFilePathByTime(Context c) 
	{				
		long lNewTime = System.currentTimeMillis();
		// The name is the current time in milliseconds, so two calls in the same millisecond
		// return the same path.
		String strAudioFileName = getAudioRecordFilePath(c) + File.separator + lNewTime +".amr";
		
		return strAudioFileName;
	}
	
	//程序语音录制缓存路径
	public static String getAudioRecordChachePath(Context c) {
		
		String ImageLoaderChache = getSystemExternalCachePath(c)+  File.separator + "Audio" ;
		
		File f = new File(ImageLoaderChache);
		f.mkdirs();	
		
		return f.toString();
	}	
	
	//程序图片缓存路径
		public static String getImageChachePath(Context c) {
			
			String ImageLoaderChache = getSystemExternalCachePath(c)+  File.separator + "Image" ;
			
			File f = new File(ImageLoaderChache);
			f.mkdirs();	
			
			return f.toString();
		}	
		
		
	/**  Camera operation ******/
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Type codes for getOutputMediaFile and getOutputMediaFileUri; any other value yields no file.
	 */
	public static final int MEDIA_TYPE_VIDEO = 2;
	
	
	public static boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Unlike the writable check, a read-only mount also counts as readable.
	 */
	public static boolean isExternalStorageReadable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state) ||
	        Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        return true;
	    }
	    return false;
	}
	
	public static Uri getOutputMediaFileUri(Context context, int type)
	{
		return Uri.fromFile (getOutputMediaFile(context, type));
	}
	
	//Create a File for saving an image 
	public static File getOutputMediaFile(Context context, int type) 
	{
		File mediaFile = null;
		// Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()); 
	    if (isExternalStorageWritable())
	    {
		    File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		    if (! mediaStorageDir.exists())
		    {
		        if (! mediaStorageDir.mkdirs())
		        {
		            Log.d("camera", "failed to create directory");
		            return null;
		        }
		    }
	    
		    
		    // In this branch an unknown type leaves mediaFile null.
		    if (type == MEDIA_TYPE_IMAGE)
		    {
		    	mediaFile = new File(mediaStorageDir, "IMG_"+ timeStamp + ".jpg");
	        }  
		    else if (type == MEDIA_TYPE_VIDEO) 
		    {
		    	mediaFile = new File(mediaStorageDir, "VID_"+ timeStamp + ".mp4");
	        }
	       
	    }
	    else
		{
	    	 String strFileName;
	    	 if (type == MEDIA_TYPE_IMAGE)
	    		 strFileName = "IMG_"+ timeStamp + ".jpg";
	    	 else if (type == MEDIA_TYPE_VIDEO)
	    		 strFileName = "VID_"+ timeStamp + ".mp4";
	    	 else
	    		 return mediaFile;

			// Opening and closing the stream creates the empty private file so getFileStreamPath
			// refers to an existing file; an IOException is only printed and the path is still
			// returned.
			FileOutputStream fos = null;
			try
			{
				fos = context.openFileOutput(strFileName, Context.MODE_PRIVATE);
				fos.close();

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

	    	mediaFile = context.getFileStreamPath(strFileName);
		}

	    return mediaFile;
	}

}
