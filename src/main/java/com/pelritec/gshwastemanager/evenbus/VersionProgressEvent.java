/*
 * Mutable event bean whose three fields are set one by one by the poster. Nothing ties progress,
 * comple and message together, so a receiver reads whichever fields the poster filled.
 */
package com.pelritec.gshwastemanager.evenbus;

/**
 * Download progress of the update APK, posted by DownloadService to HomeActivity.
 */
public class VersionProgressEvent {
    private float progress;
    private boolean comple;
    private String message;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isComple() {
        return comple;
    }

    public void setComple(boolean comple) {
        this.comple = comple;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
