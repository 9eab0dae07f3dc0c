/*
 * A list of CVFormItem entries, usable wherever an ArrayList is accepted.
 */
package com.allefen.core_proxy.model.race;

import java.util.ArrayList;

public class CVForm extends ArrayList<CVFormItem> {

}
