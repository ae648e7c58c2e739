/*
 * Injects FamilyAdapter's fields for Dagger. attach looks up the UserUtil binding and
 * BaseAdapter's members binding, and getDependencies reports both. injectMembers sets userUtil,
 * then passes the object to BaseAdapter's injection. attach must run before injectMembers, or both
 * bindings are still null.
 */
package com.renroria.android.ui.adapters;

import com.renroria.android.utils.UserUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FamilyAdapter$$InjectAdapter extends Binding<FamilyAdapter> implements MembersInjector<FamilyAdapter> {
  private Binding<UserUtil> userUtil;
  private Binding<BaseAdapter> supertype;

  public FamilyAdapter$$InjectAdapter() {
    // Keyed only as a members binding with no provide key, so it injects existing instances rather
    // than creating them.
    super(null, "members/com.renroria.android.ui.adapters.FamilyAdapter", false, FamilyAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    userUtil = (Binding<UserUtil>) linker.requestBinding("com.renroria.android.utils.UserUtil", FamilyAdapter.class, getClass().getClassLoader());
    supertype = (Binding<BaseAdapter>) linker.requestBinding("members/com.renroria.android.ui.adapters.BaseAdapter", FamilyAdapter.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userUtil);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(FamilyAdapter object) {
    object.userUtil = userUtil.get();
    supertype.injectMembers(object);
  }

}
