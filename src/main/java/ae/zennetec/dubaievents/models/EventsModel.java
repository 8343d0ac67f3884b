/*
 * Plain holder for one notification: its id, read flag, message text, type and a date kept as a
 * string, each exposed through an unchecked getter and setter. The public string constants name
 * keys and type values; this class itself never reads them.
 */
package ae.zennetec.dubaievents.models;

public class EventsModel {
	
	private int notificationId;
	private boolean notificationRead;
	/**
	 * notificationType is free text; nothing here limits it to the three KEY_NOTIFICATION_TYPE
	 * values.
	 */
	private String notificatoinMsg, notificationType;
	public static final String KET_MSG = "msg";
	public static final String KEY_SENT_DATE = "sentDate";
	public static final String KEY_NOTIFICATIONID = "notificationId";
	public static final String KEY_NOTIFICATION_TEXT = "notificationText";
	public static final String KEY_NOTIFICATION_TYPE_ACTIONABLE = "actionable";
	public static final String KEY_NOTIFICATION_TYPE_INDIVIDUAL = "individual";
	public static final String KEY_NOTIFICATION_TYPE_PUBLIC = "public";
	/**
	 * Kept as text; this class never parses or validates it.
	 */
	private String date;
	
	public int getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
	public boolean isNotificationRead() {
		return notificationRead;
	}
	public void setNotificationRead(boolean notificationRead) {
		this.notificationRead = notificationRead;
	}
	public String getNotificatoinMsg() {
		return notificatoinMsg;
	}
	public void setNotificatoinMsg(String notificatoinMsg) {
		this.notificatoinMsg = notificatoinMsg;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getNotificationType() {
		return notificationType;
	}
	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}
	
}
