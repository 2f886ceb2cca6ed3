package app.listeners;

import app.lesson.Lesson;

/**
 * Reports lesson changes by id, or a selected lesson.
 */
public interface LessonListener {

    void onMemberChanged(long id);

    void onFavoriteChanged(long id);

    void onLessonSelected(Lesson lesson);
}
