/*
 * Leader subtype that adds no members of its own.
 */
package com.allefen.core_copernico.model;

public class RankingSplit extends Leader {
}
