/*
 * Adds no members to Entity; it only gives Entity's data its own type.
 */
package com.renroria.android.network.retrofit.model;

public class RelationshipType extends Entity {
}
