/*
 * Holds an alarm's fields in memory with one getter and setter each and no checks or defaults, so
 * a string that is never set stays null and an int stays 0. MyDatabase writes and reads these
 * objects, and the scheduling code reads the time back as text.
 */
package com.mirodex.callsms;

/**
 * One stored alarm, a row of MyDatabase. A "Call" alarm uses name, number and photo; any other
 * type uses title, text, largeIcon and smallIcon.
 */
public class Alarm {
    /**
     * smallIcon is an int, while largeIcon is a String path; the tests store 7 and "/large.png".
     */
    private int id, smallIcon;
    private String type, name, number, photo, time, title, text, largeIcon;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getSmallIcon() { return smallIcon; }
    public void setSmallIcon(int smallIcon) { this.smallIcon = smallIcon; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getTime() { return time; }
    /**
     * The time is plain text; the tests write it as hour, minute, day, month and year, for example
     * "08 15 05 MAR 2030".
     */
    public void setTime(String time) { this.time = time; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getLargeIcon() { return largeIcon; }
    public void setLargeIcon(String largeIcon) { this.largeIcon = largeIcon; }
}
