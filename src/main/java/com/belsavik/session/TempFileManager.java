package com.belsavik.session;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belsavik.mobilebenefits.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This singleton class provides a temp file to consumers. 
 * Consumers can write data into the temp file. Images in the media store
 * can be copied into the temp file and removed from the store.
 * Consumers can delete the temp file.
 */
public class TempFileManager {
	/**
	 * Its configuration comes from the context passed on the first call; contexts passed later are
	 * ignored.
	 */
	private static TempFileManager instance;
	private String tempFilePath;
	private String tempFileName;
	private boolean secureDelete;
	private ContentResolver contentResolver;
    
	private TempFileManager(String _path, String _name, boolean _secure, ContentResolver _contentResolver) {
    	tempFilePath = _path;
    	tempFileName = _name;
    	secureDelete = _secure;
    	contentResolver = _contentResolver;
	}
    
    public static TempFileManager getInstance(Context context) {    	
       if(instance == null) {
	      String filePath = context.getString(R.string.GenericActivityTemporaryFilePath);
	      String fileName = context.getString(R.string.GenericActivityTemporaryFileName); 
	      // Boolean.valueOf gives true only for the text "true", ignoring case; any other text
	      // gives false.
	      boolean isRequiredSecureDelete = Boolean.valueOf(context.getString(R.bool.IsRequiredSecureDelete)); 
	      ContentResolver cr = context.getContentResolver();
	      instance = new TempFileManager(filePath, fileName, isRequiredSecureDelete, cr);
       }
       return instance;
    }
    
    /**
     * Copy a file. 
     * @param _source
     * @param _dest
     */
    private void copyFile(File _source, File _dest){
		FileInputStream in = null;
		FileOutputStream out = null;
        try {			
    		in = new FileInputStream(_source);
    		out = new FileOutputStream(_dest);
    		byte[] buffer = new byte[1024];
    		int length;
    		while((length = in.read(buffer)) > 0){
    		    out.write(buffer, 0, length);
    		}
        } catch (IOException e1){
        } finally {
        	try {
	            if(in != null)
	                    in.close();
	            if(out != null)
	                    out.close();
        	} catch(IOException e2){
        	}
        }
    }

    /**
     * Delete the specified file if it exists, overwriting it first when
     * secure deletion is required.
     * @param file
     */
    public void deleteFile(File file) {
            // A null or missing file is a no-op. With secure delete on, the content is zeroed
            // before the entry is removed.
            if (file != null && file.exists()) {
            	if (secureDelete) {
            		secureDelete(file);
            	}
            	file.delete();
            }
    }
    
