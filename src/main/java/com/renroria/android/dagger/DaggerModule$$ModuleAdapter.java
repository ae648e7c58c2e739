/*
 * Registers the two DaggerModule provider methods with a Dagger object graph without reflection.
 * getBindings wraps the module in one adapter per method and adds each adapter under the fully
 * qualified name of its return type. When the graph needs that type, it calls the adapter's get(),
 * which forwards to the module method.
 */
package com.renroria.android.dagger;

import android.app.Application;

import com.renroria.android.utils.UserUtil;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

public final class DaggerModule$$ModuleAdapter extends ModuleAdapter<DaggerModule> {
  private static final String[] INJECTS = {

  };

  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  private static final Class<?>[] INCLUDES = {

  };

  public DaggerModule$$ModuleAdapter() {
    // These arguments mark the module as not overriding, complete and a library, with no injected
    // types, static injections or included modules. The library flag lets unused bindings pass
    // graph validation.
    super(DaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public void getBindings(BindingsGroup map, DaggerModule module) {
    map.contributeProvidesBinding("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    map.contributeProvidesBinding("com.renroria.android.utils.UserUtil", new ProvideUserUtilProvidesAdapter(module));
  }

  public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<Application>
      implements Provider<Application> {
    private final DaggerModule module;

    public ProvideApplicationProvidesAdapter(DaggerModule module) {
      // The true argument flags the binding as a singleton, matching @Singleton on the module
      // method, so the graph keeps the first result.
      super("android.app.Application", true, "com.renroria.android.dagger.DaggerModule", "provideApplication");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Application get() {
      return module.provideApplication();
    }
  }

  public static final class ProvideUserUtilProvidesAdapter extends ProvidesBinding<UserUtil>
      implements Provider<UserUtil> {
    private final DaggerModule module;

    public ProvideUserUtilProvidesAdapter(DaggerModule module) {
      super("com.renroria.android.utils.UserUtil", true, "com.renroria.android.dagger.DaggerModule", "provideUserUtil");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public UserUtil get() {
      return module.provideUserUtil();
    }
  }
}
