/*
 * Stores the app's login flag, credentials, auth code and profile fields in the default
 * SharedPreferences for the given context. Every setter writes through one shared editor and
 * commits at once, and every getter reads one key with its own fallback. createProfile writes a
 * whole Login and marks the user logged in in a single commit, and getProfileDetails rebuilds a
 * Login from the same keys. logout resets only the flag and the auth code, while invalidateSession
 * wipes every key. An optional PreferenceChangeListener is wrapped in a SharedPreferences listener
 * so callers hear about every key change.
 */
package ae.zalratro.smarttraveler.classes;

import ae.zalratro.smarttraveler.models.EngArrClass;
import ae.zalratro.smarttraveler.models.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;

public class PreferenceManager
{

	/**
	 * Also used as the map key for the login flag in getProfileDetails.
	 */
	public static final String KEY_IS_LOGGED_IN = "is_user_logged_in";
	/**
	 * Kept so clearListener can unregister the same instance that was registered; holding it here
	 * also keeps it reachable, since SharedPreferences holds its listeners weakly.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = null;
	// Shared Preferences
	private SharedPreferences pref;
	/**
	 * Created once in the constructor and reused by every setter, so each commit writes whatever
	 * has been put on it since the last commit.
	 */
	private SharedPreferences.Editor editor;
	private Context _context;
	private PreferenceChangeListener pListener;

	public PreferenceManager( Context context )
	{
		this._context = context;
		pref = android.preference.PreferenceManager.getDefaultSharedPreferences( _context );
		editor = pref.edit();
	}

	public void setRegisteredMobileNumber( String mobileNumber )
	{
		editor.putString( "mobileNumber", mobileNumber );
		// commit writes synchronously, so the value is on disk before this method returns.
		editor.commit();
	}

	public String getReferenceNumber()
	{
		return pref.getString( "referenceNumber", null );
	}

	public void setReferenceNumber( String referenceNumber )
	{
		editor.putString( "referenceNumber", referenceNumber );
		editor.commit();
	}

	public String getUsername()
	{
		return pref.getString( "uname", null );

	}

	public void setUsername( String username )
	{
		editor.putString( "uname", username );
		editor.commit();
	}

	public String getPassword()
	{
		return pref.getString( "pword", null );
	}

	/**
	 * Both keys go into one commit, so they are stored together.
	 */
	public void setUsernamePassword( String username, String password )
	{
		editor.putString( "uname", username );
		editor.putString( "pword", password );
		editor.commit();
	}

	/**
	 * Returns false when no password is stored, even for a null argument; with "abc" stored, only
	 * "abc" matches.
	 */
	public boolean validPassword( String passwordField )
	{
		String password = getPassword();
		return password != null && password.equals( passwordField );
	}

	public String getAuth()
	{
		return pref.getString( "auth_code", null );
	}

	public void setAuth( String auth )
	{
		editor.putString( "auth_code", auth );
		editor.commit();
	}

	public void login()
	{
		editor.putBoolean( KEY_IS_LOGGED_IN, true );
		editor.commit();
	}

	public String getEmail()
	{
		return pref.getString( "email", null );
	}

	public void setEmail( String email )
	{
		editor.putString( "email", email );
		editor.commit();
	}

	public String getRegionCode()
	{
		// Falls back to an empty string rather than null, so getRegisteredMobileNumber can
		// concatenate it.
		return pref.getString( "region_code", "" );
	}

	public void setRegionCode( String regionCode )
	{
		editor.putString( "region_code", regionCode );
		editor.commit();
	}

	public String getContactNumber()
	{
		// Falls back to a fixed nine-character default when no contact number is stored.
		return pref.getString( "contact_number", "000000000" );
	}

	public void setContactNumber( String contactNumber )
	{
		editor.putString( "contact_number", contactNumber );
		editor.commit();
	}

	public boolean isLoggedIn()
	{
		return pref.getBoolean( KEY_IS_LOGGED_IN, false );
	}

	/**
	 * Keeps username, password and profile fields, so a later login can reuse them.
	 */
	public void logout()
	{
		editor.putBoolean( KEY_IS_LOGGED_IN, false );
		editor.putString( "auth_code", "" );
		editor.commit();
	}

	public void createProfile( Login login )
	{
		// login.getName() must be non-null, because its en and ar fields are read directly.
		editor.putString( "uname", login.getUsername() );
		editor.putString( "pword", login.getPassword() );

		editor.putString( "passportNo", login.getPassNo() );
		editor.putString( "name_en", login.getName().en );
		editor.putString( "name_ar", login.getName().ar );
		editor.putInt( "nationality_id", login.getNationality() );
		editor.putString( "email", login.getEmail() );
		editor.putString( "region_code", login.getRegionCode() );
		editor.putString( "contact_number", login.getContactNo() );

		// The login flag goes into the same commit as the profile, so the two are stored together.
		editor.putBoolean( KEY_IS_LOGGED_IN, true );
		editor.commit();

	}