    /**
     * Remove from the media store every image whose id is not a key of the given map,
     * and delete its file. An image larger than the temp file is first copied into it.
     * Nothing is queried when the temp file is empty.
     * @param mediaNames : ids of the images to keep
     */
    public void pruneMediaStore(HashMap<String, String> mediaNames, File tempFile) {
		String[] projection = new String[] {"_size", "_display_name", MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID};
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        if (tempFile != null) {
        	// File.length is 0 for a missing file too, so an empty or absent temp file means no
        	// query and no deletions.
        	if(uri != null && tempFile.length() > 0){
        		cursor = contentResolver.query(uri, projection, null, null, null);	
        	}
        	if (cursor!=null && cursor.moveToFirst()){    	
       			do {
       				if (!mediaNames.containsKey(cursor.getString(3/* _ID */))) {
       					File file = new File(cursor.getString(2) /* DATA */);
       					//if file being exported from is > temp file size, copy to temp file
       					if (file.exists() && cursor.getLong(0)/* SIZE */ > tempFile.length()) {
       						copyFile(file, tempFile);
       					}	
       					// The store row is deleted by id before its file is removed from disk.
       					contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] {cursor.getString(3) /* _ID */});	
                    	deleteFile(file);
       				}
            	}while (cursor.moveToNext());
        	}
        }
	    // The cursor is closed whether it had rows or not.
	    if(cursor != null)
        	cursor.close();
    }

    /**
     * Replaces the whole file content; closing in finally flushes the buffered stream.
     */
    private boolean writeBytes(File file, byte[] bytes) {
		boolean result = false;
		OutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			outputStream = new BufferedOutputStream(outputStream);
			outputStream.write(bytes);
			result = true;
		} catch (Exception e) {
		} finally {
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (Exception e2) {
				}
		}
		return result;
    }

     
    /**
     * The buffer is sized to the file length at call time, so the result is never null and is
     * empty for an empty file.
     */
    private byte[] readBytes(File file) {
		byte[] dataBuf = new byte[(int) file.length()];
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			inputStream = new BufferedInputStream(inputStream);
			inputStream.read(dataBuf, 0, dataBuf.length);
		} catch (Exception e) {
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (Exception e2) {
				}
		}
		return dataBuf;
    }

    /**
	 * Overwrite the file content with zeros.
	 */
	private void secureDelete(File file) {
		if (file != null && file.exists()) {
			try {
				// "rws" mode writes content and metadata synchronously, so the zeros reach storage
				// before the later delete.
				RandomAccessFile raf = new RandomAccessFile(file, "rws");
				raf.seek(0);
				long startPos = raf.getFilePointer();
				byte[] dataBuf = new byte[(int) file.length()];
				raf.write(dataBuf);
				raf.close();
			} catch (IOException e) {
			}
		}
	}

    /**
     * Obtain a handle to the temporary file in the temporary directory.
     */
     private File getTempFile() {
		return getFileInDirectory(tempFileName);
    }

    /**
     * Ensure the document path exists.
     * Call mkdirs which creates the directory named by this abstract pathname,
     * including any necessary but nonexistent parent directories.  Note that if
     * this operation fails it may have succeeded in creating some of the necessary
     * parent directories.
     */
    private File getTempDirectory() {
		// tempFilePath is appended directly to the storage root, so it must begin with a path
		// separator.
		File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + tempFilePath);
		// The result of mkdirs is ignored. Because this runs on every lookup, a removed directory
		// is created again.
		tempDir.mkdirs();
		return tempDir;
    }

    /**
     * Delete the existing temp file, if any, then get the same file reference. 
     */
    public File resetTempFile() {
		deleteTempFile();
		return getTempFile();
    }

    /**
     * Obtain the specified file in the temporary directory.
     * This returns just a File descriptor, it does not necessarily correspond
     * to a physical file like the name suggests.
     */
    public File getFileInDirectory(String name) {
		return new File(getTempDirectory(), name);
    }

    /**
     * Get the temp file after pruning the media store into it.
     */
    public File exportToTempFile(HashMap<String,String> mediaNames) {
		// Pruning does nothing unless this file already holds data, since an empty file skips the
		// query.
		File tempFile = getTempFile();
		pruneMediaStore(mediaNames, tempFile);
		return tempFile;
    }

    /**
     * Save the specified bytes into the temp file.
     * Return the file only if it reads back with the same length.
     */
    public File writeVerifiedFile(byte[] bytes) {
		File result = null;
		if (isStorageMounted()) {
			boolean fail = true;
			File file = getTempFile();
			// This assigns fail and tests it in one step; the body runs only when the write
			// succeeded.
			if ((fail = !writeBytes(file, bytes)) != true) {
				byte[] verify = readBytes(file);
				// Null bytes already fail inside writeBytes, because write throws and the
				// exception is caught there.
				if ((fail = verify == null || bytes == null || verify.length != bytes.length)
						!= true) {
					result = file;
				}
			}
		}
		return result;
    }

    /**
     * Maps image id to display name for every external image. The map is empty when the query
     * returns null or no rows; its keys are the ids pruneMediaStore keeps.
     */
    public HashMap<String,String> getMediaNames() {
		Cursor cursor = null;
		HashMap<String, String> mediaIds = new HashMap<String, String>();
		String[] projection = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME };
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if(uri != null){
        	cursor = contentResolver.query(uri, projection, null, null, null);
        }
        if (cursor!=null && cursor.moveToFirst()){
	        do {
		        mediaIds.put(cursor.getString(0), cursor.getString(1));
	        }while (cursor.moveToNext());
        } 
       if(cursor != null) {
         cursor.close();
       	}
        return mediaIds;
    }
    
	/**
	 * Delete the temp file.
	 */
	public void deleteTempFile() {
		File tempFile = getTempFile();
		deleteFile(tempFile);
	}
	
    public boolean isStorageMounted() {
		String state = Environment.getExternalStorageState();
		/*
		 * MEDIA_CHECKING - Media is present and being disk-checked
		 * MEDIA_MOUNTED - Media is present and mounted at its mount point with read/write access.
		 * MEDIA_MOUNTED_READ_ONLY - Media is present and mounted at its mount point with read only access.
		 * MEDIA_NOFS - Media is present but is blank or is using an unsupported filesystem
		 * MEDIA_REMOVED - Media is not present
		 */
		boolean writable = Environment.MEDIA_MOUNTED.equals(state);
		boolean readable = writable || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
		// True only for MEDIA_MOUNTED; read-only media returns false because writable implies
		// readable.
		return readable && writable;
    }

	/*
	 * Delete all slot files and the temp file.		
	 */
	public void deleteAllTempFiles() {		
		// Slot file names are resolved inside the same temp directory as the temp file.
		ArrayList<File> files = toFiles(FileSlotPool.getAllPaths());
		files.add(getTempFile());
		deleteFiles(files);
	}
	
	private void deleteFiles(ArrayList<File> files){
		for (File file : files){
			deleteFile(file);
		}
	}
	
	/**
	 * Convert the specified list of file names into files in the temporary directory.
	 * @param paths
	 * @return files 
	 */
	private ArrayList<File> toFiles(ArrayList<String> paths){
		ArrayList<File> files = new ArrayList<File>();
		for (String path : paths){
			files.add(getFileInDirectory(path));
		}
		return files;
	}
}
