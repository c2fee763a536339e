/*
 * Carries the state shared by the update builders and commands. Four folders are fixed at
 * construction; builders fill in the update file, the type, and the file, process and service
 * lists through the setters. Every list starts as an empty array, so a command can loop over a
 * list nobody set. The getters return the stored arrays and the setters keep the caller's arrays,
 * so a change to one array is seen by every holder.
 */
package com.velvera.ssm.agent.update;

import com.velvera.ssm.agent.UpdateTypeEnum;

/**
 * The folders, files, processes and services one update works on.
 */
public class UpdateContext {

	private final String mWorkingFolder;
	private final String mUpdateFolder;
	private final String mUnzipFolder;
	private final String mRevisionBackupFolder;
	/**
	 * Null until setUpdateFile and setUpdateType are called.
	 */
	private String mUpdateFile = null;
	private UpdateTypeEnum mUpdateType = null;
	/**
	 * Passing null to a list setter replaces this empty default, and a command looping over that
	 * list would then throw NullPointerException.
	 */
	private String[] mDeletedFiles = new String[0];
	private String[] mKillProcesses = new String[0];
	private String[] mRestartProcesses = new String[0];
	private String[] mResumeProcesses = new String[0];
	private String[] mStopServices = new String[0];
	private String[] mRestartServices = new String[0];
	/**
	 * Backup files are paths relative to the working folder; copied files are relative to both the
	 * unzip folder and the working folder, as well as the revision backup folder on undo.
	 */
	private String[] mBackupFiles = new String[0];
	private String[] mCopiedFiles = new String[0];
	private String[] mChangeExecModeFiles = new String[0];

	/**
	 * Nothing is checked here, so a null folder surfaces only when a command builds a path from
	 * it.
	 */
	public UpdateContext(String aWorkingFolder, String aUpdateFolder, String aUnzipFolder, String aRevisionBackupFolder) {
		mWorkingFolder = aWorkingFolder;
		mUpdateFolder = aUpdateFolder;
		mUnzipFolder = aUnzipFolder;
		mRevisionBackupFolder = aRevisionBackupFolder;
	}

	public String getWorkingFolder() {
		return mWorkingFolder;
	}

	public String getUpdateFolder() {
		return mUpdateFolder;
	}

	public String getUnzipFolder() {
		return mUnzipFolder;
	}

	public String getRevisionBackupFolder() {
		return mRevisionBackupFolder;
	}

	public String getUpdateFile() {
		return mUpdateFile;
	}

	public void setUpdateFile(String aUpdateFile) {
		mUpdateFile = aUpdateFile;
	}

	public UpdateTypeEnum getUpdateType() {
		return mUpdateType;
	}

	public void setUpdateType(UpdateTypeEnum aUpdateType) {
		mUpdateType = aUpdateType;
	}

	public String[] getDeletedFiles() {
		return mDeletedFiles;
	}

	public void setDeletedFiles(String[] aDeletedFiles) {
		mDeletedFiles = aDeletedFiles;
	}

	public String[] getKillProcesses() {
		return mKillProcesses;
	}

	public void setKillProcesses(String[] aKillProcesses) {
		mKillProcesses = aKillProcesses;
	}

	public String[] getRestartProcesses() {
		return mRestartProcesses;
	}

	public void setRestartProcesses(String[] aRestartProcesses) {
		mRestartProcesses = aRestartProcesses;
	}

	public String[] getResumeProcesses() {
		return mResumeProcesses;
	}

	public void setResumeProcesses(String[] aResumeProcesses) {
		mResumeProcesses = aResumeProcesses;
	}

	public String[] getStopServices() {
		return mStopServices;
	}

	public void setStopServices(String[] aStopServices) {
		mStopServices = aStopServices;
	}

	public String[] getRestartServices() {
		return mRestartServices;
	}

	public void setRestartServices(String[] aRestartServices) {
		mRestartServices = aRestartServices;
	}

	public String[] getBackupFiles() {
		return mBackupFiles;
	}

	public void setBackupFiles(String[] aBackupFiles) {
		mBackupFiles = aBackupFiles;
	}

	public String[] getCopiedFiles() {
		return mCopiedFiles;
	}

	public void setCopiedFiles(String[] aCopiedFiles) {
		mCopiedFiles = aCopiedFiles;
	}

	public String[] getChangeExecModeFiles() {
		return mChangeExecModeFiles;
	}

	public void setChangeExecModeFiles(String[] aChangeExecModeFiles) {
		mChangeExecModeFiles = aChangeExecModeFiles;
	}
}
