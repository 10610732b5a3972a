/*
 * Holds one adjustable filter setting made of a name, a selection flag and integer values. The
 * getters return fields whose names differ from their own; for example, getMaxValue returns span
 * and getValue returns offset.
 */
package com.evlalor.photocollagemaker.instant.headerfooter;

public class FilterItem {
    private int id,span, size, offset, current, max;
    private boolean selected;
    private String name;

    public FilterItem(boolean selected, int id, String name, int span, int size, int offset, int max) {
        this.selected=selected;
        this.id=id;
        this.name=name;
        this.span=span;

        this.size=size;
        this.offset=offset;
        // The saved value starts out equal to size, which is the value getDefaultValue returns.
        this.current=size;
        this.max=max;
    }

    public  int getSelectedIconRes(){

        return max;
    }

    public  int getDefaultValue(){

        return size;
    }


    public int getMaxValue() {
        return span;
    }

    public String getName() {
        return name;
    }


    public int getSavedValue(){
        return current;
    }

    public int getValue(){
        return offset;
    }

    public int getIconRes(){
        return id;
    }
    public boolean isModified(){
        return selected;
    }
    public void setModified(boolean se){
        selected=se;
    }
    public void setSavedValue(int current){
        this.current=current;
    }
    public void setValue(int offset){
        this.offset=offset;
    }

}
