/*
 * Carries a traveller's trip details between Android components as a Parcelable: origin, arrival
 * date, arrival port, emirate of stay and city of stay. The arrival date is kept as epoch
 * milliseconds and exposed raw, as a Calendar, or as a locale-formatted string through UIHelper.
 * The Parcel constructor must read fields in the same order writeToParcel writes them, each nested
 * object through its own class loader.
 */
package ae.zalratro.smarttraveler.classes;

import ae.zalratro.smarttraveler.models.FormCities;
import ae.zalratro.smarttraveler.models.FormPortEmirate;
import ae.zalratro.smarttraveler.models.SimpleElement2;
import ae.zalratro.smarttraveler.models.SimpleElementValueStr;
import ae.zalratro.smarttraveler.utils.UIHelper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TravelInformation implements Parcelable
{
	private SimpleElementValueStr travelingFrom;
	/**
	 * Milliseconds since the epoch; 0 when never set.
	 */
	private long dateOfArrival;
	private FormPortEmirate arrivingToPort;
	private FormCities stayInEmirate;
	private SimpleElement2 stayInCity;

	public TravelInformation()
	{
	}

	protected TravelInformation( Parcel in )
	{
		// Read order (origin, arrival date, port, emirate, city) must mirror writeToParcel, or
		// values are assigned to the wrong fields.
		travelingFrom = in.readParcelable( SimpleElementValueStr.class.getClassLoader() );
		setDateOfArrival( in.readLong() );
		arrivingToPort = in.readParcelable( FormPortEmirate.class.getClassLoader() );
		stayInEmirate = in.readParcelable( FormCities.class.getClassLoader() );
		stayInCity = in.readParcelable( SimpleElement2.class.getClassLoader() );
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel parcel, int i )
	{
		// Any of the nested objects may be null, because writeParcelable records a null and
		// readParcelable returns it.
		parcel.writeParcelable( getTravelingFrom(), i );
		parcel.writeLong( getDateOfArrival() );
		parcel.writeParcelable( getArrivingToPort(), i );
		parcel.writeParcelable( getStayInEmirate(), i );
		parcel.writeParcelable( getStayInCity(), i );
	}

	public SimpleElementValueStr getTravelingFrom()
	{
		return travelingFrom;
	}

	public void setTravelingFrom( SimpleElementValueStr travelingFrom )
	{
		this.travelingFrom = travelingFrom;
	}

	public long getDateOfArrival()
	{
		return dateOfArrival;
	}

	public Calendar getDateOfArrivalCal()
	{
		// A new Calendar in the default time zone each call, so changing it leaves dateOfArrival
		// untouched.
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime( new Date( dateOfArrival ) );
		return cal;
	}

	public void setDateOfArrival( long dateOfArrival )
	{
		this.dateOfArrival = dateOfArrival;
	}

	public FormPortEmirate getArrivingToPort()
	{
		return arrivingToPort;
	}

	public void setArrivingToPort( FormPortEmirate arrivingToPort )
	{
		this.arrivingToPort = arrivingToPort;
	}

	public FormCities getStayInEmirate()
	{
		return stayInEmirate;
	}

	public void setStayInEmirate( FormCities stayInEmirate )
	{
		this.stayInEmirate = stayInEmirate;
	}

	public SimpleElement2 getStayInCity()
	{
		return stayInCity;
	}

	public void setStayInCity( SimpleElement2 stayInCity )
	{
		this.stayInCity = stayInCity;
	}

	public String getDateOfArrivalStr( String localeStr )
	{
		// localeStr is used as a language code, so "en" formats with new Locale("en").
		return UIHelper.getDateStr( dateOfArrival, new Locale( localeStr ) );
	}



	/**
	 * Parcelable framework entry point; it rebuilds a TravelInformation through the Parcel
	 * constructor.
	 */
	public static final Creator<TravelInformation> CREATOR = new Creator<TravelInformation>()
	{
		@Override
		public TravelInformation createFromParcel( Parcel in )
		{
			return new TravelInformation( in );
		}

		@Override
		public TravelInformation[] newArray( int size )
		{
			return new TravelInformation[size];
		}
	};
}
