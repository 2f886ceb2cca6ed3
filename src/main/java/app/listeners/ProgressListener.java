package app.listeners;

/**
 * Reports a task's error, its progress as a float and its finish.
 */
public interface ProgressListener {

    void onInitError();

    void onProgress(float f);

    void onFinish();
}
