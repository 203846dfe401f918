/*
 * Stores and reads app files under a fixed folder on external storage, creating subfolders on
 * demand before writing. Images are cached by the MD5 digest of their URI and API responses by a
 * caller-supplied key, so a read with the same URI or key finds what an earlier save wrote. The
 * fixed paths all start from the external storage root that getDefaultPath looks up once and keeps
 * in a static field. The delete methods clear the context cache folder or the whole external
 * folder recursively, and I/O failures are printed rather than thrown, so callers see null or
 * nothing.
 */
package com.lanvenia.yixun.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileManager
{
    /**
     * Root folder relative to external storage; the avatar lives directly in it, and deleteSdCache
     * removes it together with every subfolder below.
     */
    private static final String folder     = "/rexun/";

    private static final String image_path = "/rexun/imgs/";

    private static final String data_path = "/rexun/data/";

    private static final String apk_path   = "/rexun/apk/";

    /**
     * Cached external storage root; an empty string means it has not been looked up yet.
     */
    private static String       defaultPath = "";

    /**
     * Resolves the root lazily on first use; later calls return the stored value without asking
     * Environment again.
     */
    private static String getDefaultPath()
    {
        if (TextUtils.isEmpty(defaultPath))
        {
            defaultPath = Environment.getExternalStorageDirectory().getPath();
        }
        return defaultPath;
    }

    /**
     * Writes data to imgs/<hash of uri>.img, replacing any earlier file for the same uri; getImage
     * finds it again by building the same name.
     */
    public static void saveImage(String uri, byte[] data)
    {
        String path = getDefaultPath() + image_path;
        File folder = new File(path);
        if (!folder.exists())
        {
            folder.mkdirs();
        }
        // Naming the file by the hash of the uri means the same uri always maps to the same file.
        File img = new File(path + MD5.MD5Encode(uri) + ".img");
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try
        {
            fos = new FileOutputStream(img);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                // Flushing bos first pushes its buffered bytes into fos before the streams are
                // closed.
                if (bos != null)
                {
                    bos.flush();
                    bos.close();
                }
                if (fos != null)
                {
                    fos.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached bytes for uri, or null when no file exists or reading fails part way.
     */
    public static byte[] getImage(String uri)
    {
        byte[] data = null;
        String path = getDefaultPath() + image_path;
        path += MD5.MD5Encode(uri) + ".img";
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try
        {
            File f = new File(path);
            if (!f.exists())
            {
                return null;
            }
            fis = new FileInputStream(f);
            bos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until read reports -1; a 2500-byte file takes reads of
            // 1024, 1024 and 452 bytes before the fourth returns -1.
            byte[] b = new byte[1024];
            while (true)
            {
                int len = fis.read(b);
                if (len == -1)
                {
                    break;
                }
                bos.write(b, 0, len);
            }
            data = bos.toByteArray();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
                if (bos != null)
                {
                    bos.close();
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return data;
    }
    
    /**
     * Overwrites data/<key>.txt with data encoded as UTF-8; a null or empty key or data writes
     * nothing and creates no folder.
     */
    public static void saveApiData(String key,String data){
    	FileOutputStream out = null;
    	OutputStreamWriter writer = null;
    	try
    	{
    		if(TextUtils.isEmpty(key)||TextUtils.isEmpty(data))
        		return;
    		String dataPath = getDefaultPath()+data_path;
    		File folder = new File(dataPath);
            if (!folder.exists())
            {
                folder.mkdirs();
            }
    		File save = new File(dataPath+key+".txt");
    		if(!save.exists())
    		{
    			save.createNewFile();
    		}
    		// false opens in truncate mode, so a shorter new value leaves no tail of the old one
    		// behind.
    		out = new FileOutputStream(save, false);
            writer = new OutputStreamWriter(out,"utf-8");
            writer.write(data);
            writer.flush();
    	}catch (Exception e) {
			   e.printStackTrace();
		}finally {
			try {
				if(out != null)
					out.close();
				if(writer!=null)
					writer.close();
			} catch (IOException e) {
				 e.printStackTrace();
			}
		}
    }
    
    /**
     * Reads data/<key>.txt back as a string, or returns null if the file is missing or cannot be
     * read; the bytes are decoded with the platform default charset.
     */
    public static String getApiData(String key)
    {
    	String result = null;
    	final String dataPath = getDefaultPath()+data_path +key+".txt";
    	FileInputStream in = null;
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
        	File f = new File(dataPath);
        	in = new FileInputStream(f);
        	int len = -1;
        	byte[] buff = new byte[1024];
        	while((len = in.read(buff))!=-1)
        	{
        		baos.write(buff, 0, len);
        	}
        	byte[] data = baos.toByteArray();
        	if(data==null)
        		return result;
        	result = new String(data);
        }catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if(in!=null)
					in.close();
				if(baos!=null)
					baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
    }
    
    /**
     * Fixed avatar location directly inside the root folder; this path can be handed to
     * saveAvatar.
     */
    public static String getAvatarPath()
    {
    	return getDefaultPath() + folder+"avatar.jpg";
    }
    
    /**
     * Writes bitmap as JPEG at quality 100 to filePath, creating its parent folders first; a path
     * that is empty or has no separator is ignored.
     */
    public static void saveAvatar(Bitmap bitmap,String filePath)
    {
    	if(TextUtils.isEmpty(filePath))
    		return;
    	if (!filePath.contains(File.separator)) 
    		return;
    	// Everything before the last separator is the folder: for /sd/rexun/avatar.jpg this gives
    	// /sd/rexun.
    	String dirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
    	File folder = new File(dirPath);
        if (!folder.exists())
        {
            folder.mkdirs();
        }
    	BufferedOutputStream bos = null;
    	File picPath = new File(filePath);
		// An existing file is deleted first so the new image is written into a fresh file.
		if(picPath.exists()){picPath.delete();}
        try 
        {
            bos = new BufferedOutputStream(new FileOutputStream(picPath),1024);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        }finally
        {
        	try {
        		if(bos!=null)
        		{
        			bos.flush();
        			bos.close();
        		}
        	}catch (IOException e) {
	           e.printStackTrace();
	       }
        }
    }

    /**
     * Returns a File for name in the apk folder, creating the folder but not the file, so the
     * caller decides whether to write or read it.
     */
    public static File getApkByName(String name)
    {
        String path = getDefaultPath() + apk_path;
        File folder = new File(path);
        if (!folder.exists())
        {
            folder.mkdirs();
        }
        return new File(path + name);
    }

    /**
     * Removes the app's internal cache folder with all its contents; errors are printed and
     * ignored.
     */
    public static void deleteCache(Context context)
    {
        try
        {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory())
            {
                deleteDir(dir);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, children before their folder, since a folder can only be deleted once
     * empty. It returns false at the first child that cannot be removed; a plain file skips the
     * loop and is deleted directly.
     */
    private static boolean deleteDir(File dir)
    {
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Removes the whole external root folder, including cached images, API data, apks and the
     * avatar.
     */
    public static void deleteSdCache(Context context)
    {
        String path = getDefaultPath() + folder;
        File dir = new File(path);
        deleteFile(dir);
    }

    /**
     * Deletes files and folders recursively; unlike deleteDir it keeps going after a failed delete
     * and reports nothing.
     */
    private static void deleteFile(File file)
    {
        if (file.exists())
        {
            if (file.isFile())
            {
                file.delete();
            } else if (file.isDirectory())
            {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++)
                {
                    deleteFile(files[i]);
                }
            }
            // Removes a folder here once its contents have been deleted.
            file.delete();
        }

    }

}
