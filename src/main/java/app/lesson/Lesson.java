/*
 * Holds lesson or category data in public mutable fields, with a fixed id that alone decides
 * equality and hashing.
 */
package app.lesson;

public final class Lesson {
    public final String getSubtitle() {
        return this.subtitle;
    }

    public String title = "";
    public int score;
    public int duration;
    public int progress;
    public int correctCount;
    public int wrongCount;
    public int childCount;
    public int sortIndex;
    public boolean completed;
    public String summary = "";
    public String notes = "";
    public String sourceUrl = "";
    public String tagsText = "";
    public long createdAt;
    public int groupId;
    public int position;
    public String subtitle = "";
    public int level = 1;
    public int pageCount;
    public String imageUrl = "";
    public int status;
    /**
     * is_lesson: 1 for a lesson, 0 for a category.
     */
    public int endPage;
    /**
     * free: 1 free, 0 paid and locked, 2 paid and unlocked by the premium sync.
     */
    public int startPage;
    /**
     * The only final field; equals and hashCode read nothing else.
     */
    public final long id;

    public final void setTitle(String value) {
        title = value;
    }

    public final void setSummary(String value) {
        summary = value;
    }

    public final void setNotes(String value) {
        notes = value;
    }

    public final int getPosition() {
        return position;
    }

    public final int getGroupId() {
        return groupId;
    }

    public final int getPageCount() { return pageCount; }

    public final void setImageUrl(String value) {
        imageUrl = value;
    }

    public Lesson(long id_)
    {
        // Sets the same defaults as the field initializers, so a new Lesson has empty strings and
        // level 1.
        super();
        this.id = id_;
        this.title = "";
        this.subtitle = "";
        this.sourceUrl = "";
        this.summary = "";
        this.notes = "";
        this.imageUrl = "";
        this.level = 1;
        this.tagsText = "";
    }

    /**
     * Two Lessons with id 7 are equal even when their titles differ.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Lesson) {
            return id == ((Lesson) other).id;
        }
        return false;
    }

    public int hashCode() {
        // Folds the 64-bit id into 32 bits: id 2^32+5 gives (2^32+5)^1, whose low 32 bits are 4.
        return (int) (id ^ (id >>> 32));
    }

    public String toString() {
        // Gives Object's default class-and-hash text, not any field values.
        return super.toString();
    }
}
