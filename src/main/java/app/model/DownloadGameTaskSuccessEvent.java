package app.model;

/**
 * Posted when the download-game task has been rewarded.
 */
public class DownloadGameTaskSuccessEvent {
}
