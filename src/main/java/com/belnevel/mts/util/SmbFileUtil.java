/*
 * Static helpers that move files between an SMB share, through jcifs, and local storage, plus path
 * and filename string helpers. getFile copies a remote file into a local folder, and putFile
 * copies a local file into a remote folder. Both follow the same steps. They check that the source
 * is an existing non-directory and make sure the target folder exists. They pick a free name by
 * adding " 1", " 2" and so on, then stream the bytes while reporting whole-percent progress. Each
 * returns the written path, or null on failure.
 */
package com.belnevel.mts.util;

import android.util.Log;

import com.belnevel.mts.assist.FileInfo;
import com.belnevel.mts.assist.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbFilenameFilter;

public class SmbFileUtil {

	private static final String LOG_TAG = "SmbFileUtil";

	/**
	 * Copies the attributes of f into a new FileInfo and returns null if any jcifs query throws;
	 * sff and includeSubdirCount are not read.
	 */
	public static FileInfo GetFileInfo(SmbFile f,
			SmbFilenameFilter sff, boolean includeSubdirCount) {
		FileInfo lf = null;
		try {
			lf = new FileInfo();
			lf.setCanRead(f.canRead());
			lf.setCanWrite(f.canWrite());
			lf.setHidden(f.isHidden());
			lf.setFileName(getNameFromFilepath(f.getPath()));
			lf.setModifiedDate(f.lastModified());
			lf.setDir(f.isDirectory());
			lf.setFilePath(f.getPath());
			if (lf.isDir()) {
				// Directories get a count of 0 and no size; only plain files have their length
				// queried.
				lf.setCount(0);
			} else {
				lf.setFileSize(f.length());
			}
		} catch (SmbException e) {
			e.printStackTrace();
			lf = null;
		}

		return lf;
	}

	// get the filename of the path
	public static String getNameFromFilepath(String filepath) {
		int pos = -1;
		if (filepath.endsWith("/")) {
			filepath = filepath.substring(0, filepath.length() - 1);
		}
		pos = filepath.lastIndexOf('/');
		if (-1 != pos) {
			return filepath.substring(pos + 1);
		}
		return "";
	}


	public static boolean isNormalFile(SmbFile file) {
		return !file.getPath().equals("");
	}

