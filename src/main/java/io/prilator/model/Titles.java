/*
 * Serializable holder for a title, a subtitle, flags and a background index, with an optional id
 * and an extra payload attached.
 */
package io.prilator.model;

import java.io.Serializable;

public class Titles implements Serializable {
    public String title;
    public String subtitle;
    public boolean left;
    public boolean top;
    public boolean selected;
    public int bgIndex;
	/**
	 * -1 until a caller assigns an id; neither constructor sets it, nor left or top.
	 */
	public long id = -1;
	/**
	 * Left null by the four-argument constructor; serializing a Titles fails if extra holds a
	 * non-serializable object.
	 */
	public Object extra;

    public Titles(String title, String subtitle, boolean selected,
            int bgIndex) {
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
        this.bgIndex = bgIndex;
    }

	public Titles(String title, String subtitle, boolean selected,
			int bgIndex, Object extra) {
		this.title = title;
		this.subtitle = subtitle;
		this.selected = selected;
		this.bgIndex = bgIndex;
		this.extra = extra;
	}
}
