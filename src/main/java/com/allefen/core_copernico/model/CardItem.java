/*
 * Translatable entry that can be built empty, as a copy of another entry, or from a literal, a
 * code and a translatable flag, all set through the inherited setters.
 */
package com.allefen.core_copernico.model;

import com.allefen.core_commons.base.model.Translatable;

//Allows to save different headers in different languages
public class CardItem extends Translatable{

    public CardItem() {
        super();
    }

    /**
     * Copies the three inherited values one by one, so a null argument throws
     * NullPointerException.
     */
    public CardItem(CardItem cardItem) {
        setLiteral(cardItem.getLiteral());
        setCode(cardItem.getCode());
        setTranslatable(cardItem.getTranslatable());
    }

    public CardItem(String literal, String code, Boolean translatable) {
        this();
        setLiteral(literal);
        setCode(code);
        setTranslatable(translatable);
    }

}
