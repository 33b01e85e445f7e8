/*
 * Declares an empty class with no fields, methods or declared superclass.
 */
package cn.lanbedor.cztube;

public class LessonActivityOld {
}
