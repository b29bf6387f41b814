package com.dalvotro.android.classes;

/**
 * A push message's data: its text, the student it concerns, its type and the section's counter.
 */
public class APINotification {

    private String alert;
    private int student;
    private String type;
    private int counter;

    public APINotification(String alert, int student, String type, int counter) {
        this.alert = alert;
        this.student = student;
        this.type = type;
        this.counter = counter;
    }

    public String getType() {
        return type;
    }
}
