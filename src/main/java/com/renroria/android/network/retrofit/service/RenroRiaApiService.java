/*
 * Defines the app's REST endpoints as a Retrofit interface. Retrofit builds the implementation at
 * runtime. Each call becomes an HTTP request: {placeholders} in the annotated path are filled from
 * @Path arguments, @Query arguments become the query string, and the @Body argument is serialized
 * as the request body. Most methods take a trailing Callback and run asynchronously, handing the
 * parsed response or a failure to that callback; the few that return a value block the calling
 * thread instead. Almost every resource nests under a user id, so callers need ids returned by
 * earlier calls.
 */
package com.renroria.android.network.retrofit.service;

import com.renroria.android.network.retrofit.model.AccessToken;
import com.renroria.android.network.retrofit.model.AccessTokenRequest;
import com.renroria.android.network.retrofit.model.Address;
import com.renroria.android.network.retrofit.model.AppointmentRequest;
import com.renroria.android.network.retrofit.model.ChangePasswordRequest;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.DataConstants;
import com.renroria.android.network.retrofit.model.EmailAddress;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.FamilyInvite;
import com.renroria.android.network.retrofit.model.Feedback;
import com.renroria.android.network.retrofit.model.GoogleLoginModel;
import com.renroria.android.network.retrofit.model.ImageType;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.InsuranceClaimAttachment;
import com.renroria.android.network.retrofit.model.InsuranceProvider;
import com.renroria.android.network.retrofit.model.MedicalRecord;
import com.renroria.android.network.retrofit.model.MedicalRecordAttachment;
import com.renroria.android.network.retrofit.model.MedicalRecordShare;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PetAttachment;
import com.renroria.android.network.retrofit.model.PetDigitalImage;
import com.renroria.android.network.retrofit.model.PetLabResult;
import com.renroria.android.network.retrofit.model.PetNote;
import com.renroria.android.network.retrofit.model.PetNoteAttachment;
import com.renroria.android.network.retrofit.model.PetPrescription;
import com.renroria.android.network.retrofit.model.PetRefillRequest;
import com.renroria.android.network.retrofit.model.PetRefillRequestAttachment;
import com.renroria.android.network.retrofit.model.PetVaccine;
import com.renroria.android.network.retrofit.model.PetVital;
import com.renroria.android.network.retrofit.model.PracticeInvite;
import com.renroria.android.network.retrofit.model.PracticeRequestedService;
import com.renroria.android.network.retrofit.model.ReadStatus;
import com.renroria.android.network.retrofit.model.RecommendedService;
import com.renroria.android.network.retrofit.model.RecordRequest;
import com.renroria.android.network.retrofit.model.RefillRequest;
import com.renroria.android.network.retrofit.model.ShareOption;
import com.renroria.android.network.retrofit.model.SimpleMedicalRecordShare;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserFamily;
import com.renroria.android.network.retrofit.model.UserMedicalRecord;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserSettings;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.model.Vet;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface RenroRiaApiService {
    /**
     * Asynchronous fetch of one user; the callback receives the deserialized User or a
     * RetrofitError.
     */
    @GET("/users/{userId}")
    void getUser(@Path("userId") int userId, Callback<User> callback);

    /**
     * Asynchronous twin of the blocking updateUser below; both send the full User as the PUT body
     * to the same path.
     */
    @PUT("/users/{userId}")
    void updateUser(@Path("userId") int userId, @Body User user, Callback<User> callback);

    /**
     * Blocking variant: it runs the request on the calling thread and returns the server's User,
     * or throws on network or HTTP errors. On Android it must not be called from the main thread,
     * which forbids network access.
     */
    @PUT("/users/{userId}")
    User updateUser(@Path("userId") int userId, @Body User user);

    /**
     * Asynchronous creation; the returned User carries the fields the server assigned, such as its
     * id, which later user-scoped calls need.
     */
    @POST("/users")
    void createUser(@Body User user, Callback<User> callback);

    /**
     * Blocking twin of the createUser above, with the same threading rule as the blocking
     * updateUser.
     */
    @POST("/users")
    User createUser(@Body User user);

    /**
     * Callback<Void> means success carries no parsed body, only the completion signal.
     */
    @DELETE("/users/{userId}")
    void deleteUser(@Path("userId") int userId, Callback<Void> callback);

    /**
     * Lists a pet's medical records, wrapped in Data.
     */
    @GET("/users/{userId}/pets/{petId}/medicalrecords")
    void getPetMedicalRecords(@Path("userId") int userId, @Path("petId") int petId, Callback<Data<MedicalRecord>> callback);

    /**
     * Fetching a single record still answers with a Data wrapper, so callers read the record out
     * of that wrapper rather than getting a bare MedicalRecord.
     */
    @GET("/users/{userId}/pets/{petId}/medicalrecords/{petMedicalRecordId}")
    void getPetMedicalRecord(@Path("userId") int userId, @Path("petId") int petId, @Path("petMedicalRecordId") int petMedicalRecordId, Callback<Data<MedicalRecord>> callback);

    /**
     * Sends a UserMedicalRecord body, whereas the reads above return MedicalRecord, so the write
     * and read models differ.
     */
    @PUT("/users/{userId}/pets/{petId}/medicalrecords/{medicalRecordId}")
    void updateUserPetMedicalRecord(@Path("userId") int userId, @Path("petId") int petId, @Path("medicalRecordId") int medicalRecordId, @Body UserMedicalRecord userMedicalRecord, Callback<Void> callback);

    /**
     * The created record comes back in the callback; its id is what the attachment calls further
     * down place in {petMedicalRecordId}.
     */
    @POST("/users/{userId}/pets/{petId}/medicalrecords")
    void createUserPetMedicalRecord(@Path("userId") int userId, @Path("petId") int petId, @Body UserMedicalRecord userMedicalRecord, Callback<UserMedicalRecord> callback);

    @DELETE("/users/{userId}/pets/{petId}/medicalrecords/{medicalRecordId}")
    void deleteUserPetMedicalRecord(@Path("userId") int userId, @Path("petId") int petId, @Path("medicalRecordId") int medicalRecordId, Callback<Void> callback);

    /**
     * Fetches server-wide constants; no user id is involved.
     */
    @GET("/constants")
    void getConstants(Callback<DataConstants> callback);

    /**
     * One of several overloads on /veterinarians that differ only in which query parameters they
     * send. For example, ("12345", 10, "smith") yields GET
     * /veterinarians?zipCode=12345&radius=10&name=smith. A null String query value is left out,
     * but int values such as radius are always sent, even when zero.
     */
    @GET("/veterinarians")
    void searchVetByZip(@Query("zipCode") String zipCode, @Query("radius") int radius, @Query("name") String textSearch, Callback<Data<Vet>> callback);

    /**
     * Name search narrowed by practice and capped by $top. Because the int parameters cannot be
     * omitted, passing 0 still sends practice=0 and $top=0.
     */
    @GET("/veterinarians")
    void searchVetByName(@Query("name") String textSearch, @Query("practice") int veterinarianId, @Query("$top") int numberOfVets, Callback<Data<Vet>> callback);

    /**
     * Same Java name as the first searchVetByZip; the compiler picks between them by argument
     * list. This one sends practice and $top instead of radius.
     */
    @GET("/veterinarians")
    void searchVetByZip(@Query("zipCode") String zipCode, @Query("name") String textSearch, @Query("practice") int veterinarianId, @Query("$top") int numberOfVets, Callback<Data<Vet>> callback);

    /**
     * Point search with a result cap, a name filter and a practice filter.
     */
    @GET("/veterinarians")
    void searchVetByGPS(@Query("latitude") double latitude, @Query("longitude") double longitude, @Query("$top") int numberOfVets, @Query("name") String textSearch, @Query("practice") int veterinarianId, Callback<Data<Vet>> callback);

    /**
     * Point search bounded by radius instead of a count.
     */
    @GET("/veterinarians")
    void searchVetByGPS(@Query("latitude") double latitude, @Query("longitude") double longitude, @Query("radius") int radius, Callback<Data<Vet>> callback);

    /**
     * Box search; the four doubles are the edges of a latitude/longitude rectangle, and their
     * argument order follows the declaration: west, east, north, south.
     */
    @GET("/veterinarians")
    void searchVetByGPS(@Query("westLongitude") double westLongitude, @Query("eastLongitude") double eastLongitude, @Query("northLatitude") double northLatitude, @Query("southLatitude") double southLatitude, Callback<Data<Vet>> callback);

    @GET("/users/{userId}/vets/{vetId}")
    void getUserVet(@Path("userId") int userId, @Path("vetId") int vetId, Callback<UserVet> callback);

    @GET("/users/{userId}/vets")
    void getUserVets(@Path("userId") int userId, Callback<Data<UserVet>> callback);

    /**
     * Adds a vet to the user's list and returns the stored UserVet.
     */
    @POST("/users/{userId}/vets")
    void createNewVet(@Path("userId") int userId, @Body UserVet newVet, Callback<UserVet> callback);

    @DELETE("/users/{userId}/Vets/{vetId}")
    void removeVet(@Path("userId") int userId, @Path("vetId") int vetId, Callback<Void> removeVetSuccess);

    /**
     * Despite being a POST, it sends a UserVet as search criteria and receives the matching
     * entries in a Data wrapper.
     */
    @POST("/users/{userId}/SearchVets")
    void searchExistingVet(@Path("userId") int userId, @Body UserVet userVet, Callback<Data<UserVet>> createVetSuccess);

    /**
     * Posts the UserVet the caller searched with; success carries no body.
     */
    @POST("/users/{userId}/nopetsfound")
    void noPetsFound(@Path("userId") int userId, @Body UserVet userVet, Callback<Void> noPetsFoundSuccess);

    @POST("/users/{userId}/emailaddresses")
    void insertUserEmailAddress(@Path("userId") int userId, @Body EmailAddress newEmail, Callback<EmailAddress> callback);

    @GET("/users/{userId}/pets")
    void getUserPets(@Path("userId") int userId, Callback<Data<Pet>> callback);

    @GET("/users/{userId}/pets/{petId}")
    void getUserPet(@Path("userId") int userId, @Path("petId") int petId, Callback<Pet> callback);

    /**
     * Creates a pet; the returned Pet's id is what the pet-scoped paths below need.
     */
    @POST("/users/{userId}/pets")
    void newPet(@Path("userId") int userId, @Body Pet pet, Callback<Pet> callback);

    /**
     * First step of a photo upload: posting an ImageType creates a PetAttachment, whose id the
     * finalize call below requires.
     */
    @POST("/users/{userId}/pets/{petId}/attachments")
    void savePetPhoto(@Path("userId") int userId, @Path("petId") int petId, @Body ImageType request, Callback<PetAttachment> callback);

    @DELETE("/users/{userId}/pets/{petId}/attachments/{attachmentId}")
    void deletePetAttachment(@Path("userId") int userId, @Path("petId") int petId, @Path("attachmentId") int attachmentId, Callback<Void> callback);

    /**
     * Second step: it targets the attachment id returned by savePetPhoto, so it can only follow a
     * successful save. The body is an org.json.JSONObject rather than a model class.
     */
    @PUT("/users/{userId}/pets/{petId}/attachments/{attachmentId}")
    void finalizePetPhotoUpload(@Path("userId") int userId, @Path("petId") int petId, @Path("attachmentId") int attachmentId, @Body org.json.JSONObject jsonObject, Callback<Void> callback);

    /**
     * The created claim returned here supplies the {insuranceClaimId} used by the update and
     * attachment calls.
     */
    @POST("/users/{userId}/insuranceclaims")
    void newInsuranceClaim(@Path("userId") int userId, @Body InsuranceClaim insuranceClaim, Callback<InsuranceClaim> callback);

    @PUT("/users/{userId}/insuranceclaims/{insuranceClaimId}")
    void updateInsuranceClaim(@Path("userId") int userId, @Path("insuranceClaimId") int insuranceClaimId, @Body InsuranceClaim insuranceClaim, Callback<InsuranceClaim> callback);

    @GET("/users/{userId}/insuranceclaims")
    void getInsuranceClaims(@Path("userId") int userId, Callback<Data<InsuranceClaim>> callback);

    /**
     * Lists notes the user wrote about a pet, as UserPetNote; practice-authored notes come from
     * getPracticeMedicalNotes.
     */
    @GET("/users/{userId}/pets/{petId}/notes")
    void getPetNotes(@Path("userId") int userId, @Path("petId") int petId, Callback<Data<UserPetNote>> callback);

    @GET("/users/{userId}/pets/{petId}/notes/{petNoteId}")
    void getPetNote(@Path("userId") int userId, @Path("petId") int petId, @Path("petNoteId") int petNoteId, Callback<UserPetNote> callback);

    @POST("/users/{userId}/pets/{petId}/notes")
    void createNewPetNote(@Body UserPetNote petNote, @Path("userId") int userId, @Path("petId") int petId, Callback<UserPetNote> callback);

    @PUT("/users/{userId}/pets/{petId}/notes/{petNoteId}")
    void updatePetNote(@Body UserPetNote petNote, @Path("userId") int userId, @Path("petId") int petId, @Path("petNoteId") int petNoteId, Callback<UserPetNote> callback);

    @DELETE("/users/{userId}/pets/{petId}/notes/{petNoteId}")
    void deletePetNote(@Path("userId") int userId, @Path("petId") int petId, @Path("petNoteId") int petNoteId, Callback<Void> deletePetNoteSuccess);

    /**
     * Adds an attachment under an existing note, so the note id must come from createNewPetNote or
     * getPetNotes.
     */
    @POST("/users/{userId}/pets/{petId}/notes/{petNoteId}/attachments")
    void addPetNoteAttachment(@Body PetNoteAttachment attachment, @Path("userId") int userId, @Path("petId") int petId, @Path("petNoteId") int petNoteId, Callback<PetNoteAttachment> callback);

    @DELETE("/users/{userId}/pets/{petId}/notes/{petNoteId}/attachments/{attachmentId}")
    void deletePetNoteAttachment(@Path("userId") int userId, @Path("petId") int petId, @Path("petNoteId") int petNoteId, @Path("attachmentId") int attachmentId, Callback<Void> deletePetNoteAttachmentSuccess);

    @PUT("/users/{userId}/pets/{petId}/notes/{petNoteId}/attachments/{attachmentid}")
    void updatePetNoteAttachment(@Body PetNoteAttachment attachment, @Path("userId") int userId, @Path("petId") int petId, @Path("petNoteId") int petNoteId, @Path("attachmentid") int attachmentId, Callback<PetNoteAttachment> callback);

    /**
     * Filters by pet and practice through query parameters rather than path segments; both ints
     * are always sent.
     */
    @GET("/users/{userId}/recommendedservices")
    void getRecommendedServices(@Path("userId") int userId, @Query("petId") int petId, @Query("practiceId") int practiceId, Callback<Data<RecommendedService>> callback);

    /**
     * Success carries no body, so the caller keeps its own copy of the Pet it sent.
     */
    @PUT("/users/{userId}/pets/{petId}")
    void updateUserPet(@Path("userId") int userId, @Path("petId") int petId, @Body Pet pet, Callback<Void> callback);

    @DELETE("/users/{userId}/pets/{petId}")
    void deletePet(@Path("userId") int userId, @Path("petId") int petId, Callback<Void> deletePetSuccess);

    @GET("/users/{userId}/emailaddresses")
    void getUserEmailAddresses(@Path("userId") int userId, Callback<Data<EmailAddress>> callback);

    /**
     * Updates one address by its id in the path and returns the stored EmailAddress.
     */
    @PUT("/users/{userId}/emailaddresses/{emailAddressId}")
    void updateUserEmailAddress(@Path("userId") int userId, @Path("emailAddressId") int emailAddressId, @Body EmailAddress emailAddress, Callback<EmailAddress> callback);

    /**
     * Unlike the update above, this identifies the address through the emailId query parameter,
     * giving DELETE /users/{userId}/emailaddresses?emailId=7 for id 7.
     */
    @DELETE("/users/{userId}/emailaddresses")
    void deleteUserEmailAddress(@Path("userId") int userId, @Query("emailId") int emailId, Callback<Void> deleteUserEmailAddressSuccess);

    @GET("/users/{userId}/pets/{petId}/reminders")
    void getPetReminders(@Path("userId") int userId, @Path("petId") int petId, Callback<Data<UserPetReminder>> callback);

    /**
     * Creation returns no body, so the new reminder's id is not known from this call;
     * getPetReminders would be needed to obtain it.
     */
    @POST("/users/{userId}/pets/{petId}/reminders")
    void createPetReminder(@Path("userId") int userId, @Path("petId") int petId, @Body UserPetReminder newVet, Callback<Void> callback);

    @GET("/users/{userId}/pets/{petId}/reminders/{reminderId}")
    void getReminder(@Path("userId") int userId, @Path("petId") int petId, @Path("reminderId") int reminderId, Callback<UserPetReminder> callback);

    @PUT("/users/{userId}/pets/{petId}/reminders/{reminderId}")
    void updatePetReminder(@Path("userId") int userId, @Path("petId") int petId, @Path("reminderId") int reminderId, @Body UserPetReminder body, Callback<Void> callback);

    @DELETE("/users/{userId}/pets/{petId}/reminders/{reminderId}")
    void deleteReminder(@Path("userId") int userId, @Path("petId") int petId, @Path("reminderId") int reminderId, Callback<Void> callback);

    /**
     * Credential login: the AccessTokenRequest is posted and an AccessToken comes back.
     */
    @POST("/accesstokens/login")
    void loginUser(@Body AccessTokenRequest request, Callback<AccessToken> callback);

    /**
     * Posts to /accesstokens with no body or parameters.
     */
    @POST("/accesstokens")
    void generateAccessToken(Callback<AccessToken> callback);

    /**
     * Same path as generateAccessToken, but it adds fbAccessToken. With encodeValue = false,
     * Retrofit inserts the token into the query string without URL-encoding it, so the token must
     * already be URL-safe.
     */
    @POST("/accesstokens")
    void loginUserWithFacebook(@Query(value = "fbAccessToken", encodeValue = false) String token, Callback<AccessToken> callback);

    /**
     * Google sign-in goes to a separate path with a GoogleLoginModel body, but it yields the same
     * AccessToken type as the other logins.
     */
    @POST("/firebaseauth")
    void loginUserWithGoogle(@Body GoogleLoginModel token, Callback<AccessToken> callback);

    @PUT("/users/{userId}/password")
    void changePassword(@Path("userId") int userId, @Body ChangePasswordRequest changePasswordRequest, Callback<Void> changePasswordSuccess);

    /**
     * The String code is URL-encoded into the path, so characters such as a slash cannot split the
     * path.
     */
    @PUT("/users/{userId}/referrals/{referralCode}")
    void updateReferralCode(@Path("userId") int userId, @Path("referralCode") String referralCode, Callback<Void> callback);

    @PUT("/users/{userId}/Verification")
    void resendVerificationEmail(@Path("userId") int userId, Callback<Void> callback);

    /**
     * The practice-scoped reads below share the userId, petId, practiceId path prefix and differ
     * only in the last segment and the model wrapped in Data.
     */
    @GET("/users/{userId}/pets/{petId}/practices/{practiceId}/labresults")
    void getPracticeLabResults(@Path("userId") int userId, @Path("petId") int petId, @Path("practiceId") int practiceId, Callback<Data<PetLabResult>> callback);

    @GET("/users/{userId}/pets/{petId}/practices/{practiceId}/vaccines")
    void getPracticeVaccines(@Path("userId") int userId, @Path("petId") int petId, @Path("practiceId") int practiceId, Callback<Data<PetVaccine>> callback);

    /**
     * Practice-authored notes use PetNote; the user's own notes above use UserPetNote.
     */
    @GET("/users/{userId}/pets/{petId}/practices/{practiceId}/notes")
    void getPracticeMedicalNotes(@Path("userId") int userId, @Path("petId") int petId, @Path("practiceId") int practiceId, Callback<Data<PetNote>> callback);

    @GET("/users/{userId}/pets/{petId}/practices/{practiceId}/prescriptions")
    void getPracticePrescriptions(@Path("userId") int userId, @Path("petId") int petId, @Path("practiceId") int practiceId, Callback<Data<PetPrescription>> callback);

    @GET("/users/{userId}/pets/{petId}/practices/{practiceId}/digitalimages")
    void getPracticeDigitalImages(@Path("userId") int userId, @Path("petId") int petId, @Path("practiceId") int practiceId, Callback<Data<PetDigitalImage>> callback);

    /**
     * Global list; no user id involved.
     */
    @GET("/shareoptions")
    void getShareOptions(Callback<Data<ShareOption>> callback);

    @GET("/users/{userId}/family")
    void getFriendsAndFamily(@Path("userId") int userId, Callback<Data<UserFamily>> callback);

    /**
     * Fetches one family entry by the id that getFriendsAndFamily returns.
     */
    @GET("/users/{userId}/family/{userFamilyId}")
    void getFriendDetails(@Path("userId") int userId, @Path("userFamilyId") int userFamilyId, Callback<UserFamily> callback);

    /**
     * Shares its POST path with inviteFamily; the two differ only in the body type sent,
     * UserFamily here and FamilyInvite there, and both answer with a UserFamily.
     */
    @POST("/users/{userId}/family")
    void addFamilyMember(@Path("userId") int userId, @Body UserFamily familyMember, Callback<UserFamily> callback);

    @POST("/users/{userId}/family")
    void inviteFamily(@Path("userId") int userId, @Body FamilyInvite newVet, Callback<UserFamily> callback);

    /**
     * Callback<Object> leaves the response body untyped, so the converter produces generic
     * structures rather than a model.
     */
    @PUT("/users/{userId}/family/{familyMemberId}")
    void updateFamily(@Path("userId") int userId, @Path("familyMemberId") int familyId, @Body UserFamily familyMember, Callback<Object> callback);

    /**
     * Also untyped; callers that only need completion can ignore the value.
     */
    @DELETE("/users/{userId}/family/{familyMemberId}")
    void deleteFamilyMember(@Path("userId") int userId, @Path("familyMemberId") int familyId, Callback<Object> callback);

    /**
     * Reads from the plural "weights" segment, while add, delete and save below use "weight". All
     * four answer with a bare List<PetVital> rather than a Data wrapper.
     */
    @GET("/users/{userId}/pets/{petId}/vitals/weights")
    void getPetWeightVitals(@Path("userId") int userId, @Path("petId") int petId, Callback<List<PetVital>> callback);

    /**
     * Success returns a list of vitals, not only the one added.
     */
    @POST("/users/{userId}/pets/{petId}/vitals/weight")
    void addPetWeightVital(@Path("userId") int userId, @Path("petId") int petId, @Body PetVital vital, Callback<List<PetVital>> callback);

    /**
     * Deleting also answers with a list of vitals rather than an empty body.
     */
    @DELETE("/users/{userId}/pets/{petId}/vitals/weight/{petVitalId}")
    void deletePetWeightVital(@Path("userId") int userId, @Path("petId") int petId, @Path("petVitalId") int petVitalId, Callback<List<PetVital>> callback);

    @PUT("/users/{userId}/pets/{petId}/vitals/weight/{petVitalId}")
    void savePetWeightVital(@Path("userId") int userId, @Path("petId") int petId, @Path("petVitalId") int petVitalId, @Body PetVital vital, Callback<List<PetVital>> callback);

    /**
     * Untyped responses, as with the family update and delete.
     */
    @POST("/users/{userId}/addresses")
    void addUserAddress(@Path("userId") int userId, @Body Address address, Callback<Object> callback);

    @PUT("/users/{userId}/addresses/{addressId}")
    void updateUserAddress(@Path("userId") int userId, @Path("addressId") int addressId, @Body Address address, Callback<Object> callback);

    /**
     * Reads and writes the same petownerpreference resource; the update returns no body.
     */
    @GET("/users/{userId}/petownerpreference")
    void getCommunicationSettings(@Path("userId") int userId, Callback<UserSettings> callback);

    @PUT("/users/{userId}/petownerpreference")
    void updateCommunicationSettings(@Path("userId") int userId, @Body UserSettings settings, Callback<Void> callback);

    /**
     * Not scoped to a user; the PracticeInvite body carries everything the request sends.
     */
    @POST("/practiceinvites")
    void sendVetInvite(@Body PracticeInvite newVet, Callback<Object> callback);

    /**
     * Overloaded with the pet-scoped share below. This one posts a full MedicalRecordShare at user
     * level; the other posts a SimpleMedicalRecordShare under a pet.
     */
    @POST("/users/{userId}/MedicalRecordShares")
    void shareMedicalRecord(@Path("userId") int userId, @Body MedicalRecordShare medicalRecordShare, Callback<Void> callback);

    @POST("/users/{userId}/pets/{petId}/MedicalRecordShares")
    void shareMedicalRecord(@Path("userId") int userId, @Path("petId") int petId, @Body SimpleMedicalRecordShare medicalRecordShare, Callback<Void> callback);

    /**
     * Practice-scoped reads take no user id.
     */
    @GET("/practice/{practiceId}/requestedservicetypes")
    void getPracticeServiceTypes(@Path("practiceId") int practiceId, Callback<Data<PracticeRequestedService>> callback);

    @GET("/practices/{practiceId}/drugs")
    void getPracticeDrugs(@Path("practiceId") int practiceId, Callback<Data<Entity>> callback);

    @POST("/users/{userId}/appointmentrequests")
    void createAppointmentRequest(@Path("userId") int userId, @Body AppointmentRequest appointmentRequest, Callback<AppointmentRequest> callback);

    /**
     * Lists all the user's appointment requests.
     */
    @GET("/users/{userId}/appointmentrequests")
    void getAppointmentRequests(@Path("userId") int userId, Callback<Data<AppointmentRequest>> callback);

    /**
     * Same path as getAppointmentRequests, narrowed by petId in the query, for example ?petId=5.
     */
    @GET("/users/{userId}/appointmentrequests")
    void getAppointmentRequestsForPet(@Path("userId") int userId, @Query("petId") int petId, Callback<Data<AppointmentRequest>> callback);

    @PUT("/users/{userId}/appointmentrequests/{appointmentRequestId}")
    void updateAppointmentRequest(@Path("userId") int userId, @Path("appointmentRequestId") int appointmentRequestId, @Body AppointmentRequest appointmentRequest, Callback<Void> callback);

    /**
     * Upload flow for medical records, like the pet photo flow: post an ImageType to get a
     * MedicalRecordAttachment id, then finalize that id with the PUT below.
     */
    @POST("/users/{userId}/pets/{petId}/medicalrecords/{petMedicalRecordId}/attachments")
    void saveMedicalRecordPhoto(@Path("userId") int userId, @Path("petId") int petId, @Path("petMedicalRecordId") int petMedicalRecordId, @Body ImageType request, Callback<MedicalRecordAttachment> callback);

    @PUT("/users/{userId}/pets/{petId}/medicalrecords/{petMedicalRecordId}/attachments/{attachmentId}")
    void finalizeMedicalRecordPhotoUpload(@Path("userId") int userId, @Path("petId") int petId, @Path("petMedicalRecordId") int petMedicalRecordId, @Path("attachmentId") int attachmentId, @Body org.json.JSONObject jsonObject, Callback<Void> callback);

    /**
     * Removes an attachment by the ids of the record and attachment it sits under.
     */
    @DELETE("/users/{userId}/pets/{petId}/medicalrecords/{petMedicalRecordId}/attachments/{attachmentId}")
    void deleteMedicalRecordAttachment(@Path("userId") int userId, @Path("petId") int petId, @Path("petMedicalRecordId") int petMedicalRecordId, @Path("attachmentId") int attachmentId, Callback<Void> callback);

    @GET("/insuranceproviders")
    void getInsuranceProviders(Callback<Data<InsuranceProvider>> callback);

    /**
     * Creates a claim attachment; the returned id is what the update below targets.
     */
    @POST("/users/{userId}/insuranceclaims/{insuranceClaimId}/attachments")
    void newInsuranceClaimAttachment(@Path("userId") int userId, @Path("insuranceClaimId") int insuranceClaimId, @Body InsuranceClaimAttachment insuranceClaimAttachment, Callback<InsuranceClaimAttachment> retroCallback);

    @PUT("/users/{userId}/insuranceclaims/{insuranceClaimId}/attachments/{attachmentId}")
    void updateInsuranceClaimAttachment(@Path("userId") int userId, @Path("insuranceClaimId") int insuranceClaimId, @Path("attachmentId") int attachmentId, @Body InsuranceClaimAttachment insuranceClaimAttachment, Callback<InsuranceClaimAttachment> retroCallback);

    /**
     * Creates a pet-scoped refill request; its returned id feeds the update and attachment calls
     * that follow.
     */
    @POST("/users/{userId}/pets/{petId}/refillrequests")
    void sendPetRefillRequest(@Path("userId") int userId, @Path("petId") int petId, @Body PetRefillRequest refillRequest, Callback<PetRefillRequest> callback);

    @PUT("/users/{userId}/pets/{petId}/refillrequests/{refillRequestId}")
    void updatePetRefillRequest(@Path("userId") int userId, @Path("petId") int petId, @Path("refillRequestId") int refillRequestId, @Body PetRefillRequest petRefillRequest, Callback<Void> callback);

    /**
     * A user-level refill request with its own RefillRequest model, separate from the pet-scoped
     * PetRefillRequest.
     */
    @POST("/users/{userId}/refillrequests")
    void requestRefill(@Path("userId") int userId, @Body RefillRequest request, Callback<RefillRequest> callback);

    @POST("/users/{userId}/recordrequests")
    void sendRecordRequest(@Path("userId") int userId, @Body RecordRequest request, Callback<RecordRequest> callback);

    /**
     * Follows the same post-then-finalize attachment pattern as the pet and medical-record photos.
     */
    @POST("/users/{userId}/pets/{petId}/refillrequests/{petRefillRequestId}/attachments")
    void savePetRefillRequestPhoto(@Path("userId") int userId, @Path("petId") int petId, @Path("petRefillRequestId") int petRefillRequestId, @Body ImageType request, Callback<PetRefillRequestAttachment> callback);

    @PUT("/users/{userId}/pets/{petId}/refillrequests/{petRefillRequestId}/attachments/{attachmentId}")
    void finalizePetRefillRequestPhotoUpload(@Path("userId") int userId, @Path("petId") int petId, @Path("petRefillRequestId") int petRefillRequestId, @Path("attachmentId") int attachmentId, @Body org.json.JSONObject jsonObject, Callback<Void> callback);

    @DELETE("/users/{userId}/pets/{petId}/refillrequests/{petRefillRequestId}/attachments/{attachmentId}")
    void deletePetRefillRequestAttachment(@Path("userId") int userId, @Path("petId") int petId, @Path("petRefillRequestId") int petRefillRequestId, @Path("attachmentId") int attachmentId, Callback<Void> callback);

    /**
     * Blocking call that sends a ReadStatus for one lab result; like the two below, it must run
     * off the main thread and throws on failure.
     */
    @PUT("/users/{userId}/pets/{petId}/practices/{practiceId}/labresults/{labResultId}/read")
    Void markLabWorkRead(@Path("userId") int userId,
                         @Path("petId") int petId,
                         @Path("practiceId") int practiceId,
                         @Path("labResultId") int petLabResultId,
                         @Body ReadStatus body);

    /**
     * Same blocking read-marking pattern, for a practice note.
     */
    @PUT("/users/{userId}/pets/{petId}/practices/{practiceId}/notes/{noteId}/read")
    Void markMedicalNoteRead(@Path("userId") int userId,
                  @Path("petId") int petId,
                  @Path("practiceId") int practiceId,
                  @Path("noteId") int noteId,
                  @Body ReadStatus body);

    /**
     * Same blocking read-marking pattern, for a digital image.
     */
    @PUT("/users/{userId}/pets/{petId}/practices/{practiceId}/digitalimages/{digitalImageId}/read")
    Void markDigitalImageRead(@Path("userId") int userId,
                  @Path("petId") int petId,
                  @Path("practiceId") int practiceId,
                  @Path("digitalImageId") int digitalImageId,
                  @Body ReadStatus body);

    /**
     * Blocking feedback submission that returns the stored Feedback; submitUserFeedbackAsync hits
     * the same endpoint through a callback.
     */
    @POST("/users/{userId}/feedback")
    Feedback submitUserFeedback(@Path("userId") int userId, @Body Feedback feedback);

    @POST("/users/{userId}/feedback")
    void submitUserFeedbackAsync(@Path("userId") int userId, @Body Feedback feedback, Callback<Feedback> callback);

    /**
     * Returns UserPetReminder items, like getPetReminders, but from the separate vetReminders
     * segment.
     */
    @GET("/users/{userId}/pets/{petId}/vetReminders")
    void getVetReminders(@Path("userId") int userId, @Path("petId") int petId, Callback<Data<UserPetReminder>> callback);
}
