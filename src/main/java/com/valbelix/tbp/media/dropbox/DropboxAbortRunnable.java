/*
 * Aborts uploads on the Dropbox manager it holds. A pending single upload request is aborted and
 * cleared, and a chunked upload is aborted only while it is active and not yet complete.
 */
package com.valbelix.tbp.media.dropbox;

class DropboxAbortRunnable implements Runnable {

	final DropboxMediaManagerImpl manager;
	
	DropboxAbortRunnable(DropboxMediaManagerImpl manager) {
		this.manager = manager;
	}
	
	@Override
    public void run() {
		 if (manager.uploadRequest != null) {
		     manager.uploadRequest.abort();
		     manager.uploadRequest = null;
		 }
		 
		 if (manager.chunkedUploader != null && manager.chunkedUploader.getActive() && !manager.chunkedUploader.isComplete()) {
			 manager.chunkedUploader.abort();
		 }
	 }
}
