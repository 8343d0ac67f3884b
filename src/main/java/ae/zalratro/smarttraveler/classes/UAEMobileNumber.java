/*
 * Parses a phone number string with libphonenumber, taking "AE" as the default region, then checks
 * it and formats it three ways. The constructor catches and prints every parse error instead of
 * throwing. A failed parse leaves the parsed number null.
 */
package ae.zalratro.smarttraveler.classes;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class UAEMobileNumber
{

	private PhoneNumberUtil phoneUtil = null;
	private Phonenumber.PhoneNumber uaeNumberFormatted = null;

	public UAEMobileNumber( String uaeNumberStr )
	{
		try
		{
			phoneUtil = PhoneNumberUtil.getInstance();
			// With "AE" as default region, input without a leading + is read as a UAE number.
			uaeNumberFormatted = phoneUtil.parse( uaeNumberStr, "AE" );
		}
		catch ( NumberParseException e )
		{
			System.err.println( "NumberParseException was thrown: " + e.toString() );
		}
		catch ( Exception e )
		{
			System.err.println( "Number Exception was thrown: " + e.toString() );
		}
	}

	public Boolean isValid()
	{
		Boolean numberFl = false;

		if ( phoneUtil == null && uaeNumberFormatted == null )
		{
			return false;
		}

		try
		{
			// Any exception from validation leaves numberFl false.
			numberFl = phoneUtil.isValidNumber( uaeNumberFormatted );
		}
		catch ( Exception e )
		{
			System.err.println( "Number Exception was thrown: " + e.toString() );
		}
		return numberFl;
	}

	public String getInternational()
	{
		String strPhNo = phoneUtil.format( uaeNumberFormatted, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL ).toString();
		// Removes '[' and turns ']' into a space in the formatted text.
		strPhNo = strPhNo.replace( "[", "" );
		strPhNo = strPhNo.replace( "]", " " );
		return strPhNo;
	}

	public String getNational()
	{
		String strPhNo = phoneUtil.format( uaeNumberFormatted, PhoneNumberUtil.PhoneNumberFormat.NATIONAL ).toString();
		strPhNo = strPhNo.replace( "[", "" );
		strPhNo = strPhNo.replace( "]", " " );
		return strPhNo;
	}

	public String getE164()
	{
		// E.164 output is a plus sign and digits with no spacing, for example "+971501234567" for
		// input "0501234567".
		return phoneUtil.format( uaeNumberFormatted, PhoneNumberUtil.PhoneNumberFormat.E164 );
	}
}