	public void invalidateSession()
	{
		// clear removes every key in the file, including the profile picture URI and the
		// fingerprint flag.
		editor.clear();
		editor.commit();
	}

	/**
	 * Returns a map with two entries: "login" holds the rebuilt Login, and KEY_IS_LOGGED_IN holds
	 * a Boolean. An unset nationality becomes -1 here.
	 */
	public HashMap<String, Object> getProfileDetails()
	{
		HashMap<String, Object> profile = new HashMap<String, Object>();
		Login login = new Login();
		login.setUsername( pref.getString( "uname", null ) );
		login.setPassword( pref.getString( "pword", null ) );
		login.setPassNo( pref.getString( "passportNo", null ) );
		login.setName( new EngArrClass( pref.getString( "name_en", null ), pref.getString( "name_ar", null ) ) );
		login.setNationality( pref.getInt( "nationality_id", -1 ) );
		login.setEmail( pref.getString( "email", null ) );
		login.setRegionCode( pref.getString( "region_code", null ) );
		login.setContactNo( pref.getString( "contact_number", null ) );
		profile.put( "login", login );
		profile.put( KEY_IS_LOGGED_IN, pref.getBoolean( KEY_IS_LOGGED_IN, false ) );

		return profile;
	}

	public String getProfilePic()
	{
		return pref.getString( "profilePicUri", null );
	}

	public void deleteProfilePic()
	{
		editor.remove( "profilePicUri" );
		editor.commit();
	}

	public void setProfilePic( Uri uri )
	{
		// uri must be non-null, because toString is called on it.
		editor.putString( "profilePicUri", uri.toString() );
		editor.commit();
	}

	public String getNationality()
	{
		// Unlike getProfileDetails, an unset nationality gives "0" here; a stored 5 gives "5".
		return "" + pref.getInt( "nationality_id", 0 );
	}

	public void setNationality( int nationality )
	{
		editor.putInt( "nationality_id", nationality );
		editor.commit();
	}

	public String getPassportNumber()
	{
		return pref.getString( "passportNo", "DummyPassport" );
	}

	public void setPassportNumber( String passportNumber )
	{
		editor.putString( "passportNo", passportNumber );
		editor.commit();
	}

	public String getRegisteredMobileNumber()
	{
		// The fallback joins region code and contact number, so "971" and "501234567" give
		// "971501234567". It is evaluated on every call, even when the key exists.
		return pref.getString( "mobileNumber", getRegionCode() + getContactNumber() );
	}

	public String getDOB()
	{
		return pref.getString( "dateOfBirth", null );
	}

	public void setDOB( String dob )
	{
		editor.putString( "dateOfBirth", dob );
		editor.commit();
	}

	public void resetFingerprintSettings()
	{
		// Stores false rather than removing the key.
		editor.putBoolean( "fingerprint", false );
		editor.commit();
	}

	public void setPreferenceChangeListener( PreferenceChangeListener preferenceChangeListener )
	{
		this.pListener = preferenceChangeListener;

		// The wrapper reads pListener at change time, so once clearListener nulls it, no more
		// changes are forwarded.
		onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
		{
			@Override
			public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key )
			{
				if ( pListener != null )
				{
					pListener.onChange( sharedPreferences, key );
				}
			}
		};

		pref.registerOnSharedPreferenceChangeListener( onSharedPreferenceChangeListener );
	}

	public void clearListener()
	{
		if ( pListener != null )
		{
			pListener = null;
		}

		if ( onSharedPreferenceChangeListener != null )
		{
			// Unregistering the same wrapper object stops SharedPreferences from calling it.
			pref.unregisterOnSharedPreferenceChangeListener( onSharedPreferenceChangeListener );
		}
	}

	public String getNameInEnglish()
	{
		return pref.getString( "name_en", null );
	}

	public void setNameInEnglish( String name )
	{
		editor.putString( "name_en", name );
		editor.commit();
	}

	public String getNameInArabic()
	{
		return pref.getString( "name_ar", null );
	}

	public void setNameInArabic( String name )
	{
		editor.putString( "name_ar", name );
		editor.commit();
	}

	/**
	 * Receives the preferences that changed and the key that was written or removed.
	 */
	public interface PreferenceChangeListener
	{
		void onChange( SharedPreferences prefs, String key );
	}

}
