/*
 * A plain holder for a title and a function name, with getters, setters, a two-value constructor
 * and an empty one. toString prints both fields in quotes, so a null field appears as 'null'.
 */
package com.pelritec.gshwastemanager.entity;

public class WebParamsEntity {
    private String title;
    private String funName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    @Override
    public String toString() {
        return "WebParamsEntity{" +
                "title='" + title + '\'' +
                ", funName='" + funName + '\'' +
                '}';
    }

    public WebParamsEntity(String title, String funName) {
        this.title = title;
        this.funName = funName;
    }

    public WebParamsEntity() {
    }
}
