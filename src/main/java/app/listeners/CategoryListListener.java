package app.listeners;

import app.lesson.Lesson;

/**
 * Category list events: the title of the category now listed, and a clicked lesson.
 */
public interface CategoryListListener {

    void onTitleChanged(String title);

    void onLessonClicked(Lesson lesson);
}
