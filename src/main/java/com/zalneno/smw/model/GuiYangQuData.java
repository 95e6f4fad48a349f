/*
 * Maps a JSON reply made of a CODE string and a results array onto objects through Gson.
 * objectFromData parses the whole reply and fills results with ResultsBean entries, while
 * ResultsBean.objectFromData parses a single entry. Gson matches JSON keys to field names exactly
 * as written, so renaming a field leaves it unfilled.
 */
package com.zalneno.smw.model;

import com.google.gson.Gson;

import java.util.List;

public class GuiYangQuData {

    /**
     * The upper-case name matches the JSON key exactly; Gson binds by field name, not through the
     * getter.
     */
    private String CODE;
    private List<ResultsBean> results;

    /**
     * Builds a fresh Gson on each call; a null argument yields null, and text that is not valid
     * JSON throws JsonSyntaxException.
     */
    public static GuiYangQuData objectFromData(String str) {

        return new Gson().fromJson(str, GuiYangQuData.class);
    }
    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    /**
     * Static nested, so Gson can create instances without an enclosing GuiYangQuData.
     */
    public static class ResultsBean {

        /**
         * A primitive, so an entry whose JSON lacks id keeps 0; missing string keys stay null.
         */
        private int id;
        private String serveID;
        private String serve_title;
        private String serve_url;
        private String serve_ico;
        private String serve_describe;
        private String creat_time;
        private String serve_grade;
        private String serve_zone;
        private String serve_line;
        /**
         * Declared as Object, so Gson picks the Java type from the JSON value: a number becomes a
         * Double, a string a String, and an object a map.
         */
        private Object click_quantity;

        /**
         * Same parsing as the outer objectFromData, applied to one results element given as its
         * own JSON text.
         */
        public static ResultsBean objectFromData(String str) {

            return new Gson().fromJson(str, ResultsBean.class);
        }
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getServeID() {
            return serveID;
        }

        public void setServeID(String serveID) {
            this.serveID = serveID;
        }

        public String getServe_title() {
            return serve_title;
        }

        public void setServe_title(String serve_title) {
            this.serve_title = serve_title;
        }

        public String getServe_url() {
            return serve_url;
        }

        public void setServe_url(String serve_url) {
            this.serve_url = serve_url;
        }

        public String getServe_ico() {
            return serve_ico;
        }

        public void setServe_ico(String serve_ico) {
            this.serve_ico = serve_ico;
        }

        public String getServe_describe() {
            return serve_describe;
        }

        public void setServe_describe(String serve_describe) {
            this.serve_describe = serve_describe;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public void setCreat_time(String creat_time) {
            this.creat_time = creat_time;
        }

        public String getServe_grade() {
            return serve_grade;
        }

        public void setServe_grade(String serve_grade) {
            this.serve_grade = serve_grade;
        }

        public String getServe_zone() {
            return serve_zone;
        }

        public void setServe_zone(String serve_zone) {
            this.serve_zone = serve_zone;
        }

        public String getServe_line() {
            return serve_line;
        }

        public void setServe_line(String serve_line) {
            this.serve_line = serve_line;
        }

        public Object getClick_quantity() {
            return click_quantity;
        }

        public void setClick_quantity(Object click_quantity) {
            this.click_quantity = click_quantity;
        }
    }
}
