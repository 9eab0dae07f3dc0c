package com.allefen.core_sportmaniacs.model.club;

// The club directory shares the shape of the ranking clubs: a name and its athlete count.
public class Club extends com.allefen.core_sportmaniacs.model.athlete.Club {
}
