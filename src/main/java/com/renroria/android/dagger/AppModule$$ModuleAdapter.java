/*
 * Tells the Dagger graph, without reflection, which classes AppModule may inject and which four
 * types it provides. When ObjectGraph.create receives the AppModule built in
 * RenroRiaApp.attachBaseContext, getBindings registers one ProvidesBinding per @Provides method,
 * keyed by the provided type's full class name. When an @Inject field of that type is filled, the
 * graph calls the binding's get(), which calls the matching method on that same AppModule
 * instance. Three bindings are marked singleton, so their methods run at most once per graph,
 * while the RetrofitManager binding runs on every lookup. Keys, scope flags and method names here
 * must stay in step with AppModule's methods.
 */
package com.renroria.android.dagger;

import com.birbit.android.jobqueue.JobManager;
import com.renroria.android.network.retrofit.RetrofitManager;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.utils.AppSettings;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Dagger finds this adapter by appending $$ModuleAdapter to AppModule's class name, so the name
 * and package must match AppModule's exactly or the module cannot be loaded this way.
 */
public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
  /**
   * ObjectGraph.inject only takes an instance whose own class is listed here, so every concrete
   * class that calls inject, or inherits the call from BaseActivity, BaseFragment or BaseAdapter,
   * needs its line. Names of classes that are not written yet are only strings and do no harm.
   */
  private static final String[] INJECTS = {
    "members/com.renroria.android.module.RenroRiaApp",
    "members/com.renroria.android.jobs.MarkProfileCompleteJob",
    "members/com.renroria.android.jobs.MarkRecordJob",
    "members/com.renroria.android.jobs.SubmitFeedbackJob",
    "members/com.renroria.android.receivers.PushReceiver",
    "members/com.renroria.android.ui.activities.AddCustomInsuranceProviderActivity",
    "members/com.renroria.android.ui.activities.AddCustomVetActivity",
    "members/com.renroria.android.ui.activities.AddPetMedicationActivity",
    "members/com.renroria.android.ui.activities.AddPetWeightActivity",
    "members/com.renroria.android.ui.activities.AppointmentVetListActivity",
    "members/com.renroria.android.ui.activities.AuthWebViewActivity",
    "members/com.renroria.android.ui.activities.CameraActivity",
    "members/com.renroria.android.ui.activities.ClaimAttachmentsActivity",
    "members/com.renroria.android.ui.activities.ClaimPhotoViewerActivity",
    "members/com.renroria.android.ui.activities.CompleteUserProfileActivity",
    "members/com.renroria.android.ui.activities.CreateAccountActivity",
    "members/com.renroria.android.ui.activities.EditAppointmentRequestCommentActivity",
    "members/com.renroria.android.ui.activities.EditClaimOwnerInfoActivity",
    "members/com.renroria.android.ui.activities.EditPetActivity",
    "members/com.renroria.android.ui.activities.EditPetNoteActivity",
    "members/com.renroria.android.ui.activities.EditPetNoteCommentActivity",
    "members/com.renroria.android.ui.activities.EditPetRefillRequestCommentActivity",
    "members/com.renroria.android.ui.activities.EditPetReminderActivity",
    "members/com.renroria.android.ui.activities.EditPetReminderCommentActivity",
    "members/com.renroria.android.ui.activities.EditPetReminderFrequencyActivity",
    "members/com.renroria.android.ui.activities.EditPetReminderInvitesActivity",
    "members/com.renroria.android.ui.activities.EditUserPetMedicalRecordActivity",
    "members/com.renroria.android.ui.activities.EditUserPetMedicalRecordCommentActivity",
    "members/com.renroria.android.ui.activities.FacebookLoginActivity",
    "members/com.renroria.android.ui.activities.FeaturesActivity",
    "members/com.renroria.android.ui.activities.GoogleLoginActivity",
    "members/com.renroria.android.ui.activities.HelpActivity",
    "members/com.renroria.android.ui.activities.InsuranceClaimHistoryActivity",
    "members/com.renroria.android.ui.activities.InsuranceClaimHistoryDetailsActivity",
    "members/com.renroria.android.ui.activities.InsuranceClaimSuccessActivity",
    "members/com.renroria.android.ui.activities.IntroActivity",
    "members/com.renroria.android.ui.activities.InviteFamilyActivity",
    "members/com.renroria.android.ui.activities.LoginActivity",
    "members/com.renroria.android.ui.activities.MainActivity",
    "members/com.renroria.android.ui.activities.MedicalRecordsActivity",
    "members/com.renroria.android.ui.activities.MyFamilyActivity",
    "members/com.renroria.android.ui.activities.MyProfileActivity",
    "members/com.renroria.android.ui.activities.PetActivity",
    "members/com.renroria.android.ui.activities.PetAppointmentActivity",
    "members/com.renroria.android.ui.activities.PetAppointmentRequestActivity",
    "members/com.renroria.android.ui.activities.PetAppointmentsActivity",
    "members/com.renroria.android.ui.activities.PetDigitalImagesActivity",
    "members/com.renroria.android.ui.activities.PetLabworkActivity",
    "members/com.renroria.android.ui.activities.PetMedicalNotesActivity",
    "members/com.renroria.android.ui.activities.PetMedicalRecordActivity",
    "members/com.renroria.android.ui.activities.PetNotePhotoViewerActivity",
    "members/com.renroria.android.ui.activities.PetNotesActivity",
    "members/com.renroria.android.ui.activities.PetPhotoViewerActivity",
    "members/com.renroria.android.ui.activities.PetPhotosActivity",
    "members/com.renroria.android.ui.activities.PetPrescriptionsActivity",
    "members/com.renroria.android.ui.activities.PetRemindersActivity",
    "members/com.renroria.android.ui.activities.PetRequestRefillActivity",
    "members/com.renroria.android.ui.activities.PetRequestRefillPhotoViewerActivity",
    "members/com.renroria.android.ui.activities.PetRequestRefillPhotosActivity",
    "members/com.renroria.android.ui.activities.PetVaccinesActivity",
    "members/com.renroria.android.ui.activities.PetVitalsActivity",
    "members/com.renroria.android.ui.activities.PreloadPetsActivity",
    "members/com.renroria.android.ui.activities.ProfilePromoCodeActivity",
    "members/com.renroria.android.ui.activities.ReferralCodeActivity",
    "members/com.renroria.android.ui.activities.RequestRecordsActivity",
    "members/com.renroria.android.ui.activities.RequestRefillActivity",
    "members/com.renroria.android.ui.activities.SelectDeliveryMethodActivity",
    "members/com.renroria.android.ui.activities.SelectDoctorsActivity",
    "members/com.renroria.android.ui.activities.SelectInsuranceProviderActivity",
    "members/com.renroria.android.ui.activities.SelectMyVetListActivity",
    "members/com.renroria.android.ui.activities.SelectPetActivity",
    "members/com.renroria.android.ui.activities.SelectPetForClaimActivity",
    "members/com.renroria.android.ui.activities.SelectPetMedicationActivity",
    "members/com.renroria.android.ui.activities.SelectPetsActivity",
    "members/com.renroria.android.ui.activities.SelectReminderDrugActivity",
    "members/com.renroria.android.ui.activities.SelectReminderTypeActivity",
    "members/com.renroria.android.ui.activities.SelectRequestedServiceActivity",
    "members/com.renroria.android.ui.activities.SelectVetActivity",
    "members/com.renroria.android.ui.activities.SettingsActivity",
    "members/com.renroria.android.ui.activities.SharePetMedicalRecordsActivity",
    "members/com.renroria.android.ui.activities.SplashActivity",
    "members/com.renroria.android.ui.activities.SubmitClaimActivity",
    "members/com.renroria.android.ui.activities.UAMessageActivity",
    "members/com.renroria.android.ui.activities.UserPetMedicalRecordActivity",
    "members/com.renroria.android.ui.activities.UserPetMedicalRecordPhotoViewerActivity",
    "members/com.renroria.android.ui.activities.UserPetMedicalRecordPhotosActivity",
    "members/com.renroria.android.ui.activities.VetActivity",
    "members/com.renroria.android.ui.activities.VetRemindersActivity",
    "members/com.renroria.android.ui.activities.VetSearchMapActivity",
    "members/com.renroria.android.ui.activities.WebViewActivity",
    "members/com.renroria.android.ui.activities.urbanairship.MessageActivity",
    "members/com.renroria.android.ui.adapters.FamilyAdapter",
    "members/com.renroria.android.ui.fragments.ActivateAccountFragment",
    "members/com.renroria.android.ui.fragments.AddCustomInsuranceProviderFragment",
    "members/com.renroria.android.ui.fragments.AddCustomPetBreedFragment",
    "members/com.renroria.android.ui.fragments.AddCustomVetFragment",
    "members/com.renroria.android.ui.fragments.AddEmailsFragment",
    "members/com.renroria.android.ui.fragments.AddPetMedicationFragment",
    "members/com.renroria.android.ui.fragments.AddPetWeightFragment",
    "members/com.renroria.android.ui.fragments.AppointmentVetListFragment",
    "members/com.renroria.android.ui.fragments.AuthWebViewFragment",
    "members/com.renroria.android.ui.fragments.CameraFragment",
    "members/com.renroria.android.ui.fragments.ChangePasswordFragment",
    "members/com.renroria.android.ui.fragments.ClaimAttachmentsFragment",
    "members/com.renroria.android.ui.fragments.ClaimDetailsFragment",
    "members/com.renroria.android.ui.fragments.ClaimOwnerInfoFragment",
    "members/com.renroria.android.ui.fragments.CommunicationSettingsFragment",
    "members/com.renroria.android.ui.fragments.DailyFrequencyFragment",
    "members/com.renroria.android.ui.fragments.EditClaimOwnerInfoFragment",
    "members/com.renroria.android.ui.fragments.EditPetAllergyFragment",
    "members/com.renroria.android.ui.fragments.EditPetFragment",
    "members/com.renroria.android.ui.fragments.EditPetNoteCommentFragment",
    "members/com.renroria.android.ui.fragments.EditPetNoteFragment",
    "members/com.renroria.android.ui.fragments.EditPetRefillRequestCommentFragment",
    "members/com.renroria.android.ui.fragments.EditPetReminderCommentFragment",
    "members/com.renroria.android.ui.fragments.EditPetReminderFragment",
    "members/com.renroria.android.ui.fragments.EditPetReminderInvitesFragment",
    "members/com.renroria.android.ui.fragments.EditUserPetMedicalRecordCommentFragment",
    "members/com.renroria.android.ui.fragments.EditUserPetMedicalRecordFragment",
    "members/com.renroria.android.ui.fragments.FeaturesFragment",
    "members/com.renroria.android.ui.fragments.FilterDialogFragment",
    "members/com.renroria.android.ui.fragments.GetUserInfoFragment",
    "members/com.renroria.android.ui.fragments.HelpFragment",
    "members/com.renroria.android.ui.fragments.HospitalRecordFragment",
    "members/com.renroria.android.ui.fragments.InsuranceClaimFragment",
    "members/com.renroria.android.ui.fragments.InsuranceClaimHistoryDetailsFragment",
    "members/com.renroria.android.ui.fragments.InsuranceClaimHistoryFragment",
    "members/com.renroria.android.ui.fragments.InsuranceClaimSuccessFragment",
    "members/com.renroria.android.ui.fragments.InviteFamilyFragment",
    "members/com.renroria.android.ui.fragments.InviteVetPagerFragment",
    "members/com.renroria.android.ui.fragments.LoadingFragment",
    "members/com.renroria.android.ui.fragments.MedicalRecordsFragment",
    "members/com.renroria.android.ui.fragments.MonthlyFrequencyFragment",
    "members/com.renroria.android.ui.fragments.MyFamilyFragment",
    "members/com.renroria.android.ui.fragments.MyPetsFragment",
    "members/com.renroria.android.ui.fragments.MyProfileFragment",
    "members/com.renroria.android.ui.fragments.NavigationDrawerFragment",
    "members/com.renroria.android.ui.fragments.OneTimeFrequencyFragment",
    "members/com.renroria.android.ui.fragments.PetAppointmentFragment",
    "members/com.renroria.android.ui.fragments.PetAppointmentRequestFragment",
    "members/com.renroria.android.ui.fragments.PetAppointmentsFragment",
    "members/com.renroria.android.ui.fragments.PetDigitalImagesFragment",
    "members/com.renroria.android.ui.fragments.PetFragment",
    "members/com.renroria.android.ui.fragments.PetLabworkFragment",
    "members/com.renroria.android.ui.fragments.PetMedicalNotesFragment",
    "members/com.renroria.android.ui.fragments.PetMedicalRecordFragment",
    "members/com.renroria.android.ui.fragments.PetNotePhotoViewerFragment",
    "members/com.renroria.android.ui.fragments.PetNotePhotosFragment",
    "members/com.renroria.android.ui.fragments.PetNotesFragment",
    "members/com.renroria.android.ui.fragments.PetPhotosFragment",
    "members/com.renroria.android.ui.fragments.PetPrescriptionsFragment",
    "members/com.renroria.android.ui.fragments.PetRemindersFragment",
    "members/com.renroria.android.ui.fragments.PetRequestRefillFragment",
    "members/com.renroria.android.ui.fragments.PetRequestRefillPhotosFragment",
    "members/com.renroria.android.ui.fragments.PetVaccinesFragment",
    "members/com.renroria.android.ui.fragments.PetVitalsFragment",
    "members/com.renroria.android.ui.fragments.PetsNavigationFragment",
    "members/com.renroria.android.ui.fragments.PhotoViewPagerFragment",
    "members/com.renroria.android.ui.fragments.PhotoViewerFragment",
    "members/com.renroria.android.ui.fragments.PreloadPetsFragment",
    "members/com.renroria.android.ui.fragments.ProfilePromoCodeFragment",
    "members/com.renroria.android.ui.fragments.ReferralCodeFragment",
    "members/com.renroria.android.ui.fragments.RemindersViewPagerFragment",
    "members/com.renroria.android.ui.fragments.RequestRecordsFragment",
    "members/com.renroria.android.ui.fragments.RequestRefillVetListFragment",
    "members/com.renroria.android.ui.fragments.SelectBreedFragment",
    "members/com.renroria.android.ui.fragments.SelectDeliveryMethodFragment",
    "members/com.renroria.android.ui.fragments.SelectDoctorsFragment",
    "members/com.renroria.android.ui.fragments.SelectInsuranceProviderFragment",
    "members/com.renroria.android.ui.fragments.SelectMyVetListFragment",
    "members/com.renroria.android.ui.fragments.SelectPetForClaimFragment",
    "members/com.renroria.android.ui.fragments.SelectPetFragment",
    "members/com.renroria.android.ui.fragments.SelectPetMedicationFragment",
    "members/com.renroria.android.ui.fragments.SelectPetsFragment",
    "members/com.renroria.android.ui.fragments.SelectReminderDrugFragment",
    "members/com.renroria.android.ui.fragments.SelectReminderTypeFragment",
    "members/com.renroria.android.ui.fragments.SelectRequestedServiceFragment",
    "members/com.renroria.android.ui.fragments.SelectSpeciesFragment",
    "members/com.renroria.android.ui.fragments.SelectVetFragment",
    "members/com.renroria.android.ui.fragments.SharePetMedicalRecordsFragment",
    "members/com.renroria.android.ui.fragments.SharePetMedicalRecordsFragment2",
    "members/com.renroria.android.ui.fragments.SkipFragment",
    "members/com.renroria.android.ui.fragments.SplashFragment",
    "members/com.renroria.android.ui.fragments.UAMessageFragment",
    "members/com.renroria.android.ui.fragments.UserPetMedicalRecordFragment",
    "members/com.renroria.android.ui.fragments.UserPetMedicalRecordPhotosFragment",
    "members/com.renroria.android.ui.fragments.VetClientPagerFragment",
    "members/com.renroria.android.ui.fragments.VetFragment",
    "members/com.renroria.android.ui.fragments.VetPagerFragment",
    "members/com.renroria.android.ui.fragments.VetRemindersFragment",
    "members/com.renroria.android.ui.fragments.VetSearchMapFragment",
    "members/com.renroria.android.ui.fragments.ViewPetNoteFragment",
    "members/com.renroria.android.ui.fragments.VisitDetailsFragment",
    "members/com.renroria.android.ui.fragments.WebMedicalRecordsFragment",
    "members/com.renroria.android.ui.fragments.WebViewFragment",
    "members/com.renroria.android.ui.fragments.WeeklyFrequencyFragment",
    "members/com.renroria.android.ui.fragments.WelcomeFragment",
    "members/com.renroria.android.ui.fragments.urbanairship.InboxFragment",
    "members/com.renroria.android.ui.fragments.urbanairship.MessageFragment",
  };

  /**
   * Empty, so this module fills no static fields; a class needing them would be listed here and
   * still need injectStatics called on the graph.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {

  };

  /**
   * Empty: AppModule pulls in no other module, so DaggerModule's bindings reach the same graph
   * only because RenroRiaApp passes both modules to ObjectGraph.create together.
   */
  private static final Class<?>[] INCLUDES = {

  };

  /**
   * Takes no arguments because the AppModule instance, and with it the application, only arrives
   * later through getBindings.
   */
  public AppModule$$ModuleAdapter() {
    // Arguments: no overrides, complete, and library, as for DaggerModule.
    super(AppModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Called with the module instance given to ObjectGraph.create; each adapter keeps a reference to
   * it, which is how every provided object ends up built with the app's context.
   */
  @Override
  public void getBindings(BindingsGroup map, AppModule module) {
    // The key must equal the type's full name as Dagger writes it: RenroRiaApp's apiService field
    // has exactly this type, so injecting RenroRiaApp resolves that field to this binding and
    // calls provideApiService.
    map.contributeProvidesBinding("com.renroria.android.network.retrofit.service.RenroRiaApiService", new ProvideApiServiceProvidesAdapter(module));
    // A single JobManager per graph: the one created when RenroRiaApp is injected in onCreate is
    // the same instance any other injected class later receives.
    map.contributeProvidesBinding("com.birbit.android.jobqueue.JobManager", new ProvideJobManagerProvidesAdapter(module));
    // Added like the others; whether the result is shared is decided only by the singleton flag in
    // this binding's constructor, not by the order of these calls.
    map.contributeProvidesBinding("com.renroria.android.network.retrofit.RetrofitManager", new ProvideRetrofitManagerProvidesAdapter(module));
    // An injected AppSettings is one shared object, though RenroRiaApp itself reads and writes the
    // install referrer through AppSettings' static methods instead.
    map.contributeProvidesBinding("com.renroria.android.utils.AppSettings", new ProvideAppSettingsProvidesAdapter(module));
  }

  /**
   * Each adapter below has the same shape: the constructor fixes the key, the scope and the source
   * method, and get() calls that method on the stored module.
   */
  public static final class ProvideApiServiceProvidesAdapter extends ProvidesBinding<RenroRiaApiService>
      implements Provider<RenroRiaApiService> {
    /**
     * The very AppModule passed to getBindings; provideApiService reads its app field to build the
     * RenroRiaRestClient.
     */
    private final AppModule module;

    public ProvideApiServiceProvidesAdapter(AppModule module) {
      // Arguments: the key, true for singleton, then the module class and method name that
      // identify where this binding comes from.
      super("com.renroria.android.network.retrofit.service.RenroRiaApiService", true, "com.renroria.android.dagger.AppModule", "provideApiService");
      this.module = module;
      // Library bindings are not reported as unused when the graph is validated, so a provided
      // type that no listed class injects causes no error.
      setLibrary(true);
    }

    @Override
    public RenroRiaApiService get() {
      // No caching happens here: because the singleton flag is set, the graph keeps the first
      // result and does not call this again.
      return module.provideApiService();
    }
  }

  public static final class ProvideJobManagerProvidesAdapter extends ProvidesBinding<JobManager>
      implements Provider<JobManager> {
    private final AppModule module;

    public ProvideJobManagerProvidesAdapter(AppModule module) {
      // True matches AppModule's @Singleton on provideJobManager; the graph follows this flag, not
      // the annotation, so the two must be changed together.
      super("com.birbit.android.jobqueue.JobManager", true, "com.renroria.android.dagger.AppModule", "provideJobManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public JobManager get() {
      // Builds the Configuration whose injector calls app.inject, so a job added to or restored
      // from the persistent queue gets its fields from this same graph.
      return module.provideJobManager();
    }
  }

  public static final class ProvideRetrofitManagerProvidesAdapter extends ProvidesBinding<RetrofitManager>
      implements Provider<RetrofitManager> {
    private final AppModule module;

    public ProvideRetrofitManagerProvidesAdapter(AppModule module) {
      // False: a new RetrofitManager for every injection.
      super("com.renroria.android.network.retrofit.RetrofitManager", false, "com.renroria.android.dagger.AppModule", "provideRetrofitManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RetrofitManager get() {
      // Runs on every request for a RetrofitManager, so two classes injecting it hold separate
      // instances and separate callbacks.
      return module.provideRetrofitManager();
    }
  }

  public static final class ProvideAppSettingsProvidesAdapter extends ProvidesBinding<AppSettings>
      implements Provider<AppSettings> {
    private final AppModule module;

    public ProvideAppSettingsProvidesAdapter(AppModule module) {
      // Singleton true, matching provideAppSettings' @Singleton in AppModule.
      super("com.renroria.android.utils.AppSettings", true, "com.renroria.android.dagger.AppModule", "provideAppSettings");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AppSettings get() {
      // Creates a new AppSettings only the first time; later lookups in this graph receive the
      // cached instance.
      return module.provideAppSettings();
    }
  }
}
