/*
 * Serializable row model that carries one kind of payload. Each constructor sets type to the
 * matching TYPE constant and fills at most one of leader, team or buttonText, leaving the others
 * null.
 */
package com.allefen.view_live.models;

import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Team;

import java.io.Serializable;

public class ResultItem implements Serializable {

    public TYPE type;
    public Ranking leader;
    public Team team;
    public String buttonText;

    /**
     * The no-argument constructor builds a separator with no payload, so leader, team and
     * buttonText all stay null.
     */
    public ResultItem(){ type = TYPE.separator; }
    public ResultItem(String text){ type = TYPE.button; buttonText = text; }
    public ResultItem(Ranking leader){ type = TYPE.athlete; this.leader = leader; }
    public ResultItem(Team team){ type = TYPE.team; this.team = team; }

    /**
     * getValue returns the int given to each constant. As declared, that int equals the constant's
     * ordinal, 0 to 3, so reordering the constants without renumbering them breaks that match.
     */
    public enum TYPE {
        athlete(0), separator(1), button(2), team(3);

        private final int value;

        TYPE(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

}
