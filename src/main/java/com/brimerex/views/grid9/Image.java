/*
 * Holds a picture's url and its width and height in px, set once in the constructor and read
 * through getters; a non-positive size makes a lone picture square.
 */
package com.brimerex.views.grid9;

/**
 * One picture of a NineGridLayout: its url and its size hint in px.
 */
public class Image {

    private String url;
    private int width;
    private int height;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
