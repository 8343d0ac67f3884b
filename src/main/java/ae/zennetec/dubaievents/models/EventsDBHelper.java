/*
 * Builds a local SQLite store of events and their categories. It keeps two parallel table sets,
 * one English and one Arabic, each with events, categories and event-category link tables. The
 * open helper creates all six tables on first open and drops and rebuilds them when the version
 * changes. The two bootstrap methods take a parsed JSON reply and a database handle from the
 * caller. They insert one events row per event, add each category it names once, and add a link
 * row per pair. Both methods run the same steps and differ only in table names and placeholder
 * category name, so a change to one usually needs the same change to the other.
 */
package ae.zennetec.dubaievents.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsDBHelper extends SQLiteOpenHelper{

	private Context 			context;
	/**
	 * Raising this number makes onUpgrade drop every table, so all stored events are gone until a
	 * bootstrap runs again.
	 */
	private static final int 	DATABASE_VERSION= 1;
	private static final String DATABASE_NAME	= "dubai_events.db";
	
	private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * eid is UNIQUE, so a second insert with the same event id is rejected instead of duplicated.
     * Every other column is free text, including start and end dates, which are stored exactly as
     * received.
     */
    private static final String SQL_CREATE_TABLE_EVENTS_EN =
                    "CREATE TABLE " + "tbl_events_en" + " (" +
                    "_id " + "INTEGER" + "PRIMARY KEY ," +
                    "eid " + "TEXT" + " UNIQUE " + COMMA_SEP +
                    "e_name " + "TEXT" + "," +
                    "e_sdate " + "TEXT" + "," +
                    "e_edate " + "TEXT" + COMMA_SEP +
                    "e_cat " + "TEXT" + COMMA_SEP +
                    "e_venue" + TEXT_TYPE + COMMA_SEP +
                    "e_geoloc" + TEXT_TYPE + COMMA_SEP +
                    "e_phone" + TEXT_TYPE + COMMA_SEP +
                    "e_email" + TEXT_TYPE + COMMA_SEP +
                    "e_eweb" + TEXT_TYPE + COMMA_SEP +
                    "e_address" + TEXT_TYPE + COMMA_SEP +
                    "e_description" + TEXT_TYPE + COMMA_SEP +
                    "e_time" + TEXT_TYPE + COMMA_SEP +
                    "e_perior_short" + TEXT_TYPE + COMMA_SEP +
                    "e_perior_long" + TEXT_TYPE + COMMA_SEP +
                    "e_admission" + TEXT_TYPE + COMMA_SEP +
                    "e_ticketing_url" + TEXT_TYPE + COMMA_SEP +
                    "e_icon" + TEXT_TYPE + COMMA_SEP +
                    "e_image" + TEXT_TYPE + COMMA_SEP +
                    "e_month" + TEXT_TYPE + COMMA_SEP +
                    "e_year" + TEXT_TYPE + COMMA_SEP +
                    "e_day" + TEXT_TYPE + COMMA_SEP +
                    "e_yearmonthday" + TEXT_TYPE +
                    ")";
    
	private static final String SQL_DELETE_TABLE_EVENTS_EN =
	                "DROP TABLE IF EXISTS " + "tbl_events_en";
	
	/**
	 * Same columns as the English events table, and both bootstrap methods fill them with an
	 * identical key-to-column mapping.
	 */
	private static final String SQL_CREATE_TABLE_EVENTS_AR =
            "CREATE TABLE " + "tbl_events_ar" + " (" +
            "_id " + "INTEGER" + "PRIMARY KEY ," +
            "eid " + "TEXT" + " UNIQUE " + COMMA_SEP +
            "e_name " + "TEXT" + "," +
            "e_sdate " + "TEXT" + "," +
            "e_edate " + "TEXT" + COMMA_SEP +
            "e_cat " + "TEXT" + COMMA_SEP +
            "e_venue" + TEXT_TYPE + COMMA_SEP +
            "e_geoloc" + TEXT_TYPE + COMMA_SEP +
            "e_phone" + TEXT_TYPE + COMMA_SEP +
            "e_email" + TEXT_TYPE + COMMA_SEP +
            "e_eweb" + TEXT_TYPE + COMMA_SEP +
            "e_address" + TEXT_TYPE + COMMA_SEP +
            "e_description" + TEXT_TYPE + COMMA_SEP +
            "e_time" + TEXT_TYPE + COMMA_SEP +
            "e_perior_short" + TEXT_TYPE + COMMA_SEP +
            "e_perior_long" + TEXT_TYPE + COMMA_SEP +
            "e_admission" + TEXT_TYPE + COMMA_SEP +
            "e_ticketing_url" + TEXT_TYPE + COMMA_SEP +
            "e_icon" + TEXT_TYPE + COMMA_SEP +
            "e_image" + TEXT_TYPE + COMMA_SEP +
            "e_month" + TEXT_TYPE + COMMA_SEP +
            "e_year" + TEXT_TYPE + COMMA_SEP +
            "e_day" + TEXT_TYPE + COMMA_SEP +
            "e_yearmonthday" + TEXT_TYPE +
            ")";

    
	private static final String SQL_DELETE_TABLE_EVENTS_AR =
			"DROP TABLE IF EXISTS " + "tbl_events_ar";
	
	//Categories
    private static final String SQL_CREATE_TABLE_CATEGORIES_EN =
    		        "CREATE TABLE " + "tbl_categories_en" + " (" +
                    		        "_id " + "INTEGER" + "PRIMARY KEY ," +
                    		        "cid " + "TEXT" + " UNIQUE " + COMMA_SEP +
                    		        "c_name " + "TEXT" +
                    		        ")";

    private static final String SQL_DELETE_TABLE_CATEGORIES_EN =
                    "DROP TABLE IF EXISTS " + "tbl_categories_en";
    
    /**
     * cid is UNIQUE in both category tables. Bootstrap inserts with CONFLICT_IGNORE, so the first
     * title seen for an id is kept and later titles for that id are dropped.
     */
    private static final String SQL_CREATE_TABLE_CATEGORIES_AR =
	        "CREATE TABLE " + "tbl_categories_ar" + " (" +
            		        "_id " + "INTEGER" + "PRIMARY KEY ," +
            		        "cid " + "TEXT" + " UNIQUE " + COMMA_SEP +
            		        "c_name " + "TEXT" +
            		        ")";
	
	private static final String SQL_DELETE_TABLE_CATEGORIES_AR =
	        "DROP TABLE IF EXISTS " + "tbl_categories_ar";
	
	
    //Event and Category Relation

    private static final String SQL_CREATE_TABLE_EVENT_CAT_REL_EN =
    		"CREATE TABLE " + "tbl_evncatrel_en" + " (" +
    		"_id INTEGER PRIMARY KEY" + COMMA_SEP +
    		"cid TEXT" + COMMA_SEP +
    		"eid TEXT" +
    		" )";

    private static final String SQL_DELETE_TABLE_EVENT_CAT_REL_EN =
            "DROP TABLE IF EXISTS " + "tbl_evncatrel_en";

    /**
     * The link tables have no unique constraint. Each bootstrap call adds one row per
     * event-category pair it reads, even when that pair is already stored.
     */
    private static final String SQL_CREATE_TABLE_EVENT_CAT_REL_AR =
            "CREATE TABLE " + "tbl_evncatrel_ar" + " (" +
            		"_id INTEGER PRIMARY KEY" + COMMA_SEP +
            		"cid TEXT" + COMMA_SEP +
            		"eid TEXT" +
            		" )";

    private static final String SQL_DELETE_TABLE_EVENT_CAT_REL_AR =
            "DROP TABLE IF EXISTS " + "tbl_evncatrel_ar";


    public EventsDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context= context;
	}

	/**
	 * Runs only when the database has not been created yet. The six tables are independent: links
	 * are matched by eid and cid text, with no foreign keys.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		//-- English
		db.execSQL(SQL_CREATE_TABLE_EVENTS_EN);
		db.execSQL(SQL_CREATE_TABLE_CATEGORIES_EN);
        db.execSQL(SQL_CREATE_TABLE_EVENT_CAT_REL_EN);
        
        //-- Arabic
        db.execSQL(SQL_CREATE_TABLE_EVENTS_AR);
		db.execSQL(SQL_CREATE_TABLE_CATEGORIES_AR);
        db.execSQL(SQL_CREATE_TABLE_EVENT_CAT_REL_AR);
	}

	/**
	 * Drops all six tables whatever the old and new versions are, then rebuilds them empty through
	 * onCreate. DROP IF EXISTS lets this run even when a table is absent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL(SQL_DELETE_TABLE_EVENTS_EN);
		db.execSQL(SQL_DELETE_TABLE_CATEGORIES_EN);
        db.execSQL(SQL_DELETE_TABLE_EVENT_CAT_REL_EN);
        
        db.execSQL(SQL_DELETE_TABLE_EVENTS_AR);
		db.execSQL(SQL_DELETE_TABLE_CATEGORIES_AR);
        db.execSQL(SQL_DELETE_TABLE_EVENT_CAT_REL_AR);
        onCreate(db);

	}

    //-- ENGLISH ---------------------------------------------------------------------------------->>

	public void DbBootstrapEN(JSONObject jsonObjectMaster, SQLiteDatabase db)
	{
		// Stays false when success is missing or unreadable, and then the method writes nothing.
		Boolean jsonObjSuccess = false;

		JSONArray jsonArray = null;
		try {
			jsonObjSuccess = jsonObjectMaster.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObjSuccess)
		{
			try {
				// A missing result or events key leaves jsonArray null, and the check below turns
				// that into a no-op.
				JSONObject jsonObjResult = jsonObjectMaster.getJSONObject("result");
				jsonArray = jsonObjResult.getJSONArray("events");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonArray != null && jsonArray.length()>0)
			{
				for(int i=0;i<jsonArray.length();i++)
				{
					// One try per event: a JSONException on any key ends work for this event only.
					// Rows already inserted for it before the failure stay in place.
					try {
						JSONObject jsonEventObject = (JSONObject) jsonArray.get(i);
						ContentValues values = new ContentValues();
						// Every key read with getString is required, because getString throws when
						// the key is missing. An event lacking any one of these keys is skipped
						// before its row is inserted.
						values.put("eid",jsonEventObject.getString("id"));
						values.put("e_name", jsonEventObject.getString("title"));
						//get json categories into pure string.
						values.put("e_cat", jsonEventObject.getString("categoryIds"));
						String startDate = jsonEventObject.getString("startDate");
						String eventDescription = jsonEventObject.getString("description");
						String eventTime = jsonEventObject.getString("time");
						String periodShort = jsonEventObject.getString("periodShort");
						String periodLong = jsonEventObject.getString("periodLong");
						values.put("e_description", eventDescription);
						values.put("e_time", eventTime);
						values.put("e_perior_long", periodLong);
						values.put("e_perior_short", periodShort);
						values.put("e_sdate", startDate);
						values.put("e_edate", jsonEventObject.getString("endDate"));
						values.put("e_venue", jsonEventObject.getString("venue"));
						values.put("e_geoloc", jsonEventObject.getString("geolocation"));
						values.put("e_phone", jsonEventObject.getString("phone"));
						values.put("e_email", jsonEventObject.getString("email"));
						values.put("e_eweb", jsonEventObject.getString("website"));
						values.put("e_address", jsonEventObject.getString("address"));
						values.put("e_icon", jsonEventObject.getString("iconPath"));
						values.put("e_image", jsonEventObject.getString("imagePath"));
						values.put("e_admission", jsonEventObject.getString("admission"));
						values.put("e_ticketing_url", jsonEventObject.getString("ticketingUrl"));
						// parsed starts as the current time. If startDate does not parse, the
						// month, day and year columns below describe the moment of import instead
						// of the event.
						Date parsed = new Date();
						// Expects date, a literal T, then HH:mm:ss followed directly by a time
						// zone. Any other shape throws ParseException.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);
				        try {
				            if(parsed.toString().trim() != "")
				                parsed = format.parse(startDate);
				        } catch (ParseException e) {
				            e.printStackTrace();
				        }
				        // These formatters use the device's default time zone, so the stored day
				        // can differ from the day written in startDate when the zones differ.
				        SimpleDateFormat monthFormat			= new SimpleDateFormat("MMM", Locale.ENGLISH);
				        SimpleDateFormat monthFormatDigit		= new SimpleDateFormat("MM", Locale.ENGLISH);
			            SimpleDateFormat dayFormatDigit			= new SimpleDateFormat("dd", Locale.ENGLISH);
			            SimpleDateFormat yearFormat				= new SimpleDateFormat("yyyy", Locale.ENGLISH);
			            // e_month holds the short English month name, for example Mar, while
			            // e_yearmonthday below uses digits.
			            String month = 	monthFormat.format(parsed).toString();
			            String day = dayFormatDigit.format(parsed).toString();
			            String monthDigit = monthFormatDigit.format(parsed).toString();
			            String year = yearFormat.format(parsed).toString();
			            // yyyy followed by zero-padded MM and dd gives eight digits, so text order
			            // of e_yearmonthday matches calendar order.
			            String yearMonthday = year +""+monthDigit+""+day;
			            values.put("e_month", month);
			            values.put("e_year", year);
			            values.put("e_day", day);
			            values.put("e_yearmonthday", yearMonthday);
						// insert does not throw on a conflict. A repeated eid leaves the stored
						// event row unchanged, but the category and link inserts below still run
						// for it.
						db.insert("tbl_events_en", null, values);	
						JSONArray jsonCategoriesArray = jsonEventObject.getJSONArray("categories");
						if(jsonCategoriesArray !=null)
						{
							if(jsonCategoriesArray.length()>0)
							{
								for(int j=0;j<jsonCategoriesArray.length();j++)
								{
									JSONObject jsonObjCategory = (JSONObject) jsonCategoriesArray.get(j);
									ContentValues catValues = new ContentValues();
									catValues.put("cid",jsonObjCategory.getString("id"));
									catValues.put("c_name", jsonObjCategory.getString("title"));
									// CONFLICT_IGNORE keeps the first row for a cid, so a category
									// shared by many events is stored once.
									db.insertWithOnConflict("tbl_categories_en", null, catValues, SQLiteDatabase.CONFLICT_IGNORE);
								
									ContentValues eventCatRelValues = new ContentValues();
									eventCatRelValues.put("cid",jsonObjCategory.getString("id"));
									eventCatRelValues.put("eid",jsonEventObject.getString("id"));
									// One link row per category of this event; the link tables
									// have no constraint that stops repeats.
									db.insert("tbl_evncatrel_en", null, eventCatRelValues);
								}
							} else{

								// An event with an empty categories array is linked to one shared
								// placeholder category, so each stored event still gets a link
								// row.
								ContentValues catValues = new ContentValues();
								// This cid must be the same in the category row and in the link
								// row below, since it is the only key tying them together.
								catValues.put("cid","999999999999999999999999");
								catValues.put("c_name", "No Category");
								db.insertWithOnConflict("tbl_categories_en", null, catValues, SQLiteDatabase.CONFLICT_IGNORE);

								ContentValues eventCatRelValues = new ContentValues();
								eventCatRelValues.put("cid","999999999999999999999999");
								eventCatRelValues.put("eid",jsonEventObject.getString("id"));
								db.insert("tbl_evncatrel_en", null, eventCatRelValues);
							}
						} else{
							ContentValues catValues = new ContentValues();
							catValues.put("cid","999999999999999999999999");
							catValues.put("c_name", "No Category");
							db.insertWithOnConflict("tbl_categories_en", null, catValues, SQLiteDatabase.CONFLICT_IGNORE);

							ContentValues eventCatRelValues = new ContentValues();
							eventCatRelValues.put("cid","999999999999999999999999");
							eventCatRelValues.put("eid",jsonEventObject.getString("id"));
							db.insert("tbl_evncatrel_en", null, eventCatRelValues);
						}
					} catch (JSONException e) {
						// The failure is logged and the loop moves on to the next event.
						e.printStackTrace();
					}
				}
			}
		}
	}

    //-- End of ENGLISH --------------------------------------------------------------------------->>




	//-- ARABIC ----------------------------------------------------------------------------------->>

	public void DbBootstrapAR(JSONObject jsonObjectMaster, SQLiteDatabase db)
	{
		// Mirrors DbBootstrapEN step for step; only the target tables and the placeholder category
		// name differ.
		Boolean jsonObjSuccess = false;
		
		JSONArray jsonArray = null;
		try {
			jsonObjSuccess = jsonObjectMaster.getBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObjSuccess)
		{
			try {
				JSONObject jsonObjResult = jsonObjectMaster.getJSONObject("result");
				jsonArray = jsonObjResult.getJSONArray("events");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonArray != null && jsonArray.length()>0)
			{
				
				for(int i=0;i<jsonArray.length();i++)
				{
					try {
						
						JSONObject jsonEventObject = (JSONObject) jsonArray.get(i);
						ContentValues values = new ContentValues();
						values.put("eid",jsonEventObject.getString("id"));
						values.put("e_name", jsonEventObject.getString("title"));
						//get json categories into pure string.
						values.put("e_cat", jsonEventObject.getString("categoryIds"));
						String startDate = jsonEventObject.getString("startDate");
						String eventDescription = jsonEventObject.getString("description");
						String periodShort = jsonEventObject.getString("periodShort");
						String periodLong = jsonEventObject.getString("periodLong");
						String eventTime = jsonEventObject.getString("time");
						values.put("e_time", eventTime);
						values.put("e_description", eventDescription);
						values.put("e_perior_long", periodLong);
						values.put("e_perior_short", periodShort);
						values.put("e_sdate", startDate);
						values.put("e_edate", jsonEventObject.getString("endDate"));
						values.put("e_venue", jsonEventObject.getString("venue"));
						values.put("e_geoloc", jsonEventObject.getString("geolocation"));
						values.put("e_phone", jsonEventObject.getString("phone"));
						values.put("e_email", jsonEventObject.getString("email"));
						values.put("e_eweb", jsonEventObject.getString("website"));
						values.put("e_address", jsonEventObject.getString("address"));
						values.put("e_icon", jsonEventObject.getString("iconPath"));
						values.put("e_image", jsonEventObject.getString("imagePath"));
						values.put("e_admission", jsonEventObject.getString("admission"));
						values.put("e_ticketing_url", jsonEventObject.getString("ticketingUrl"));
						
						Date parsed = new Date();
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.ENGLISH);
				        try {
				            // Same parse as the English path: on failure, parsed keeps the import
				            // time and the derived date columns follow it.
				            if(parsed.toString().trim() != "")
				                parsed = format.parse(startDate);
				        } catch (ParseException e) {
				            e.printStackTrace();
				        }
				        SimpleDateFormat monthFormat			= new SimpleDateFormat("MMM", Locale.ENGLISH);
						SimpleDateFormat monthFormatDigit		= new SimpleDateFormat("MM", Locale.ENGLISH);
			            SimpleDateFormat dayFormatDigit			= new SimpleDateFormat("dd", Locale.ENGLISH);
			            SimpleDateFormat yearFormat				= new SimpleDateFormat("yyyy", Locale.ENGLISH);

			            String month = 	monthFormat.format(parsed).toString();
			            String day = dayFormatDigit.format(parsed).toString();
			            String monthDigit = monthFormatDigit.format(parsed).toString();
			            String year = yearFormat.format(parsed).toString();
			            String yearMonthday = year +""+monthDigit+""+day;
			            values.put("e_month", month);
			            values.put("e_year", year);
			            values.put("e_day", day);
			            values.put("e_yearmonthday", yearMonthday);
						// A duplicate eid is rejected here without an exception, and the category
						// and link inserts below still run.
						db.insert("tbl_events_ar", null, values);    
						JSONArray jsonCategoriesArray = jsonEventObject.getJSONArray("categories");
						if(jsonCategoriesArray !=null)
						{
							if(jsonCategoriesArray.length()>0)
							{
								for(int j=0;j<jsonCategoriesArray.length();j++)
								{
									JSONObject jsonObjCategory = (JSONObject) jsonCategoriesArray.get(j);
									ContentValues catValues = new ContentValues();
									catValues.put("cid",jsonObjCategory.getString("id"));
									catValues.put("c_name", jsonObjCategory.getString("title"));
									// The first Arabic title stored for a cid wins; later titles
									// for the same id are ignored.
									db.insertWithOnConflict("tbl_categories_ar", null, catValues, SQLiteDatabase.CONFLICT_IGNORE);
								
									ContentValues eventCatRelValues = new ContentValues();
									eventCatRelValues.put("cid",jsonObjCategory.getString("id"));
									eventCatRelValues.put("eid",jsonEventObject.getString("id"));
									db.insert("tbl_evncatrel_ar", null, eventCatRelValues);
								}
							} else{

								ContentValues catValues = new ContentValues();
								catValues.put("cid","999999999999999999999999");
								// Same placeholder cid as the English tables, paired with its own
								// Arabic name.
								catValues.put("c_name", "لا الفئة");
								db.insertWithOnConflict("tbl_categories_ar", null, catValues, SQLiteDatabase.CONFLICT_IGNORE);

								ContentValues eventCatRelValues = new ContentValues();
								eventCatRelValues.put("cid","999999999999999999999999");
								eventCatRelValues.put("eid",jsonEventObject.getString("id"));
								db.insert("tbl_evncatrel_ar", null, eventCatRelValues);
							}
						} else{
							ContentValues catValues = new ContentValues();
							catValues.put("cid","999999999999999999999999");
							catValues.put("c_name", "لا الفئة");
							db.insertWithOnConflict("tbl_categories_ar", null, catValues, SQLiteDatabase.CONFLICT_IGNORE);

							ContentValues eventCatRelValues = new ContentValues();
							eventCatRelValues.put("cid","999999999999999999999999");
							eventCatRelValues.put("eid",jsonEventObject.getString("id"));
							db.insert("tbl_evncatrel_ar", null, eventCatRelValues);
						}
					} catch (JSONException e) {
						// Logged only; a partly processed event keeps whatever rows were inserted
						// before the failure.
						e.printStackTrace();
					}
				}
			}
		}
	}

    //-- End of ARABIC ---------------------------------------------------------------------------->>

}
