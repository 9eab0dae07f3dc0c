/*
 * One text element placed on a diploma, with its type, position, font, width limit, colour,
 * alignment and capitalize setting. Only the text can be changed after loading.
 */
package com.allefen.core_sportmaniacs.model.diploma;

import java.io.Serializable;

public class DiplomaField implements Serializable {

    private String type;
    private String text;
    /**
     * The position and size fields are primitive doubles, so an unset value reads as 0.0, not as
     * null.
     */
    private double x;
    private double y;
    private double fontSize;
    private double maxWidth;
    private String colour;
    private String fontFamily;
    private String fontWeight;
    private String align;
    private String capitalize;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * This is the only setter, so the text can be replaced while the layout of the field stays
     * fixed.
     */
    public void setText(String text) {
        this.text = text;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getFontSize() {
        return fontSize;
    }

    public double getMaxWidth() {
        return maxWidth;
    }

    public String getColour() {
        return colour;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public String getAlign() {
        return align;
    }

    public String getCapitalize() {
        return capitalize;
    }
}
