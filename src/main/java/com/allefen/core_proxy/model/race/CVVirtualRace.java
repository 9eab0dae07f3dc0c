/*
 * Serializable holder for a single CVForm list; the form is null until set.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;

public class CVVirtualRace implements Serializable {

    private CVForm form;

    public CVForm getForm() {
        return form;
    }

    public void setForm(CVForm form) {
        this.form = form;
    }
}
