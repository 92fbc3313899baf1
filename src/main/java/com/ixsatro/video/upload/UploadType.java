/*
 * Upload states, each carrying the integer status code that value() returns.
 */
package com.ixsatro.video.upload;

/**上传的状态*/
public enum UploadType {
	UNKNOW(-1),PREING(1),PREPARED(2),STARTUPLOADING(3),PROGRESS(4),FINISH(5),ERROR(6),PAUSE(7),NOTUPLOAD(8);
	public int status;
	private UploadType(int status){
		this.status = status;
	}

	public int value(){
		return status;
	}
}
