/*
 * Start and stop commands for one download, keyed by its long id.
 */
package app.download;

public interface DownloadControl {
	void startDownload(long id);

	void stopDownload(long id);
}
