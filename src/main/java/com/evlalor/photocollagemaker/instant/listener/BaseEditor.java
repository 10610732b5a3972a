package com.evlalor.photocollagemaker.instant.listener;

/** State shared by a layer and the panel that edits it: size, visibility, drag and position. */
public class BaseEditor {
    public int width;
    public int height;
    public boolean visible = true;
    public boolean dragging;
    public float posX;
    public float posY;
}
