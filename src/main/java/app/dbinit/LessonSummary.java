/*
 * Holds counters for the kinds of lesson content, the category lessons and the tag strings, along
 * with a version number. The fields are public and filled elsewhere. The only behaviour here is
 * toString, which reads the subject code from AppSettings and prints only the counters that apply
 * to that subject. Subjects that share a layout meet in a common ending that prints one last
 * counter, the categories and the tags.
 */
package app.dbinit;

import app.config.AppSettings;
import app.lesson.Lesson;
import app.subject.Subject;

import java.util.ArrayList;
import java.util.Objects;

public final class LessonSummary {
   /**
    * Boxed, unlike the other counters, and never set here, so it prints as "null" until assigned.
    */
   public Integer totalCount;
   public int lessonCount;
   public int formulasCount;
   public int shortsCount;
   public int definitionsCount;
   public int theoremsCount;
   public int propertiesCount;
   public int drawingsCount;
   public int algorithmsCount;
   public int observationsCount;
   public int romanianDefinitionsCount;
   public int importantCount;
   public int applicationsCount;
   public int examplesCount;
   public final Integer initialVersion;
   public ArrayList<Lesson> categories;
   public ArrayList<String> tags;
   /**
    * Starts equal to the final initialVersion; version can be reassigned later, while
    * initialVersion keeps the constructor's value.
    */
   public Integer version;

   /**
    * Both lists start empty rather than null, so an unfilled summary prints empty category and tag
    * lists.
    */
   public LessonSummary(Integer initialVersion) {
      this.initialVersion = initialVersion;
      this.categories = new ArrayList<>(0);
      this.tags = new ArrayList<>(0);
      this.version = this.initialVersion;
   }

   /**
    * Each field is printed as "name: value" on its own line. Lists are appended with their own
    * toString inside extra brackets, so tags [a, b] print as "tagsList: [[a, b]]". A subject code
    * matching no branch yields an empty string.
    */
   @Override
   public String toString() {
      String subjectCode = AppSettings.Companion.getSubjectCode();
      StringBuilder builder;
      Object tail;
      // This branch writes the math counters and the categories itself and leaves only the tags
      // for the shared ending, which adds no trailing newline.
      if (Objects.equals(subjectCode, Subject.MATE10_GIM.code)) {
         builder = new StringBuilder();
         builder.append("version: ");
         builder.append(this.version);
         builder.append('\n');
         builder.append("totalCount: ");
         builder.append(this.totalCount);
         builder.append('\n');
         builder.append("lessonCount: ");
         builder.append(this.lessonCount);
         builder.append('\n');
         builder.append("formulasCount: ");
         builder.append(this.formulasCount);
         builder.append('\n');
         builder.append("shortsCount: ");
         builder.append(this.shortsCount);
         builder.append('\n');
         builder.append("definitionsCount: ");
         builder.append(this.definitionsCount);
         builder.append('\n');
         builder.append("theoremsCount: ");
         builder.append(this.theoremsCount);
         builder.append('\n');
         builder.append("propertiesCount: ");
         builder.append(this.propertiesCount);
         builder.append('\n');
         builder.append("drawingsCount: ");
         builder.append(this.drawingsCount);
         builder.append('\n');
         builder.append("algorithmsCount: ");
         builder.append(this.algorithmsCount);
         builder.append('\n');
         builder.append("categoryList: [");
         builder.append(this.categories);
         builder.append("]\n");
         builder.append("tagsList: [");
         tail = this.tags;
      } else {
         String romanaCode = Subject.ROMANA10.code;
         int lastCount;
         // For ROMANA10 the observation, definition, important, application and example counters
         // replace the math ones. The examplesCount label is written here, and its value is held
         // in lastCount for the shared tail.
         if (Objects.equals(subjectCode, romanaCode)) {
            builder = new StringBuilder();
            builder.append("version: ");
            builder.append(this.version);
            builder.append('\n');
            builder.append("totalCount: ");
            builder.append(this.totalCount);
            builder.append('\n');
            builder.append("lessonCount: ");
            builder.append(this.lessonCount);
            builder.append('\n');
            builder.append("observationsCount: ");
            builder.append(this.observationsCount);
            builder.append('\n');
            builder.append("defRomCount: ");
            builder.append(this.romanianDefinitionsCount);
            builder.append('\n');
            builder.append("importantCount: ");
            builder.append(this.importantCount);
            builder.append('\n');
            builder.append("applicationsCount: ");
            builder.append(this.applicationsCount);
            builder.append('\n');
            builder.append("examplesCount: ");
            lastCount = this.examplesCount;
         } else if (!Objects.equals(subjectCode, Subject.MATE10_LIC.code) && !Objects.equals(subjectCode, Subject.MATH2.code)) {
            // Reached for any subject other than MATE10_GIM, ROMANA10, MATE10_LIC and MATH2. Only
            // ISTORIE10 produces output, which leaves out every content counter and the categories
            // and returns early without the shared tail.
            String result;
            if (Objects.equals(subjectCode, Subject.ISTORIE10.code)) {
               builder = new StringBuilder();
               builder.append("version: ");
               builder.append(this.version);
               builder.append('\n');
               builder.append("totalCount: ");
               builder.append(this.totalCount);
               builder.append('\n');
               builder.append("lessonCount: ");
               builder.append(this.lessonCount);
               builder.append('\n');
               builder.append("tagsList: [");
               builder.append(this.tags);
               builder.append(']');
               result = builder.toString();
            } else {
               result = "";
            }

            return result;
         } else {
            // MATE10_LIC and MATH2 print the same counters as MATE10_GIM, but the algorithmsCount
            // value goes through lastCount and the shared tail.
            builder = new StringBuilder();
            builder.append("version: ");
            builder.append(this.version);
            builder.append('\n');
            builder.append("totalCount: ");
            builder.append(this.totalCount);
            builder.append('\n');
            builder.append("lessonCount: ");
            builder.append(this.lessonCount);
            builder.append('\n');
            builder.append("formulasCount: ");
            builder.append(this.formulasCount);
            builder.append('\n');
            builder.append("shortsCount: ");
            builder.append(this.shortsCount);
            builder.append('\n');
            builder.append("definitionsCount: ");
            builder.append(this.definitionsCount);
            builder.append('\n');
            builder.append("theoremsCount: ");
            builder.append(this.theoremsCount);
            builder.append('\n');
            builder.append("propertiesCount: ");
            builder.append(this.propertiesCount);
            builder.append('\n');
            builder.append("drawingsCount: ");
            builder.append(this.drawingsCount);
            builder.append('\n');
            builder.append("algorithmsCount: ");
            lastCount = this.algorithmsCount;
         }

         // lastCount holds the value whose label was appended last in either branch above, so each
         // label and its number stay on one line.
         builder.append(lastCount);
         builder.append('\n');
         builder.append("categoryList: [");
         builder.append(this.categories);
         builder.append("]\n");
         builder.append("tagsList: [");
         tail = this.tags;
      }

      // tail is always the tags list; both paths that reach here have already written the opening
      // "tagsList: [" text.
      builder.append(tail);
      builder.append(']');
      return builder.toString();
   }
}
