package app.listeners;

import app.lesson.Lesson;

/**
 * Reports a locked lesson's "watch an ad" and "buy" buttons by its id, or a selected lesson.
 */
public interface LessonListener {

    void onGotoAds(long id);

    void onGotoBuy(long id);

    void onLessonSelected(Lesson lesson);
}
