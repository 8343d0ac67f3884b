package ae.zalratro.smarttraveler;

/**
 * Bindable property ids, in the order of DataBinderMapper's InnerBrLookup.
 */
public class BR {
    public static final int _all = 0;
    public static final int email = 9;
    public static final int mobile = 22;
    public static final int nameArabic = 26;
    public static final int nameEnglish = 27;
    public static final int nationality = 28;
    public static final int passportNumber = 30;
    public static final int username = 44;
}
