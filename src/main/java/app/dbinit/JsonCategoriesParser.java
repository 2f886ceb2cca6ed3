/*
 * Turns a JSON text into LessonSummary objects for database setup. The constructor parses the text
 * once into the shared json field. parseCategories builds one Lesson per entry of the "subjects"
 * array. parseInitResponse reads the version, totals, per-subject counters and tag names. Both
 * methods read the current subject code from AppSettings to decide which extra keys to read.
 * Failures are logged through Globals.log, and a failing method returns null. A json of null is
 * treated as having no data. Equality and hashing depend only on the raw text.
 */
package app.dbinit;

import app.config.AppSettings;
import app.lesson.Lesson;
import app.subject.Subject;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clasa care parseaza fisierul JSON cu categoriile de lectii
 */

public final class JsonCategoriesParser {

    @NotNull
    public final String jsonString;
    public JSONObject json;

    /**
     * Initializarea obiectului json
     */

    public JsonCategoriesParser(@NotNull String jsonString) {
        // The raw text is kept even when parsing fails, so equals, hashCode and toString still
        // work on an unparseable input.
        this.jsonString = jsonString;
        this.json = null;
        // If the text is not a valid JSON object, the exception is only logged and json stays
        // null, so the constructor never throws for bad input.
        try {
            this.json = new JSONObject(this.jsonString);
        } catch (JSONException e) {
            Globals.log.logException(e);
        }
    }

    /**
     * Metoda care parcurge intreg fisierul json si construieste obiectul {@link LessonSummary}
     *
     * @return LessonSummary obiectul lectii
     */
    public final LessonSummary parseCategories() {
        try {
            LessonSummary response = new LessonSummary(0);
            ArrayList<Lesson> lessons = new ArrayList<Lesson>();
            // getJSONArray throws when "subjects" is missing or is not an array; that reaches the
            // outer catch, so the whole method returns null. The null fallback below covers only
            // the case where json itself is null.
            JSONArray categories = json != null ? json.getJSONArray("subjects") : null;
            if (categories == null) categories = new JSONArray();
            int len = categories.length();
            String code;
            for (int i = 0; i < len; i++) {
                // Each entry has its own try block. An entry that lacks a required key or has a
                // value of the wrong type is logged with its raw text and skipped, and the other
                // entries are still read. Example: with 3 entries where the second has no "pos",
                // the result holds 2 lessons.
                try {
                    JSONObject c = categories.getJSONObject(i);
                    Lesson cat = new Lesson(c.getLong("id"));
                    cat.title = c.getString("name");
                    cat.subtitle = c.getString("tags");
                    cat.createdAt = c.getLong("parent_id");
                    cat.score = c.getInt("parent_lvl1");
                    cat.position = c.getInt("parent_lvl2");
                    cat.groupId = c.getInt("parent_lvl3");
                    cat.sourceUrl = c.getString("content");
                    cat.pageCount = c.getInt("pos");
                    cat.endPage = c.getInt("is_lesson");
                    cat.startPage = c.getInt("free");
                    // The subject code is read again for every entry. For the three math subjects,
                    // the extra "has_formulas" key is required and fills correctCount. For
                    // ROMANA10 or any other code, correctCount is left unchanged. Objects.equals
                    // also accepts a null code.
                    code = AppSettings.Companion.getSubjectCode();
                    if (Objects.equals(code, Subject.MATE10_GIM.code))
                        cat.correctCount = c.getInt("has_formulas");
                    else if (Objects.equals(code, Subject.ROMANA10.code)) {
                        // nothing to read for this subject
                    }
                    else if (Objects.equals(code, Subject.MATE10_LIC.code))
                        cat.correctCount = c.getInt("has_formulas");
                    else if (Objects.equals(code, Subject.MATH2.code))
                        cat.correctCount = c.getInt("has_formulas");
                    lessons.add(cat);
                }
                catch (Exception e){
                    Globals.log.logException( String.valueOf(categories.opt(i)), e);
                }
            }
            // The list is assigned even when it is empty. With a null json, the result is a
            // summary with no lessons rather than null.
            response.categories = lessons;
            return response;

        } catch (Exception e) {
            Globals.log.logException(e);
            return null;
        }
    }

