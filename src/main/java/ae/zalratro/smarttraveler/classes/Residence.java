/*
 * Holds a traveller's residence details for data-binding views and for passing between Android
 * components. The fields are home phone and its code, home address, issuing country, and issue and
 * expiry dates stored as epoch milliseconds. writeToParcel and the Parcel constructor must read
 * and write the fields in the same order, with the issuing country first. The date helpers turn
 * the stored milliseconds into locale-formatted strings through UIHelper, or into Calendar objects
 * for pickers and comparisons.
 */
package ae.zalratro.smarttraveler.classes;

import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.utils.UIHelper;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Residence extends BaseObservable implements Parcelable
{

	String homePhone, homePhoneCode;
	String homeAddress;
	SimpleElement2 countryOfIssue;
	/**
	 * Milliseconds since the epoch, as passed to new Date; an unset date is 0.
	 */
	long dateOfIssue;
	long dateOfExpiry;

	public Residence()
	{
		super();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel parcel, int i )
	{
		// This order (country, issue date, expiry date, phone, phone code, address) must match the
		// Parcel constructor exactly, or fields are read into the wrong places.
		parcel.writeParcelable( getCountryOfIssue(), i );
		parcel.writeLong( getDateOfIssue() );
		parcel.writeLong( getDateOfExpiry() );
		parcel.writeString( getHomePhone() );
		parcel.writeString( getHomePhoneCode() );
		parcel.writeString( getHomeAddress() );
	}

	protected Residence( Parcel in )
	{
		// The SimpleElement2 class loader is needed to rebuild the nested Parcelable.
		countryOfIssue = in.readParcelable( SimpleElement2.class.getClassLoader() );
		setDateOfIssue( in.readLong() );
		setDateOfExpiry( in.readLong() );
		setHomePhone( in.readString() );
		setHomePhoneCode( in.readString() );
		setHomeAddress( in.readString() );
	}

	@Bindable
	public SimpleElement2 getCountryOfIssue()
	{
		return countryOfIssue;
	}

	public void setCountryOfIssue( SimpleElement2 countryOfIssue )
	{
		this.countryOfIssue = countryOfIssue;
	}

	@Bindable
	public long getDateOfIssue()
	{
		return dateOfIssue;
	}

	public void setDateOfIssue( long dateOfIssue )
	{
		this.dateOfIssue = dateOfIssue;
	}

	@Bindable
	public long getDateOfExpiry()
	{
		return dateOfExpiry;
	}

	public void setDateOfExpiry( long dateOfExpiry )
	{
		this.dateOfExpiry = dateOfExpiry;
	}

	@Bindable
	public String getHomePhone()
	{
		return homePhone;
	}

	public void setHomePhone( String homePhone )
	{
		this.homePhone = homePhone;
	}

	@Bindable
	public String getHomePhoneCode()
	{
		return homePhoneCode;
	}

	public void setHomePhoneCode( String homePhoneCode )
	{
		this.homePhoneCode = homePhoneCode;
	}

	@Bindable
	public String getHomeAddress()
	{
		return homeAddress;
	}

	public void setHomeAddress( String homeAddress )
	{
		this.homeAddress = homeAddress;
	}

	public String dateOfIssueStr( String localeStr )
	{
		// localeStr is taken as a language code, so "ar" formats with new Locale("ar").
		return UIHelper.getDateStr( dateOfIssue, new Locale( localeStr ) );
	}

	public String dateOfExpiryStr( String localeStr )
	{
		return UIHelper.getDateStr( dateOfExpiry, new Locale( localeStr ) );
	}

	public Calendar dateOfIssueCal()
	{
		// Returns a new Calendar each call, in the default time zone, so callers can change it
		// without altering the stored value.
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime( new Date( dateOfIssue ) );
		return cal;
	}

	public Calendar dateOfExpiryCal()
	{
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime( new Date( dateOfExpiry ) );
		return cal;
	}

	/**
	 * Parcelable framework entry point; it rebuilds a Residence through the Parcel constructor.
	 */
	public static final Creator<Residence> CREATOR = new Creator<Residence>()
	{
		@Override
		public Residence createFromParcel( Parcel in )
		{
			return new Residence( in );
		}

		@Override
		public Residence[] newArray( int size )
		{
			return new Residence[size];
		}
	};
}
