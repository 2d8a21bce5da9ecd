/*
 * Decodes images from absolute file paths or from app assets into bitmaps, shrinking large ones
 * while decoding, then scaling, center-cropping and turning them upright from the EXIF orientation
 * tag, and writes bitmaps out as JPEG. The loaders share a two-pass decode: a bounds-only pass
 * fills BitmapFactory.Options with the source size, an inSampleSize is chosen from it, and a
 * second pass decodes the pixels with the same options object. Rotation is either made as a
 * separate rotated copy (rotateImage, autoRotateImage) or added onto the scaling matrix
 * (setMatrixRotation). Paths starting with '/' are read from the file system; other paths go
 * through the application's asset manager.
 */
package com.zalretro.xiaoxiang.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.zalretro.xiaoxiang.app.XXApplication;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoadImageUtil
{
	private static String TAG = LoadImageUtil.class.getName();

	//图片保存
	public static int SaveBitmap(Bitmap bitmap, String strFilePath, int nQuality)
	{
		// Result codes: 0 when written, flushed and closed; 1 for a null bitmap or a failed
		// flush/close; 2 when the output file cannot be opened.
		int nReturnCode = 1;

		if (bitmap != null)
		{
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(strFilePath);
				// nQuality is passed straight to the JPEG encoder; the format is always JPEG,
				// whatever the file extension.
				bitmap.compress(Bitmap.CompressFormat.JPEG, nQuality, fos);
				try
				{
					fos.flush();
					fos.close();
					nReturnCode = 0;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}
			catch (FileNotFoundException e)
			{
				nReturnCode = 2;
				e.printStackTrace();
			}

		}
		return nReturnCode;
	}	

	/**
	 * With bCenterClip the result fills exactly nDesWidth x nDesHeight, cropping the excess from
	 * the middle; without it the whole image is fitted inside that box, keeping its aspect ratio.
	 */
	public static Bitmap loadImageForThumbnail(String strFilePath, int nDesWidth, int nDesHeight, boolean bCenterClip)
	{
		Bitmap bitmap = null;
		int nImgWidth = 0;
		int nImgHeight = 0;

		try
		{
			Log.i(TAG, "strFilePath:" + strFilePath + " nDesWidth:" + nDesWidth + " nDesHeight:" + nDesHeight);

			// 解析原始图片的大小，赋值到options中
			final BitmapFactory.Options opts = new BitmapFactory.Options();
			// Bounds-only decode allocates no pixels and only fills outWidth/outHeight, so the
			// sample size can be picked before the real decode.
			opts.inJustDecodeBounds = true;

			//兼容assets目录下的文件引用
			if (strFilePath.charAt(0) == '/')
				BitmapFactory.decodeFile(strFilePath, opts);
			else
			{
				InputStream is = XXApplication.getInstance().getAssets().open(strFilePath);
				BitmapFactory.decodeStream(is, null, opts);
				is.close();
			}
			int nSrcWidth = opts.outWidth;
			int nSrcHeight = opts.outHeight;

			Log.i(TAG, " nSrcWidth:" + nSrcWidth + " nSrcHeight:" + nSrcHeight);

			// 计算压缩比例,如果是居中裁剪的话，取较小的压缩比例，否则取较大的压缩比例
			int scaleHeight = 0;
			int scaleWidth = 0;
			// Integer ratios, floored. For a 4000x3000 source and a 1000x1000 target,
			// scaleHeight=3 and scaleWidth=4: center clip takes the smaller 3 so both sides stay
			// big enough to crop, fit takes the larger 4; ratios of 1 or below leave inSampleSize
			// unset.
			scaleHeight = (int) Math.floor((float) nSrcHeight / nDesHeight);
			scaleWidth = (int) Math.floor((float) nSrcWidth / nDesWidth);
			if (bCenterClip)
			{
				if ((scaleHeight > 1) && (scaleWidth > 1))
				{
					// 居中裁剪时取较小的压缩比例
					if (scaleHeight > scaleWidth)
					{
						opts.inSampleSize = scaleWidth;
					}
					else
					{
						opts.inSampleSize = scaleHeight;
					}
				}
			}
			else
			{
				// 如果不是居中裁剪，即图像整体完整显示，取较大的压缩比例
				if ((scaleHeight > 1) || (scaleWidth > 1))
				{
					if (scaleHeight > scaleWidth)
					{
						opts.inSampleSize = scaleHeight;
					}
					else
					{
						opts.inSampleSize = scaleWidth;
					}
				}
			}		

			// Same opts object is reused, so the chosen inSampleSize now applies to the pixel
			// decode.
			opts.inJustDecodeBounds = false;

			//兼容assets目录下的文件引用
			Bitmap bitmapOrg = null;
			if (strFilePath.charAt(0) == '/')
				bitmapOrg = BitmapFactory.decodeFile(strFilePath, opts);
			else
			{
				InputStream is = XXApplication.getInstance().getAssets().open(strFilePath);
				bitmapOrg = BitmapFactory.decodeStream(is, null, opts);
				is.close();
			}
			if (bitmapOrg == null)
			{
				return null;
			}

			nImgWidth = bitmapOrg.getWidth();
			nImgHeight = bitmapOrg.getHeight();

			Log.i(TAG, "nImgWidth:" + nImgWidth + " nImgHeight:" + nImgHeight);
			if (bCenterClip)
			{
				int nTmpWidth = 0;
				int nTmpHeight = 0;
				// Picks the largest window with the target's aspect ratio. For a decoded 800x600
				// image and a 400x200 target, 2.0 > 1.33, so the window is 800x400, offset
				// (0,100), and both scale factors become 0.5.
				if (((float) nDesWidth / nDesHeight) > ((float) nImgWidth / nImgHeight))
				{
					// 图片源宽度比较小时，按照源图片宽度计算裁剪尺寸
					nTmpWidth = nImgWidth;
					nTmpHeight = (int) ((float) (nImgWidth * nDesHeight) / nDesWidth);
				}
				else
				{
					// 图片源高度比较小时，按照源图片高度计算裁剪尺寸
					nTmpHeight = nImgHeight;
					nTmpWidth = (int) ((float) (nImgHeight * nDesWidth) / nDesHeight);
				}

				// 生成缩放后的位图
				Matrix matrix = new Matrix();
				float fScaleWidth = ((float) nDesWidth / (float) nTmpWidth);
				float fScaleHeight = ((float) nDesHeight / (float) nTmpHeight);
				matrix.postScale(fScaleWidth, fScaleHeight);

				// Rotation is appended after scaling, so the crop and scale happen in the stored
				// orientation and createBitmap then turns the result upright; for 90 or 270 the
				// output's width and height come out swapped.
				setMatrixRotation(strFilePath, matrix);

				Bitmap resizedBitmap;
				resizedBitmap = Bitmap.createBitmap(bitmapOrg, (nImgWidth - nTmpWidth) / 2, (nImgHeight - nTmpHeight) / 2, nTmpWidth, nTmpHeight, matrix, true);

				// A mutable ARGB_8888 copy is returned, so both the cropped intermediate and the
				// decoded source can be recycled.
				bitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);

				resizedBitmap.recycle();
				resizedBitmap = null;

				bitmapOrg.recycle();
				bitmapOrg = null;
			}
			else
			{
				int nDestWidth = nDesWidth;
				int nDestHeight = nDesHeight;

				//原始图像的宽高比大于希望生成的图像宽高比，即原始图像更宽
				if (1.0 * nImgWidth / nImgHeight > 1.0 * nDesWidth / nDesHeight)
				{
					nDestHeight = (int) (nDestWidth * (1.0 * nImgHeight) / nImgWidth);
				}
				else
				{
					nDestWidth = (int) (nDestHeight * (1.0 * nImgWidth) / nImgHeight);
				}

				// 生成缩放后的位图
				float fScaleWidth = (float) (nDestWidth) / (float) (nImgWidth);
				float fScaleHeight = (float) (nDestHeight) / (float) (nImgHeight);

				// When no shrinking is needed the decoded bitmap is returned as is, so this branch
				// applies no EXIF rotation and no enlargement.
				if (fScaleWidth >= 1.0f && fScaleHeight >= 1.0f)
					bitmap = bitmapOrg;
				else
				{
					Matrix matrix = new Matrix();
					matrix.postScale(fScaleWidth, fScaleHeight);

					setMatrixRotation(strFilePath, matrix);

					Bitmap resizedBitmap;
					resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
					Log.i("CommonUtility", "resizedBitmap width:" + resizedBitmap.getWidth() + " resizedBitmap height:" + resizedBitmap.getHeight());
					bitmapOrg.recycle();

					bitmap = resizedBitmap;
				}
			}
		}
		catch (OutOfMemoryError oom)
		{
			oom.printStackTrace();
			bitmap = null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	//图片读取编码压缩，并旋转
	public static Bitmap loadImageForScale(Context c, String filePath, int targetWidth, int targetHeight)
	{
		BitmapInfo bitmapInfo = new BitmapInfo();
		Bitmap bitmap;
		bitmap = loadImageForScaleAndMoreInfo(c, targetWidth, targetHeight, filePath, bitmapInfo);
		return bitmap;
	}

	//图片读取编码压缩，并旋转
	public static Bitmap loadImageForScaleAndMoreInfo(Context context, int nViewWidth, int nViewHeight, String strFilePath, BitmapInfo bitmapInfo)
	{
		Bitmap bitmapOrg = null;

		if (strFilePath != "")
		{
			getLatitudeAndLongitude(context, strFilePath, bitmapInfo);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(strFilePath, opts);

			bitmapInfo.m_nImgSrcWidth = opts.outWidth;
			bitmapInfo.m_nImgSrcHeight = opts.outHeight;
			int scaleHeight = 0;
			int scaleWidth = 0;
			// The larger floored ratio is used, e.g. a 4000x3000 file in a 1000x1000 view gives
			// inSampleSize 4.
			scaleHeight = (int) Math.floor((float) opts.outHeight / nViewHeight);
			scaleWidth = (int) Math.floor((float) opts.outWidth / nViewWidth);
			if ((scaleHeight > 1) || (scaleWidth > 1))
			{
				if (scaleHeight > scaleWidth)
				{
					opts.inSampleSize = scaleHeight;
				}
				else
				{
					opts.inSampleSize = scaleWidth;
				}
			}

			opts.inJustDecodeBounds = false;
			bitmapOrg = BitmapFactory.decodeFile(strFilePath, opts);

			if (bitmapOrg != null)
			{
				int nOrientation = getImageOrientation(strFilePath);

				if (nOrientation == ExifInterface.ORIENTATION_ROTATE_90)
				{
					//顺时针旋转90度对应的竖图
					Bitmap newBitmap = rotateImage(bitmapOrg, 90);
					// For quarter turns the stored source size is swapped so bitmapInfo describes
					// the upright image.
					int nTmp = bitmapInfo.m_nImgSrcWidth;
					bitmapInfo.m_nImgSrcWidth = bitmapInfo.m_nImgSrcHeight;
					bitmapInfo.m_nImgSrcHeight = nTmp;
					bitmapOrg.recycle();
					bitmapOrg = newBitmap;
				}
				else if (nOrientation == ExifInterface.ORIENTATION_ROTATE_180)
				{
					//顺时针旋转180度，图像上下倒置
					Bitmap newBitmap = rotateImage(bitmapOrg, 180);
					bitmapOrg.recycle();
					bitmapOrg = newBitmap;
				}
				else if (nOrientation == ExifInterface.ORIENTATION_ROTATE_270)
				{
					//顺时针旋转270度对应的竖图
					Bitmap newBitmap = rotateImage(bitmapOrg, 270);
					int nTmp = bitmapInfo.m_nImgSrcWidth;
					bitmapInfo.m_nImgSrcWidth = bitmapInfo.m_nImgSrcHeight;
					bitmapInfo.m_nImgSrcHeight = nTmp;
					bitmapOrg.recycle();
					bitmapOrg = newBitmap;
				}

				// The smaller ratio keeps both sides inside the view: a 1000x600 bitmap in a
				// 500x500 view gets 0.5 and becomes 500x300.
				float ratio1 = (float) nViewWidth / bitmapOrg.getWidth();
				float ratio2 = (float) nViewHeight / bitmapOrg.getHeight();
				float ratio = Math.min(ratio1, ratio2);

				// 如果原始宽度小于等于则表示不需要进行拉大操作
				if (bitmapOrg.getWidth() <= nViewWidth && bitmapOrg.getHeight() <= nViewHeight)
				{
					ratio = 1.0f;
				}

				int nDestWidth = (int) (bitmapOrg.getWidth() * ratio);
				int nDesHeight = (int) (bitmapOrg.getHeight() * ratio);

				Matrix matrix = new Matrix();
				matrix.postScale(ratio, ratio);
				Bitmap resizedBitmap = null;
				resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, false);

				// 如果没有出错的话删除原始的位图
				// At ratio 1 createBitmap hands back the original itself, which must stay.
				if (resizedBitmap != null && resizedBitmap != bitmapOrg)
				{
					bitmapOrg.recycle();
					bitmapOrg = resizedBitmap;
				}
			}
		}	

		return bitmapOrg;
	}	

	/**
	 * Chooses file or asset loading by a leading '/'; neither path shrinks the image.
	 */
	public static Bitmap loadImage(String strFileFullPathName)
	{
		Bitmap bitmap = null;

		if (strFileFullPathName == null || strFileFullPathName.isEmpty())
			return bitmap;

		//判断是否为绝对路径名
		if (strFileFullPathName.charAt(0) == '/')
			bitmap = loadImageFromSDFile(strFileFullPathName);
		else
			bitmap = loadImageFromAssets(XXApplication.getInstance(), strFileFullPathName);

		return bitmap;
	}

	/**
	 * Sample size is the smaller of the two floored ratios, so the decode stays at least as large
	 * as the target on one side: 3200x2400 for 800x800 gives ratios 4 and 3, so inSampleSize is 3.
	 */
	public static Bitmap loadImageFromSDFile(String strFilePath, int nTargetWidth, int nTargetHeight)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strFilePath, opts);

		Log.i("loadImageFromSDFile", "图片原宽" + opts.outWidth + " 图片原高" + opts.outHeight);

		int nWidthSampleSize = 1;
		int nHeightSampleSize = 1;
		if (nTargetWidth < opts.outWidth)
		{
			nWidthSampleSize = (int) (opts.outWidth / nTargetWidth);
		}

		if (nTargetHeight < opts.outHeight)
		{
			nHeightSampleSize = (int) (opts.outHeight / nTargetHeight);
		}

		Log.i("loadImageFromSDFile", "nWidthSampleSize" + nWidthSampleSize + " " + "nHeightSampleSize" + nHeightSampleSize);

		opts.inSampleSize = Math.min(nWidthSampleSize, nHeightSampleSize);
		Log.i("loadImageFromSDFile", "inSampleSize=" + opts.inSampleSize);

		opts.inJustDecodeBounds = false;
		Bitmap bitmapOrg = null;
		bitmapOrg = BitmapFactory.decodeFile(strFilePath, opts);

		if (bitmapOrg != null)
		{
			//使用exif 信息纠正图片方法
			Bitmap newBitmap = autoRotateImage(strFilePath, bitmapOrg);

			if (newBitmap != null)
			{
				bitmapOrg.recycle();
				bitmapOrg = newBitmap;
			}

		}

		return bitmapOrg;
	}

	//图片读取编码压缩，并旋转,从绝对路径图片文件名
	public static Bitmap loadImageFromSDFile(String strFilePath)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		Bitmap bitmapOrg = null;
		bitmapOrg = BitmapFactory.decodeFile(strFilePath, opts);

		if (bitmapOrg != null)
		{
			//使用exif 信息纠正图片方法
			Bitmap newBitmap = autoRotateImage(strFilePath, bitmapOrg);

			if (newBitmap != null)
			{
				bitmapOrg.recycle();
				bitmapOrg = newBitmap;
			}
		}

		return bitmapOrg;
	}

	//图片读取编码压缩，并旋转,从程序assets目录读取图片
	public static Bitmap loadImageFromAssets(Context c, String strFilePath)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		Bitmap bitmapOrg = null;

		try
		{
			// Asset open or read failures are swallowed and give a null bitmap.
			InputStream is = c.getAssets().open(strFilePath);
			bitmapOrg = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
		}

		return bitmapOrg;
	}

	//纠正图片
	public static Bitmap autoRotateImage(String strFile, Bitmap bitmapOrg)
	{
		// Returns a new rotated bitmap only for 90, 180 or 270; for any other orientation it
		// returns null, and the caller keeps and still owns the original.
		Bitmap bitmapDes = null;

		if (bitmapOrg == null)
			return null;

		int nOrientation = getImageOrientation(strFile);

		switch (nOrientation)
		{
		//根据读取的角度旋转图片
		case ExifInterface.ORIENTATION_ROTATE_90:
			bitmapDes = rotateImage(bitmapOrg, 90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			bitmapDes = rotateImage(bitmapOrg, 180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			bitmapDes = rotateImage(bitmapOrg, 270);
			break;
		default:
			break;
		}

		return bitmapDes;
	}

	//获取图片旋转角度
	public static int getImageOrientation(String path)
	{
		// Falls back to ORIENTATION_NORMAL when the tag is missing or the file cannot be read,
		// which leads callers to skip rotation.
		int nOrientation = ExifInterface.ORIENTATION_NORMAL;
		try
		{
			ExifInterface exifInterface = new ExifInterface(path);
			//获取图片的旋转信息
			nOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		}
		catch (IOException e)
		{
		}

		return nOrientation;
	}

	//图片按照某个角度进行旋转
	private static Bitmap rotateImage(Bitmap img, int degree)
	{
		Matrix matrix = new Matrix();
		// Rotation about the origin; createBitmap works out the rotated bounds, so 90 and 270 give
		// a bitmap with width and height swapped.
		matrix.setRotate(degree);
		int width = img.getWidth();
		int height = img.getHeight();
		Bitmap newBitmap = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
		return newBitmap;
	}

	private static void setMatrixRotation(String strFilePath, Matrix matrix)
	{
		// An unreadable file leaves ORIENTATION_UNDEFINED and a missing tag gives NORMAL; neither
		// adds a rotation to the matrix.
		int nOrientation = ExifInterface.ORIENTATION_UNDEFINED;
		try
		{
			ExifInterface exifInterface = new ExifInterface(strFilePath);
			//获取图片的旋转信息
			nOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		}
		catch (IOException e)
		{
		}

		if (nOrientation == ExifInterface.ORIENTATION_ROTATE_90)
		{
			matrix.postRotate(90);
		}
		else if (nOrientation == ExifInterface.ORIENTATION_ROTATE_180)
		{
			matrix.postRotate(180);
		}
		else if (nOrientation == ExifInterface.ORIENTATION_ROTATE_270)
		{
			matrix.postRotate(270);
		}
	}

	//获取图片位置
	private static void getLatitudeAndLongitude(Context c, String strFilePath, BitmapInfo bitmapInfo)
	{
		// Looks up the image in external MediaStore by its file path; each matching row overwrites
		// the fields, so the last row wins, and with no match bitmapInfo keeps its earlier values.
		String[] fileInfoList = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED };
		ContentResolver cr = c.getContentResolver();
		Cursor cursor = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileInfoList, MediaStore.Images.ImageColumns.DATA + "=?", new String[] { strFilePath }, null);
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				bitmapInfo.m_strLatitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));

				bitmapInfo.m_strLongitude = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));

				bitmapInfo.m_dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

				// A date taken below 10 is treated as missing and replaced by the modified date.
				if (bitmapInfo.m_dateTaken < 10)
				{
					bitmapInfo.m_dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
				}
			}

			while (cursor.moveToNext());
		}
		cursor.close();
	}	

	// 存放图片的相关信息
	public static class BitmapInfo
	{
		public Bitmap m_bitmap;

		public int m_nImgSrcWidth;

		public int m_nImgSrcHeight;

		public long m_dateTaken;

		public String m_strLatitude;

		public String m_strLongitude;
	}
}
