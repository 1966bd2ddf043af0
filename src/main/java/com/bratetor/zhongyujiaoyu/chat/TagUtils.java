/*
 * Static helpers with no instances: null-tolerant equality, string conversion and comparison, plus
 * copies between primitive and boxed long and int arrays.
 */
package com.bratetor.zhongyujiaoyu.chat;

public class TagUtils {
    private TagUtils() {
        // Throwing here also stops instantiation through reflection.
        throw new AssertionError();
    }

    public static boolean equalsSafe(Object a, Object b) {
        // Reference equality returns early for the same object or two nulls; otherwise a null a is
        // equal only to a null b.
        return (a == b) || (a == null ? b == null : a.equals(b));
    }

    public static String toStringSafe(Object o) {
        // Null becomes an empty string, not "null".
        if (o == null) {
            return "";
        }
        else if (o instanceof String) {
            return (String)o;
        }
        else {
            return o.toString();
        }
    }

    public static Long[] boxLongs(long[] longs) {
        Long[] wrapedLongs = new Long[longs.length];
        for (int i = 0; i < longs.length; i++) {
            wrapedLongs[i] = longs[i];
        }
        return wrapedLongs;
    }

    public static long[] unboxLongs(Long[] longs) {
        long[] unboxLongs = new long[longs.length];
        for (int i = 0; i < longs.length; i++) {
            // Unboxing throws NullPointerException if any element is null; unboxInts behaves the
            // same.
            unboxLongs[i] = longs[i];
        }
        return unboxLongs;
    }

    public static Integer[] boxInts(int[] ints) {
        Integer[] wrapedInteger = new Integer[ints.length];
        for (int i = 0; i < ints.length; i++) {
            wrapedInteger[i] = ints[i];
        }
        return wrapedInteger;
    }

    public static int[] unboxInts(Integer[] integers) {
        int[] unboxIntegers = new int[integers.length];
        for (int i = 0; i < integers.length; i++) {
            unboxIntegers[i] = integers[i];
        }
        return unboxIntegers;
    }

    @SuppressWarnings("unchecked")
    public static <V> int compareSafe(V o1, V o2) {
        if (o1 == null) {
            return (o2 == null) ? 0 : -1;
        }
        else if (o2 == null) {
            return 1;
        }
        return ((Comparable)o1).compareTo(o2);
    }
}
