/*
 * Plain data holder for one relationship choice: an id, a display name, and a checked flag that
 * RelationshipAdapter uses to highlight the chosen row. Nothing here limits how many items are
 * checked; the caller has to clear the others.
 */
package com.valnorix.cplusschool.parentApp.bean;

/**
 * A parent's relationship to the student (father, mother ...) offered at registration.
 */
public class RelationshipWithStudents {
    private String rwsid;
    private String rwsname;
    /**
     * False until set, so a newly loaded list shows no row highlighted.
     */
    private boolean checked;

    public String getRwsid() {
        return rwsid;
    }

    public void setRwsid(String rwsid) {
        this.rwsid = rwsid;
    }

    public String getRwsname() {
        return rwsname;
    }

    public void setRwsname(String rwsname) {
        this.rwsname = rwsname;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
