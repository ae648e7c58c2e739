/*
 * Keeps app state in one private SharedPreferences file: plain strings are stored as they are, and
 * model objects are stored as Gson JSON. Each object getter reads its static cache first and
 * parses the stored JSON only when that cache is null, so a successful parse is reused for the
 * rest of the process. Each setter updates the cache and writes the key together. A null or empty
 * value generally clears the key, because Android's Editor treats putString with null as a
 * removal. The static fields are set up at class load, so the application context must already
 * exist before any member is touched.
 */
package com.renroria.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.AppText;
import com.renroria.android.network.retrofit.model.ClaimOwner;
import com.renroria.android.network.retrofit.model.DataConstants;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.model.Vet;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppSettings
{
	/**
	 * All keys below live in this single file, opened with MODE_PRIVATE.
	 */
	public static final String PREFS_NAME = "prefs";
	public static final String PREFS_ACCESS_TOKEN = "accessTokenId";
	public static final String PREFS_CURRENT_USER = "currentUser";
	public static final String PREFS_DATA_CONSTANTS = "dataConstants";
	public static final String PREFS_APP_TEXT = "appText";
	/**
	 * The key text is used exactly as written and has the Facebook id appended, so changing its
	 * spelling would orphan flags that are already stored.
	 */
	public static final String PREFS_FACEBOOK_FIRST_LOGIN = "faebookFirstLogin";
	public static final String PREFS_INBOX_COUNT = "inboxCount";
	/**
	 * Used as a prefix with the user id appended, e.g. "requestRecords42", so each user gets a
	 * separate flag.
	 */
	public static final String PREFS_REQUEST_RECORDS = "requestRecords";
	public static final String PREFS_PREVIOUSLY_SELECTED_VETS = "previouslySelectedVets";
	public static final String PREFS_CLAIM_IN_PROGRESS = "claimInProgress";
	public static final String PREFS_CLAIM_OWNER = "claimOwner";
	public static final String PREFS_SKIP_COMPLETE_PROFILE = "skipCompleteProfile";
	public static final String PREFS_CACHED_VET = "cachedVet";
	public static final String PREFS_INSTALL_REFERRER = "cachedInstallReferrer";

	public static Context context = RenroRiaApp.getAppContext();
	public static SharedPreferences sharedPreferences = context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );

	/**
	 * Caches of parsed objects: null means not loaded yet or cleared, and a null cache makes the
	 * getter read prefs again.
	 */
	private static User currentUser;
	private static DataConstants dataConstants;
	private static AppText appText;
	private static Vet.VetList previouslySelectedVets;
	private static InsuranceClaim claimInProgress;
	private static ClaimOwner claimOwner;
	private static UserVet cachedVet;

	public static void putSetting( String key, String value )
	{
		// commit() writes synchronously and blocks the caller until the write is done.
		sharedPreferences.edit().putString( key, value ).commit();
	}

	public static String getSetting( String key )
	{
		return getSetting( key, null );
	}

	public static String getSetting( String key, String defaultValue )
	{
		return sharedPreferences.getString( key, defaultValue );
	}

	public static String getAccessToken()
	{
		return getSetting( PREFS_ACCESS_TOKEN );
	}

	public static void setAccessTokenId( String accessTokenId )
	{
		putSetting( PREFS_ACCESS_TOKEN, accessTokenId );
	}

	public static User getCurrentUser()
	{
		// If both parse attempts fail, the cache stays null but the bad string stays stored, so
		// every later call tries the parse again.
		if ( currentUser == null )
		{
			Gson gson = new GsonBuilder().create();
			String settingString = sharedPreferences.getString( PREFS_CURRENT_USER, null );
			if ( settingString != null )
			{
				try
				{
					currentUser = gson.fromJson( settingString, User.class );
				}
				catch ( JsonSyntaxException e )
				{
					// Retry with the UTC date adapter.
					gson = new GsonBuilder().setDateFormat( "yyyy-MM-dd'T'HH:mm:ss" ).registerTypeAdapter( Date.class, new GsonUTCDateAdapter() ).create();
				    try
				    {
						currentUser = gson.fromJson( settingString, User.class );
				    }
				    catch ( JsonSyntaxException ex )
				    {
						currentUser = null;
				    }
				}
			}
		}

		return currentUser;
	}

	/**
	 * A null user removes the stored JSON as well as the cache.
	 */
	public static void setCurrentUser( User user )
	{
		currentUser = user;

		if ( currentUser != null )
		{
			Gson gson = new GsonBuilder().create();
			putSetting( PREFS_CURRENT_USER, gson.toJson( currentUser, User.class ) );
		}
		else
		{
			putSetting( PREFS_CURRENT_USER, null );
		}
	}

	/**
	 * There is no try here, so malformed stored JSON raises a JsonSyntaxException to the caller.
	 */
	public static DataConstants getDataConstants()
	{
		if ( dataConstants == null )
		{
			Gson gson = new GsonBuilder().create();
			String settingString = sharedPreferences.getString( PREFS_DATA_CONSTANTS, null );
			if ( settingString != null )
			{
				dataConstants = gson.fromJson( settingString, DataConstants.class );
			}
		}

		return dataConstants;
	}

	/**
	 * The same raw string is saved under both the constants key and the app-text key and parsed
	 * into both types. If parsing fails, the string is still saved but the cached DataConstants
	 * keeps its old value.
	 */
	public static void setDataConstants( String constantsString )
	{
		if ( !StringUtils.isEmpty( constantsString ) )
		{
			putSetting( PREFS_DATA_CONSTANTS, constantsString );
			// The constants carry the app text (share settings, custom menu items) too.
			setAppText( constantsString );

			try
			{
				Gson gson = new GsonBuilder().create();
				dataConstants = gson.fromJson( constantsString, DataConstants.class );
			}
			catch ( Exception e )
			{
				// If there's a problem parsing then just ignore.
			}
		}
		else
		{
			// An empty input clears only this key; the stored app text and both caches are left as
			// they were.
			putSetting( PREFS_DATA_CONSTANTS, null );
		}
	}

	/**
	 * A null argument does nothing, unlike an empty string in the other overload. The object is
	 * serialised so that the string path updates both keys.
	 */
	public static void setDataConstants( DataConstants constants )
	{
		if ( constants == null )
		{
			return;
		}

		Gson gson = new GsonBuilder().create();

		setDataConstants( gson.toJson( constants ) );
	}

	/**
	 * Parse errors are printed and swallowed, so the result is the earlier cache or null.
	 */
	public static AppText getAppText() throws JsonSyntaxException
	{
		if ( appText == null )
		{
			Gson gson = new GsonBuilder().create();
			String settingString = sharedPreferences.getString( PREFS_APP_TEXT, null );

			if ( settingString != null )
			{
				try
				{
					appText = gson.fromJson( settingString, AppText.class );
				}
				catch ( JsonSyntaxException | IllegalArgumentException e )
				{
					e.printStackTrace();
				}
			}
		}

		return appText;
	}

	/**
	 * Returns false only when Gson throws a JsonParseException. In that case the raw string is
	 * still saved but appText keeps its previous value. An empty input clears the key and returns
	 * true.
	 */
	public static boolean setAppText( String constantsString ) throws JsonSyntaxException
	{
		boolean success = true;

		if ( StringUtils.isEmpty( constantsString ) )
		{
			putSetting( PREFS_APP_TEXT, null );
		}
		else
		{
			putSetting( PREFS_APP_TEXT, constantsString );

			try
			{
				Gson gson = new GsonBuilder().create();

				JsonReader jsonReader = new JsonReader( new StringReader( constantsString ) );
				// Lenient mode lets Gson accept input that is not strict JSON, such as unquoted
				// names.
				jsonReader.setLenient( true );

				appText = gson.fromJson( jsonReader, AppText.class );
			}
			catch ( JsonParseException e )
			{
				success = false;
			}
		}

		return success;
	}

	public static boolean isFirstFacebookLogin( String fbId )
	{
		// The default is true, so every id counts as a first login until setFirstFacebookLogin
		// stores false for it.
		return sharedPreferences.getBoolean( PREFS_FACEBOOK_FIRST_LOGIN + fbId, true );
	}

	public static void setFirstFacebookLogin( String fbId )
	{
		sharedPreferences.edit().putBoolean( PREFS_FACEBOOK_FIRST_LOGIN + fbId, false ).apply();
	}

	public static int getSavedInboxCount()
	{
		return sharedPreferences.getInt( PREFS_INBOX_COUNT, 0 );
	}

	public static void setSavedInboxCount( int count )
	{
		sharedPreferences.edit().putInt( PREFS_INBOX_COUNT, count ).apply();
	}

	/**
	 * Reads and then writes the count, e.g. a stored 4 becomes 5, and a missing key is read as 0.
	 */
	public static void incrementSavedInboxCount()
	{
		int inboxCount = getSavedInboxCount();

		setSavedInboxCount( inboxCount + 1 );
	}

	public static boolean shouldRequestRecords( int userId )
	{
		return sharedPreferences.getBoolean( PREFS_REQUEST_RECORDS + userId, true );
	}

	public static void markRequestRecords( int userId, boolean bool )
	{
		sharedPreferences.edit().putBoolean( PREFS_REQUEST_RECORDS + userId, bool ).apply();
	}

	/**
	 * There is no try here, so malformed stored JSON throws to the caller.
	 */
	public static Vet.VetList getPreviouslySelectedVets()
	{
		if ( previouslySelectedVets == null )
		{
			Gson gson = new GsonBuilder().create();
			String settingString = sharedPreferences.getString( PREFS_PREVIOUSLY_SELECTED_VETS, null );

			if ( settingString != null )
			{
				previouslySelectedVets = gson.fromJson( settingString, Vet.VetList.class );
			}
		}

		return previouslySelectedVets;
	}

	/**
	 * Always returns a list, which is empty when no vets are stored; each Vet is wrapped in a new
	 * UserVet.
	 */
	public static UserVet.VetList getPreviouslySelectedUserVets()
	{
		UserVet.VetList userVets = new UserVet.VetList();

		if ( getPreviouslySelectedVets() != null )
		{
			for ( Vet vet : getPreviouslySelectedVets() )
			{
				userVets.add( new UserVet( vet ) );
			}
		}

		return userVets;
	}

	/**
	 * Follows the same pattern as setDataConstants(String): the string is saved even when parsing
	 * fails, and an empty input clears the key.
	 */
	public static void setPreviouslySelectedVets( String constantsString )
	{
		if ( !StringUtils.isEmpty( constantsString ) )
		{
			putSetting( PREFS_PREVIOUSLY_SELECTED_VETS, constantsString );

			try
			{
				Gson gson = new GsonBuilder().create();
				previouslySelectedVets = gson.fromJson( constantsString, Vet.VetList.class );
			}
			catch ( Exception e )
			{
				// If there's a problem parsing then just ignore.
			}
		}
		else
		{
			putSetting( PREFS_PREVIOUSLY_SELECTED_VETS, null );
		}
	}

	public static void setPreviouslySelectedVets( Vet.VetList vets )
	{
		if ( vets == null )
		{
			return;
		}

		Gson gson = new GsonBuilder().create();

		setPreviouslySelectedVets( gson.toJson( vets ) );
	}

	/**
	 * Appends the vet unless an entry with the same getPracticeId() value is already present. The
	 * cached list is changed in place, then saved again and parsed again into a new cache.
	 */
	public static void addPreviouslySelectedVet( Vet vet )
	{
		if ( vet == null )
		{
			return;
		}

		Vet.VetList vets = AppSettings.getPreviouslySelectedVets();

		if ( vets == null )
		{
			// Nothing stored yet, so the list starts with just this vet.
			vets = new Vet.VetList();
		}
		else
		{
			boolean contains = false;

			for ( Vet existingVet : vets )
			{
				if ( existingVet.getPracticeId() == vet.getPracticeId() )
				{
					contains = true;
					break;
				}
			}

			if ( contains )
			{
				return;
			}
		}

		vets.add( vet );

		Gson gson = new GsonBuilder().create();
		AppSettings.setPreviouslySelectedVets( gson.toJson( vets ) );
	}

	public static List<AppText.CustomMenuItem> getCustomMenuItems() {
		if ( AppSettings.getAppText() != null ) {
			return AppSettings.getAppText().getCustomMenuItems();
		}

		// If no app text is available, callers get an empty mutable list instead of null.
		return new ArrayList<>();
	}

	/**
	 * If parsing fails, this returns null but keeps the stored string, so each call retries.
	 */
	public static InsuranceClaim getClaimInProgress()
	{
		if ( claimInProgress == null )
		{
			Gson gson = new GsonBuilder().create();
			String settingString = sharedPreferences.getString( PREFS_CLAIM_IN_PROGRESS, null );

			if ( settingString != null )
			{
				try
				{
					claimInProgress = gson.fromJson( settingString, InsuranceClaim.class );
				}
				catch ( JsonSyntaxException e )
				{
					claimInProgress = null;
				}
			}
		}

		return claimInProgress;
	}

	public static void setClaimInProgress( InsuranceClaim claim )
	{
		claimInProgress = claim;

		if ( claimInProgress != null )
		{
			Gson gson = new GsonBuilder().create();
			putSetting( PREFS_CLAIM_IN_PROGRESS, gson.toJson( claimInProgress, InsuranceClaim.class ) );
		}
		else
		{
			putSetting( PREFS_CLAIM_IN_PROGRESS, null );
		}
	}

	public static ClaimOwner getClaimOwner()
	{
		if ( claimOwner == null )
		{
			Gson gson = new GsonBuilder().create();
			String settingString = sharedPreferences.getString( PREFS_CLAIM_OWNER, null );

			if ( settingString != null )
			{
				try
				{
					claimOwner = gson.fromJson( settingString, ClaimOwner.class );
				}
				catch ( JsonSyntaxException e )
				{
					claimOwner = null;
				}
			}
		}

		return claimOwner;
	}

	public static void setClaimOwner( ClaimOwner owner )
	{
		claimOwner = owner;

		if ( claimOwner != null )
		{
			Gson gson = new GsonBuilder().create();
			putSetting( PREFS_CLAIM_OWNER, gson.toJson( claimOwner, ClaimOwner.class ) );
		}
		else
		{
			putSetting( PREFS_CLAIM_OWNER, null );
		}
	}

	/**
	 * The key is scoped per user, e.g. "skipCompleteProfile_42", and it needs
	 * User.getCurrentUser() to be non-null. It defaults to false.
	 */
	public static boolean shouldSkipCompleteProfile()
	{
		return sharedPreferences.getBoolean( PREFS_SKIP_COMPLETE_PROFILE + "_" + User.getCurrentUser().getUserId(), false );
	}

	public static void skipCompleteProfile( boolean bool )
	{
		// This writes synchronously, unlike the other flag setters, which use apply().
		sharedPreferences.edit().putBoolean( PREFS_SKIP_COMPLETE_PROFILE + "_" + User.getCurrentUser().getUserId(), bool ).commit();
	}

	public static UserVet getCachedVet()
	{
		if ( cachedVet == null )
		{
			Gson gson = new GsonBuilder().create();
			String settingString = sharedPreferences.getString( PREFS_CACHED_VET, null );

			if ( settingString != null )
			{
				try
				{
					cachedVet = gson.fromJson( settingString, UserVet.class );
				}
				catch ( JsonSyntaxException e )
				{
					cachedVet = null;
				}
			}
		}

		return cachedVet;
	}

	public static void setCachedVet( UserVet vet )
	{
		cachedVet = vet;

		if ( cachedVet != null )
		{
			Gson gson = new GsonBuilder().create();
			putSetting( PREFS_CACHED_VET, gson.toJson( cachedVet, UserVet.class ) );
		}
		else
		{
			putSetting( PREFS_CACHED_VET, null );
		}
	}

	public static String getInstallReferrer()
	{
		// Returns null if no referrer was ever stored.
		return getSetting( PREFS_INSTALL_REFERRER, null );
	}

	public static void setInstallReferrer( String referrer )
	{
		putSetting( PREFS_INSTALL_REFERRER, referrer );
	}
}
