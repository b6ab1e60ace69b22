/*
 * Describes one file or folder on the SMB share, as SmbFileUtil.GetFileInfo fills it.
 */
package com.belnevel.mts.assist;

/**
 * Plain value holder for one share entry: every field starts at its Java default (null, 0 or
 * false) until a caller such as SmbFileUtil.GetFileInfo sets it, and each setter stores its
 * argument unchanged.
 */
public class FileInfo {
	private String fileName;
	private String filePath;
	/**
	 * Kept as a long, so sizes above Integer.MAX_VALUE (about 2.1 billion) fit without overflow.
	 */
	private long fileSize;
	private boolean dir;
	private int count;
	private long modifiedDate;
	private boolean canRead;
	private boolean canWrite;
	private boolean hidden;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public boolean isDir() {
		return dir;
	}
	public void setDir(boolean dir) {
		this.dir = dir;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public void setCanRead(boolean canRead) {
		this.canRead = canRead;
	}
	public void setCanWrite(boolean canWrite) {
		this.canWrite = canWrite;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
