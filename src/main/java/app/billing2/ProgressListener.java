package app.billing2;

/**
 * Reports a task's start, its progress as a float and its finish.
 */
public interface ProgressListener {

    void onInitError();

    void onProgress(float f);

    void onFinish();
}
