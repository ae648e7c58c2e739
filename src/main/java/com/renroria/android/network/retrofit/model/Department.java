/*
 * Named entity with only the inherited id and name.
 */
package com.renroria.android.network.retrofit.model;

public class Department extends Entity {
}
