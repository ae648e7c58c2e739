package com.renroria.android.network.retrofit.model;

/**
 * A kind of record that a ShareOption can share. Adds nothing of its own; every field and
 * accessor comes from Entity, and spinners show it by name.
 */
public class ShareRecordType extends Entity {
}
