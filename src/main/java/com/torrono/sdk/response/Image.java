/*
 * An image's URL together with its width w and height h.
 */
package com.torrono.sdk.response;

public class Image {
    public String url;
    public int w;
    public int h;
}
