package com.evlalor.photocollagemaker.instant.headerfooter;

/**
 * Value holder. Only selected, current and offset change after construction.
 */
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
        // current starts equal to size. Nothing keeps current within max.
        this.current=size;
        this.max=max;
    }

    public  int getMax(){

        return max;
    }

    public  int getSize(){

        return size;
    }


    public int getSpan() {
        return span;
    }

    public String getName() {
        return name;
    }


    public int getCurrent(){
        return current;
    }

    public int getOffset(){
        return offset;
    }

    public int getId(){
        return id;
    }
    public boolean isSelected(){
        return selected;
    }
    public void setSelected(boolean se){
        selected=se;
    }
    public void setCurrent(int current){
        this.current=current;
    }
    public void setOffset(int offset){
        this.offset=offset;
    }

}
