/*
 * Describes a box as centre coordinates plus height and width, all ints. With centerX 100 and
 * width 40, the horizontal edges work out to 100 - 20 = 80 and 100 + 20 = 120. An odd width loses
 * a pixel when it is halved with integer division.
 */
package com.sina.sina973.returnmodel;

public class UserQrcodeRect extends BaseModel {
    private static final long serialVersionUID = 1L;

    private int centerX;
    private int centerY;
    private int height;
    private int width;

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