    public final LessonSummary parseInitResponse() {
        try {
            Globals.log.logDebug("getInitResponse");
            // version and total are boxed so that a null json gives null instead of 0. If json is
            // not null and any key is missing, an exception is thrown and the method returns null.
            LessonSummary response = new LessonSummary(json != null ? Integer.valueOf(json.getInt("version")) : null);
            response.totalCount = json != null ? Integer.valueOf(json.getInt("total")) : null;
            response.lessonCount = json != null ? json.getInt("lectii") : 0;
            // The subject decides which counter keys are required. "definitie" fills
            // definitionsCount for the math subjects but romanianDefinitionsCount for ROMANA10. An
            // unrecognised code reads no counters at all.
            String code = AppSettings.Companion.getSubjectCode();
            if (Objects.equals(code, Subject.MATE10_GIM.code)) {
                response.formulasCount = json != null ? json.getInt("formula") : 0;
                response.shortsCount = json != null ? json.getInt("short") : 0;
                response.definitionsCount = json != null ? json.getInt("definitie") : 0;
                response.theoremsCount = json != null ? json.getInt("teorema") : 0;
                response.propertiesCount = json != null ? json.getInt("prop") : 0;
                response.drawingsCount = json != null ? json.getInt("desen") : 0;
                response.algorithmsCount = json != null ? json.getInt("algoritm") : 0;
            } else if (Objects.equals(code, Subject.ROMANA10.code)) {
                response.observationsCount = json != null ? json.getInt("observatie") : 0;
                response.romanianDefinitionsCount = json != null ? json.getInt("definitie") : 0;
                response.importantCount = json != null ? json.getInt("important") : 0;
                response.applicationsCount = json != null ? json.getInt("aplicatie") : 0;
                response.examplesCount = json != null ? json.getInt("format") : 0;

            } else if (Objects.equals(code, Subject.MATE10_LIC.code)) {
                response.formulasCount = json != null ? json.getInt("formula") : 0;
                response.shortsCount = json != null ? json.getInt("short") : 0;
                response.definitionsCount = json != null ? json.getInt("definitie") : 0;
                response.theoremsCount = json != null ? json.getInt("teorema") : 0;
                response.propertiesCount = json != null ? json.getInt("prop") : 0;
                response.drawingsCount = json != null ? json.getInt("desen") : 0;
                response.algorithmsCount = json != null ? json.getInt("algoritm") : 0;
            } else if (Objects.equals(code, Subject.MATH2.code)) {
                response.formulasCount = json != null ? json.getInt("formula") : 0;
                response.shortsCount = json != null ? json.getInt("short") : 0;
                response.definitionsCount = json != null ? json.getInt("definitie") : 0;
                response.theoremsCount = json != null ? json.getInt("teorema") : 0;
                response.propertiesCount = json != null ? json.getInt("prop") : 0;
                response.drawingsCount = json != null ? json.getInt("desen") : 0;
                response.algorithmsCount = json != null ? json.getInt("algoritm") : 0;
            }
            ArrayList<String> tags = new ArrayList<String>();
            // Every element of "tags" must be an object with a string "tag". One bad element
            // aborts the whole method and returns null, unlike the per-entry skipping in
            // parseCategories.
            JSONArray arr = json != null ? json.getJSONArray("tags") : null;
            if (arr == null) arr = new JSONArray();
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                tags.add(arr.getJSONObject(i).getString("tag"));
            }
            response.tags = tags;
            Globals.log.logDebug("getInitResponse response: ", response.toString());
            return response;

        } catch (Exception e) {
            Globals.log.logException(e);
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only jsonString is compared. The public, reassignable json field plays no part in
        // equality.
        if (this != o) {
            if (o instanceof JsonCategoriesParser) {
                JsonCategoriesParser other = (JsonCategoriesParser) o;
                if (Objects.equals(jsonString, other.jsonString)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Falls back to 0 for a null string, which keeps it consistent with the null-tolerant
        // Objects.equals in equals.
        return jsonString != null ? jsonString.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "JSONParserCategories(jsonString=" + jsonString + ")";
    }
}
