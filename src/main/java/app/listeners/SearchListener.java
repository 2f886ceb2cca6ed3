package app.listeners;

import app.lesson.Lesson;

/**
 * Search events: edited query text and a clicked lesson.
 */
public interface SearchListener {

    void onTextChanged(String s);

    void onLessonClicked(Lesson lesson);
}
