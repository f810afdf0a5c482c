/*
 * Describes one message to display: its kind, content, note, time, id and text size. It is
 * Serializable, so it can be passed whole wherever Java serialization is used.
 */
package it.mahd.taxidriver.model;

import java.io.Serializable;

public class MessageImageModel implements Serializable {
    private int Type;
    private String Content;
    private int id;
    private String Note;
    private String Time;
    /**
     * These are the type codes compared against getType; the three-argument constructor takes one
     * of them.
     */
    public static final  int TEXT_MESSAGE = 0;
    public static final  int IMAGE_MESSAGE = 1;
    public static final  int HTML_MESSAGE = 3;
    /**
     * This field is public and starts at 0, so it can be read or written directly as well as
     * through the accessors.
     */
    public float textSize = 0;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public MessageImageModel(){}

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    /**
     * Leaves id at 0, Note null and textSize at 0.
     */
    public MessageImageModel(int type, String Content, String Time) {
        this.Type = type;
        this.Content = Content;
        this.Time = Time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
