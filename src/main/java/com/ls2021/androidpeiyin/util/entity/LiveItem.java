/*
 * Holds one selectable entry that pairs an image path with a file path; the selection flag starts
 * false in both constructors.
 */
package com.ls2021.androidpeiyin.util.entity;

public class LiveItem {
    private String imagePath;   //图片路径
    private String livePath;  //文件路径
    private boolean isSelected;  //是否被选中

    public LiveItem(String imagePath, String livePath){
        this.imagePath=imagePath;
        this.livePath=livePath;
        this.isSelected=false;
    }
    /**
     * Builds an entry without an image: imagePath is set to an empty string, not null, until
     * setImagePath replaces it.
     */
    public LiveItem(String livePath){
        imagePath="";
        this.livePath=livePath;
        this.isSelected=false;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLivePath() {
        return livePath;
    }

    public void setLivePath(String livePath) {
        this.livePath = livePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only the selection flag and leaves both paths as they are.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }


}
