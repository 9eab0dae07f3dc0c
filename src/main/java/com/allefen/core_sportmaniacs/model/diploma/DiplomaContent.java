/*
 * Describes a diploma as a background canvas plus a list of positioned fields. DiplomaContent
 * itself is read-only, while its nested canvas lets width, height and ratio be replaced after
 * loading.
 */
package com.allefen.core_sportmaniacs.model.diploma;

import java.io.Serializable;
import java.util.List;

public class DiplomaContent implements Serializable {

    private DiplomaCanvas diploma;
    private List<DiplomaField> data;

    public DiplomaCanvas getDiploma() {
        return diploma;
    }

    public List<DiplomaField> getData() {
        return data;
    }

    /**
     * The canvas source has no setter, while its three dimensions do.
     */
    public static class DiplomaCanvas implements Serializable {

        private String src;
        private Double width;
        private Double height;
        /**
         * The dimensions are boxed Doubles, so null marks an absent value. The ratio is stored on
         * its own and is never computed from width and height here.
         */
        private Double ratio;

        public String getSrc() {
            return src;
        }

        public Double getWidth() {
            return width;
        }

        public void setWidth(Double width) {
            this.width = width;
        }

        public Double getHeight() {
            return height;
        }

        public void setHeight(Double height) {
            this.height = height;
        }

        public Double getRatio() {
            return ratio;
        }

        public void setRatio(Double ratio) {
            this.ratio = ratio;
        }
    }
}
