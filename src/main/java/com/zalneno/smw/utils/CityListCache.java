/*
 * Caches, per city code, area names and question types fetched through QuestionProxy, in two
 * static maps. A lookup hands a cached result straight to the callback. On a miss the matching
 * private method asks QuestionProxy and stores the result only on success. A failure reaches the
 * callback as null and leaves the map unchanged, so the next call fetches again. init must run
 * before the first miss, because its context is what QuestionProxy.getInstance receives.
 */
package com.zalneno.smw.utils;

import android.content.Context;

import com.zalneno.smw.model.CityArea;
import com.zalneno.smw.model.QuestionType;
import com.zalneno.smw.proxy.QuestionProxy;

import java.util.HashMap;
import java.util.List;

public final class CityListCache {

    /**
     * Shared by both fetch paths. It is null until init is called.
     */
    static Context context;

    public static void init(Context context) {
        CityListCache.context = context;
    }


    public interface CityListCallback {
        void onResult(String[] result);
    }

    public interface QuestionTypeCallback {
        void onResult(List<QuestionType> result);
    }

    /**
     * Filled only in onSuccess, so a city code that failed is absent and will be fetched again.
     */
    final static HashMap<String, String[]> cityLists = new HashMap<>();

    public static void getCityList(final String citycode, final CityListCallback result) {
        final String[] cities = cityLists.get(citycode);
        if (cities != null) {
            if (result != null) {
                result.onResult(cities);
            }
        } else {
            // Two calls that both miss for the same code each start a fetch. The later success
            // replaces the earlier entry.
            _getCityList(citycode, result);
        }
    }

    final static HashMap<String, List<QuestionType>> questionLists = new HashMap<>();

    public static void getQuestionList(final String citycode, final QuestionTypeCallback result) {
        final List<QuestionType> questions = questionLists.get(citycode);
        if (questions != null) {
            if (result != null) {
                result.onResult(questions);
            }
        } else {
            _getQuestionList(citycode, result);
        }
    }

    private static void _getQuestionList(final String citycode, final QuestionTypeCallback result) {
        QuestionProxy.getInstance(context).getQuestionTypeByCityCode(citycode, new QuestionProxy.CityAreaCallback<QuestionType>() {

            @Override
            public void onSuccess(List<QuestionType> list) {
                // The lock covers both the put and the callback, so the callback runs while
                // questionLists is held.
                synchronized (questionLists) {
                    questionLists.put(citycode, list);
                    if (result != null) {
                        result.onResult(list);
                    }
                }
            }

            @Override
            public void onFailed(String str) {
                if (result != null) {
                    // Callers must treat a null result as a failed fetch.
                    result.onResult(null);
                }
            }
        });
    }

    private static void _getCityList(final String citycode, final CityListCallback result) {
        QuestionProxy.getInstance(context).getCityAreasByCityCode(citycode, new QuestionProxy.CityAreaCallback<CityArea>() {

            @Override
            public void onSuccess(List<CityArea> list) {
                synchronized (cityLists) {
                    // Keeps list order: a list of three CityArea objects becomes a three-element
                    // array of their area names.
                    String[] areas = new String[list.size()];
                    int i = 0;

                    for (CityArea ca : list) {
                        areas[i++] = ca.getAreaname();
                    }

                    cityLists.put(citycode, areas);
                    if (result != null) {
                        result.onResult(areas);
                    }
                }
            }

            @Override
            public void onFailed(String str) {
                if (result != null) {
                    result.onResult(null);
                }
            }
        });
    }
}
