package com.zalneno.smw.utils;

import java.util.Arrays;

public final class StringSimilarity {

      static final int M = 8;

      static int cnt = 0;

      static int[][] memoizedDistance = new int[M][M];

      static boolean debug = false;

      static boolean memoize = true;


      /**
       * Returns 1/(distance+1). Identical strings give 1.0, and "cat" vs "cut" (distance 1) gives
       * 0.5.
       */
      public static float compare(String s1, String s2) {

            // The memo is static and reset on each call, so results from one pair never carry into
            // the next.
            if (memoize) {
                  memoizedDistance = new int[s1.length() + 1][s2.length() + 1];
                  for (int[] a : memoizedDistance) // initialize array
                        Arrays.fill(a, -1);
            }

                 

            int distance = calculateStringDistance(s1, 0, s1.length() - 1,

                        s2, 0, s2.length() - 1);
            return 1.0f /  ( distance + 1);
      }

      static int calculateStringDistance(String s1, int start1, int end1,

                  String s2, int start2, int end2) {

            // The memo keys on start positions only, because end1 and end2 stay fixed for one
            // compare call. Starts reach each string's length, so compare sizes the memo one past
            // each string's length.
            if (memoize && memoizedDistance[start1][start2] >= 0) {

                  return memoizedDistance[start1][start2];

            }

            if (start1 > end1) {

                  int result;



                  if (start2 > end2) { // both strings are empty

                        result = 0;

                  } else { // String 1 is empty

                        result = end2 - start2 + 1;

                  }

                  if (memoize)

                        memoizedDistance[start1][start2] = result;

                  if (debug) {

                        System.out.println(cnt++ + ": m(" + start1 + "," + start2

                                    + ")=" + result);

                  }

                  return result;

            }



            if (start2 > end2) { // String 2 is empty

                  if (start1 > end1) { // both string are empty

                        if (memoize)

                              memoizedDistance[start1][start2] = 0;

                        if (debug) {

                              System.out.println(cnt++ + ":m(" + start1 + ","

                                          + start2 + ")=" + 0);

                        }

                        return 0;

                  } else { // String 2 is empty

                        int result = end1 - start1 + 1;

                        if (memoize)

                              memoizedDistance[start1][start2] = result;

                        if (debug) {

                              System.out.println(cnt++ + ": m(" + start1 + ","

                                          + start2 + ")=" + result);

                        }

                        return result;

                  }

            }



            // Matching characters cost nothing, and both strings advance.
            if (s1.charAt(start1) == s2.charAt(start2)) {



                  int recursiveDistance = calculateStringDistance(s1, start1 + 1,

                              end1, s2, start2 + 1, end2);

                  if (memoize)

                        memoizedDistance[start1][start2] = recursiveDistance;

                  return recursiveDistance;

            }



            int insDist, delDist; // distances on insertion and deletion

            insDist = calculateStringDistance(s1, start1, end1, s2, start2 + 1,

                        end2);

            delDist = calculateStringDistance(s1, start1 + 1, end1, s2, start2,

                        end2);



            int replDist = calculateStringDistance(s1, start1 + 1, end1, s2,

                        start2 + 1, end2);



            // A mismatch costs 1 plus the cheapest of inserting into s1, deleting from s1 or
            // replacing one character.
            int minDist = 1 + minValue(insDist, delDist, replDist);



            if (memoize)

                  memoizedDistance[start1][start2] = minDist;



            return minDist;

      }



/**

 * given three number return its minimal

 *

 * @param first

 *            a number

 * @param second

 *            a number 

 * @param third

 *            a number 

 * @return minimum of given three numbers.

 */



      static int minValue(int first, int second, int third) {



            return ((first <= second && first <= third) ? first

                        : ((second <= third) ? second : third));

      }



}