	public static boolean shouldShowFile(SmbFile file) {
		boolean result = true;
		try {
			// Hidden entries and dot-names are kept only when the setting allows; if jcifs fails
			// while checking, the file is left out.
			boolean showHidden = Settings.instance()
					.getShowDotAndHiddenFiles();
			if (!showHidden) {
				if (file.isHidden()) {
					result = false;
				} else if (file.getName().startsWith(".")) {
					result = false;
				}
			}
		} catch (SmbException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	public static String getSdDirectory() {
		return GlobalConsts.SMB_ROOT_PATH;
	}

	public static String makePath(String path1, String path2) {
		String outStr = "";
		// The result always ends with a separator, and one is inserted only if path1 lacks it, so
		// "a"+"b" and "a/"+"b" both give "a/b/".
		if (path1.endsWith(java.io.File.separator)) {
			outStr = new StringBuilder(path1).append(path2)
					.append(java.io.File.separator).toString();
		} else {
			outStr = new StringBuilder(path1).append(java.io.File.separator)
					.append(path2).append(java.io.File.separator).toString();
		}

		return outStr;
	}

	public static String getNameFromFilename(String filename) {
		String name = filename;
		// Splits at the last dot, so "a.b.txt" gives "a.b"; with no dot the result is the whole
		// name.
		int dotPosition = filename.lastIndexOf('.');
		if (-1 != dotPosition) {
			name = filename.substring(0, dotPosition);
		}

		return name;
	}

	public static String getExtFromFilename(String filename) {
		String ext = "";
		// Uses the same split, so "a.b.txt" gives "txt"; a name with no dot or a trailing dot
		// gives "".
		int dotPosition = filename.lastIndexOf('.');
		if (-1 != dotPosition) {
			ext = filename.substring(dotPosition + 1, filename.length());
		}
		return ext;
	}

	/**
	 * Downloads the SMB file src into the local folder dest, creating missing parent folders.
	 * listener must be non-null whenever the file has data.
	 */
	public static String getFile(String src, String dest, IFileOperationProgressListener listener) {

		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {

			String fileDstPath = "";
			SmbFile srcFile = new SmbFile(src);
			if (!srcFile.exists() || srcFile.isDirectory()) {
				Log.v(LOG_TAG, "getFile: file not exist or is directory, "
						+ src);
				return null;
			}

			File dstDir = new File(dest);
			if (!dstDir.exists()) {
				if (!dstDir.mkdirs()) {
					return null;
				}
			}

			fileDstPath = makePath(dest, srcFile.getName());
			File dstFile = new File(fileDstPath);
			// if the target filename exist, append a number to it
			int nameNumber = 1;
			// Each try rebuilds the name from the original, so "x.txt" becomes "x 1.txt", then "x
			// 2.txt", until no local file has that name.
			while (dstFile.exists()) {
				String fileNameSuffix = new StringBuilder(getNameFromFilename(srcFile.getName())).append(" ")
						.append(nameNumber++).append(srcFile.getName().indexOf('.') != -1 ? "." : "")
						.append(getExtFromFilename(srcFile.getName())).toString();
				fileDstPath = makePath(dest, fileNameSuffix);
				dstFile = new File(fileDstPath);
			}

			if (!dstFile.createNewFile()) {
				return null;
			}

			SmbFileInputStream smbInputStream = new SmbFileInputStream(srcFile);
			inputStream = new BufferedInputStream(smbInputStream);

			FileOutputStream fileOutputStream = new FileOutputStream(dstFile);
			outputStream = new BufferedOutputStream(fileOutputStream);

			final int bufferSize = 1024 * 100;
			byte[] buf = new byte[bufferSize];
			int read;

			int maxRate = 0;
			int curRate = 0;
			long totalRead = 0;
			long fileSize = srcFile.length();
			while ((read = inputStream.read(buf, 0,
					bufferSize)) != -1) {
				outputStream.write(buf, 0, read);

				totalRead += read;
				// Progress is reported only when the whole percent rises. For example, a 1000-byte
				// file read in one chunk gives a single call with 100. An empty file never enters
				// the loop, so a fileSize of 0 is never divided by.
				curRate = (int) (100 * totalRead / fileSize);
				if (curRate > maxRate) {
					listener.onProgress((int) (100 * totalRead / fileSize));
					maxRate = (int) (100 * totalRead / fileSize);
				}
			}
			outputStream.flush();

			return fileDstPath;

		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (SmbException ex) {
			ex.printStackTrace();
		} catch (FileNotFoundException ex) {
			Log.e(LOG_TAG, "getFile: file not found, " + src);
			ex.printStackTrace();
		} catch (IOException ex) {
			Log.e(LOG_TAG, "getFile: " + ex.toString());
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}


	/**
	 * Uploads the local file src into the SMB folder dest. Names are appended to dest as plain
	 * text, so dest must end with "/", as UPLOAD_PATH does.
	 */
	public static String putFile(String src, String dest, IFileOperationProgressListener listener) {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {

			String fileDstPath = "";
			File srcFile = new File(src);
			if (!srcFile.exists() || srcFile.isDirectory()) {
				Log.v(LOG_TAG, "putFile: file not exist or is directory, "
						+ src);
				return null;
			}

			SmbFile dstDir = new SmbFile(dest);
			if (!dstDir.exists()) {
				// mkdir creates only the last folder level; a jcifs failure here ends in the
				// SmbException handler and a null result.
				dstDir.mkdir();
			}

			fileDstPath = new StringBuilder(dest).append(srcFile.getName()).toString();
			SmbFile dstFile = new SmbFile(fileDstPath);
			// if the target filename exist, append a number to it
			int nameNumber = 1;
			while (dstFile.exists()) {
				String fileNameSuffix = new StringBuilder(getNameFromFilename(srcFile.getName())).append(" ")
						.append(nameNumber++).append(srcFile.getName().indexOf('.') != -1 ? "." : "")
						.append(getExtFromFilename(srcFile.getName())).toString();
				fileDstPath = new StringBuilder(dest).append(fileNameSuffix).toString();
				dstFile = new SmbFile(fileDstPath);
			}

			dstFile.createNewFile();

			FileInputStream fileInputStream = new FileInputStream(srcFile);
			inputStream = new BufferedInputStream(fileInputStream);

			SmbFileOutputStream smbOutputStream = new SmbFileOutputStream(dstFile);
			outputStream = new BufferedOutputStream(smbOutputStream);

			// Uses a 1 KB buffer, against getFile's 100 KB, while progress is computed the same
			// way.
			final int bufferSize = 1024;
			byte[] buf = new byte[bufferSize];
			int read;

			int maxRate = 0;
			int curRate = 0;
			long totalRead = 0;
			long fileSize = srcFile.length();
			while ((read = inputStream.read(buf, 0,
					bufferSize)) != -1) {
				outputStream.write(buf, 0, read);

				totalRead += read;
				curRate = (int) (100 * totalRead / fileSize);
				if (curRate > maxRate) {
					listener.onProgress((int) (100 * totalRead / fileSize));
					maxRate = (int) (100 * totalRead / fileSize);
				}
			}
			outputStream.flush();
			return fileDstPath;

		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (SmbException ex) {
			ex.printStackTrace();
		} catch (FileNotFoundException ex) {
			Log.e(LOG_TAG, "putFile: file not found, " + src);
			ex.printStackTrace();
		} catch (IOException ex) {
			Log.e(LOG_TAG, "putFile: " + ex.toString());
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Receives whole-percent values from 1 up to 100, on the copying thread.
	 */
	public static interface IFileOperationProgressListener {

		public void onProgress(int progress);
	}

}
