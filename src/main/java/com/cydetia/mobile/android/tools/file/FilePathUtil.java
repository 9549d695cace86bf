/*
 * Resolves and creates the app's on-device folder tree under one static root, app_root, which
 * initAppFolder sets from the SD card or internal storage. Each getter builds its File from
 * app_root through getDir, which runs mkdirs when the directory is missing, so asking for a folder
 * is also what makes it exist. Getters chain: a media folder sits under the download or upload
 * folder, which sits under the root. The int overloads add a final abbr or orig level.
 */
package com.cydetia.mobile.android.tools.file;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.tools.sdcard.SdcardUtil;

import java.io.File;

public class FilePathUtil {

	protected static final String sp = File.separator;

	/**
	 * The trailing slash is needed here because this name is joined to the app folder name by
	 * string concatenation. On download/ and upload/ the slash is dropped when File normalizes its
	 * path, so they join like the bare names below.
	 */
	private static final String CYDETIA_FOLDER = "cydetia/";
	private static final String DOWNLOAD_FOLDER = "download/";
	private static final String UPLOAD_FOLDER = "upload/";
	private static final String TEMP_FOLDER = "temp";
	private static final String AVATAR_FOLDER = "avatar";
	private static final String PICTURE_FOLDER = "picture";
	private static final String SOUND_FOLDER = "sound";
	private static final String ATTACH_FOLDER = "attach";
	private static final String LOG_FOLDER = "log";

	private static final String TYPE_ORIG = "orig";
	private static final String TYPE_ABBR = "abbr";

    /**
     * Shared by all getters and written only by initAppFolder; calling initAppFolder again
     * replaces it.
     */
    private static File app_root = null;

    
    
    /**
     * Builds the root as cydetia/<app folder> on the SD card when it is writable, otherwise in the
     * app's internal files dir, then creates the fixed tree of download and upload folders. Must
     * run before any getter: until then app_root is null and every getter returns null.
     */
    public static void initAppFolder(Context context) throws AppException {
    	boolean isExistSdCard = SdcardUtil.isExistSdCard();
    	File cardFile = null;
    	if (isExistSdCard) {
    		cardFile = SdcardUtil.getCardFile();
    		if (cardFile.canWrite()) {
    			app_root = new File(cardFile, CYDETIA_FOLDER + BaseConfiguration.getAppFolderName());
    		}
    	} 
		
		// Internal storage is used when no writable card file was obtained.
		if (cardFile == null || !cardFile.canWrite()) {
			File internalFilesFolder = context.getFilesDir();
	        app_root = new File(internalFilesFolder, CYDETIA_FOLDER + BaseConfiguration.getAppFolderName());
        }
        
    	// mkdirs also creates the intermediate cydetia/ folder.
    	if (!app_root.exists()) app_root.mkdirs();
		
		// The open-folder name comes from BaseConfiguration and is created directly under the
		// root.
		getDir(app_root, BaseConfiguration.getAppOpenFolderName());
		
		// These getters are called only for their side effect: each creates its folder, and its
		// parent download or upload folder, if absent.
		getDownloadAvatarFolder();
		getDownloadPictureFolder();
		getDownloadSoundFolder();
		getDownloadAttachFolder();
		
		getUploadAvatarFolder();
		getUploadPictureFolder();
		getUploadSoundFolder();
		getUploadAttachFolder();
    }  
    
    /**
     * Returns null only for a null path. Otherwise it returns the File for the path, whether or
     * not mkdirs managed to create it.
     */
    public static File getDir(String path) {
		File dir = null;
        if (path != null) {
	    	dir = new File(path);
	        if (!dir.exists()) dir.mkdirs();
        }
        return dir;
    }
    
    /**
     * A null parent yields null, which is how an unset app_root passes down as null through every
     * chained getter.
     */
    public static File getDir(File folder, String dirName) {
		File dir = null;
        if (folder != null) {
	    	dir = new File(folder, dirName);
	        if (!dir.exists()) dir.mkdirs();
        }
        return dir;
    }
    
    // typeSize 1 selects the abbreviated (thumbnail) folder, anything else the original one
    private static File getDir(File folder, int typeSize) {
    	return typeSize == 1 ? getDir(folder, TYPE_ABBR) : getDir(folder, TYPE_ORIG);
    }

    public static File getTempFolder() {
    	return getDir(app_root, TEMP_FOLDER);
    }

    public static File getDownloadFolder() {
    	return getDir(app_root, DOWNLOAD_FOLDER);
    }
    
    public static File getUploadFolder() {
    	return getDir(app_root, UPLOAD_FOLDER);
    }

    public static File getDownloadAvatarFolder() {
    	return getDir(getDownloadFolder(), AVATAR_FOLDER);
    }
    
    /**
     * For example, typeSize 1 gives <root>/download/avatar/abbr, and 0 or 2 gives
     * <root>/download/avatar/orig; each folder on the way is created.
     */
    public static File getDownloadAvatarFolder(int typeSize) {
    	return getDir(getDownloadAvatarFolder(), typeSize);
    }
    
    public static File getDownloadPictureFolder() {
    	return getDir(getDownloadFolder(), PICTURE_FOLDER);
    }
    
    public static File getDownloadPictureFolder(int typeSize) {
    	return getDir(getDownloadPictureFolder(), typeSize);
    }
    
    public static File getDownloadSoundFolder() {
    	return getDir(getDownloadFolder(), SOUND_FOLDER);
    }
    
    public static File getDownloadSoundFolder(int typeSize) {
    	return getDir(getDownloadSoundFolder(), typeSize);
    }
    
    public static File getDownloadAttachFolder() {
    	return getDir(getDownloadFolder(), ATTACH_FOLDER);
    }    
    
    public static File getUploadAvatarFolder() {
    	return getDir(getUploadFolder(), AVATAR_FOLDER);
    }
    
    public static File getUploadAvatarFolder(int typeSize) {
    	return getDir(getUploadAvatarFolder(), typeSize);
    }
    
    public static File getUploadPictureFolder(){
    	return getDir(getUploadFolder(), PICTURE_FOLDER);
    }
    
    public static File getUploadPictureFolder(int typeSize){
    	return getDir(getUploadPictureFolder(), typeSize);
    }
    
    public static File getUploadSoundFolder() {
    	return getDir(getUploadFolder(), SOUND_FOLDER);
    }
    
    public static File getUploadSoundFolder(int typeSize) {
    	return getDir(getUploadSoundFolder(), typeSize);
    }
    
    public static File getUploadAttachFolder() {
    	return getDir(getUploadFolder(), ATTACH_FOLDER);
    }    

    public static File getLogFolder() {
    	return getDir(app_root, LOG_FOLDER);
    }
    
    /**
     * The log folder is created as a side effect; the file itself is not. With app_root unset the
     * parent is null, and java.io.File then treats fileName as a path on its own.
     */
    public static File getLogFile(String fileName) {
    	return new File(getLogFolder(), fileName);
    }

}
